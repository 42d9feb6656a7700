package happy.birthday.wishes.photoframes;

/**
 * Holds the drawable id of one editor strip item.
 */
public class ThumbFrameItem {
    private final int drawableId;

    public ThumbFrameItem(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
