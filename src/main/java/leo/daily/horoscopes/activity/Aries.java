/*
 * Answers BaseAriesActivity's per-page questions for page one. getMp3Url reads the overridable
 * page number, and getCurrentAries reads the runtime class, so Aries2 to Aries4 get the right
 * audio and self-reference without overriding either.
 */
package leo.daily.horoscopes.activity;

import leo.daily.horoscopes.R;

/**
 * The first of the four audio pages, and the launcher. Aries2 to Aries4 differ from it only in
 * their page number and the page that follows them.
 */
public class Aries extends BaseAriesActivity {

    protected int getPageNumber() {
        return 1;
    }

    @Override
    protected Class<?> getNextAriesClass() {
        return Aries2.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aries;
    }

    @Override
    protected String getMp3Url(String signName) {
        // For sign scorpio on Aries3 this names the file scorpio_3.mp3, as AriesTest expects.
        return getString(R.string.audio_url, signName, getPageNumber());
    }

    @Override
    protected String getImageUri(String signName) {
        return "assets://images/" + signName + ".png";
    }

    @Override
    protected Boolean getInterstitialToLoad(String signName) {
        return true;
    }

    @Override
    protected Class<?> getCurrentAries() {
        // This is the runtime class, so an Aries4 page reports Aries4, not Aries.
        return getClass();
    }

    @Override
    protected long getDelayMillis() {
        return 0;
    }
}
