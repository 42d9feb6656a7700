/*
 * Pages through the app's saved images one per page. A bottom navigation bar can share the image
 * on screen, send it to WhatsApp or delete it. onCreate loads the content uris with the same
 * MediaStore query and DATE_MODIFIED DESC order as SaveFramesActivity, then jumps to the index
 * passed in the "pos" string extra, so the two screens must keep that query in step. Deleting goes
 * through a confirm dialog. On Android 10 and later a refused delete raises the system consent
 * prompt, and onActivityResult tries the delete again. Each removal shrinks uris, resets the pager
 * and starts the gallery screen once nothing is left.
 */
package happy.birthday.wishes.photoframes.Activity;

import android.app.AlertDialog;
import android.app.RecoverableSecurityException;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import happy.birthday.wishes.photoframes.R;

import java.util.ArrayList;
import java.util.List;

public class ShowPictureItems extends AppCompatActivity {
    ImageView backArrow;
    /**
     * Content uris in pager order. The pager's current item indexes this list for share and
     * delete, so the list and the pager must change together.
     */
    List<Uri> uris;
    ImagePagerAdapter imagePagerAdapter;
    ViewPager viewPager;
    ShimmerFrameLayout shimmerFrameLayout;
    LinearLayout linearLayout;

    /**
     * Deletes the uri of the current page through the content resolver, then drops it from the
     * pager; both SDK branches do the same thing. A SecurityException from delete leaves before
     * the toast and the removal, and deleteWithPermission relies on that. With no uris left, this
     * method opens the gallery screen instead.
     */
    private void deleteCurrentImage() {
        if (uris.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver contentResolver = getContentResolver();

                contentResolver.delete(uris.get(viewPager.getCurrentItem()), null, null);
                Toast.makeText(ShowPictureItems.this, "Deleted", Toast.LENGTH_SHORT).show();
                removeCurrentItem();

            } else {
                ContentResolver contentResolver = getContentResolver();

                contentResolver.delete(uris.get(viewPager.getCurrentItem()), null, null);
                Toast.makeText(ShowPictureItems.this, "Deleted", Toast.LENGTH_SHORT).show();
                removeCurrentItem();
            }


        } else {
            openGallery();
        }

    }
    /**
     * Display width in dp for the anchored adaptive banner. For example, 1440 px at density 3.5 is
     * 411.4, which the cast truncates to 411.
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
    private void onBackArrowClick(View view) {
        onBackPressed();
    }
    /**
     * Delete handler used on Android 10 and later. If delete is refused with a
     * RecoverableSecurityException, the system's consent intent is launched and the image stays in
     * the list until onActivityResult repeats the delete. Any other SecurityException is rethrown
     * as an unchecked exception.
     */
    private void deleteWithPermission(final DialogInterface dialogInterface, final int i) {
        try {
            deleteCurrentImage();
        } catch (SecurityException e) {
            if (Build.VERSION.SDK_INT >= 29) {

                if (e instanceof RecoverableSecurityException) {
                    RecoverableSecurityException rc = (RecoverableSecurityException) e;
                    try {

                        IntentSender intentSender = rc.getUserAction().getActionIntent().getIntentSender();
                        // Request code 100 must match the check in onActivityResult.
                        startIntentSenderForResult(intentSender, 100, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    throw new RuntimeException(e.getMessage(), e);
                }
            } else {
                throw new RuntimeException(e.getMessage(), e);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user allowed the delete in the consent prompt: the refused delete can now go through.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The retry deletes whichever page is current on return, which is the refused image as
            // long as the pager has not moved.
            deleteCurrentImage();
        }
    }

    /**
     * Delete handler used before Android 10. There is no consent flow, so a SecurityException from
     * the delete is not caught here.
     */
    private void deleteImageLegacy(final DialogInterface dialog, final int which) {
        deleteCurrentImage();

    }

    /**
     * Dispatches bottom-navigation taps by item id. Returning true for every id, matched or not,
     * marks the tapped item as selected.
     */
    private boolean onNavigationItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.Share) {
            shareImage();
        } else if (menuItem.getItemId() == R.id.SetStatus) {
            shareToWhatsapp();

        } else if (menuItem.getItemId() == R.id.Delete) {
            // The two dialogs differ only in the Delete handler: the consent-aware one on Android
            // 10 and later, the direct one before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                (new AlertDialog.Builder(this)).setTitle("Delete").setMessage("Do you want to Delete this Image")
                        .setPositiveButton("Delete", this::deleteWithPermission).setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss()).create().show();

            } else {
                (new AlertDialog.Builder(this)).setTitle("Delete").setMessage("Do you want to Delete this Image")
                        .setPositiveButton("Delete", this::deleteImageLegacy).setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss()).create().show();

            }


        }
        return true;
    }

    private void openGallery() {
        Intent intent = new Intent(ShowPictureItems.this, SaveFramesActivity.class);
        startActivity(intent);
    }

    private void shareToWhatsapp() {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        // setPackage limits the send to WhatsApp. If it is not installed, startActivity throws
        // ActivityNotFoundException, which is caught below.
        sharingIntent.setPackage("com.whatsapp");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uris.get(viewPager.getCurrentItem()));
        sharingIntent.setType("image/jpeg");

        // Gives the receiving app read access to this content uri for this intent.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(sharingIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers every app that accepts an image/jpeg stream through the system chooser. The type is
     * always image/jpeg, whatever the file's actual format.
     */
    private void shareImage() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uris.get(viewPager.getCurrentItem()));
        startActivity(Intent.createChooser(intent, "Share Image Using"));
    }

    /**
     * Keeps the pager on a neighbouring image after a delete. Removing index 2 of 5 leaves 4
     * items, and the pager stays on 2, which now shows the image that followed. Removing index 4
     * of 5 makes 4 equal to the new size, so the pager steps back to 3.
     */
    private void removeCurrentItem() {
        int currentPosition = this.viewPager.getCurrentItem();
        this.uris.remove(currentPosition);

        if (this.uris.size() <= 0) {
            // Starts the gallery screen but does not return, so the adapter reset below still runs
            // on the empty list.
            openGallery();
        }

        imagePagerAdapter.notifyDataSetChanged();
        // Setting the adapter again makes the pager rebuild its pages from the shortened list.
        this.viewPager.setAdapter(imagePagerAdapter);
        if (currentPosition >= this.uris.size()) {
            this.viewPager.setCurrentItem(currentPosition - 1);
        } else {
            this.viewPager.setCurrentItem(currentPosition);
        }
    }

    /**
     * Must keep the same selection and sort order as SaveFramesActivity's query, because the "pos"
     * index from that screen is applied to this list. Only _ID is read, and each id is appended to
     * the external images uri. On any exception the message is shown in a long toast, and the uris
     * gathered so far are returned, which may be none.
     */
    List<Uri> loadImageUris() {
        List<Uri> list = new ArrayList<>();

        try {
            String selection;

            ContentResolver contentResolver = this.getContentResolver();

            Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                selection = "relative_path = '" + Environment.DIRECTORY_PICTURES + "/" + getResources().getString(R.string.app_file_pathnew) + "'";
            } else {
                selection = "_data LIKE '"
                        + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getResources()
                        .getString(R.string.app_name) + "%'";
            }

            Cursor cursor = contentResolver.query(u, null, selection, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

            Log.e("Image Size", "" + cursor.getCount());
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    list.add(imageUri);
                }
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(ShowPictureItems.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }

        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pictures_items);
        shimmerFrameLayout = findViewById(R.id.shimmer_smart_container);
        linearLayout = findViewById(R.id.smart_banner_container);
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.startShimmer();
        AdSize adSize = buildAdSize();
        AdManagerAdView mAdViewBanner = new AdManagerAdView(ShowPictureItems.this);
        mAdViewBanner.setAdSizes(adSize, AdSize.BANNER);
        mAdViewBanner.setAdUnitId(getString(R.string.banner_ad_unit_id));
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();


        linearLayout.addView(mAdViewBanner);
        mAdViewBanner.loadAd(adRequest);


        mAdViewBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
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
        viewPager = findViewById(R.id.showItemsviewPager);
        BottomNavigationView navigationView = findViewById(R.id.picNavigation);
        this.backArrow = findViewById(R.id.backArrow);
        this.uris = loadImageUris();
        // The index arrives as a string. A value that does not parse leaves pos at 0, the newest
        // image.
        String str = this.getIntent().getStringExtra("pos").toString();

        int pos = 0;
        try {
            pos = Integer.parseInt(str);
        } catch (Exception e) {
            Log.d("Error", "not parceable Int");
        }
        this.imagePagerAdapter = new ImagePagerAdapter(this, this.uris);
        this.viewPager.setAdapter(this.imagePagerAdapter);
        // setCurrentItem comes after setAdapter, so the pager has pages to move to.
        this.viewPager.setCurrentItem(pos);
        this.backArrow.setOnClickListener(this::onBackArrowClick);
        navigationView.setOnItemSelectedListener(this::onNavigationItemSelected);
    }
}
