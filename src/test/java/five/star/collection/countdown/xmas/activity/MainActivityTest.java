/*
 * Robolectric tests of the main screen cover the countdown for a past and a future date, the four
 * themes, snow, sound, sharing and the leave dialog. launchMain, text, shownSeconds and
 * themeBackground are shared with the other test classes. Settings are written through PrefsHelper
 * before launchMain, because the screen reads them while starting and on resume.
 */
package five.star.collection.countdown.xmas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import five.star.collection.countdown.xmas.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // Registers the tune with Robolectric's MediaPlayer, as a device has it, then starts the screen.
    public static ActivityController<MainActivity> launchMain() {
        // MediaInfo(1500, 0) gives the tune a 1500 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://five.star.collection.countdown.xmas/" + R.raw.jinglebells),
                new ShadowMediaPlayer.MediaInfo(1500, 0));
        // setup takes the activity through create, start and resume, and idle then runs what those
        // steps posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pastDateShowsTheEventAndStopsTicking() {
        // With sound off no player is created, so whatever remains on the looper below is the
        // screen's own work.
        PrefsHelper.setValue(context, PrefsHelper.musicKey, false);
        MainActivity activity = launchMain().get();
        // With no custom date saved, the date used lies in the past, so the event layout replaces
        // the timer.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_event).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_timer).getVisibility());
        assertEquals("Android Event Start", text(activity.getWindow().getDecorView(), R.id.txt_eventStart));
        // Three seconds of looper time later nothing is scheduled, so the screen posted no further
        // tick after showing the event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    // The seconds left that the four fields show, each of them two digits.
    static long shownSeconds(View screen) {
        String shown = text(screen, R.id.txtTimerDay) + ":" + text(screen, R.id.txtTimerHour) + ":"
                + text(screen, R.id.txtTimerMinute) + ":" + text(screen, R.id.txtTimerSecond);
        // Days take any two digits, hours 00 to 23, minutes and seconds 00 to 59; a mismatch fails
        // with the shown text as the message.
        assertTrue(shown, shown.matches("\\d\\d:([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d"));
        String[] parts = shown.split(":");
        // For example, 02:23:59:58 gives ((2 × 24 + 23) × 60 + 59) × 60 + 58 = 259198 seconds.
        return ((Long.parseLong(parts[0]) * 24 + Long.parseLong(parts[1])) * 60 + Long.parseLong(parts[2])) * 60 + Long.parseLong(parts[3]);
    }

    @Test
    public void futureDateCountsDownEverySecond() throws Exception {
        // Three days ahead, saved as the settings screen saves it: unpadded, meaning local midnight.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        // Calendar months count from 0, hence the + 1: the fifth of January 2099 becomes
        // "2099-1-5".
        String date = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
        PrefsHelper.setValue(context, PrefsHelper.customDateKey, true);
        PrefsHelper.setValue(context, PrefsHelper.eventDateKey, date);
        // yyyy-MM-dd still parses the unpadded date, in the default time zone, giving local
        // midnight in milliseconds.
        long event = new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        // Whole seconds left, truncated, are measured before and after the launch; the shown
        // value, taken at some moment between them, must lie within them.
        long before = (event - System.currentTimeMillis()) / 1000;
        ActivityController<MainActivity> controller = launchMain();
        View screen = controller.get().getWindow().getDecorView();
        long after = (event - System.currentTimeMillis()) / 1000;
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_timer).getVisibility());
        long shown = shownSeconds(screen);
        assertTrue(shown <= before && shown >= after);
        // Real time and looper time both move past a second, so the next tick runs and shows fewer
        // seconds.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shownSeconds(screen) < shown);
        // A closed screen ticks no more.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // ZERO here means nothing is left scheduled on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    // The drawable that the shown theme layout has as its background.
    static int themeBackground(MainActivity activity) {
        // The content view's first child is the root of the inflated theme layout;
        // getCreatedFromResId names the resource its background was loaded from.
        View layout = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(layout.getBackground()).getCreatedFromResId();
    }

    @Test
    public void eachThemeShowsItsLayoutAndFontAndResumeSwitchesIt() {
        // Font family names per theme index 0 to 3, in the same order as
        // AppConstants.backgroundImages.
        String[] fonts = {"font/hotpizza_t1.ttf", "font/impact_t2.ttf", "font/Infinite_t3.ttf", "font/junegull rg_t4.ttf"};
        for (int theme = 0; theme < 4; theme++) {
            PrefsHelper.setValue(context, PrefsHelper.themeKey, theme);
            MainActivity activity = launchMain().get();
            assertEquals((int) AppConstants.backgroundImages[theme], themeBackground(activity));
            TextView day = activity.findViewById(R.id.txtTimerDay);
            assertEquals(fonts[theme], shadowOf(day.getTypeface()).getFontDescription().getFamilyName());
        }
        ActivityController<MainActivity> controller = launchMain();
        // The theme changes while the screen is open; pause and resume alone must switch it to
        // index 1, bg2.
        PrefsHelper.setValue(context, PrefsHelper.themeKey, 1);
        controller.pause().resume();
        assertEquals(R.drawable.bg2, themeBackground(controller.get()));
    }

    @Test
    public void snowfallFollowsTheSnowSetting() {
        assertEquals(View.VISIBLE, launchMain().get().findViewById(R.id.snowfall).getVisibility());
        PrefsHelper.setValue(context, PrefsHelper.snowfallKey, false);
        // Snow off hides the view with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, launchMain().get().findViewById(R.id.snowfall).getVisibility());
    }

    @Test
    public void musicLoopsAndOnlyAnotherScreenOfTheAppKeepsIt() {
        ActivityController<MainActivity> controller = launchMain();
        MainActivity activity = controller.get();
        assertTrue(activity.musicPlayer.isPlaying() && activity.musicPlayer.isLooping());
        // Opening settings, another screen of the app, lets the next pause keep the tune playing;
        // a plain pause after that releases the player and nulls the field.
        activity.findViewById(R.id.btn_setting).performClick();
        controller.pause().resume();
        assertTrue(activity.musicPlayer.isPlaying());
        controller.pause();
        assertNull(activity.musicPlayer);
        PrefsHelper.setValue(context, PrefsHelper.musicKey, false);
        controller.resume();
        assertNull(activity.musicPlayer);
    }

    @Test
    public void shareSendsTheStoreLink() {
        MainActivity activity = launchMain().get();
        activity.findViewById(R.id.btn_share).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("Check out \"Christmas Countdown\" - https://play.google.com/store/apps/details?id=five.star.collection.countdown.xmas",
                intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity activity = launchMain().get();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No closes the dialog and keeps the screen; Yes closes it and finishes the activity.
        dialog.findViewById(R.id.btn_no_backadsdialog).performClick();
        assertFalse(dialog.isShowing() || activity.isFinishing());
        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_yes_backadsdialog).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
