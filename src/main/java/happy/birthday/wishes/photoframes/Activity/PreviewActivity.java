/*
 * Shows one saved image passed in by path and content URI, with a banner ad, share buttons and a
 * menu for deleting the image or opening a web page. onCreate reads both intent extras, starts
 * loading an interstitial and sets one share listener per button; each listener sends the same
 * ACTION_SEND and differs only in its target package. Leaving the screen goes through
 * onBackPressed, which may show the loaded interstitial first. Deletion goes menu, then
 * confirmation dialog, then deleteImage, which removes the image by the method that suits the API
 * level, then goes back and asks for a media rescan.
 */
package happy.birthday.wishes.photoframes.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import happy.birthday.wishes.photoframes.R;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class PreviewActivity extends AppCompatActivity {
    ImageView imageView, shareButton, whatsappButton, facebookButton, instagramButton;
    /**
     * Content URI of the image, used for display, sharing and, from API 24 up, deletion.
     */
    private Uri imageUri;
    /**
     * File system path, used only by the delete branch for API levels below 24.
     */
    String imagePath;
    /**
     * Loaded once in onCreate and cleared when shown or when it fails to show, so at most one
     * interstitial appears per visit to this screen.
     */
    private AdManagerInterstitialAd interstitialAd;

    /**
     * Removes the image, then leaves through onBackPressed, so a delete can itself trigger an
     * interstitial before the activity closes.
     */
    private void deleteImage() {
        // API 30 and up use the overload that takes a Bundle of extras; API 24 to 29 use the
        // where/args overload with no filter, so only the row the URI names is removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.getContentResolver().delete(imageUri, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.getContentResolver().delete(imageUri, null, null);
        } else {
            // Below API 24 the file is deleted by path, then retried through its canonical path,
            // and finally through the app's private files by file name; each retry runs only if
            // the file still exists.
            File file = new File(imagePath);
            file.delete();
            if (file.exists()) {
                try {
                    file.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (file.exists()) {
                        this.getApplicationContext().deleteFile(file.getName());
                    }
                }
            }
        }
        this.onBackPressed();
        // Asks the media scanner to rescan the URI so that gallery listings drop the deleted
        // image.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
    }

    @Override
    public void onBackPressed() {
        // nextInt(2) returns 0 or 1, so a loaded ad is shown on about half of back presses;
        // otherwise back navigation happens at once.
        Random random = new Random();
        int randomNumber = random.nextInt(2);
        if (interstitialAd != null && randomNumber == 0) {
            interstitialAd.show(this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Back navigation happens once the ad is dismissed.
                    PreviewActivity.super.onBackPressed();

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                    Log.d("TAG", "The ad failed to show.");
                    interstitialAd = null;
                    PreviewActivity.super.onBackPressed();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    interstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_activity);

        Intent intent = getIntent();
        // The caller must supply both the imagepath and image_uri extras, because getExtras() is
        // used here without a null check.
        imagePath = intent.getExtras().getString("imagepath");
        imageUri = Uri.parse(intent.getExtras().getString("image_uri"));
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(this, getString(R.string.full), adRequest, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(AdManagerInterstitialAd ad) {
                interstitialAd = ad;
                Log.i("ContentValues", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("ContentValues", loadAdError.getMessage());
                interstitialAd = null;

            }
        });
        // The banner loads on its own, separately from the interstitial, and has no callback.
        AdManagerAdView mAdView = findViewById(R.id.publisherAdView);
        AdManagerAdRequest bannerRequest = new AdManagerAdRequest.Builder().build();
        mAdView.loadAd(bannerRequest);
        imageView = findViewById(R.id.ivImage);
        shareButton = findViewById(R.id.ivShare);
        whatsappButton = findViewById(R.id.ivWhats);
        facebookButton = findViewById(R.id.ivfacebook);
        instagramButton = findViewById(R.id.ivInsta);
        // Glide is given the application context, so the image request is not tied to this
        // activity's lifecycle.
        Glide.with(getApplicationContext()).load(imageUri).into(imageView);
        // All four share buttons send the same image/jpeg ACTION_SEND, with promotional text
        // holding a store link built from this app's package name; only the target package
        // differs.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareintent = new Intent(Intent.ACTION_SEND);
                shareintent.setType("image/jpeg");
                shareintent.putExtra(Intent.EXTRA_TEXT, "Hey!\nTry This app '' at\nhttps://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "\nThis Photo Frame shared with you..\n");
                shareintent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // Grants the receiving app read access to the content URI so that it can open the
                // image.
                shareintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareintent, "Share Image Using"));
            }
        });
        whatsappButton.setOnClickListener(view -> {
            Intent shareintent = new Intent(Intent.ACTION_SEND);
            shareintent.setType("image/jpeg");
            // Setting a package limits the intent to that single app instead of every app that
            // accepts images.
            shareintent.setPackage("com.whatsapp");
            shareintent.putExtra(Intent.EXTRA_TEXT, "Hey!\nTry This app '' at\nhttps://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "\nThis Photo Frame shared with you..\n");
            shareintent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareintent, "Share Image Using"));
        });
        facebookButton.setOnClickListener(view -> {
            Intent shareintent = new Intent(Intent.ACTION_SEND);
            shareintent.setType("image/jpeg");
            shareintent.setPackage("com.facebook.katana");
            shareintent.putExtra(Intent.EXTRA_TEXT, "Hey!\nTry This app '' at\nhttps://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "\nThis Photo Frame shared with you..\n");
            shareintent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareintent, "Share Image Using"));
        });
        instagramButton.setOnClickListener(view -> {
            Intent shareintent = new Intent(Intent.ACTION_SEND);
            shareintent.setType("image/jpeg");
            shareintent.setPackage("com.instagram.android");
            shareintent.putExtra(Intent.EXTRA_TEXT, "Hey!\nTry This app '' at\nhttps://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "\nThis Photo Frame shared with you..\n");
            shareintent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareintent, "Share Image Using"));
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Delete asks for confirmation first; only the positive button reaches deleteImage.
        if (id == R.id.delete) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle("Delete")
                    .setMessage("Do you want to Delete this Image")
                    .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteImage();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else if (id == R.id.quiz) {
            // Opens a fixed web page in a Custom Tab, using the primary colour for the toolbar and
            // navigation bar in the dark colour scheme.
            CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
            intentBuilder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK,
                    new CustomTabColorSchemeParams.Builder()
                            .setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                            .setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                            .setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                            .build());

            CustomTabsIntent customTabsIntent = intentBuilder.build();
            try {
                // The tab is pinned to one browser package only if that package is installed and
                // enabled; otherwise the intent keeps the default handler.
                PackageManager pm = getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo("com.android.chrome", 0);
                if (info.enabled)
                    customTabsIntent.intent.setPackage("com.android.chrome"); // force chrome
            } catch (PackageManager.NameNotFoundException e) {
                // will happen if user doesn't have chrome
            }
            customTabsIntent.launchUrl(this, Uri.parse("https://quiz.example"));
        }

        // Every item, including the two handled above, also goes to super, so the base class still
        // sees the selection.
        return super.onOptionsItemSelected(item);
    }
}
