/*
 * Backs a grid with one sample TextView per font file name. Each cell draws the fixed text "Abc"
 * in the typeface loaded from that asset path, so position, item id and font index are the same
 * number.
 */
package happy.birthday.wishes.photoframes;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Grid of fonts: cell i shows a sample drawn in the asset font fontFiles[i], so a cell's position
 * is its font index.
 */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fontFiles;

    public FontAdapter(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
    }

    @Override
    public int getCount() {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return fontFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is a TextView; otherwise a new one is built.
        // Every property is reset below, so no old font or text carries over.
        TextView sample = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        sample.setGravity(Gravity.CENTER);
        sample.setTextSize(22);
        sample.setPadding(8, 24, 8, 24);
        sample.setText("Abc");
        // The typeface is loaded from the asset file on every bind; nothing is cached between
        // cells.
        sample.setTypeface(Typeface.createFromAsset(context.getAssets(), fontFiles[position]));
        return sample;
    }
}
