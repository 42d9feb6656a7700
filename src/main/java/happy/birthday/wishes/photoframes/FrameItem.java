package happy.birthday.wishes.photoframes;

/**
 * Holds the drawable id of one editor strip item.
 */
public class FrameItem {
    private final int drawableId;

    public FrameItem(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
