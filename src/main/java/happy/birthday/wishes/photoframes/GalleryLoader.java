/*
 * Reads image metadata from the platform media store and turns each row into a Photo holding name,
 * file path, size, id and a content URI built from the id. One shared instance, holding the
 * application context, serves three queries: the images of one bucket, all images under a given
 * URI, and all external images grouped into PhotoFolder objects by bucket id. Each query fills a
 * static cursor, copies rows into a list until the cursor runs out or a read throws, then closes
 * the cursor and returns whatever it has gathered.
 */
package happy.birthday.wishes.photoframes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;

public class GalleryLoader {

    private final Context context;
    /**
     * Created by the first getInstance call; later calls ignore the context they pass in.
     */
    private static GalleryLoader instance;
    /**
     * Static cursor that each load method reassigns and closes in its finally block before
     * returning.
     */
    private static Cursor cursor;

    public static final Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri internalUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;

    /**
     * All three queries use this column set, so any column read through getColumnIndexOrThrow must
     * be listed here or the read throws.
     */
    @SuppressLint("InlinedApi")
    private final String[] projection = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATE_TAKEN
    };

    private GalleryLoader(Context context) {
        // Keeping the application context means the singleton does not hold on to whichever
        // activity first asked for it.
        this.context = context.getApplicationContext();
    }

    public static GalleryLoader getInstance(Context context) {
        if (instance == null) {
            instance = new GalleryLoader(context);
        }

        return instance;
    }

    @SuppressLint("InlinedApi")
    public ArrayList<Photo> loadBucketPhotos(int bucketId) {
        ArrayList<Photo> photos = new ArrayList<>();
        // Selects only rows whose bucket id matches, ordered from newest added to oldest.
        cursor = context.getContentResolver().query(externalUri, projection,
                MediaStore.Images.ImageColumns.BUCKET_ID + " = ? ",
                new String[]{String.valueOf(bucketId)},
                MediaStore.Images.Media.DATE_ADDED + " DESC");

        try {
            // An empty result leaves no row, so the first getString throws, is caught below and an
            // empty list comes back; a failure partway through returns the photos read so far.
            cursor.moveToFirst();

            do {
                Photo photo = new Photo();
                photo.setName(cursor.getString
                        (cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
                photo.setPath(cursor.getString
                        (cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                photo.setSize(cursor.getLong
                        (cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
                int id = cursor.getInt
                        (cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                photo.setId(id);
                // For example, id 42 gives the external images URI with /42 appended, a URI that a
                // content resolver or an image loader can open directly.
                photo.setUri(Uri.withAppendedPath(externalUri, String.valueOf(id)).toString());

                photos.add(photo);

            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return photos;
    }

    @SuppressLint("InlinedApi")
    public ArrayList<Photo> loadPhotosFromUri(Uri uri) {
        ArrayList<Photo> photos = new ArrayList<>();
        // Same as loadBucketPhotos but with no filter and over the caller's URI, and each photo
        // URI is built from that URI rather than the external one.
        cursor = context.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

        try {
            cursor.moveToFirst();

            do {
                Photo photo = new Photo();
                photo.setName(cursor.getString
                        (cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
                photo.setPath(cursor.getString
                        (cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                photo.setSize(cursor.getLong
                        (cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
                int id = cursor.getInt
                        (cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                photo.setId(id);
                photo.setUri(Uri.withAppendedPath(uri, String.valueOf(id)).toString());

                photos.add(photo);

            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return photos;
    }

    @SuppressLint("InlinedApi")
    public ArrayList<PhotoFolder> loadFolders() {
        ArrayList<PhotoFolder> photoFolders = new ArrayList<>();
        ArrayList<Integer> bucketIds = new ArrayList<>();
        // Sorting by bucket name, ignoring case, then by date added descending keeps each bucket's
        // rows together and puts its newest image first.
        cursor = context.getContentResolver().query(externalUri, projection, null, null, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " COLLATE NOCASE, " + MediaStore.Images.Media.DATE_ADDED + " DESC");

        try {
            cursor.moveToFirst();

            do {
                PhotoFolder photoFolder = new PhotoFolder();
                Photo photo = new Photo();
                String name = cursor.getString
                        (cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                photo.setName(name);
                String path = cursor.getString
                        (cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                photo.setPath
                        (path);

                long size = cursor.getLong
                        (cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                photo.setSize(size);
                int id = cursor.getInt
                        (cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                photo.setId(id);
                photo.setUri(Uri.withAppendedPath(externalUri, String.valueOf(id)).toString());

                String bucketName = cursor.getString
                        (cursor
                                .getColumnIndexOrThrow(MediaStore.Images.ImageColumns
                                        .BUCKET_DISPLAY_NAME));

                int bucketId = cursor.getInt
                        (cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));

                // The first row seen for a bucket creates its folder, so the folder's path comes
                // from that bucket's newest image; later rows are only appended. Example: rows A
                // in bucket 5, B in bucket 7 and C in bucket 5 give folder 5 with A and C, and
                // folder 7 with B.
                if (!bucketIds.contains(bucketId)) {
                    bucketIds.add(bucketId);
                    photoFolder.setBucketId(bucketId);
                    photoFolder.setPath(
                            TextUtils.isEmpty(path) ? "Internal Storage" : path);
                    photoFolder.setName(TextUtils.isEmpty(bucketName) ? "0" : bucketName);
                    photoFolder.getPhotos().add(photo);
                    photoFolders.add(photoFolder);
                } else {
                    // The scan does not break early, but bucket ids are unique among folders, so
                    // exactly one folder matches.
                    for (PhotoFolder folder : photoFolders) {
                        if (folder.getBucketId() == bucketId) {
                            folder.getPhotos().add(photo);
                        }
                    }
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return photoFolders;
    }

}
