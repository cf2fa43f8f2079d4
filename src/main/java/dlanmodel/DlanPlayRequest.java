package dlanmodel;

/**
 * What to cast: the media URL with its id, title and media type.
 */
public class DlanPlayRequest {
    private String id;
    private String url;
    private String title;
    private int mediaType;

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
