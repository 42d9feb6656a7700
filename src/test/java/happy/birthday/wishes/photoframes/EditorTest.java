/*
 * Runs the full photo editor under Robolectric on a photo inserted into the fake MediaStore,
 * started with the extras the home screen sends. It checks each tool end to end: frames, effects,
 * stickers, text, flip, replacing the photo, saving and the back confirmation. The shown bitmap is
 * read by reflection from FramedImageView's private field. Because Glide decodes off the main
 * thread, setUp waits for the first image before any test runs.
 */
package happy.birthday.wishes.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import happy.birthday.wishes.photoframes.Activity.MainActivityBirthday;
import happy.birthday.wishes.photoframes.Activity.PreviewActivity;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    Application app;
    MainActivityBirthday editor;
    FramedImageView photoView;
    RecyclerView strip;
    RelativeLayout mainLayout;

    @Before
    public void setUp() throws Exception {
        app = StartApp.prepareHost();
        // Inserts cake.jpg as a 40 by 30 image, the size loadsThePickedPhoto expects to see shown.
        Uri photo = PickerTest.insertPhoto(app, "DCIM/Camera/", "cake.jpg", 100, 40, 30);
        // the intent the home screen builds from the picker's result
        Intent intent = new Intent(app, MainActivityBirthday.class).putExtra("image_uri", photo.toString())
                .putExtra("image_name", "cake.jpg").putExtra("pic", "DCIM/Camera/").putExtra("index", 1);
        // setup() runs create, start and resume, so the editor's views and strip exist when the
        // tests read them.
        editor = Robolectric.buildActivity(MainActivityBirthday.class, intent).setup().get();
        photoView = editor.findViewById(R.id.ivPhto);
        strip = editor.findViewById(R.id.mRecycleview);
        mainLayout = editor.findViewById(R.id.rlMain);
        // Waits until the photo replaces the null image before any test starts.
        awaitImage(null);
    }

    /** The bitmap FramedImageView draws. */
    Bitmap shownImage() throws Exception {
        Field image = FramedImageView.class.getDeclaredField("image");
        image.setAccessible(true);
        return (Bitmap) image.get(photoView);
    }

    /** Glide decodes on its own thread: idles the main looper until the shown image changes. */
    Bitmap awaitImage(Bitmap previous) throws Exception {
        // Polls up to 200 times, 20 ms apart (about 4 s), idling the main looper so Glide's result
        // can reach the view.
        for (int i = 0; i < 200 && shownImage() == previous; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the thumbnail request may land first: let the full-size result follow
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails if, after both waits, the image is still the previous one.
        assertNotSame(previous, shownImage());
        return shownImage();
    }

    void tapStripItem(int position) {
        // No window lays the strip out here, so it is measured and laid out by hand at 1000 by
        // 200. A second layout after scrolling binds the holder for the target position.
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 200);
        strip.scrollToPosition(position);
        strip.layout(0, 0, 1000, 200);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void loadsThePickedPhoto() throws Exception {
        assertEquals(40, shownImage().getWidth());
        assertEquals(30, shownImage().getHeight());
    }

    @Test
    public void frameThumbnailPutsItsFrameOverThePhoto() {
        editor.findViewById(R.id.ivFrameSelect).performClick();
        // The frame tool fills the strip with 47 thumbnails, and thumbnail 4 puts frame32 on the
        // frame view.
        assertEquals(47, strip.getAdapter().getItemCount());
        tapStripItem(4);
        ImageView frame = editor.findViewById(R.id.ivFrame);
        assertEquals(R.drawable.frame32, shadowOf(frame.getDrawable()).getCreatedFromResId());
        // every thumbnail puts on the frame it shows
        strip.layout(0, 0, 100_000, 200);
        // A layout 100000 px wide binds all 47 holders at once. Each thumbnail's resource name
        // must equal th_ plus the name of the frame it puts on.
        for (int p = 0; p < 47; p++) {
            ImageView thumb = (ImageView) strip.findViewHolderForAdapterPosition(p).itemView;
            thumb.performClick();
            assertEquals(resName(thumb), "th_" + resName(frame));
        }
    }

    String resName(ImageView view) {
        // Resource entry name of the drawable's source id, read from its Robolectric shadow.
        return app.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void effectTapAppliesThatEffectToThePhoto() throws Exception {
        Bitmap loaded = shownImage();
        editor.findViewById(R.id.ivEffeccts).performClick();
        assertEquals(16, strip.getAdapter().getItemCount());
        // Effect 11 replaces the shown bitmap with a new one of the same width.
        tapStripItem(11);
        assertNotSame(loaded, shownImage());
        assertEquals(loaded.getWidth(), shownImage().getWidth());
    }

    @Test
    public void stickerTapAddsAMovableLayer() {
        editor.findViewById(R.id.ivSticker).performClick();
        assertEquals(47, strip.getAdapter().getItemCount());
        int before = mainLayout.getChildCount();
        // Sticker 2 adds one child after the existing ones: a TextLayer whose first child shows
        // sticker3.
        tapStripItem(2);
        assertEquals(before + 1, mainLayout.getChildCount());
        TextLayer layer = (TextLayer) mainLayout.getChildAt(before);
        assertEquals(R.drawable.sticker3, shadowOf(((ImageView) layer.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void textDialogAddsTextLayerOnlyForText() {
        int before = mainLayout.getChildCount();
        editor.findViewById(R.id.ivText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView fonts = dialog.findViewById(R.id.list);
        assertEquals(14, fonts.getAdapter().getCount());
        // Picking a font with the text box empty adds nothing. After the colour button opens its
        // picker and text is typed, the same pick adds a TextLayer and closes the dialog.
        fonts.performItemClick(null, 3, 3);
        assertEquals(before, mainLayout.getChildCount());

        editor.findViewById(R.id.ivText).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bcolor).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ((EditText) dialog.findViewById(R.id.edtText)).setText("Happy Birthday");
        ((GridView) dialog.findViewById(R.id.list)).performItemClick(null, 3, 3);
        assertEquals(before + 1, mainLayout.getChildCount());
        assertTrue(mainLayout.getChildAt(before) instanceof TextLayer);
        assertFalse(dialog.isShowing());
    }

    /** The host's default graphics mode keeps no pixels through a matrix: the matrix tells the mirroring. */
    static Matrix mirrorOf(Bitmap flipped, Bitmap source) {
        // Checks that the flipped bitmap was made from source, then returns the matrix it was made
        // with.
        assertSame(source, shadowOf(flipped).getCreatedFromBitmap());
        return shadowOf(flipped).getCreatedFromMatrix();
    }

    @Test
    public void flipMirrorsThePhotoAndTwiceRestoresIt() throws Exception {
        Bitmap loaded = shownImage();
        editor.findViewById(R.id.ivFlip).performClick();
        Bitmap flipped = shownImage();
        Matrix first = mirrorOf(flipped, loaded);
        float[] point = {10, 5};
        // The point (10,5) maps to (-10,5), a mirror across the vertical axis.
        first.mapPoints(point);
        assertEquals(-10f, point[0], 0f);
        assertEquals(5f, point[1], 0f);
        editor.findViewById(R.id.ivFlip).performClick();
        Matrix both = new Matrix(mirrorOf(shownImage(), flipped));
        // The second flip's matrix, applied after the first, gives identity, so two flips restore
        // the photo.
        both.preConcat(first);
        assertTrue(both.isIdentity());
    }

    @Test
    public void galleryButtonReplacesThePhoto() throws Exception {
        Uri other = PickerTest.insertPhoto(app, "DCIM/Camera/", "party.jpg", 200, 20, 60);
        Bitmap loaded = shownImage();
        editor.findViewById(R.id.ivGallery).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertTrue(pick.getBooleanExtra("return_result", false));
        // Feeds the picker's result back as if party.jpg were chosen. The editor reloads and shows
        // a 20 by 60 bitmap.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(other));
        Bitmap replaced = awaitImage(loaded);
        assertEquals(20, replaced.getWidth());
        assertEquals(60, replaced.getHeight());
    }

    @Test
    public void saveWritesAJpegThroughTheMediaStoreAndOpensThePreview() {
        // The save menu item writes the image, shows a toast and opens PreviewActivity with the
        // new content uri. That uri's MediaStore row holds the relative path under Pictures and
        // names a non-empty file.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.saves));
        assertEquals("Photo saved successfully", ShadowToast.getTextOfLatestToast());
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        Uri saved = Uri.parse(preview.getStringExtra("image_uri"));
        try (Cursor row = app.getContentResolver().query(saved, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Pictures/" + app.getString(R.string.app_file_pathnew),
                    row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.RELATIVE_PATH)));
            File file = new File(row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            assertTrue(file.length() > 0);
        }
    }

    @Test
    public void backAsksFirstNoStaysYesLeaves() {
        // Back opens a confirm dialog; no closes it and keeps the editor open. After a second back
        // press, yes is found on the dialog object from the first press and finishes the editor.
        editor.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.tv_no).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        confirm.findViewById(R.id.tv_yes).performClick();
        assertTrue(editor.isFinishing());
    }
}
