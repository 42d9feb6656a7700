/*
 * Tests the screen that previews one saved picture. setUp saves a picture into the app's folder,
 * starts PreviewActivity with its URI and a null imagepath, and idles the looper. The sent helper
 * clicks a share button and unwraps the chooser to the send intent it carries. The tests check
 * that the image is drawn, what each share button targets, delete with confirmation, and the quiz
 * menu's browser tab.
 */
package happy.birthday.wishes.photoframes;

import static happy.birthday.wishes.photoframes.ShowPictureItemsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import happy.birthday.wishes.photoframes.Activity.PreviewActivity;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    Uri uri;
    PreviewActivity a;

    @Before
    public void setUp() throws Exception {
        StartApp.prepareHost();
        uri = save(dir(), 1_700_000_100L);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("image_uri", uri.toString()).putExtra("imagepath", (String) null);
        a = (PreviewActivity) StartApp.follow(i);
        idle();
    }

    /**
     * Each share button is expected to start a chooser that wraps an ACTION_SEND intent with the
     * saved URI as its stream; the inner intent is returned so a test can check which package it
     * targets.
     */
    Intent sent(int button) {
        a.findViewById(button).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        return send;
    }

    @Test
    public void showsSavedImage() throws Exception {
        ImageView iv = a.findViewById(R.id.ivImage);
        // Polls up to 100 times with 50 ms sleeps, about five seconds, idling the main looper each
        // round so work posted back to it runs; it stops as soon as a drawable is set.
        for (int i = 0; i < 100 && iv.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(iv.getDrawable());
    }

    @Test
    public void shareStartsChooser() {
        // The plain share button leaves the package unset, so any app can be picked in the
        // chooser.
        assertNull(sent(R.id.ivShare).getPackage());
    }

    @Test
    public void appButtonsSendToTheirApps() {
        // Each call takes the next started activity, so every click is checked against its own
        // intent.
        assertEquals("com.whatsapp", sent(R.id.ivWhats).getPackage());
        assertEquals("com.facebook.katana", sent(R.id.ivfacebook).getPackage());
        assertEquals("com.instagram.android", sent(R.id.ivInsta).getPackage());
    }

    @Test
    public void deleteConfirmsRemovesRowAndFileAndGoesBack() {
        // The file path is read first, because once the row is gone it can no longer be queried.
        File file = new File(queryData(uri));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Until the dialog is confirmed, the row still exists.
        assertTrue(exists(uri));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(exists(uri));
        assertFalse(file.exists());
        assertTrue(a.isFinishing());
    }

    @Test
    public void quizOpensCustomTab() {
        a.onOptionsItemSelected(new RoboMenuItem(R.id.quiz));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // EXTRA_SESSION marks the intent as a Custom Tabs launch; only the https scheme of the
        // link is checked.
        assertTrue(i.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertEquals("https", i.getData().getScheme());
    }
}
