/*
 * Checks the editor's rules on real views and on a launched editor. It covers the angle
 * RotationGestureDetector reports, how FramedImageView fits, zooms, drags and turns its bitmap,
 * and the vintage and effect-index behaviour of MainActivityBirthday. Touch events are built by
 * hand, with one pointer per coordinate pair.
 */
package happy.birthday.wishes.photoframes;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import happy.birthday.wishes.photoframes.Activity.MainActivityBirthday;

/** The rules of the gesture detector, the framed image view and the editor's effects. */
@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest {
    /**
     * ACTION_POINTER_DOWN with pointer index 1 packed into the action bits, meaning a second
     * finger goes down.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** An event with one pointer per (x, y) pair, ids 0, 1, ... */
    private static MotionEvent event(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both times are 0, there is no meta or button state, precision is 1 on each axis, and
        // device, edge flags, source and flags are all 0.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Angle reported when a second finger moves from s to e while the first stays at (100, 100). */
    private static float turn(float sx, float sy, float ex, float ey) {
        // The detector gets no listener; the test reads getAngle directly after the move.
        RotationGestureDetector d = new RotationGestureDetector(null);
        d.onTouchEvent(event(ACTION_DOWN, 100, 100));
        d.onTouchEvent(event(SECOND_DOWN, 100, 100, sx, sy));
        d.onTouchEvent(event(ACTION_MOVE, 100, 100, ex, ey));
        return d.getAngle();
    }

    @Test
    public void rotationAngleFoldsIntoHalfTurnsAndKeepsSign() {
        // A raw difference beyond 180 degrees is shifted by 360, so 270 becomes -90 and -270
        // becomes 90.
        assertEquals(-90, turn(90, 110, 90, 90), 0.01);  // raw 135 - (-135) = 270
        assertEquals(90, turn(90, 90, 90, 110), 0.01);   // raw -270
        // The second finger moves from (110,100) to (110,101). The atan of 1 over 10 is 5.71
        // degrees, reported here as negative.
        assertEquals(-5.71, turn(110, 100, 110, 101), 0.01);
    }

    /**
     * Gives the view a w by h bitmap and measures it at exactly 800 by 800, so the fit can be
     * checked without a layout pass.
     */
    private static FramedImageView sized(FramedImageView v, int w, int h) {
        v.setImage(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        int exact = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        v.measure(exact, exact);
        return v;
    }

    /**
     * The offset is a fraction of the view size: 200 px down over 800 is 0.25, and there is none
     * across.
     */
    @Test
    public void imageFitsBestAndIsCentred() {
        // 1000x500 in 800x800 draws 800x400 at (0, 200)
        assertEquals(new PointF(0, 0.25f), sized(new FramedImageView(ctx, null), 1000, 500).getOffset());
    }

    private static float pinch(FramedImageView v, float factor) {
        // Feeds onScale a detector with a fixed scale factor, so one call applies exactly that
        // factor to the current scale.
        v.onScale(new ScaleGestureDetector(v.getContext(), v) {
            @Override
            public float getScaleFactor() {
                return factor;
            }
        });
        return v.getScale();
    }

    @Test
    public void zoomStaysWithinQuarterToFive() {
        FramedImageView v = new FramedImageView(ctx, null);
        // Factors multiply and are clamped. 10 from 1 stops at 5, half of that is 2.5, and 0.01 of
        // 2.5 is 0.025, which is raised to the floor of 0.25.
        assertEquals(5, pinch(v, 10), 0);
        assertEquals(2.5, pinch(v, 0.5f), 1e-5);
        assertEquals(0.25, pinch(v, 0.01f), 0);
    }

    @Test
    public void editorLayoutTurnsOnDragAndTwoFingerTurn() {
        View root = LayoutInflater.from(ctx).inflate(R.layout.activity_main_test, null);
        FramedImageView v = sized(root.findViewById(R.id.ivPhto), 800, 800);
        v.dispatchTouchEvent(event(ACTION_DOWN, 100, 100));
        // An 80 px drag across an 800 px view moves the offset by 0.1 of its width.
        v.dispatchTouchEvent(event(ACTION_MOVE, 180, 100));
        assertEquals(new PointF(0.1f, 0), v.getOffset());
        v.dispatchTouchEvent(event(SECOND_DOWN, 180, 100, 280, 100));
        // With the first finger at (180,100), the second moves from (280,100) to (180,200), a
        // quarter turn, so the rotation becomes 90.
        v.dispatchTouchEvent(event(ACTION_MOVE, 180, 100, 180, 200));
        assertEquals(90, v.getRotation(), 0.01);
    }

    private static MainActivityBirthday editor() throws Exception {
        StartApp.prepareHost();
        return (MainActivityBirthday) StartApp.follow(
                new Intent(RuntimeEnvironment.getApplication(), MainActivityBirthday.class).putExtra("index", 1));
    }

    private static Bitmap pixels(int... colors) {
        Bitmap b = Bitmap.createBitmap(colors.length, 1, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < colors.length; x++) {
            b.setPixel(x, 0, colors[x]);
        }
        return b;
    }

    @Test
    public void vintageIsSepiaClampedAt255() throws Exception {
        // Mixes two one-pixel colours to sepia. (100,150,200) becomes (190,170,150), while the
        // bright second pixel goes past 255 in red and green, which are clamped.
        Bitmap sepia = editor().applyVintage(pixels(Color.rgb(100, 150, 200), Color.rgb(250, 230, 240)));
        assertEquals(Color.rgb(190, 170, 150), sepia.getPixel(0, 0));
        assertEquals(Color.rgb(255, 255, 240), sepia.getPixel(1, 0));
    }

    @Test
    public void effectZeroAndOutOfRangeKeepBitmapAndElevenIsVintage() throws Exception {
        MainActivityBirthday editor = editor();
        Bitmap b = pixels(Color.rgb(100, 150, 200));
        // Index 0 and the out-of-range indices -1 and 16 return the very same bitmap object. Index
        // 11 gives the same pixels as applyVintage.
        for (int i : new int[]{0, -1, 16}) {
            assertSame(b, editor.applyEffect(b, i));
        }
        assertTrue(editor.applyVintage(b).sameAs(editor.applyEffect(b, 11)));
    }
}
