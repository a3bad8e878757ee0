/*
 * Each test serves a JSON list from AdServiceStub and drives the leave dialog or the settings
 * screen. It then checks the grid against the served list and the reports against the stub's
 * per-endpoint counts. Answers come from network threads through the paused main looper, so every
 * wait goes through await.
 */
package five.star.collection.countdown.xmas.MitUtils.AdsGridServiceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import adservice.AdServiceStub;

import five.star.collection.countdown.xmas.R;
import five.star.collection.countdown.xmas.activity.MainActivity;
import five.star.collection.countdown.xmas.activity.MainActivityTest;
import five.star.collection.countdown.xmas.activity.SettingsTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdGridTest {
    /**
     * The package name that the download-count report is expected to carry.
     */
    private static final String APP = "five.star.collection.countdown.xmas";
    private AdServiceStub service;

    // Starts the ad service stand-in where the app's setting points, serving the given ads.
    private void serve(String ads) throws Exception {
        Path dir = Files.createTempDirectory("ads");
        Files.copy(Paths.get("src/main/res/drawable/bg1.png"), dir.resolve("icon.png"));
        Files.writeString(dir.resolve("ads.json"), ads);
        // Only the port is taken from the setting, so the stub listens where the app sends its
        // requests.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.ads_service_url)).getPort();
        service = new AdServiceStub(port, dir.resolve("ads.json"));
    }

    /**
     * Both icons point at port 8089 directly, so they reach the stub only while ads_service_url
     * uses that port too.
     */
    private static final String TWO_ADS = "[{\"app_name\":\"Snow Globe\",\"package_name\":\"com.example.globe\",\"app_icon\":\"http://localhost:8089/icon.png\"},"
            + "{\"app_name\":\"Sleigh Race\",\"package_name\":\"com.example.sleigh\",\"app_icon\":\"http://localhost:8089/icon.png\"}]";

    @After
    public void stop() {
        // A test that stops the service itself sets the field to null, so it is not stopped twice.
        if (service != null) {
            service.stop();
        }
    }

    // Runs the main looper, where Volley answers, until the condition holds or ten seconds pass.
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // idle runs what Volley has posted to the main thread; the sleep gives its network
            // threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    private static GridView openLeaveDialog(MainActivity activity) {
        activity.onBackPressed();
        // getLatestDialog is the newest dialog, so a second call returns the second dialog, not
        // the first.
        return ShadowDialog.getLatestDialog().findViewById(R.id.ads_gridview);
    }

    // Taps the first app of a grid, then checks its click report and store page.
    private void tapFirstApp(Activity activity, GridView grid) throws InterruptedException {
        // A drawable on the first cell's icon means its image request has answered and the adapter
        // redrew.
        assertTrue(await(() -> grid.getChildCount() > 0
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.img_adicon)).getDrawable() != null));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(await(() -> service.count("updatecount.php", "com.example.globe") == 1));
        // The market URI and not the browser one, because Robolectric records the started intent
        // instead of resolving it.
        assertEquals(Uri.parse("market://details?id=com.example.globe"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void leaveDialogShowsTheServedAppsAndReports() throws Exception {
        serve(TWO_ADS);
        MainActivity activity = MainActivityTest.launchMain().get();
        GridView grid = openLeaveDialog(activity);
        assertTrue(await(() -> grid.getVisibility() == View.VISIBLE));
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Sleigh Race", ((AdItem) grid.getAdapter().getItem(1)).getAppName());
        assertTrue(await(() -> service.count("updatedownloadcount.php", APP) == 1));
        tapFirstApp(activity, grid);

        GridView again = openLeaveDialog(activity);
        assertTrue(await(() -> again.getVisibility() == View.VISIBLE));
        // Opening the dialog again on the same activity sends no second download-count report.
        assertEquals(1, service.count("updatedownloadcount.php", APP));
    }

    @Test
    public void leaveDialogWithoutAdsKeepsTheGridHidden() throws Exception {
        // An empty list still sends the download-count report, yet leaves the grid hidden.
        serve("[]");
        GridView grid = openLeaveDialog(MainActivityTest.launchMain().get());
        assertTrue(await(() -> service.count("updatedownloadcount.php", APP) == 1));
        service.stop();
        // Cleared so the @After stop skips it; the next launch finds no service, and its request
        // takes the error path.
        service = null;
        GridView offline = openLeaveDialog(MainActivityTest.launchMain().get());
        // A failure changes nothing visible, so the test waits a fixed time and then runs the
        // looper to deliver the error.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.GONE, offline.getVisibility());
    }

    @Test
    public void settingsGridShowsTheServedApps() throws Exception {
        serve(TWO_ADS);
        Activity settings = SettingsTest.openSettings();
        GridView grid = settings.findViewById(R.id.ads_gridview);
        assertTrue(await(() -> grid.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_adsview_setting).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        tapFirstApp(settings, grid);
    }
}
