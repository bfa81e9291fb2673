/*
 * Makes sure the process-wide ImageLoader singleton is configured whenever any screen is created.
 */
package leo.daily.horoscopes.activity;

import android.app.Activity;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base of every screen. initialize() runs in onCreate before the subclass's own setup and makes
 * the image loader ready, since displayImage throws until it is initialised.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    public void initialize() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The singleton outlives activities, so only the first screen to be created configures it,
        // and later screens skip this step.
        if (!imageLoader.isInited()) {
            // The application context is passed, not this activity, because the configuration
            // outlives any one screen.
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }
}
