/*
 * Tests the pager that shows saved pictures one at a time, and holds the static helpers that the
 * preview and grid tests import. save writes a row and a small JPEG into the media provider, and
 * exists and queryData read rows back. setUp saves three pictures 100 seconds apart; open starts
 * ShowPictureItems at a given position, tap invokes a bottom navigation item, shared reads which
 * URI the share intent carries, and confirmDelete accepts the delete dialog. NotOwnedProvider
 * makes the first delete throw a RecoverableSecurityException so the consent path can be tested.
 */
package happy.birthday.wishes.photoframes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.app.RemoteAction;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import happy.birthday.wishes.photoframes.Activity.SaveFramesActivity;
import happy.birthday.wishes.photoframes.Activity.ShowPictureItems;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import stubs.media.MediaProviderStub;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowPictureItemsTest {
    static ContentResolver cr() { return RuntimeEnvironment.getApplication().getContentResolver(); }

    static String dir() {
        // The public Pictures directory joined with the app's folder name from resources, the
        // relative path the saved-pictures screens read from.
        return Environment.DIRECTORY_PICTURES + "/" + RuntimeEnvironment.getApplication().getString(R.string.app_file_pathnew);
    }

    /** Saves a picture as the editor's save does, modified at second t. */
    static Uri save(String relPath, long t) throws Exception {
        // Raw column names match the MediaStore ones; date_modified set to t sets the newest-first
        // order.
        ContentValues v = new ContentValues();
        // t is in seconds, so it is multiplied by 1000 for Date; the name is formatted to the
        // second in the default time zone, so two saves in the same second would get the same
        // name, and the tests space theirs 100 seconds apart.
        v.put("_display_name", new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(t * 1000)) + "_Image.jpg");
        v.put("mime_type", "image/jpg");
        v.put("relative_path", relPath);
        v.put("date_modified", t);
        Uri u = cr().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        try (OutputStream o = cr().openOutputStream(u)) {
            // An 8×8 bitmap compressed at quality 90 gives the row a real JPEG file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return u;
    }

    static boolean exists(Uri u) {
        // A query on a deleted row returns no rows, so the count tells whether the row exists.
        try (android.database.Cursor c = cr().query(u, null, null, null, null)) { return c.getCount() > 0; }
    }

    static String queryData(Uri u) {
        // Reads the _data column, the row's file path; moveToFirst expects that the row exists.
        try (android.database.Cursor c = cr().query(u, new String[]{"_data"}, null, null, null)) { c.moveToFirst(); return c.getString(0); }
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    Uri u1, u2, u3;
    ShowPictureItems a;
    ViewPager pager;

    @Before
    public void setUp() throws Exception {
        StartApp.prepareHost();
        u1 = save(dir(), 1_700_000_100L);
        u2 = save(dir(), 1_700_000_200L);
        u3 = save(dir(), 1_700_000_300L); // newest: pager order u3, u2, u1
    }

    /**
     * The position goes as a string, the same form the grid sends.
     */
    void open(String pos) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowPictureItems.class).putExtra("pos", pos);
        a = (ShowPictureItems) StartApp.follow(i);
        idle();
        pager = a.findViewById(R.id.showItemsviewPager);
    }

    /**
     * Invokes the menu item as a tap would, then idles so the work it posts runs.
     */
    void tap(int id) { ((BottomNavigationView) a.findViewById(R.id.picNavigation)).getMenu().performIdentifierAction(id, 0); idle(); }

    Uri shared() {
        tap(R.id.Share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Returns the stream of the send intent inside the chooser.
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    void confirmDelete() {
        tap(R.id.Delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void opensAtPosAndSharesThatPicture() throws Exception {
        open("1");
        assertEquals(1, pager.getCurrentItem());
        assertEquals(u2, shared());
    }

    @Test
    public void whatsappNotInstalledToasts() throws Exception {
        open("0");
        // With activity checking on, starting an intent that no installed app resolves throws, and
        // the app is expected to catch it and show a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(R.id.SetStatus);
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksThenRemovesCurrentAndShowsNext() throws Exception {
        open("1");
        tap(R.id.Delete);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(exists(u2));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(exists(u2));
        assertEquals(2, pager.getAdapter().getCount());
        // After u2 is removed, u3 and u1 remain; the pager stays at position 1, which now shows
        // u1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(u1, shared());
    }

    @Test
    public void deletingLastMovesBackAndDeletingOnlyOneOpensGrid() throws Exception {
        // Removing u3 first leaves u2 and u1, so position 1 is the last page; deleting it moves
        // back to 0 (u2), and deleting that only picture opens the grid.
        cr().delete(u3, null, null);
        open("1");
        confirmDelete();
        assertFalse(exists(u1));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(u2, shared());
        confirmDelete();
        assertFalse(exists(u2));
        assertEquals(SaveFramesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The media provider as it answers for a picture another app owns: the first delete needs consent. */
    public static class NotOwnedProvider extends MediaProviderStub {
        /**
         * Set by the first delete, so the second call goes through to the provider.
         */
        boolean asked;

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            if (!asked) {
                asked = true;
                // The exception carries a RemoteAction whose PendingIntent the activity is
                // expected to launch to ask for consent.
                PendingIntent consent = PendingIntent.getActivity(getContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
                throw new RecoverableSecurityException(new SecurityException(), "not owned",
                        new RemoteAction(Icon.createWithBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)), "Allow", "Allow", consent));
            }
            return super.delete(uri, selection, selectionArgs);
        }
    }

    @Test
    public void deleteOfAnotherAppsPictureGoesThroughOnConsent() throws Exception {
        // Registered under "media" before save, so this provider replaces the one from prepareHost
        // for both the insert and the delete.
        Robolectric.setupContentProvider(NotOwnedProvider.class, "media");
        Uri theirs = save(dir(), 1_700_000_100L);
        open("0");
        confirmDelete();
        // The first delete threw, so the row remains and a consent request with request code 100
        // was sent.
        assertTrue(exists(theirs));
        assertEquals(100, shadowOf(a).getLastIntentSenderRequest().requestCode);
        // Returning RESULT_OK for request 100 is expected to make the activity try the delete
        // again, which now succeeds.
        shadowOf(a).callOnActivityResult(100, Activity.RESULT_OK, null);
        assertFalse(exists(theirs));
    }

    @Test
    public void backArrowFinishes() throws Exception {
        open("0");
        a.findViewById(R.id.backArrow).performClick();
        assertTrue(a.isFinishing());
    }
}
