package util;

/**
 * A frame (type 0) or background (type 1) of a category: the file name it is cached under and the
 * key of its image on the app server.
 */
public class FrameItem {
    private final String fileName;
    private final String key;

    public FrameItem(String fileName, String key) {
        this.fileName = fileName;
        this.key = key;
    }

    public String getFileName() {
        return fileName;
    }

    public String getKey() {
        return key;
    }
}
