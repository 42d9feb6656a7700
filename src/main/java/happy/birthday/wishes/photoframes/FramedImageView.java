/*
 * Draws a movable bitmap under a fixed frame bitmap that is stretched over the whole view.
 * Measuring sizes the view to the frame's aspect ratio, then fits and centers the image. Panning
 * is handled directly in onTouchEvent, while the scale and rotation detectors call back into
 * onScale and onRotation. All three gestures update shared state (offset, scale, zoom,
 * rotationAngle, rotationCenter), which onDraw applies as canvas transforms before drawing the
 * frame untransformed on top. The getters report offset and pivot as fractions of the view size.
 */
package happy.birthday.wishes.photoframes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The user can scroll and pinch-to-zoom the image over a stationary frame image.
 */
public final class FramedImageView extends View implements ScaleGestureDetector.OnScaleGestureListener, RotationGestureDetector.RotationListener {

    public FramedImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    @Override
    public void onRotation(RotationGestureDetector rotationDetector) {
        if (rotationEnabled) {
            // Only the change since the previous reading is added. With previousAngle 0, readings
            // of 10 then 15 add 10 and then 5, for 15 in total. ACTION_UP resets previousAngle to
            // 0, so each gesture starts afresh.
            rotationAngle += rotationDetector.getAngle() - previousAngle;
            previousAngle = rotationDetector.getAngle();
            rotationCenter.x = lastTouchX;
            rotationCenter.y = lastTouchY;

            invalidate(); // Redraw the canvas
        }
    }

    protected void init(final Context context, final AttributeSet attrs) {
        if (null != attrs)
        {
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FramedImageView, 0, 0);
            // A missing resource reads as -1 and is skipped.
            final int imageId = a.getResourceId(R.styleable.FramedImageView_fiv_image, -1);
            if (-1 != imageId) {
                setImage(imageId);
            }
            final int frameId = a.getResourceId(R.styleable.FramedImageView_fiv_frame, -1);
            if (-1 != frameId) {
                setFrame(frameId);
            }
            // Each attribute falls back to the current field value. Unset limits therefore stay at
            // 0.25 and 5, and panning and rotation stay off.
            minScale = a.getFloat(R.styleable.FramedImageView_fiv_minScale, minScale);
            maxScale = a.getFloat(R.styleable.FramedImageView_fiv_maxScale, maxScale);
            translationEnabled = a.getBoolean(R.styleable.FramedImageView_fiv_panEnabled, translationEnabled);
            rotationEnabled = a.getBoolean(R.styleable.FramedImageView_fiv_rotationEnabled, rotationEnabled);

            a.recycle();
        }

        scaleDetector = new ScaleGestureDetector(context, this);
        rotationDetector = new RotationGestureDetector(this);
    }

    /**
     * scale image to best fit on current frame size
     */
    public void fitImage() {
        if (null != image) {
            final float width = image.getWidth(), height = image.getHeight();
            // Example: a 1200x600 image in a 600x400 view gives min(0.5, 0.667) = 0.5 and draws
            // 600x300. The centering below then sets offset to (0, 50).
            scale = Math.min(viewWidth / width, viewHeight / height); // best fit scale
            // zoom restarts at 1 because it is relative to this fit, and onScale keeps scale equal
            // to fit scale times zoom.
            zoom = 1;
            offset.x = (viewWidth - width * scale) / 2f; // centered
            offset.y = (viewHeight - height * scale) / 2f;
            rotationAngle = 0; // reset rotation
        }
    }

    /**
     * @return set image translation on canvas
     */
    public PointF getOffset() {
        // The offset is normalized by the view size: 50 in a 400-high view gives y 0.125.
        return new PointF(offset.x / viewWidth, offset.y / viewHeight);
    }

    /** @return set image rotation on canvas in degrees */
    @Override
    public float getRotation() {
        // onDraw rotates by -rotationAngle, so this returns the angle actually applied. Because
        // this overrides View.getRotation, that method now reports the image angle, not the view's
        // own rotation.
        return -rotationAngle;
    }

    /**
     * @return the center of rotation
     */
    public PointF getRotationCenter() {
        return new PointF(rotationCenter.x / viewWidth, rotationCenter.y / viewHeight);
    }

    /**
     * @return set image scale on canvas
     */
    public float getScale() {
        return zoom;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (null != image) {
            // The bitmap is scaled first, then shifted by offset, then rotated about
            // rotationCenter. save/restore keeps these transforms off the frame.
            canvas.save();
            if (rotationEnabled) {
                canvas.rotate(-rotationAngle, rotationCenter.x, rotationCenter.y);
            }
            if (translationEnabled) {
                canvas.translate(offset.x, offset.y);
            }
            canvas.scale(scale, scale);
            canvas.drawBitmap(image, 0, 0, null);
            canvas.restore();
        }

        if (null != frame) {
            canvas.drawBitmap(frame, null, frameRect, null);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // fit the view size to the frame's aspect ratio
        if (null != frame) {
            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            final float frameWidth = frame.getWidth(), frameHeight = frame.getHeight();
            if (widthMode == MeasureSpec.UNSPECIFIED) {
                viewWidth = (int)frameWidth;
            }
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                viewHeight = (int)frameHeight;
            }
            // Fits the view to the frame's aspect ratio. A 1000x500 frame offered 600x600 gives
            // min(0.6, 1.2) = 0.6 and a 600x300 view.
            final float scale = Math.min(viewWidth / frameWidth, viewHeight / frameHeight);
            viewWidth = (int)(frameWidth * scale);
            viewHeight = (int)(frameHeight * scale);
        }

        // Every measure pass re-fits the image, which discards the user's pan, zoom and rotation.
        fitImage();

        setMeasuredDimension(frameRect.right = viewWidth, frameRect.bottom = viewHeight);
    }

    @Override
    public boolean onScale(final ScaleGestureDetector detector) {
        final float factor = detector.getScaleFactor(), previousZoom = zoom;
        // zoom is clamped to [minScale, maxScale], and scale is multiplied by the ratio zoom
        // actually moved. At zoom 4 with factor 1.5, zoom clamps to 5, so scale grows by 1.25, not
        // 1.5. The gesture focus is not used, so the image scales about its corner at offset.
        zoom = Math.max(minScale, Math.min(zoom * factor, maxScale)); // limit to range for relative bitmap size
        final float currentZoom = zoom / previousZoom; // relative bitmap size
        scale = scale * currentZoom;
        invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(final ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(final ScaleGestureDetector detector) {

    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // Both detectors see each event before the single-finger handling below, so a pinch or
        // twist also pans by the tracked finger's movement.
        scaleDetector.onTouchEvent(ev);
        rotationDetector.onTouchEvent(ev);
        super.onTouchEvent(ev);
        try {
            final int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: // track the first pointer
                    lastTouchX = ev.getX(pointerId = ev.getPointerId(0));
                    lastTouchY = ev.getY(pointerId);
                    return true;
                case MotionEvent.ACTION_UP: // stop tracking pointer
                    pointerId = MotionEvent.INVALID_POINTER_ID;
                    previousAngle = 0;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // With no tracked pointer, findPointerIndex gives -1 and getX throws. The
                    // catch below turns that into a false return.
                    final int pointerIndex = ev.findPointerIndex(pointerId);
                    final float x = ev.getX(pointerIndex), y = ev.getY(pointerIndex);
                    if (translationEnabled) {
                        offset.x += x - lastTouchX; // update translation relative to motion
                        offset.y += y - lastTouchY;
                        rotationCenter.x += x - lastTouchX;
                        rotationCenter.y += y - lastTouchY;
                        invalidate();
                    }
                    // The position is kept even when panning is off, because onRotation uses it as
                    // the pivot.
                    lastTouchX = x;
                    lastTouchY = y;
                    return true;
                case MotionEvent.ACTION_POINTER_UP:
                    final int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int id = ev.getPointerId(index);
                    if (id == pointerId) { // select another pointer if needed
                        // When the tracked finger lifts, tracking moves to the other of indexes 0
                        // and 1. lastTouch is reset so the next move does not jump.
                        final int newIndex = index == 0 ? 1 : 0;
                        lastTouchX = ev.getX(newIndex);
                        lastTouchY = ev.getY(newIndex);
                        pointerId = ev.getPointerId(newIndex);
                    }
                    return true;
            }
            return false;
        }
        catch (final Exception ex) {
            return false;
        }
    }

    /**
     * @param resource frame resource frame_src
     */
    public void setFrame(final int resource) {
        setFrame(BitmapFactory.decodeResource(getResources(), resource));
    }

    /**
     * @param bitmap frame bitmap
     */
    public void setFrame(final Bitmap bitmap) {
        frame = bitmap;
        // A new frame changes the aspect ratio, so a new measure pass is requested, and onMeasure
        // then re-fits the image.
        requestLayout();
    }

    /**
     * @param resource image resource image_src
     */
    public void setImage(final int resource) {
        setImage(BitmapFactory.decodeResource(getResources(), resource));
    }

    /**
     * @param bitmap image bitmap
     */
    public void setImage(final Bitmap bitmap) {
        image = bitmap;
        fitImage();
        invalidate();
    }

    /**
     * scale maps bitmap pixels to view pixels. zoom is the user's factor over the fit, kept within
     * [minScale, maxScale].
     */
    private float minScale = 0.25f, maxScale = 5.0f, scale = 1, zoom = 1, lastTouchX, lastTouchY;
    private Bitmap frame, image;
    private int viewWidth, viewHeight, pointerId = MotionEvent.INVALID_POINTER_ID;
    private Rect frameRect = new Rect();
    private PointF offset = new PointF(), rotationCenter = new PointF();
    private ScaleGestureDetector scaleDetector;
    private RotationGestureDetector rotationDetector;
    private boolean translationEnabled, rotationEnabled;

    private float rotationAngle = 0, previousAngle = 0;

}
