/*
 * Routes the layout's buttons: the image picker, the saved-files screen behind an optional
 * interstitial ad, two web pages in a Custom Tab, and a privacy policy screen. onCreate starts the
 * interstitial load and a banner, then wires the buttons. A picked image returns through
 * onActivityResult, which reads its path from MediaStore and forwards the Uri, path and a source
 * index to MainActivityBirthday. Back presses open a confirmation dialog with its own banner, and
 * only its exit button runs the default back action. Both storage buttons check runtime
 * permissions first and, below Android 10, create the app's Pictures folder.
 */
package happy.birthday.wishes.photoframes;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import happy.birthday.wishes.photoframes.Activity.MainActivityBirthday;
import happy.birthday.wishes.photoframes.Activity.SaveFramesActivity;
import happy.birthday.wishes.photoframes.Activity.SinglePictureActivity;

import java.io.File;

public class MainActivity extends AppCompatActivity {


    LinearLayout gameButton;
    LinearLayout quizButton;
    LinearLayout viewFilesButton;
    LinearLayout galleryButton;
    ImageView policyButton;
    AlertDialog exitDialog;
    /**
     * These are public and static, so they can be read or replaced without an instance. openGame
     * and openQuiz parse them on each tap.
     */
    public static String gameUrl = "https://www.gamezop.com/?id=YOUR_GAMEZOP_ID";
    public static String quizUrl = "https://quizzop.com/?id=YOUR_QUIZZOP_ID";
    private String logTag = "MainActivity";
    private Uri imageUri;

    /**
     * Loaded once in onCreate, and cleared when the ad shows or fails to show. After one showing,
     * later taps skip the ad until onCreate runs again.
     */
    private AdManagerInterstitialAd interstitialAd;
    /**
     * Assigned only by the two storage click handlers, and only below Android 10.
     */
    public static File saveDir;


    private void onExitConfirmed(View v) {
        exitDialog.dismiss();
        // Calls the superclass's back handling directly, because this class's onBackPressed only
        // opens the dialog.
        super.onBackPressed();
    }

    /**
     * Closes the dialog only, and the activity keeps running.
     */
    private void onExitCancelled(View v) {
        exitDialog.dismiss();
    }

    private void onGalleryClicked(View v) {
        // The nested checks request permissions only when both are denied. With read granted but
        // write denied, the picker still opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Permissions from API 23, Android 6.0,.
            int readPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                if (readPermission != PackageManager.PERMISSION_GRANTED) {
                    // 123 is the request code for both permission prompts in this class. After the
                    // request, the method returns without opening the picker.
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                    return;
                }
            }
        }
        // create the app directory in Pictures before Android 10
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Pictures/<app_name> is created with mkdir, which makes only the last directory
            // level.
            String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + getResources().getString(R.string.app_name);
            saveDir = new File(savePath);
            if (!saveDir.isDirectory()) {
                saveDir.mkdir();
            }
        }
        // Request code 2 sends the result to the second branch of onActivityResult, which reads
        // the picked Uri from data.
        Intent pickIntent = new Intent(this, SinglePictureActivity.class);
        pickIntent.putExtra("return_result", true);
        startActivityForResult(pickIntent, 2);
    }

    private void onViewFilesClicked(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Permissions from API 23, Android 6.0.
            int writePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            // Applies the same rule as the gallery handler in a single condition: permissions are
            // requested only when both are denied.
            if (writePermission != PackageManager.PERMISSION_GRANTED && readPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                return;
            }
        }
//to add code after allowing storage permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + getResources().getString(R.string.app_name);
            saveDir = new File(savePath);
            if (!saveDir.isDirectory()) {
                saveDir.mkdir();
            }
        }


        // Each branch ends in SaveFramesActivity: after the ad is dismissed, when it fails to
        // show, or at once when no ad is loaded.
        if (interstitialAd != null) {
            interstitialAd.show(MainActivity.this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Intent intent = new Intent(getApplicationContext(), SaveFramesActivity.class);
                    // SaveFramesActivity opens once the ad is dismissed.
                    startActivity(intent);

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show: drop the ad and open the files.
                    Log.d("TAG", "The ad failed to show.");
                    interstitialAd = null;
                    startActivity(new Intent(getApplicationContext(), SaveFramesActivity.class));
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    interstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        } else {
            startActivity(new Intent(getApplicationContext(), SaveFramesActivity.class));
        }
    }

    private void openGame(View view) {
        // The Custom Tab's dark-scheme toolbar, secondary toolbar and navigation bar all use
        // colorPrimary.
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        // set colors for the dark color scheme
        intentBuilder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, new CustomTabColorSchemeParams.Builder()
                .setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .build());


        // open url
        CustomTabsIntent customTabsIntent = intentBuilder.build();
        try {
            // The Chrome package is pinned only when it is installed and enabled. Otherwise the
            // intent has no package, and Android chooses the handler for the URL.
            String packageName = "com.android.chrome";
            // open in chrome when it is enabled
            ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, 0);
            if (info.enabled) {
                customTabsIntent.intent.setPackage(packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // dont set if not found

        }
        customTabsIntent.launchUrl(this, Uri.parse(gameUrl));
    }

    /**
     * Same as openGame, but opens quizUrl.
     */
    private void openQuiz(View view) {
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        // set colors for the dark color scheme
        intentBuilder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, new CustomTabColorSchemeParams.Builder()
                .setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .build());


        // open url
        CustomTabsIntent customTabsIntent = intentBuilder.build();
        try {
            String packageName = "com.android.chrome";
            // open in chrome when it is enabled
            ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, 0);
            if (info.enabled) {
                customTabsIntent.intent.setPackage(packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // dont set if not found

        }
        customTabsIntent.launchUrl(this, Uri.parse(quizUrl));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Request codes 1 and 2 take separate branches to
        // MainActivityBirthday, with the extra index set to 0 or 1 to tell them apart.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Get the path from the Uri
                String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATA};
                // Reads the DATA column, the file path MediaStore records for the image at
                // imageUri.
                Cursor cursor = getContentResolver().query(imageUri, projection, null, null, null);
                cursor.moveToFirst();
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String picturePath = cursor.getString(dataColumn);
                cursor.close();
                Intent editorIntent = new Intent(getApplicationContext(), MainActivityBirthday.class);
                editorIntent.putExtra("pic", picturePath);
                editorIntent.putExtra("image_uri", imageUri.toString());
                editorIntent.putExtra("index", 0);
                startActivity(editorIntent);
            }

            if (requestCode == 2) {
                Uri pickedUri = data.getData();

                // From Android 10 the RELATIVE_PATH column is read instead. "pic" then carries the
                // folder relative to the storage root, while older versions put the absolute file
                // path there.
                String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.Images.Media.RELATIVE_PATH : MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(pickedUri, projection, null, null, null);
                cursor.moveToFirst();
                int pathColumn = cursor.getColumnIndex(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.Images.Media.RELATIVE_PATH : MediaStore.Images.Media.DATA);
                String picturePath = cursor.getString(pathColumn);
                Intent editorIntent = new Intent(getApplicationContext(), MainActivityBirthday.class);
                editorIntent.putExtra("image_uri", pickedUri.toString());
                // The cursor is still open here, and it is closed only after both columns have
                // been read.
                editorIntent.putExtra("image_name", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                editorIntent.putExtra("pic", picturePath);
                editorIntent.putExtra("index", 1);
                cursor.close();
                startActivity(editorIntent);

            }
        }
    }

    @Override
    public void onBackPressed() {
        // A new dialog and banner are built on each back press. exitDialog is overwritten each
        // time, so the button handlers dismiss the latest dialog.
        View rootView = LayoutInflater.from(this)
                .inflate(R.layout.layout_exit_dialog, null, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Are you sure to exit ?");
        builder.setView(rootView);
        // Not cancelable, so the dialog closes only through its exit or cancel button.
        builder.setCancelable(false);
        exitDialog = builder.create();

        AdManagerAdView exitAdView = rootView.findViewById(R.id.publisherAdViewl2);

        AdManagerAdRequest exitAdRequest = new AdManagerAdRequest.Builder().build();
        // The dialog's banner is requested again each time the dialog opens.
        exitAdView.loadAd(exitAdRequest);

        View exitButton = rootView.findViewById(R.id.exit_dialog_exit_button);
        exitButton.setOnClickListener(this::onExitConfirmed);

        View cancelButton = rootView.findViewById(R.id.exit_dialog_cancel_button);
        cancelButton.setOnClickListener(this::onExitCancelled);

        exitDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        // The load is asynchronous. Until onAdLoaded runs, interstitialAd stays null and
        // onViewFilesClicked opens the files without an ad.
        AdManagerInterstitialAd.load(this, getString(R.string.full), adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd ad) {
                        // The interstitialAd reference will be null until an ad is loaded.
                        interstitialAd = ad;
                        Log.i(logTag, "onAdLoaded");

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(logTag, loadAdError.getMessage());

                        // A failed load leaves the reference null, so taps go straight to
                        // SaveFramesActivity.
                        interstitialAd = null;
                    }
                });


        // The main-screen banner is requested once per onCreate.
        AdManagerAdView adManagerAdView = findViewById(R.id.publisherAdViewL);

        AdManagerAdRequest bannerRequest = new AdManagerAdRequest.Builder().build();
        adManagerAdView.loadAd(bannerRequest);


        // Views are looked up after setContentView. Each button listener is a method reference on
        // this activity, except the policy button's.
        galleryButton = findViewById(R.id.gallery);
        viewFilesButton = findViewById(R.id.viewfiles);
        quizButton = findViewById(R.id.quiz);
        gameButton = findViewById(R.id.game);

        policyButton = findViewById(R.id.policy);

        galleryButton.setOnClickListener(this::onGalleryClicked);
        viewFilesButton.setOnClickListener(this::onViewFilesClicked);
        gameButton.setOnClickListener(this::openGame);
        quizButton.setOnClickListener(this::openQuiz);

        policyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });


    }
}
