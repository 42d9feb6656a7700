/*
 * Drives the app under Robolectric from its launcher intent, with the host set up by
 * StartApp.prepareHost before each test. It checks the user-visible jobs: the splash delay and
 * font, the app-open ad request, the home buttons, the policy page, the exit dialog and the banner
 * on ad failure. Time moves by idling the shared main-looper shadow, and launched intents are read
 * off each activity's shadow.
 */
package happy.birthday.wishes.photoframes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.shimmer.ShimmerFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import happy.birthday.wishes.photoframes.Activity.SaveFramesActivity;
import happy.birthday.wishes.photoframes.Activity.SinglePictureActivity;

/** The jobs of JOBS.md, run from the launcher activity with the host prepared as StartApp does. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * A single shadow of the main looper shared by every test. Idling it runs posted tasks and
     * advances the fake clock.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private Application app;

    @Before
    public void host() {
        app = StartApp.prepareHost();
    }

    /**
     * Resolves the package's launcher intent and hands it to StartApp.follow, whose returned
     * activity is the splash.
     */
    private Activity splash() throws Exception {
        return StartApp.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * The splash hands over to home only after its delay. The clock is therefore moved 4 s before
     * the next started intent is followed, and the final idle runs work that home has posted.
     */
    private Activity home() throws Exception {
        Activity splash = splash();
        looper.idleFor(Duration.ofSeconds(4));
        Activity home = StartApp.follow(shadowOf(splash).getNextStartedActivity());
        looper.idle();
        return home;
    }

    /**
     * Clicks the view and returns the intent the activity started in response, or null if it
     * started none.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void splashShowsTitleFontThenOpensHomeAfter4s() throws Exception {
        // The start time is taken before the splash exists, so later waits are measured from
        // launch rather than from the end of setup.
        long t0 = SystemClock.uptimeMillis();
        Activity splash = splash();
        TextView title = splash.findViewById(R.id.title_name);
        assertEquals("1.ttf", ((ShadowTypeface) Shadow.extract(title.getTypeface())).getFontDescription().getFamilyName());
        // setup() itself runs the 1.5 s title animation on the clock
        looper.idleFor(Duration.ofMillis(t0 + 3990 - SystemClock.uptimeMillis()));
        // At 3990 ms after launch nothing has started yet. The next 100 ms passes the 4 s mark,
        // home opens, and the splash finishes itself.
        assertNull(shadowOf(splash).getNextStartedActivity());
        looper.idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), target(shadowOf(splash).getNextStartedActivity()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashPausedThenResumedOpensHomeAtOnce() throws Exception {
        Activity splash = splash();
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // Pausing and then resuming the splash opens home at once. The later 4 s idle shows that
        // the timer does not open it a second time.
        in.callActivityOnPause(splash);
        in.callActivityOnResume(splash);
        assertEquals(MainActivity.class.getName(), target(shadowOf(splash).getNextStartedActivity()));
        looper.idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void processStartAsksAppOpenStandInForAnAd() throws Exception {
        // As in a fresh process, no activity has started: earlier tests' activities in this JVM never stopped
        ReflectionHelpers.setField(ProcessLifecycleOwner.get(), "mStartedCounter", 0);
        ReflectionHelpers.setField(ProcessLifecycleOwner.get(), "mStopSent", true);
        // The manager and its loadCallback are read by reflection. A different callback object
        // after launch shows that a new ad load was started.
        Object manager = ReflectionHelpers.getField(app, "appOpenManager");
        Object before = ReflectionHelpers.getField(manager, "loadCallback");
        splash();
        assertNotSame(before, ReflectionHelpers.getField(manager, "loadCallback"));
        looper.idle();
    }

    @Test
    public void galleryRequestsMissingPermissionsElseOpensPicker() throws Exception {
        Activity home = home();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(app).denyPermissions(storage);
        // With both storage permissions denied, the gallery button starts only the system request
        // for this pair, in this order. After granting, the same button opens
        // SinglePictureActivity and asks for a returned result.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, click(home, R.id.gallery).getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(Arrays.asList(storage), Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        shadowOf(app).grantPermissions(storage);
        Intent pick = click(home, R.id.gallery);
        assertEquals(SinglePictureActivity.class.getName(), target(pick));
        assertTrue(pick.getBooleanExtra("return_result", false));
    }

    @Test
    public void filesButtonOpensSavedCreations() throws Exception {
        assertEquals(SaveFramesActivity.class.getName(), target(click(home(), R.id.viewfiles)));
    }

    @Test
    public void gameAndQuizOpenTheirPages() throws Exception {
        Activity home = home();
        // Each button must start an ACTION_VIEW intent whose data is that page's url constant from
        // MainActivity.
        for (int id : new int[]{R.id.game, R.id.quiz}) {
            Intent tab = click(home, id);
            assertEquals(Intent.ACTION_VIEW, tab.getAction());
            assertEquals(Uri.parse(id == R.id.game ? MainActivity.gameUrl : MainActivity.quizUrl), tab.getData());
        }
    }

    @Test
    public void policyIconShowsPolicy() throws Exception {
        Activity policy = StartApp.follow(click(home(), R.id.policy));
        StringBuilder texts = new StringBuilder();
        // Walks the policy activity's whole view tree, collecting every text, then looks for the
        // policy string.
        StartApp.collectTexts(policy.getWindow().getDecorView(), texts);
        assertTrue(texts.toString().contains(policy.getString(R.string.privacy_policy)));
    }

    @Test
    public void backAsksToExitCancelStaysExitLeaves() throws Exception {
        Activity home = home();
        // Back shows an exit dialog instead of leaving. Cancel closes it and keeps home open,
        // while the exit button on a second dialog finishes home.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exit_dialog_cancel_button).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_exit_button).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void bannerShimmerStopsAndHidesOnFailure() throws Exception {
        // The activity is only created, not resumed. The shimmer starts in onCreate, and idling
        // lets the banner's failure stop it and hide both the shimmer and the banner container.
        Activity saved = Robolectric.buildActivity(SaveFramesActivity.class).create().get();
        ShimmerFrameLayout shimmer = saved.findViewById(R.id.shimmer_smart_container);
        assertTrue(shimmer.isShimmerStarted());
        looper.idle();
        assertFalse(shimmer.isShimmerStarted());
        assertEquals(View.GONE, shimmer.getVisibility());
        assertEquals(View.GONE, saved.findViewById(R.id.smart_banner_container).getVisibility());
    }
}
