/*
 * Holds the activity only to read the string resource; AdLoader builds one per loader and keeps
 * the URL it returns.
 */
package five.star.collection.countdown.xmas.MitUtils;

import android.app.Activity;

import five.star.collection.countdown.xmas.R;

/**
 * Where the ad service lives: its base URL comes from the ads_service_url setting.
 */
public class LoadMakSekure {
    private Activity activity;

    public LoadMakSekure(Activity activity) {
        this.activity = activity;
    }

    // Endpoint names are appended to this as they are, so it ends with "/".
    public String MitAdsService() {
        return activity.getString(R.string.ads_service_url);
    }
}
