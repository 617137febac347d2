package cn.gardero.im.core.entity.message.data;

/**
 * The content of a "pic" message: the local file the sender picked (path, mime type, file type of
 * the IM cloud), its size in pixels, and the addresses of the uploaded original and thumbnail.
 */
public class MessageImageData {
    private String path;
    private String mimeType;
    private int fileType;
    private int width;
    private int height;
    private String originalUrl;
    private String thumbnailUrl;
    private String localPath;

    public MessageImageData() {
    }

    public MessageImageData(String path, String mimeType, int fileType) {
        this.path = path;
        this.mimeType = mimeType;
        this.fileType = fileType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    /** The picked file on this device (kept while the upload is under way). */
    public String getLocalPath() {
        return localPath != null ? localPath : path;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
