package happy.birthday.wishes.photoframes;

/**
 * One image row of the MediaStore: its file path and its content uri.
 */
public class Photo {
    private String name;
    private String path;
    private long size;
    private int id;
    private String uri;

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
