/*
 * Robolectric tests that run the Aries pages through their lifecycle and check audio, dialogs,
 * navigation, sharing and ad requests. setUp gives every media source a short fixed duration and
 * keeps the shadow of each new player, so tests inspect the player of the page opened most
 * recently. open() starts a page with a sign index in its intent. idle() must run before any
 * playback check so that preparation completes. The helper methods read the started intents,
 * button icons, ad requests and the shown image.
 */
package leo.daily.horoscopes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import leo.daily.horoscopes.R;

@RunWith(RobolectricTestRunner.class)
public class AriesTest {
    private ShadowMediaPlayer player;

    @Before
    public void setUp() {
        // Every source lasts 1000 ms and takes 100 ms to prepare. idle()'s 200 ms therefore
        // finishes preparation, and two seconds of looper time run playback to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 100));
        // The field is overwritten for each new player, so after open() it holds that page's
        // player.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
    }

    @Test
    public void launcherOpensTheSignsPage() throws InterruptedException {
        // No sign extra is given here, as when the page is started from the launcher.
        Aries page = Robolectric.buildActivity(Aries.class).setup().get();
        assertEquals("ОВЕН 2022", ((TextView) page.findViewById(R.id.btn_zodiac)).getText().toString());
        // shownColour waits for the image, which loads asynchronously.
        assertEquals(0xFFE53935, shownColour(page));

        page = open(Aries.class, 4);
        assertEquals("ЛЕВ 2022", ((TextView) page.findViewById(R.id.btn_zodiac)).getText().toString());
        assertEquals(0xFFFB8C00, shownColour(page));
    }

    @Test
    public void audioPlaysOnItsOwnPausesResumesAndEnds() {
        // Sign 7 on page 3 gives the data source scorpio_3.mp3, so the URL joins the sign's name
        // with the page number.
        Aries page = open(Aries3.class, 7);
        assertEquals(DataSource.toDataSource("http://localhost:8080/audio/scorpio_3.mp3"), player.getDataSource());
        View play = page.findViewById(R.id.playButton);
        assertFalse(play.isEnabled());
        // A click before preparation finishes must not start playback, so the icon stays play.
        play.performClick();
        assertIcon(R.drawable.icon_play, page);

        // Once the 100 ms preparation has passed, playback starts without any click.
        idle();
        assertTrue(play.isEnabled());
        assertEquals(State.STARTED, player.getState());
        assertIcon(R.drawable.icon_pause, page);
        play.performClick();
        assertEquals(State.PAUSED, player.getState());
        assertIcon(R.drawable.icon_play, page);
        play.performClick();
        assertIcon(R.drawable.icon_pause, page);
        // Two seconds exceed the 1000 ms duration, so completion fires and the icon returns to
        // play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(State.PLAYBACK_COMPLETED, player.getState());
        assertIcon(R.drawable.icon_play, page);
    }

    @Test
    public void playbackErrorOffersNextHomeAndReload() {
        // The two arrays pair up by index: positive opens the next page, negative opens nothing,
        // and neutral reloads the same page.
        int[] choices = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
        Class<?>[] opened = {Aries3.class, null, Aries2.class};
        for (int i = 0; i < choices.length; i++) {
            Aries page = open(Aries2.class, 5);
            idle();
            // The error is raised after preparation, while the audio is playing.
            player.invokeErrorListener(1, 0);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(page.getString(R.string.error_message), shadowOf(dialog).getMessage().toString());
            dialog.getButton(choices[i]).performClick();
            idle();
            // Sign 5 must be carried over to whichever page opens.
            assertOpened(opened[i], 5, page);
            assertTrue(page.isFinishing());
        }

        // Setting this source throws, so the failure comes before preparation. Sign 4 on page 1
        // resolves to leo_1.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://localhost:8080/audio/leo_1.mp3"), new IOException());
        Aries page = open(Aries.class, 4);
        assertEquals(page.getString(R.string.error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        page.findViewById(R.id.playButton).performClick();
        // With no prepared media, a play click leaves the player IDLE.
        assertEquals(State.IDLE, player.getState());
    }

    @Test
    public void sharePausesAudioAndSendsTheStoreLink() {
        Aries page = open(Aries.class, 2);
        idle();
        // Sharing first pauses playback, then starts a plain-text send intent.
        page.findViewById(R.id.shareBtn).performClick();
        assertEquals(State.PAUSED, player.getState());
        assertIcon(R.drawable.icon_play, page);
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(page.getString(R.string.http_market_link), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void nextAndPageButtonsOpenPagesWithTheSameSign() {
        Aries page = open(Aries4.class, 9);
        // Next on the last page wraps to Aries and keeps sign 9.
        page.findViewById(R.id.nextButton).performClick();
        assertOpened(Aries.class, 9, page);
        assertTrue(page.isFinishing());

        page = open(Aries.class, 11);
        // A page button opens the page it names and closes the current one.
        page.findViewById(R.id.btn_3).performClick();
        assertOpened(Aries3.class, 11, page);
        assertTrue(page.isFinishing());

        page = open(Aries.class, 11);
        // Pressing the current page's own button starts nothing and keeps the page open.
        page.findViewById(R.id.btn_1).performClick();
        assertOpened(null, 11, page);
        assertFalse(page.isFinishing());
    }

    @Test
    public void homeAndBackReleaseTheAudioAndFinish() {
        Aries page = open(Aries.class, 1);
        idle();
        // Home releases the player (state END) and only finishes the page, starting no other
        // activity.
        page.findViewById(R.id.home).performClick();
        assertEquals(State.END, player.getState());
        assertOpened(null, 1, page);
        assertTrue(page.isFinishing());

        page = open(Aries.class, 1);
        idle();
        page.onBackPressed();
        assertEquals(State.END, player.getState());
        assertTrue(page.isFinishing());
    }

    @Test
    public void storedConsentAsksForNonPersonalisedAds() throws ReflectiveOperationException {
        // With no consent stored, neither request carries AdMob extras.
        Aries page = open(Aries.class, 0);
        assertNull(bannerRequest(page).getNetworkExtrasBundle(AdMobAdapter.class));
        assertNull(interstitialRequest(page).getNetworkExtrasBundle(AdMobAdapter.class));

        // commit() writes synchronously, so the next page opened reads the stored consent.
        RuntimeEnvironment.getApplication().getSharedPreferences("Horoscope_preference", Context.MODE_PRIVATE)
                .edit().putInt("consent", 1).commit();
        page = open(Aries.class, 0);
        // Consent value 1 adds npa=1 to both the banner and the interstitial request.
        assertEquals("1", bannerRequest(page).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals("1", interstitialRequest(page).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    private static Aries open(Class<? extends Aries> pageClass, int sign) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), pageClass).putExtra("sign", sign);
        // setup() takes the page through create, start, resume and visible.
        return Robolectric.buildActivity(pageClass, intent).setup().get();
    }

    /** Runs the main looper past the player's preparation. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void assertIcon(int iconId, Activity page) {
        Drawable icon = page.findViewById(R.id.playButton).getBackground();
        // The resource id identifies which icon the button's background was inflated from.
        assertEquals(iconId, shadowOf(icon).getCreatedFromResId());
    }

    /** The page that was started (none when pageClass is null), and that it carries the sign. */
    private static void assertOpened(Class<?> pageClass, int sign, Activity page) {
        Intent started = shadowOf(page).getNextStartedActivity();
        if (pageClass == null) {
            assertNull(started);
        } else {
            assertEquals(pageClass.getName(), started.getComponent().getClassName());
            // The default of -1 makes a missing sign extra fail against any real index.
            assertEquals(sign, started.getIntExtra("sign", -1));
        }
    }

    private static AdRequest bannerRequest(Activity page) {
        return ((AdView) page.findViewById(R.id.adView2)).getAdRequest();
    }

    private static AdRequest interstitialRequest(Activity page) throws ReflectiveOperationException {
        // The request is read by reflection from the field declared in BaseAriesActivity. A rename
        // there throws NoSuchFieldException.
        Field adRequest = BaseAriesActivity.class.getDeclaredField("adRequest");
        adRequest.setAccessible(true);
        return (AdRequest) adRequest.get(page);
    }

    /** The colour in the middle of the sign's image, once the image loader has shown it. */
    private static int shownColour(Activity page) throws InterruptedException {
        ImageView image = page.findViewById(R.id.image);
        // The image loads on background threads, so each try also sleeps 10 ms in real time. This
        // gives up after 500 tries, which is roughly five seconds of sleep.
        for (int tries = 0; tries < 500; tries++) {
            idle();
            Drawable drawable = image.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // The centre pixel is sampled, which should be the sign's colour.
                return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the image was not shown");
    }
}
