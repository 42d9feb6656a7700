/*
 * Turns raw multi-touch events into a rotation angle. The first finger's id is stored on its down
 * event, and the second finger's id plus both start positions on the second down. Each move with
 * two fingers recomputes the angle between the current two-finger line and that start line, then
 * calls the listener, which reads the value back through getAngle. The angle is measured from the
 * moment the second finger touched down, not as a change since the previous move.
 */
package happy.birthday.wishes.photoframes;

import android.view.MotionEvent;

public class RotationGestureDetector {
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Last computed angle in degrees; it keeps that value after the gesture ends until the next
     * two-finger move.
     */
    private float angle;

    private int firstPointerId;
    private int secondPointerId;
    private float firstStartX;
    private float firstStartY;
    private float secondStartX;
    private float secondStartY;

    private RotationListener listener;

    public RotationGestureDetector(RotationListener listener) {
        this.listener = listener;
        firstPointerId = INVALID_POINTER_ID;
        secondPointerId = INVALID_POINTER_ID;
    }

    // Signed angle in degrees, within -180..180, between the line (fromX1, fromY1)-(fromX2, fromY2) and the line (toX1, toY1)-(toX2, toY2)
    private float computeAngle(float fromX1, float fromY1, float fromX2, float fromY2, float toX1, float toY1, float toX2, float toY2) {
        // Java's % keeps the sign of its left operand, so the difference lies between -360 and 360
        // before folding; for example 270 becomes -90 and -200 becomes 160.
        float angle = (float) Math.toDegrees((float) Math.atan2(fromY1 - fromY2, fromX1 - fromX2) - (float) Math.atan2(toY1 - toY2, toX1 - toX2))
                % 360.0F;
        if (angle < -180.0F) {
            angle += 360.0F;
        }
        return angle > 180.0F ? angle - 360.0F : angle;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstPointerId = event.getPointerId(event.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger replaces the second and resets both start points, so the angle
                // starts again from zero.
                secondPointerId = event.getPointerId(event.getActionIndex());
                firstStartX = event.getX(event.findPointerIndex(firstPointerId));
                firstStartY = event.getY(event.findPointerIndex(firstPointerId));
                secondStartX = event.getX(event.findPointerIndex(secondPointerId));
                secondStartY = event.getY(event.findPointerIndex(secondPointerId));
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstPointerId != INVALID_POINTER_ID && secondPointerId != INVALID_POINTER_ID) {
                    float x1 = event.getX(event.findPointerIndex(firstPointerId));
                    float y1 = event.getY(event.findPointerIndex(firstPointerId));

                    float x2 = event.getX(event.findPointerIndex(secondPointerId));
                    float y2 = event.getY(event.findPointerIndex(secondPointerId));

                    // Start points form the from-line and current points the to-line. Example:
                    // first finger at (0,0), second moving from (100,0) to (0,100) gives 0 - 90 =
                    // -90, so a clockwise turn on screen, where y grows downward, is negative.
                    angle = computeAngle(secondStartX, secondStartY, firstStartX, firstStartY, x2, y2, x1, y1);
                    if (listener != null) {
                        listener.onRotation(this);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                firstPointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the first pointer lifts, the one still down becomes the first.
                if (event.getPointerId(event.getActionIndex()) == firstPointerId) {
                    firstPointerId = secondPointerId;
                }
                // With only one finger left, rotation stops until another finger goes down.
                secondPointerId = RotationGestureDetector.INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_CANCEL:
                firstPointerId = RotationGestureDetector.INVALID_POINTER_ID;
                secondPointerId = RotationGestureDetector.INVALID_POINTER_ID;
                break;
        }

        // Returns true for every event, including action types the switch does not handle.
        return true;
    }

    public interface RotationListener {
        void onRotation(RotationGestureDetector rotationDetector);
    }
}
