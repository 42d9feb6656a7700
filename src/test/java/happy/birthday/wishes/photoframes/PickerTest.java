/*
 * Robolectric tests of the photo picker, the home screen's gallery button and the gallery loader.
 * Each test starts from a host prepared in setUp, inserts image rows into the media provider,
 * drives an activity or calls the loader directly, and then checks counts, order and result
 * intents. insertPhoto writes a real JPEG behind each row so image decoding has a file to read.
 * The loader tests read private fields through reflection to check folder paths and whether the
 * cursor was closed.
 */
package happy.birthday.wishes.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import happy.birthday.wishes.photoframes.Activity.MainActivityBirthday;
import happy.birthday.wishes.photoframes.Activity.SinglePictureActivity;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * Set before every test by setUp; the helpers and tests use it to reach the content resolver.
     */
    Application app;

    /** Inserts a photo as a camera does: a MediaStore row, then a real JPEG written through it. */
    static Uri insertPhoto(Application app, String relativePath, String name, long dateAdded, int width, int height) throws Exception {
        // DATE_ADDED is in seconds and decides the newest-first order; the first test gives its
        // three rows 100, 200 and 300, so the last one inserted is the newest.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        // The insert returns the row's content URI, and opening an output stream on it writes the
        // file that belongs to the row.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            // An RGB image with no alpha channel, because JPEG carries none.
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            // a white left edge, so a mirrored photo can be told apart
            image.getGraphics().fillRect(0, 0, width / 4, height);
            ImageIO.write(image, "jpg", out);
        }
        return uri;
    }

    @Before
    public void setUp() {
        // Robolectric builds a fresh application for each test, so the providers and the storage
        // permissions the picker needs are set up again every time.
        app = StartApp.prepareHost();
    }

    /**
     * Runs every task already queued on the paused main looper without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickerListsFoldersNewestFirstAndReturnsTheTappedPhotosContentUri() throws Exception {
        insertPhoto(app, "DCIM/Camera/", "old.jpg", 100, 40, 30);
        insertPhoto(app, "Pictures/Screenshots/", "shot.jpg", 200, 40, 30);
        Uri newest = insertPhoto(app, "DCIM/Camera/", "new.jpg", 300, 40, 30);
        // With return_result set, the test expects the picker to finish and hand back the tapped
        // photo's URI instead of opening anything.
        Activity picker = Robolectric.buildActivity(SinglePictureActivity.class,
                new Intent(app, SinglePictureActivity.class).putExtra("return_result", true)).setup().get();
        // Advances the looper clock by three seconds so that delayed posts run as well as
        // immediate ones before the lists are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView folders = picker.findViewById(R.id.folder_name_rv);
        RecyclerView grid = picker.findViewById(R.id.picture_recycler);
        // Three folders: an entry for all photos plus the Camera and Screenshots buckets; the grid
        // starts out showing all three photos.
        assertEquals(3, folders.getAdapter().getItemCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        // Lets the recycler views lay out, so view holders exist before
        // findViewHolderForAdapterPosition is called.
        idle();
        // folders sort by bucket name: *All*, Camera, Screenshots
        folders.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
        // Position 0 brings back the all-photos list; the idle that follows rebinds the grid
        // before its holder is looked up.
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // Grid position 0 should be new.jpg, whose date of 300 is the highest; the click goes to
        // the imageView child, not to the item's root.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(newest, shadowOf(picker).getResultIntent().getData());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    @Test
    public void homeGalleryResultOpensTheEditorWithThePickedPhoto() throws Exception {
        Uri photo = insertPhoto(app, "DCIM/Camera/", "cake.jpg", 100, 40, 30);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(SinglePictureActivity.class.getName(), pick.getComponent().getClassName());
        // Delivers the picker's result to the home activity as if it had come back with this
        // photo.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivityBirthday.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.toString(), editor.getStringExtra("image_uri"));
        assertEquals("cake.jpg", editor.getStringExtra("image_name"));
        assertEquals("DCIM/Camera/", editor.getStringExtra("pic"));
        // The editor is expected to receive the URI as a string, the display name, the relative
        // path and an index of 1.
        assertEquals(1, editor.getIntExtra("index", 0));
    }

    @Test
    public void galleryLoaderMakesOneFolderPerBucketAndNamesTheNameless() throws Exception {
        insertPhoto(app, "DCIM/Camera/", "a.jpg", 100, 4, 4);
        insertPhoto(app, "DCIM/Camera/", "b.jpg", 300, 4, 4);
        // A row with an empty DATA path, bucket 7 and an empty bucket name, with no relative path
        // and no file written, checks how the loader handles a bucket that has no name.
        ContentValues nameless = new ContentValues();
        nameless.put(MediaStore.Images.Media.DATA, "");
        nameless.put(MediaStore.Images.Media.BUCKET_ID, 7);
        nameless.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "");
        nameless.put(MediaStore.Images.Media.DATE_ADDED, 200);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, nameless);

        ArrayList<PhotoFolder> folders = GalleryLoader.getInstance(app).loadFolders();
        // Two folders, bucket 7 and Camera; loadFolders adds no all-photos entry here.
        assertEquals(2, folders.size());
        // an empty bucket name sorts first
        assertEquals("0", folders.get(0).getName());
        assertEquals(7, folders.get(0).getBucketId());
        Field path = PhotoFolder.class.getDeclaredField("path");
        path.setAccessible(true);
        assertEquals("Internal Storage", path.get(folders.get(0)));
        assertEquals("Camera", folders.get(1).getName());
        assertEquals(2, folders.get(1).getPhotos().size());
        // Inside Camera, b.jpg (300) comes before a.jpg (100).
        assertTrue(folders.get(1).getPhotos().get(0).getPath().endsWith("/b.jpg"));
        ArrayList<Photo> all = GalleryLoader.getInstance(app).loadPhotosFromUri(GalleryLoader.externalUri);
        assertEquals(3, all.size());
        // All three rows sorted by date: b.jpg (300), the nameless row (200) and a.jpg (100); so
        // index 1 is the row with the empty path.
        assertTrue(all.get(0).getPath().endsWith("/b.jpg"));
        assertEquals("", all.get(1).getPath());
    }

    @Test
    public void galleryLoaderMatchesWholeBucketIdsAndClosesTheFoldersCursor() throws Exception {
        // The text "17" contains "7", so a match on text would pull both rows into bucket 7;
        // loadBucketPhotos(7) must return only one.
        for (int bucket : new int[]{7, 17}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.BUCKET_ID, bucket);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        GalleryLoader loader = GalleryLoader.getInstance(app);
        assertEquals(1, loader.loadBucketPhotos(7).size());
        loader.loadFolders();
        Field cursor = GalleryLoader.class.getDeclaredField("cursor");
        cursor.setAccessible(true);
        // The field is static, so get(null) reads it; after loadFolders returns it must hold a
        // closed cursor.
        assertTrue(((Cursor) cursor.get(null)).isClosed());
    }
}
