package util;

/**
 * A sticker pack as the server lists it, with the folder its images sit in on the server.
 */
public class StickerPack {
    private final int id;
    private final String name;
    private final String stickerPackage;
    private final String thumbnailUrl;
    private boolean selected;

    public StickerPack(int id, String name, String stickerPackage, String thumbnailUrl) {
        this.id = id;
        this.name = name;
        this.stickerPackage = stickerPackage;
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStickerPackage() {
        return stickerPackage;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
