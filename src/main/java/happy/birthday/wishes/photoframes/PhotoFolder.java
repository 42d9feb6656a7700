/*
 * Groups the photos of one MediaStore bucket under its name, path and bucket id. The fields are
 * filled through setters or the two-argument constructor, and photos are appended to the list that
 * getPhotos returns.
 */
package happy.birthday.wishes.photoframes;

import java.util.ArrayList;

/**
 * One MediaStore bucket and the photos found in it.
 */
public class PhotoFolder {
    private String name;
    private String path;
    private int bucketId;
    /**
     * Created once and never replaced. getPhotos hands out this same list, so callers fill it in
     * place.
     */
    private final ArrayList<Photo> photos = new ArrayList<>();

    public PhotoFolder() {
    }

    public PhotoFolder(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }
}
