/*
 * Shows the images the app has saved under its Pictures folder as a two-column grid, newest first,
 * with an adaptive banner ad that has a shimmer placeholder. loadImages queries MediaStore and
 * fills the list of content-uri strings. GalleryAdapter holds that same list object, so onResume
 * can clear it, query again and only notify the adapter. Tapping a thumbnail opens
 * ShowPictureItems with the tapped index, which only matches an image because that screen repeats
 * the same query and sort order. Each load also switches the empty-state text and emoji on or off.
 */
package happy.birthday.wishes.photoframes.Activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import happy.birthday.wishes.photoframes.R;

import java.util.ArrayList;
import java.util.List;

public class SaveFramesActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    /**
     * Content uri strings of the saved images in query order. The same object is handed to
     * GalleryAdapter, so it must be cleared and refilled, never replaced by a new list.
     */
    List<String> list;
    GridLayoutManager gridLayoutManager;
    TextView text;
    ImageView crying;
    ShimmerFrameLayout shimmerFrameLayout;
    LinearLayout linearLayout;

    /**
     * Appends one content uri per matching row to list without clearing it first, so any caller
     * that reloads must clear the list itself. Rows are sorted by DATE_MODIFIED descending, so
     * index 0 is the most recently modified image.
     */
    private void loadImages() {
        try {
            String where;
            String selection;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                where = "relative_path = '" + Environment.DIRECTORY_PICTURES + "/" + getResources().getString(R.string.app_file_pathnew) + "'";
            } else {
                where = "_data LIKE '"
                        + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getResources()
                        .getString(R.string.app_file_pathnew) + "%'";
            }

            Log.e("Dir", where);

            Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 and later: an exact string match on MediaStore's relative_path column
                // against Pictures/ followed by the app_file_pathnew folder name.
                selection = "relative_path = '" + Environment.DIRECTORY_PICTURES + "/" + getResources().getString(R.string.app_file_pathnew) + "'";
            } else {
                // Before Android 10: a prefix match with LIKE on the absolute file path under the
                // public Pictures directory followed by the app_name string. The trailing % also
                // takes in subfolders and any names that merely start with that text.
                selection = "_data LIKE '"
                        + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getResources()
                        .getString(R.string.app_name) + "%'";
            }
            // The query uses selection; where is only logged.
            Cursor cursor = getContentResolver().query(u, null, selection, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

            Log.e("Image Size", "" + cursor.getCount());
            // A non-empty result hides the empty-state text and image; zero rows show them again.
            if (cursor.getCount() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
                crying.setVisibility(View.GONE);
                while (cursor.moveToNext()) {
                    // Only the _ID column is read. Appending it to the external images uri gives
                    // the content uri that Picasso later opens; for id 42, /42 is added to that
                    // uri.
                    final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    list.add(imageUri.toString());

                }
            } else {
                // Zero rows leave the list empty. The recycler view's visibility is not changed
                // here.
                text.setVisibility(View.VISIBLE);
                crying.setVisibility(View.VISIBLE);
            }
            cursor.close();
        } catch (Exception e) {

        }
    }

    /**
     * Converts the display width from pixels to dp for an anchored adaptive banner. For example,
     * 1080 px at density 2.75 is 392.7, and the int cast truncates it to 392 dp. The SDK then
     * picks a banner height for that width in the current orientation.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, (int) (adWidthPixels / density));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_frames);
        shimmerFrameLayout = findViewById(R.id.shimmer_smart_container);
        linearLayout = findViewById(R.id.smart_banner_container);
        // The placeholder runs until the listener below reports that the banner loaded or failed;
        // both outcomes stop and hide it.
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.startShimmer();
        AdSize adSize = buildAdSize();
        AdManagerAdView mAdViewBanner = new AdManagerAdView(SaveFramesActivity.this);

        // Both the adaptive size and the standard 320x50 banner are offered, so either one may be
        // served.
        mAdViewBanner.setAdSizes(adSize, AdSize.BANNER);
        mAdViewBanner.setAdUnitId(getString(R.string.banner_ad_unit_id));
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();


        linearLayout.addView(mAdViewBanner);
        mAdViewBanner.loadAd(adRequest);

        mAdViewBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // On failure the whole banner container is collapsed, so the grid can use its
                // space.
                linearLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);

            }

            @Override
            public void onAdLoaded() {
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);

            }


        });

        recyclerView = findViewById(R.id.savedPicturesRecView);

        recyclerView.setHasFixedSize(true);
        // Keeps up to 30 off-screen item views bound, so scrolling back does not rebind them and
        // reload their images.
        recyclerView.setItemViewCacheSize(30);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        gridLayoutManager = new GridLayoutManager(this, 2);
        text = findViewById(R.id.statTxt);
        crying = findViewById(R.id.cryingEmoji);
        recyclerView.setLayoutManager(gridLayoutManager);
        list = new ArrayList<>();
        // The list is filled before the adapter is built. The adapter keeps this same ArrayList,
        // which is why the cast holds and why onResume can refresh the list in place.
        loadImages();
        adapter = new GalleryAdapter((ArrayList<String>) list, SaveFramesActivity.this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // onResume also runs right after onCreate, so the first load happens twice. Clearing the
        // list first stops the second pass from duplicating every entry. It also picks up images
        // that were saved or deleted while another screen was on top.
        super.onResume();
        list.clear();
        loadImages();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Binds each content-uri string to a thumbnail. It reads the list it was given rather than a
     * copy, so the activity's changes appear after a notify call.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ImageViewHolder> {
        List<String> list = new ArrayList<>();

        public GalleryAdapter(ArrayList<String> list, Context context) {
            this.list = list;

        }

        @Override
        public int getItemCount() {
            return this.list.size();
        }

        @Override

        public void onBindViewHolder(ImageViewHolder holder, final int position) {
            // OFFLINE keeps Picasso off the network, which suits local content uris. fit() waits
            // for the view's size and scales the image to it, and centerCrop fills the cell by
            // trimming the longer side.
            Picasso.get().load(list.get(position)).fit().networkPolicy(NetworkPolicy.OFFLINE).centerCrop().into(holder.imageView);

        }


        @Override

        public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Passing the parent with attachToRoot false lets the item take its layout params from
            // the parent; RecyclerView attaches the view itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pictures_template, viewGroup, false);

            return new ImageViewHolder(view);
        }

        class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView;
            ImageButton imageButton;

            public ImageViewHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.imageView);
                imageButton = itemView.findViewById(R.id.imgBdon);

                // Only the image reacts to taps, and the holder itself acts as the listener.
                imageView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                // The position travels as a string under "pos". ShowPictureItems runs the same
                // selection query with the same sort order, so the index points at the same image.
                Intent intent = new Intent(SaveFramesActivity.this, ShowPictureItems.class);
                intent.putExtra("pos", "" + getAdapterPosition());
                intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                // The tapped thumbnail becomes the shared element under the name imageViewTrans1.
                // For the image to animate across, the opened screen's view needs the same
                // transition name.
                ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(SaveFramesActivity.this, imageView, "imageViewTrans1");
                startActivity(intent, activityOptions.toBundle());


            }
        }
    }
}
