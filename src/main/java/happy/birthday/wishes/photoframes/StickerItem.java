package happy.birthday.wishes.photoframes;

/**
 * Holds the drawable id of one editor strip item.
 */
public class StickerItem {
    private final int drawableId;

    public StickerItem(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
