package happy.birthday.wishes.photoframes;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A layer over the photo that shows one image (a rendered text or a sticker) and follows the
 * finger. The constructor points the static textImage at the new layer's image, so the caller
 * sets the picture right after building the layer. A touch selects the layer, shown by a tinted
 * background, after a click has gone to the click listener.
 */
public class TextLayer extends FrameLayout {
    public static ImageView textImage;
    private float lastRawX;
    private float lastRawY;

    public TextLayer(Context context) {
        super(context);
        textImage = new ImageView(context);
        addView(textImage);
    }

    public void select() {
        setBackgroundColor(Color.argb(80, 255, 255, 255));
    }

    public void deselect() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                performClick();
                select();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
