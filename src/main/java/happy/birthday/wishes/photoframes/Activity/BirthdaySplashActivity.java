/*
 * Runs the splash screen: onCreate starts loading an interstitial ad in the background, shows a
 * touch-blocking loading overlay, animates the layout and schedules proceedRunnable for 4000 ms
 * later. When the runnable fires, it shows the ad if one has loaded, and the ad's dismiss or
 * show-failure callback then opens MainActivity; with no ad it opens MainActivity at once. onPause
 * cancels the pending runnable and sets the paused flag, and the next onResume then goes straight
 * to MainActivity. Every path hides the overlay and finishes this activity after starting
 * MainActivity.
 */
package happy.birthday.wishes.photoframes.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import happy.birthday.wishes.photoframes.MainActivity;
import happy.birthday.wishes.photoframes.R;

public class BirthdaySplashActivity extends AppCompatActivity {
    /**
     * Set by the load callback when an ad arrives and cleared on load failure or once shown; if it
     * is still null when the 4-second delay ends, MainActivity opens with no ad.
     */
    private AdManagerInterstitialAd interstitialAd;
    private TextView titleView;
    private LinearLayout mainLayout;
    private Handler handler;
    /**
     * Becomes true at the first onPause and is never reset, so every later onResume sends the user
     * straight to MainActivity.
     */
    private boolean paused;
    private RelativeLayout loadingView;

    /**
     * Posted once on the main looper, 4000 ms after onCreate; whichever branch runs, the user ends
     * up in MainActivity and this activity finishes.
     */
    Runnable proceedRunnable = new Runnable() {
        @Override
        public void run() {
            if (interstitialAd != null) {
                interstitialAd.show(BirthdaySplashActivity.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // onResume may already have opened MainActivity when the ad closed.
                        if (!isFinishing()) {
                            Intent intent = new Intent(BirthdaySplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            setLoadingVisible(false);
                            finish();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Intent intent = new Intent(BirthdaySplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        setLoadingVisible(false);
                        finish();
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The ad object is single-use, so the reference is dropped as soon as the
                        // ad appears.
                        interstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            } else {
                Intent intent = new Intent(BirthdaySplashActivity.this, MainActivity.class);
                startActivity(intent);
                setLoadingVisible(false);
                finish();
            }
        }
    };

    /**
     * While the loading overlay is visible the window ignores all touches, and hiding it restores
     * them; loadingView must already be found in onCreate before the first call.
     */
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        // The load is asynchronous and nothing waits for it: if it has not finished within the
        // 4000 ms delay, the splash moves on without an ad.
        AdManagerInterstitialAd.load(this, getString(R.string.full), adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd ad) {
                        interstitialAd = ad;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
        mainLayout = findViewById(R.id.main_layout);
        titleView = findViewById(R.id.title_name);
        loadingView = findViewById(R.id.loadingView);
        // Loads a font file from the app assets for the title text.
        Typeface tf = Typeface.createFromAsset(getAssets(), "1.ttf");
        titleView.setTypeface(tf);
        // Touches stay blocked from here until one of the paths that opens MainActivity hides the
        // overlay again.
        setLoadingVisible(true);

        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(proceedRunnable, 4000);
        Animation splashAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_animation);
        mainLayout.startAnimation(splashAnimation);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving during the 4-second wait cancels the pending runnable, so no ad or navigation
        // fires in the background; onResume takes over when the user returns.
        handler.removeCallbacks(proceedRunnable);
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // paused is only set in onPause, so the first onResume after onCreate does nothing. Coming
        // back after leaving skips the ad and opens MainActivity directly, unless the ad's dismiss
        // has already done so.
        if (paused && !isFinishing()) {
            Intent intent = new Intent(BirthdaySplashActivity.this, MainActivity.class);
            startActivity(intent);
            setLoadingVisible(false);
            finish();
        }
    }
}
