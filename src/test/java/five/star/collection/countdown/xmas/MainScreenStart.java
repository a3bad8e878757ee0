package five.star.collection.countdown.xmas;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import five.star.collection.countdown.xmas.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The app's start, outside the plain test run: does the host's part that Android does on a device
 * (registers the tune for Robolectric's MediaPlayer, then creates, starts and resumes the launcher
 * activity) and prints what the main screen shows.
 * Run: mvn -q test -Dtest=MainScreenStart
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenStart {

    @Test
    public void start() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://five.star.collection.countdown.xmas/" + R.raw.jinglebells),
                new ShadowMediaPlayer.MediaInfo(1500, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (activity.findViewById(R.id.layout_event).getVisibility() == View.VISIBLE) {
            System.out.println("Main screen: " + text(activity, R.id.txt_eventStart));
        } else {
            System.out.println("Main screen: " + text(activity, R.id.txtTimerDay) + " days "
                    + text(activity, R.id.txtTimerHour) + ":" + text(activity, R.id.txtTimerMinute) + ":"
                    + text(activity, R.id.txtTimerSecond) + " left");
        }
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
