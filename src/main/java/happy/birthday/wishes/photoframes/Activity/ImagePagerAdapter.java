/*
 * Feeds a ViewPager one page per uri in the list. Each page is a fresh ImageView that Glide fills
 * from the uri at its position. The view is added to the pager's container, returned as the page
 * key, and removed again when the pager drops that page.
 */
package happy.birthday.wishes.photoframes.Activity;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One page a saved image: an ImageView showing that uri.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<Uri> uris;

    public ImagePagerAdapter(Context context, List<Uri> uris) {
        this.context = context;
        this.uris = uris;
    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the ImageView itself, as returned by instantiateItem, so plain identity
        // is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(uris.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
