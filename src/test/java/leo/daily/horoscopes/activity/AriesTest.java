package leo.daily.horoscopes.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import leo.daily.horoscopes.R;

@RunWith(RobolectricTestRunner.class)
public class AriesTest {

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void launcherOpensTheSignsPage() throws InterruptedException {
        Aries page = Robolectric.buildActivity(Aries.class).setup().get();
        assertEquals("ОВЕН 2022", ((TextView) page.findViewById(R.id.btn_zodiac)).getText().toString());
        assertEquals(0xFFE53935, shownColour(page));

        Intent leo = new Intent(RuntimeEnvironment.getApplication(), Aries.class).putExtra("sign", 4);
        page = Robolectric.buildActivity(Aries.class, leo).setup().get();
        assertEquals("ЛЕВ 2022", ((TextView) page.findViewById(R.id.btn_zodiac)).getText().toString());
        assertEquals(0xFFFB8C00, shownColour(page));
    }

    /** The colour in the middle of the sign's image, once the image loader has shown it. */
    private static int shownColour(Aries page) throws InterruptedException {
        ImageView image = page.findViewById(R.id.image);
        for (int tries = 0; tries < 500; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable drawable = image.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                android.graphics.Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the image was not shown");
    }
}
