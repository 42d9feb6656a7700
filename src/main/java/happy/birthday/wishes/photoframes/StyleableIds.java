package happy.birthday.wishes.photoframes;

/**
 * Theme attributes read with obtainStyledAttributes.
 */
public class StyleableIds {
    public static final int[] itemBackgroundAttrs = {android.R.attr.selectableItemBackground};
}
