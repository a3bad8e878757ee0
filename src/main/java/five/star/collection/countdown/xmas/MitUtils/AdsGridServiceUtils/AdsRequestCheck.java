/*
 * Reads the boolean through AppController's instance, so it works only once that Application's
 * onCreate has run.
 */
package five.star.collection.countdown.xmas.MitUtils.AdsGridServiceUtils;

import five.star.collection.countdown.xmas.R;

/**
 * Ad requests go out only while the app's isAdVisible setting is true.
 */
public class AdsRequestCheck {

    public static boolean isAllowed() {
        return AppController.getInstance().getResources().getBoolean(R.bool.isAdVisible);
    }
}
