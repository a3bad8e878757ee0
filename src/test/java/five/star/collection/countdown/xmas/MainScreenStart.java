/*
 * Runs as a JUnit test only so that Robolectric provides the Android runtime; it prints rather
 * than asserts, so it passes whatever the screen shows.
 */
package five.star.collection.countdown.xmas;

import static five.star.collection.countdown.xmas.activity.MainActivityTest.text;

import android.view.View;

import five.star.collection.countdown.xmas.activity.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        View screen = MainActivityTest.launchMain().get().getWindow().getDecorView();
        // The event layout is shown once the date has passed; otherwise the four two-digit timer
        // fields are joined, for example "03 days 12:05:09 left".
        if (screen.findViewById(R.id.layout_event).getVisibility() == View.VISIBLE) {
            System.out.println("Main screen: " + text(screen, R.id.txt_eventStart));
        } else {
            System.out.println("Main screen: " + text(screen, R.id.txtTimerDay) + " days "
                    + text(screen, R.id.txtTimerHour) + ":" + text(screen, R.id.txtTimerMinute) + ":"
                    + text(screen, R.id.txtTimerSecond) + " left");
        }
    }
}
