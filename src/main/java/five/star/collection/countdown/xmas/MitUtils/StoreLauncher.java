package five.star.collection.countdown.xmas.MitUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import five.star.collection.countdown.xmas.activity.AppConstants;

/**
 * Opens an app's store page: in the store app, or in a browser when no store app answers.
 */
public class StoreLauncher {

    public static void open(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.storeUrlPrefix + packageName)));
        }
    }
}
