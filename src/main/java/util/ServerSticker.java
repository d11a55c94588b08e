package util;

/**
 * A sticker of an added pack: the pack it belongs to, its file name and where the server has it.
 */
public class ServerSticker {
    private final int packId;
    private final String fileName;
    private final String url;

    public ServerSticker(int packId, String fileName, String url) {
        this.packId = packId;
        this.fileName = fileName;
        this.url = url;
    }

    public int getPackId() {
        return packId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }
}
