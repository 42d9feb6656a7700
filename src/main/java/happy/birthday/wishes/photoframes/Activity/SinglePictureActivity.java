/*
 * Builds a folder list and a photo grid once a fixed 3000 ms delay has passed after onCreate.
 * loadFolders puts a "*All*" entry ahead of GalleryLoader's folders and keeps a parallel list of
 * names, so a tapped position indexes both lists. The pictures field holds whatever the grid
 * shows, and each change to it goes through setupPictureAdapter, which builds a new adapter and
 * attaches the click listener. The banner ad and its shimmer placeholder work as on the other
 * screens.
 */
package happy.birthday.wishes.photoframes.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import happy.birthday.wishes.photoframes.R;
import happy.birthday.wishes.photoframes.FolderAdapter;
import happy.birthday.wishes.photoframes.GalleryLoader;
import happy.birthday.wishes.photoframes.Photo;
import happy.birthday.wishes.photoframes.PhotoFolder;
import happy.birthday.wishes.photoframes.PictureAdapter;

import java.util.ArrayList;

/**
 * Photo picker with a folder list and a three-column grid. A tap opens MainActivityBirthday with
 * the photo path, or, when started with "return_result" true, returns its content uri as result data.
 */
public class SinglePictureActivity extends AppCompatActivity {
    private TextView nextText;
    /**
     * The list the grid currently shows. Each folder choice replaces it with a new list, and the
     * replacement only reaches the screen through setupPictureAdapter.
     */
    ArrayList<Photo> pictures;
    private FolderAdapter folderAdapter;
    RecyclerView folderRecyclerView;
    RecyclerView pictureRecyclerView;
    /**
     * The "*All*" entry followed by GalleryLoader's folders. loadFolders appends to this list
     * without clearing it.
     */
    final ArrayList<PhotoFolder> folders = new ArrayList();
    public LinearLayout bottomSelectedLayout;
    ArrayList<Photo> selectedPictures = new ArrayList();
    RecyclerView selectedRecyclerView;
    private TextView clearText;
    private TextView countText;
    private RelativeLayout loadingView;
    ShimmerFrameLayout shimmerFrameLayout;
    LinearLayout linearLayout;


    /**
     * Hands the chosen file path to MainActivityBirthday under the "path" extra. This picker is
     * not finished here.
     */
    private void openMainActivity(String path) {
        Intent i = new Intent(SinglePictureActivity.this, MainActivityBirthday.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("path", path);
        startActivity(i);
    }


    /**
     * Display width in dp for the adaptive banner, truncated by the cast. For example, 720 px at
     * density 2.0 gives 360.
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

    /**
     * Builds a new PictureAdapter around the current pictures list on every call, so the grid
     * always shows the latest folder choice. The click listener goes on the new adapter each time.
     */
    private void setupPictureAdapter() {
        PictureAdapter pictureAdapter = new PictureAdapter(this, this.pictures);
        this.pictureRecyclerView.setAdapter(pictureAdapter);
        pictureAdapter.setOnPictureClickListener(new PictureAdapter.OnPictureClickListener() {
            @Override
            public void onPictureClick(Photo photo) {
                // base case, when flag = false
                if (!getIntent().getBooleanExtra("return_result", false)) {
                    openMainActivity(photo.getPath());
                } else {
                    Intent result = new Intent();
                    // The caller reads the chosen photo's content uri back from getData().
                    result.setData(Uri.parse(photo.getUri()));
                    setResult(RESULT_OK, result);
                    // finish hands RESULT_OK and the uri back to the activity that started this
                    // one for a result.
                    finish();
                }
            }
        });
    }

    /**
     * Hides the loading view, then fills folders and a folderNames list in the same order, so the
     * index of a name is also the index of its folder.
     */
    private void loadFolders() {
        loadingView.setVisibility(View.GONE);

        final ArrayList<String> folderNames = new ArrayList<>();

        this.folders.add(new PhotoFolder("all", "*All*"));
        this.folders.addAll(GalleryLoader.getInstance(this).loadFolders());

        for (int i = 0; i < this.folders.size(); ++i) {
            folderNames.add(this.folders.get(i).getName());
        }
        System.out.println("sdhfjkdhfjkdfh== "+pictures);
        // The grid is filled at start only when the first folder name is "*All*". Otherwise
        // pictures stays the empty list from onCreate, and the grid has no adapter until a folder
        // is tapped.
        if (folderNames.get(0).equals("*All*")) {
            this.pictures = GalleryLoader.getInstance(this).loadPhotosFromUri(GalleryLoader.externalUri);
            setupPictureAdapter();
        }

        // FolderAdapter gets both the names and the folders, and a tap position indexes both
        // lists.
        this.folderAdapter = new FolderAdapter(this, folderNames, this.folders);
        this.folderRecyclerView.setAdapter(this.folderAdapter);
        this.folderAdapter.setOnFolderSelectListener(new FolderAdapter.OnFolderSelectListener() {
            @Override
            public void onFolderSelected(int position) {
                // "*All*" queries GalleryLoader again on each tap; other folders use the photos
                // already held by their PhotoFolder.
                if (folderNames.get(position).equals("*All*")) {
                    pictures = GalleryLoader.getInstance(SinglePictureActivity.this).loadPhotosFromUri(GalleryLoader.externalUri);
                } else {
                    pictures = folders.get(position).getPhotos();
                }

                setupPictureAdapter();
            }
        });
    }

    /**
     * Screen width in dp divided by columnWidthDp, rounded to the nearest whole number. For example,
     * 1080 px at density 2.75 is 392.7 dp; divided by 90 that is 4.36, plus 0.5 gives 4.
     */
    int columnCount(Context context, float columnWidthDp) {
        float screenWidthDp = context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density;
        return (int)(screenWidthDp / columnWidthDp + 0.5D);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_activity_picture);
        shimmerFrameLayout = findViewById(R.id.shimmer_smart_container);
        linearLayout = findViewById(R.id.smart_banner_container);
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.startShimmer();
        AdSize adSize = buildAdSize();
        AdManagerAdView mAdViewBanner = new AdManagerAdView(SinglePictureActivity.this);

        mAdViewBanner.setAdSizes(adSize, AdSize.BANNER);
        mAdViewBanner.setAdUnitId(getString(R.string.banner_ad_unit_id));
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();


        linearLayout.addView(mAdViewBanner);
        mAdViewBanner.loadAd(adRequest);

        mAdViewBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // A failed load collapses the banner container and stops the placeholder.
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

        this.bottomSelectedLayout = this.findViewById(R.id.bottom_selected_image_layout);
        // The strip for selected images starts hidden, and selectedPictures is cleared a few lines
        // below.
        this.bottomSelectedLayout.setVisibility(View.GONE);
        this.folderRecyclerView = this.findViewById(R.id.folder_name_rv);
        this.folderRecyclerView.clearOnScrollListeners();
        this.folderRecyclerView.setHasFixedSize(true);
        this.folderRecyclerView.setDrawingCacheEnabled(true);
        this.folderRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        this.folderRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.pictureRecyclerView = this.findViewById(R.id.picture_recycler);
        this.pictureRecyclerView.clearOnScrollListeners();
        this.pictureRecyclerView.setHasFixedSize(true);
        // Keeps 20 off-screen grid cells bound, so scrolling back does not rebind them.
        this.pictureRecyclerView.setItemViewCacheSize(20);
        this.pictureRecyclerView.setDrawingCacheEnabled(true);
        this.pictureRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        this.selectedRecyclerView = this.findViewById(R.id.selected_image_rv);
        this.selectedRecyclerView.clearOnScrollListeners();
        this.selectedRecyclerView.setHasFixedSize(true);
        this.selectedRecyclerView.setDrawingCacheEnabled(true);
        this.selectedRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // A single row of selected images.
        this.selectedRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        this.loadingView = this.findViewById(R.id.loadingView);
        this.clearText = this.findViewById(R.id.clear_list_item);
        this.countText = this.findViewById(R.id.count_list_item);
        this.nextText = this.findViewById(R.id.next_list_item);
        this.columnCount(this, 90f);
        this.pictureRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Stays empty until loadFolders runs, so the grid shows nothing during the delay.
        this.pictures = new ArrayList<>();
        this.selectedPictures.clear();
        // The loading view covers the 3000 ms wait. The delayed task and loadFolders both hide it.
        this.loadingView.setVisibility(View.VISIBLE);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
                loadFolders();
            }
        }, 3000L);
    }
}
