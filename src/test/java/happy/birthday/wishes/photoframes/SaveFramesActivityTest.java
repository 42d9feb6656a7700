/*
 * Tests the grid of saved pictures. Each test inserts rows with ShowPictureItemsTest.save before
 * calling open, which builds SaveFramesActivity, idles the looper and finds the grid. The tests
 * check that only pictures in the app's folder are listed, newest first in two columns, the empty
 * state, reloading on resume, and the intent sent when a picture is tapped.
 */
package happy.birthday.wishes.photoframes;

import static happy.birthday.wishes.photoframes.ShowPictureItemsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import happy.birthday.wishes.photoframes.Activity.SaveFramesActivity;
import happy.birthday.wishes.photoframes.Activity.ShowPictureItems;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SaveFramesActivityTest {
    /**
     * The controller is kept so that a test can drive pause and resume on the same activity.
     */
    ActivityController<SaveFramesActivity> c;
    RecyclerView grid;

    @Before
    public void setUp() {
        StartApp.prepareHost();
    }

    /**
     * Called only after the rows are inserted, since the tests expect the list to be filled while
     * the activity is being set up.
     */
    void open() {
        c = Robolectric.buildActivity(SaveFramesActivity.class).setup();
        idle();
        grid = c.get().findViewById(R.id.savedPicturesRecView);
    }

    @Test
    public void listsOnlySavedPicturesNewestFirstInTwoColumns() throws Exception {
        // The picture in Pictures/Other has the latest time (400) but lies outside dir(), so it
        // must be left out of the list.
        Uri old = save(dir(), 1_700_000_100L), other = save("Pictures/Other/", 1_700_000_400L);
        Uri newest = save(dir(), 1_700_000_300L), mid = save(dir(), 1_700_000_200L);
        open();
        RecyclerView.Adapter<?> ad = grid.getAdapter();
        // The adapter's private list holds URI strings; the expected order is 300, 200, 100.
        Field f = ad.getClass().getDeclaredField("list");
        f.setAccessible(true);
        assertEquals(Arrays.asList(newest.toString(), mid.toString(), old.toString()), f.get(ad));
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, c.get().findViewById(R.id.statTxt).getVisibility());
    }

    @Test
    public void emptyStateWhenNoneSaved() throws Exception {
        // The only picture lies in DCIM/Camera, outside the saved folder, so the grid is empty and
        // the empty-state text and emoji show.
        save("DCIM/Camera/", 1_700_000_100L);
        open();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.statTxt).getVisibility());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.cryingEmoji).getVisibility());
    }

    @Test
    public void reloadsOnResume() throws Exception {
        save(dir(), 1_700_000_100L);
        open();
        assertEquals(1, grid.getAdapter().getItemCount());
        save(dir(), 1_700_000_200L);
        // No new activity is created; the second picture must appear through the reload on resume.
        c.pause().resume();
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void tapOpensPagerAtPosition() throws Exception {
        save(dir(), 1_700_000_100L);
        save(dir(), 1_700_000_200L);
        open();
        // Position 1 is the older picture (100); the pager is expected to receive that position as
        // the string "1".
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();
        Intent i = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(ShowPictureItems.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("pos"));
    }
}
