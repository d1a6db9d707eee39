/*
 * Runs the start screen, where the player first taps one of three car images, which hides them and
 * shows three mode buttons, then taps a mode to open the matching game activity with the car and
 * mode as intent extras. The two choices are held in mCarTypeSelect and mGameMode, which onStart
 * and the back button reset. Except in the "release_no_ad" build type, each launch spends one coin
 * stored in shared preferences under "coin count". When no coins are left, an interstitial ad is
 * loaded; its load sets the count to 1, and closing it calls switchActivity again to spend that
 * coin. If sound is enabled, the launch waits for a short clip to finish.
 */
package com.welronor.qcar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronor.qcar.Constant.CAR_TYPE;
import com.welronor.qcar.Constant.GAME_MODE;
import com.welronor.utility.audio;
import com.welronor.utility.dialog;
import com.welronor.utility.fb;
import com.welronor.utility.glide;
import com.welronor.utility.sharedPreference;
import com.welronor.utility.ui;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    private static final String LOG_TAG = "MainActivity";
    /**
     * NULL means no car is chosen yet; the car images accept a tap only in this state, and
     * switchActivity refuses to launch while it holds.
     */
    private CAR_TYPE mCarTypeSelect = CAR_TYPE.NULL;
    private TextView mTvCount = null;
    /**
     * Indexes 0 to 2 hold the buttons for modes 1 to 3; the layout listeners and showMode use
     * these indexes.
     */
    private Button[] mBtnMode = new Button[3];
    /**
     * Stays set from a mode tap until onStart or a failed ad load, so further mode taps are
     * ignored while a launch or ad is pending.
     */
    private GAME_MODE mGameMode = GAME_MODE.NULL;
    private InterstitialAd mInterstitialAd = null;
    private ProgressDialog mProgressDialog = null;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A car tap records the colour and swaps the car images for the mode buttons; the NULL
            // guard drops repeated taps.
            switch (v.getId()) {
                case R.id.iv_car_blue:
                    if (mCarTypeSelect == CAR_TYPE.NULL) {
                        mCarTypeSelect = CAR_TYPE.BLUE;
                        showMode(true);
                    }
                    break;
                case R.id.iv_car_red:
                    if (mCarTypeSelect == CAR_TYPE.NULL) {
                        mCarTypeSelect = CAR_TYPE.RED;
                        showMode(true);
                    }
                    break;
                case R.id.iv_car_white:
                    if (mCarTypeSelect == CAR_TYPE.NULL) {
                        mCarTypeSelect = CAR_TYPE.WHITE;
                        showMode(true);
                    }
                    break;
                case R.id.btn_mode1:
                    // The mode is stored before switchActivity runs, so the ad callbacks and the
                    // sound-completion callback can read it later.
                    if (mGameMode == GAME_MODE.NULL) {
                        mGameMode = GAME_MODE.MODE_1;
                        switchActivity();
                    }

                    break;
                case R.id.btn_mode2:
                    if (mGameMode == GAME_MODE.NULL) {
                        mGameMode = GAME_MODE.MODE_2;
                        switchActivity();
                    }
                    break;
                case R.id.btn_mode3:
                    if (mGameMode == GAME_MODE.NULL) {
                        mGameMode = GAME_MODE.MODE_3;
                        switchActivity();
                    }
                    break;
            }
        }
    };
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.iv_car_blue: {
                    // Each car passes its own drawable, so the tinted and restored images match
                    // the image loaded in onCreate.
                    onTouchAction((ImageView) v, event.getAction(), R.drawable.btn_03);
                    break;
                }
                case R.id.iv_car_red: {
                    onTouchAction((ImageView) v, event.getAction(), R.drawable.btn_02);
                    break;
                }
                case R.id.iv_car_white: {
                    onTouchAction((ImageView) v, event.getAction(), R.drawable.btn_01);
                    break;
                }
            }
            // Returning false leaves the event unconsumed, so the click listener still receives
            // the tap.
            return false;
        }
    };
    // Text size follows the view height once it is laid out
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutTvCount = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // For example, a view 120 px tall gets 40 px text, and a 100 px view gets 33 px
            // because integer division drops the remainder.
            int height = mTvCount.getHeight();
            mTvCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 3);
            // Removing the listener after its first run sizes the text once, so later layout
            // passes leave it alone.
            mTvCount.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };
    /**
     * The three mode-button listeners apply the same height-to-text rule as the count label, each
     * to its own button.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutBtnMode1 = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int height = mBtnMode[0].getHeight();
            mBtnMode[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 3);
            mBtnMode[0].getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutBtnMode2 = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int height = mBtnMode[1].getHeight();
            mBtnMode[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 3);
            mBtnMode[1].getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutBtnMode3 = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int height = mBtnMode[2].getHeight();
            mBtnMode[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 3);
            mBtnMode[2].getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };
    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            Log.d(LOG_TAG, "onAdLoaded()");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sets the count to a single coin, replacing whatever was stored, and displays
                    // it before the ad shows; that coin is spent when the ad is closed.
                    int count = 1;
                    sharedPreference.save(MainActivity.this, "coin count", count);
                    mTvCount.setText(String.format(Locale.getDefault(), "%d", count));
                    mInterstitialAd.show();
                    mProgressDialog.dismiss();
                }
            });
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "onAdFailedToLoad(%d)", errorCode));
            mProgressDialog.dismiss();
            // Clearing the mode lets the player tap a mode button again to retry.
            mGameMode = GAME_MODE.NULL;
            dialog.showDialogMessage(MainActivity.this, null, "Please watch the AD for more coins", null);
        }

        @Override
        public void onAdClosed() {
            Log.d(LOG_TAG, "onAdClosed()");
            // With the coin granted in onAdLoaded, switchActivity now reads 1, saves 0 and
            // launches the game.
            switchActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FabricWrapper.init(this);
        setContentView(R.layout.activity_main);

        // Under the "release_no_ad" build type the interstitial is never created, and
        // switchActivity checks the same build type before using it.
        if (!BuildConfig.BUILD_TYPE.equals("release_no_ad")) {
            MobileAds.initialize(this, getString(R.string.admob_app_id));

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_unit_id));
            mInterstitialAd.setAdListener(mAdListener);
        }
        ui.hideStatusBar(this);
        glide.loadBackground(this, R.drawable.img_t, findViewById(R.id.iv_background));
        glide.loadBackground(this, R.drawable.btn_03, findViewById(R.id.iv_car_blue));
        glide.loadBackground(this, R.drawable.btn_02, findViewById(R.id.iv_car_red));
        glide.loadBackground(this, R.drawable.btn_01, findViewById(R.id.iv_car_white));
        glide.loadBackground(this, R.drawable.img_t13, findViewById(R.id.iv_coin));
        // Each car image gets a touch listener for the pressed tint and a click listener for the
        // selection.
        findViewById(R.id.iv_car_blue).setOnClickListener(mOnClickListener);
        findViewById(R.id.iv_car_blue).setOnTouchListener(mOnTouchListener);
        findViewById(R.id.iv_car_red).setOnClickListener(mOnClickListener);
        findViewById(R.id.iv_car_red).setOnTouchListener(mOnTouchListener);
        findViewById(R.id.iv_car_white).setOnClickListener(mOnClickListener);
        findViewById(R.id.iv_car_white).setOnTouchListener(mOnTouchListener);
        mTvCount = findViewById(R.id.tv_count);
        mTvCount.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutTvCount);
        mBtnMode[0] = findViewById(R.id.btn_mode1);
        mBtnMode[0].getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutBtnMode1);
        mBtnMode[0].setOnClickListener(mOnClickListener);

        mBtnMode[1] = findViewById(R.id.btn_mode2);
        mBtnMode[1].getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutBtnMode2);
        mBtnMode[1].setOnClickListener(mOnClickListener);

        mBtnMode[2] = findViewById(R.id.btn_mode3);
        mBtnMode[2].getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutBtnMode3);
        mBtnMode[2].setOnClickListener(mOnClickListener);
        fb.getFBHashKey(this, BuildConfig.APPLICATION_ID);
    }

    private void switchActivity() {
        // Returning here keeps a launch from sending a NULL car type to a game activity.
        if (mCarTypeSelect == CAR_TYPE.NULL) return;
        if (!BuildConfig.BUILD_TYPE.equals("release_no_ad")) {
            // A missing key reads as 0, which leads to the ad path.
            int count = sharedPreference.load(MainActivity.this, "coin count", 0);

            // Out of coins: watching an interstitial grants one
            if (count <= 0) {
                // Nothing launches on this path; after the ad loads and is closed, onAdClosed
                // calls this method again.
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("A2A67E56B4A4DCD4B2650CE5DCDDBA14")
                        .build();
                mInterstitialAd.loadAd(adRequest);
                mProgressDialog = dialog.showDialogProgress(MainActivity.this, "Loading ...");
                return;
            }
            // For example, a stored 3 becomes 2 before the game starts, so the coin is spent even
            // while the sound delays the launch.
            count--;
            sharedPreference.save(this, "coin count", count);
        }

        // Sound counts as on unless the preference was saved as false. When it is on, the game
        // starts only after the one-shot clip completes; otherwise it starts at once.
        if (sharedPreference.load(MainActivity.this, Constant.SHARED_PREFERENCE_KEY_VOLUME_SWITCH, true)) {
            audio audioWrapper = new audio();
            audioWrapper.startOneShot(this, R.raw.n1, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Intent intent;
                    switch (mGameMode) {
                        case MODE_1:
                            intent = new Intent(MainActivity.this, GameMode1Activity.class);
                            break;
                        case MODE_2:
                            intent = new Intent(MainActivity.this, GameMode2Activity.class);
                            break;
                        case MODE_3:
                            intent = new Intent(MainActivity.this, GameMode3Activity.class);
                            break;
                        // Any mode other than the three known values falls back to the mode 3
                        // activity.
                        default:
                            intent = new Intent(MainActivity.this, GameMode3Activity.class);
                    }
                    // Both enums are passed as their getValue() results under the Constant keys,
                    // so the game activities must read them with the same keys.
                    intent.putExtra(Constant.INTENT_EXTRA_FLAG_CAR_TYPE, mCarTypeSelect.getValue());
                    intent.putExtra(Constant.INTENT_EXTRA_FLAG_GAME_MODE, mGameMode.getValue());
                    startActivity(intent);
                }
            });
        } else {
            Intent intent;
            switch (mGameMode) {
                case MODE_1:
                    intent = new Intent(MainActivity.this, GameMode1Activity.class);
                    break;
                case MODE_2:
                    intent = new Intent(MainActivity.this, GameMode2Activity.class);
                    break;
                case MODE_3:
                    intent = new Intent(MainActivity.this, GameMode3Activity.class);
                    break;
                default:
                    intent = new Intent(MainActivity.this, GameMode3Activity.class);
            }
            intent.putExtra(Constant.INTENT_EXTRA_FLAG_CAR_TYPE, mCarTypeSelect.getValue());
            intent.putExtra(Constant.INTENT_EXTRA_FLAG_GAME_MODE, mGameMode.getValue());
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A result of -1 means the key was never stored, so the first start gives one free coin; a
        // stored 0 stays 0.
        int count = sharedPreference.load(this, "coin count", -1);
        if (count < 0) {
            count = 1;
            sharedPreference.save(this, "coin count", count);
        }
        mTvCount.setText(String.format(Locale.getDefault(), "%d", count));
        // Coming back from a game resets both choices and shows the car images again, so each
        // visit begins with car selection.
        mCarTypeSelect = CAR_TYPE.NULL;
        mGameMode = GAME_MODE.NULL;
        showMode(false);
    }

    // Tints the button while pressed and restores it on release
    private void onTouchAction(ImageView view, int action, int resId) {
        // DOWN and MOVE reload the image with the button_tint colour, and UP restores the plain
        // image; any other action, such as cancel, leaves the current image in place.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                glide.loadBackground(this, resId, getResources().getColor(R.color.button_tint), view);
                break;
            case MotionEvent.ACTION_UP:
                glide.loadBackground(this, resId, view);
                break;
            default:
                break;
        }
    }

    private void showMode(boolean show) {
        // INVISIBLE rather than GONE keeps each view's space in the layout, so the screen does not
        // shift when the two sets swap.
        findViewById(R.id.iv_car_blue).setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.iv_car_white).setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.iv_car_red).setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        mBtnMode[0].setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mBtnMode[1].setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mBtnMode[2].setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // With no car chosen, back leaves as usual; once a car is chosen, back returns to car
        // selection instead.
        if (mCarTypeSelect == CAR_TYPE.NULL)
            super.onBackPressed();
        else {
            mCarTypeSelect = CAR_TYPE.NULL;
            showMode(false);
        }
    }
}
