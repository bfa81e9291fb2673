/*
 * Plays an audio track for one zodiac sign over a panning image, with banner and interstitial ads,
 * and lets the user move between a set of screen variants. Subclasses supply the layout, the audio
 * and image addresses for a sign name, and which variant class is current and which is next.
 * onCreate reads the sign index from the launching intent's "sign" extra, resolves the sign's
 * names and wires every button. All handlers share one MediaPlayer, guarded by two flags that its
 * listeners set, so playback can only be toggled after asynchronous preparation succeeds. Every
 * navigation path passes the sign on and releases the player before the activity finishes.
 */
package leo.daily.horoscopes.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import leo.daily.horoscopes.R;
import leo.daily.horoscopes.utils.PrefMgr;

public abstract class BaseAriesActivity extends BaseActivity {
    ImageView play;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private int sign;
    private KenBurnsView mImg;
    /**
     * Created with the activity and set to null by stopAndReleasePlayer, after which it cannot be
     * used again in this instance.
     */
    private MediaPlayer mP = new MediaPlayer();
    private String sign_name;
    private String sign_name_ru;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Set when setDataSource throws or the error listener fires. It stops prepareAsync from being
     * called and blocks the play toggle.
     */
    private boolean isMediaPlayerInErrorState = false;
    /**
     * Becomes true only in onPrepared and is cleared by the error listener.
     */
    private boolean isMediaPlayerInPreparedState = false;

    private AdRequest adRequest;


    /**
     * Maps index 0–11 to a lowercase English name and an uppercase Russian name, for example 4
     * gives "leo" and "ЛЕВ". Any other value leaves both fields as they were, which is null on a
     * fresh instance, so the subclass hooks then receive null.
     */
    private void setSignName(int sign) {
        if (sign == 0) {
            sign_name = "aries";
            sign_name_ru = "ОВЕН";
        }
        if (sign == 1) {
            sign_name = "taurus";
            sign_name_ru = "ТЕЛЕЦ";
        }
        if (sign == 2) {
            sign_name = "gemini";
            sign_name_ru = "БЛИЗНЕЦЫ";
        }
        if (sign == 3) {
            sign_name = "cancer";
            sign_name_ru = "РАК";
        }
        if (sign == 4) {
            sign_name = "leo";
            sign_name_ru = "ЛЕВ";
        }
        if (sign == 5) {
            sign_name = "virgo";
            sign_name_ru = "ДЕВА";
        }
        if (sign == 6) {
            sign_name = "libra";
            sign_name_ru = "ВЕСЫ";
        }
        if (sign == 7) {
            sign_name = "scorpio";
            sign_name_ru = "СКОРПИОН";
        }
        if (sign == 8) {
            sign_name = "sagittarius";
            sign_name_ru = "СТРЕЛЕЦ";
        }
        if (sign == 9) {
            sign_name = "capricorn";
            sign_name_ru = "КОЗЕРОГ";
        }
        if (sign == 10) {
            sign_name = "aquarius";
            sign_name_ru = "ВОДОЛЕЙ";
        }
        if (sign == 11) {
            sign_name = "pisces";
            sign_name_ru = "РЫБЫ";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Stays 0 when there are no extras or the key is missing, so a plain launch shows the
        // first sign.
        sign = 0;
        if (getIntent().getExtras() != null) {
            sign = getIntent().getExtras().getInt("sign", 0);
        }
        setSignName(sign);
        TextView title = findViewById(R.id.btn_zodiac);
        // The title uses the Russian name plus a fixed year, for example sign 7 gives "СКОРПИОН
        // 2022".
        title.setText(sign_name_ru + " " + "2022");

        // A consent value of 1 adds the "npa"="1" network extra, which the AdMob adapter treats as
        // a request for non-personalized ads. Any other value builds a default request.
        if (getConsent() == 1) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        mAdView = findViewById(R.id.adView2);
        mAdView.loadAd(adRequest);
        mImg = findViewById(R.id.image);
        play = findViewById(R.id.playButton);
        // The image and audio addresses both come from subclass hooks and are keyed by the English
        // sign name.
        imageLoader.displayImage(getImageUri(sign_name), mImg);
        String musicUri = getMp3Url(sign_name);
        // The stream type is set before setDataSource and preparation, because MediaPlayer expects
        // it before the player is prepared.
        mP.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mP.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isMediaPlayerInErrorState = true;
                isMediaPlayerInPreparedState = false;
                showErrorDialog();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });

        mP.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                isMediaPlayerInErrorState = false;
                // Playback starts automatically once the track is ready. This listener is the only
                // place that enables the play button.
                isMediaPlayerInPreparedState = true;
                play.setEnabled(true);
                play.setBackgroundResource(R.drawable.icon_pause);
                mP.start();
            }
        });
        mP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Only the icon is reset. The player stays prepared, so the next tap calls
                // start(), which replays the track from the beginning.
                play.setBackgroundResource(R.drawable.icon_play);
            }
        });

        try {
            mP.setDataSource(musicUri);
        } catch (IOException e) {
            e.printStackTrace();
            isMediaPlayerInErrorState = true;
            showErrorDialog();
        }
        // The button stays disabled until onPrepared, so taps during loading do nothing.
        play.setEnabled(false);
        play.setBackgroundResource(R.drawable.icon_play);
        // Preparation runs in the background. The result arrives in onPrepared or onError. A
        // source that could not be set leaves the player idle, so it is not prepared.
        if (!isMediaPlayerInErrorState) {
            mP.prepareAsync();
        }


        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three conditions must hold before the player is touched. The branch on
                // isPlaying picks pause or start, and the icon then shows the opposite action.
                if (!isMediaPlayerInErrorState && isMediaPlayerInPreparedState && mP != null) {
                    if (mP.isPlaying()) {
                        mP.pause();
                        play.setBackgroundResource(R.drawable.icon_play);
                    } else {
                        mP.start();
                        play.setBackgroundResource(R.drawable.icon_pause);
                    }
                }

            }
        });


        findViewById(R.id.shareBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first keeps the audio from playing behind the share chooser. The icon is
                // set to play even when nothing was playing.
                if (!isMediaPlayerInErrorState && mP.isPlaying()) {
                    mP.pause();
                }
                play.setBackgroundResource(R.drawable.icon_play);
                // Only the text of a string resource is shared, with no audio or image attached.
                String shareBody = getResources().getString(R.string.http_market_link);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
            }
        });
        findViewById(R.id.home).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToHome();
            }
        });


        findViewById(R.id.nextButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextActivity();
            }
        });
        findViewById(R.id.btn_1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing canonical names makes a tap on the variant already shown do nothing.
                // Otherwise the chosen variant opens with the same sign, and this activity
                // releases its player and finishes. The other three buttons follow the same
                // pattern.
                if (!getCurrentAries().getCanonicalName().equals(Aries.class.getCanonicalName())) {
                    Intent intent = new Intent(BaseAriesActivity.this, Aries.class);
                    intent.putExtra("sign", sign);
                    startActivity(intent);
                    stopPlayerAndFinishActivity();
                }
            }
        });
        findViewById(R.id.btn_2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getCurrentAries().getCanonicalName().equals(Aries2.class.getCanonicalName())) {
                    Intent intent = new Intent(BaseAriesActivity.this, Aries2.class);
                    intent.putExtra("sign", sign);
                    startActivity(intent);
                    stopPlayerAndFinishActivity();
                }
            }
        });
        findViewById(R.id.btn_3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getCurrentAries().getCanonicalName().equals(Aries3.class.getCanonicalName())) {
                    Intent intent = new Intent(BaseAriesActivity.this, Aries3.class);
                    intent.putExtra("sign", sign);
                    startActivity(intent);
                    stopPlayerAndFinishActivity();
                }
            }
        });
        findViewById(R.id.btn_4).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getCurrentAries().getCanonicalName().equals(Aries4.class.getCanonicalName())) {
                    Intent intent = new Intent(BaseAriesActivity.this, Aries4.class);
                    intent.putExtra("sign", sign);
                    startActivity(intent);
                    stopPlayerAndFinishActivity();

                }
            }
        });
        // The interstitial starts loading at the end of setup, so it is ready for home or back
        // only if loading has finished by then.
        initNewInterstitial();

    }

    /**
     * The player is released before finish so the audio stops at once instead of waiting for
     * onDestroy.
     */
    private void stopPlayerAndFinishActivity() {
        stopAndReleasePlayer();
        finish();
    }


    /**
     * Shows the interstitial if one has loaded, and finishes in either case.
     */
    private void goToHome() {
        stopAndReleasePlayer();
        displayInterstitial();
    }

    private void goToNextActivity() {
        stopAndReleasePlayer();
        stopAndGoToNextActivity();
    }

    /**
     * Runs after goToNextActivity has already released the player. The second release inside
     * stopPlayerAndFinishActivity does nothing because mP is already null.
     */
    private void stopAndGoToNextActivity() {
        Intent intent = new Intent(BaseAriesActivity.this, getNextAriesClass());
        intent.putExtra("sign", sign);
        startActivity(intent);
        stopPlayerAndFinishActivity();
    }

    /**
     * Overwrites the shared adRequest field with a fresh request, built by the same consent rule
     * as in onCreate.
     */
    public void initNewInterstitial() {
        if (getConsent() == 1) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        InterstitialAd.load(
                this,
                getString(R.string.admob_interstitial_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The loaded ad is kept until displayInterstitial uses it. A failure
                        // clears it, so nothing is shown.
                        mInterstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("interstitial:", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                }
        );
    }

    public void displayInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
        // finish runs whether or not an ad was shown.
        finish();
    }

    /**
     * Offers three ways out: positive moves to the next variant, negative goes home, and neutral
     * restarts the current variant with the same sign, which retries loading the audio. Dismissing
     * the dialog keeps the screen, with playback still blocked by the error flag.
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.error_message);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.continue_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                goToNextActivity();
            }
        });
        builder.setNegativeButton(R.string.back_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                goToHome();
            }
        });
        builder.setNeutralButton(R.string.reload_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(BaseAriesActivity.this, getCurrentAries());
                intent.putExtra("sign", sign);
                startActivity(intent);
                stopPlayerAndFinishActivity();

            }
        });


        builder.create().show();
    }

    /**
     * The player is reset and then released. The null check and the nulling make repeated calls do
     * nothing, which matters because navigation releases the player and onDestroy calls this
     * again.
     */
    private void stopAndReleasePlayer() {
        if (mP != null) {
            mP.reset();
            mP.release();
            mP = null;
        }
    }

    @Override
    public void onBackPressed() {

        // Releases the player and finishes through goToHome before the default back handling runs.
        goToHome();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers destruction that did not come through a navigation path, where the player would
        // otherwise stay allocated.
        stopAndReleasePlayer();
    }


    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the int "consent" from the private "Horoscope_preference" preferences through PrefMgr,
     * with 0 passed as the default. It is read again for each ad request, so a change applies to
     * the next request.
     */
    public int getConsent() {
        SharedPreferences preferences =
                getApplicationContext().getSharedPreferences("Horoscope_preference", MODE_PRIVATE);


        PrefMgr prefMgr = new PrefMgr(preferences);

        return prefMgr.getInt("consent", 0);
    }

    protected abstract int getLayoutId();

    /**
     * Receives the lowercase English sign name, and the result is passed straight to
     * setDataSource.
     */
    protected abstract String getMp3Url(String signName);

    /**
     * Receives the same English name, and the result is passed to ImageLoader for the panning
     * image view.
     */
    protected abstract String getImageUri(String signName);

    protected abstract Boolean getInterstitialToLoad(String signName);

    /**
     * The class returned here is started by the next button and by the dialog's continue button.
     */
    protected abstract Class<?> getNextAriesClass();

    /**
     * Used both to skip switching to the variant already shown and as the target when the dialog
     * reloads the screen.
     */
    protected abstract Class<?> getCurrentAries();

    protected abstract long getDelayMillis();

}
