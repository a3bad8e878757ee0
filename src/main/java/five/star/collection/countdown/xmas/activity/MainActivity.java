/*
 * Countdown screen: it loads one of four layouts chosen by the stored theme index, then a Handler
 * tick recomputes the days, hours, minutes and seconds until eventDate once a second, and swaps to
 * an event message once that date has passed. onCreate runs applyTheme, reads eventDate, then
 * binds the views and restarts the countdown. onResume re-applies a changed theme, the snowfall,
 * the music and the event date chosen in settings. Looping music stops on pause unless
 * keepMusicOnPause was set by opening settings or sharing, and back shows GridAdsDialog instead of
 * leaving directly.
 */
package five.star.collection.countdown.xmas.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jetradarmobile.snowfall.SnowfallView;

import five.star.collection.countdown.xmas.MitUtils.AdsGridServiceUtils.GridAdsDialog;
import five.star.collection.countdown.xmas.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity
        implements View.OnClickListener {

    // Set when another screen is opened, so the music keeps playing through the next pause.
    boolean keepMusicOnPause = false;
    SnowfallView snowfallView;
    MediaPlayer musicPlayer;
    /**
     * Theme last applied; onResume compares it with the stored value to decide whether to rebuild
     * the layout.
     */
    int themeIndex;
    Typeface fontTheme1;
    Typeface fontTheme2;
    Typeface fontTheme3;
    Typeface fontTheme4;
    Activity activity;
    GridAdsDialog adsDialog;
    private LinearLayout timerLayout;
    private LinearLayout eventLayout;
    private TextView dayText, hourText, minuteText, secondText, label1, label2, dayLabel, eventStartText;
    private Handler handler;
    /**
     * Kept with handler so that onDestroy and a later startCountdown can cancel the pending tick.
     */
    private Runnable countdownTask;
    /**
     * Read on every tick, so a new value takes effect within a second without restarting the
     * countdown.
     */
    String eventDate;

    ImageButton settingsButton, shareButton;
    private void applyTheme() {
        // The default 0 selects the first layout when nothing is stored.
        themeIndex = PrefsHelper.getValue(getApplicationContext(), PrefsHelper.themeKey, 0);
        Log.e("Pos", "=========>" + themeIndex);
        // Each branch sets full screen before setContentView, then binds views, starts the
        // countdown and sets fonts; fonts come last because they need the views found by
        // initViews.
        if (themeIndex == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.theme1);
            initViews();
            startCountdown();
            applyFontTheme1();
        } else if (themeIndex == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.theme2);
            initViews();
            startCountdown();
            applyFontTheme2();
        } else if (themeIndex == 2) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.theme3);
            initViews();
            startCountdown();
            applyFontTheme3();
        } else if (themeIndex == 3) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.theme4);
            initViews();
            startCountdown();
            applyFontTheme4();
        } else {
            Log.e("XML", "==========================>ERROR");
        }
    }

    /**
     * The four font methods differ only in the asset file; eventStartText does not get the theme
     * font.
     */
    private void applyFontTheme1() {
        fontTheme1 = Typeface.createFromAsset(getAssets(), "font/hotpizza_t1.ttf");
        dayText.setTypeface(fontTheme1);
        hourText.setTypeface(fontTheme1);
        minuteText.setTypeface(fontTheme1);
        secondText.setTypeface(fontTheme1);
        label1.setTypeface(fontTheme1);
        label2.setTypeface(fontTheme1);
        dayLabel.setTypeface(fontTheme1);
    }

    private void applyFontTheme2() {
        fontTheme2 = Typeface.createFromAsset(getAssets(), "font/impact_t2.ttf");
        dayText.setTypeface(fontTheme2);
        hourText.setTypeface(fontTheme2);
        minuteText.setTypeface(fontTheme2);
        secondText.setTypeface(fontTheme2);
        label1.setTypeface(fontTheme2);
        label2.setTypeface(fontTheme2);
        dayLabel.setTypeface(fontTheme2);
    }

    private void applyFontTheme3() {
        fontTheme3 = Typeface.createFromAsset(getAssets(), "font/Infinite_t3.ttf");
        dayText.setTypeface(fontTheme3);
        hourText.setTypeface(fontTheme3);
        minuteText.setTypeface(fontTheme3);
        secondText.setTypeface(fontTheme3);
        label1.setTypeface(fontTheme3);
        label2.setTypeface(fontTheme3);
        dayLabel.setTypeface(fontTheme3);
    }

    private void applyFontTheme4() {
        fontTheme4 = Typeface.createFromAsset(getAssets(), "font/junegull rg_t4.ttf");
        dayText.setTypeface(fontTheme4);
        hourText.setTypeface(fontTheme4);
        minuteText.setTypeface(fontTheme4);
        secondText.setTypeface(fontTheme4);
        label1.setTypeface(fontTheme4);
        label2.setTypeface(fontTheme4);
        dayLabel.setTypeface(fontTheme4);
    }

    private void playMusic() {
        // The null check keeps onResume from starting a second player while one is already
        // playing.
        if (musicPlayer == null) {
            musicPlayer = MediaPlayer.create(MainActivity.this, R.raw.jinglebells);
            musicPlayer.setVolume(1, 1);
            musicPlayer.setLooping(true);
            musicPlayer.start();
        }
    }

    private void stopMusic() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            // The player is released and the field cleared, so playMusic builds a new one on the
            // next resume.
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    private void initViews() {
        activity = this;
        // Rebuilt on every call; onBackPressed uses the latest one.
        adsDialog = new GridAdsDialog(activity);
        shareButton = findViewById(R.id.btn_share);
        dayText = findViewById(R.id.txtTimerDay);
        dayLabel = findViewById(R.id.txt_TimerDay);
        label1 = findViewById(R.id.txt_s1);
        label2 = findViewById(R.id.txt_s2);
        hourText = findViewById(R.id.txtTimerHour);
        minuteText = findViewById(R.id.txtTimerMinute);
        secondText = findViewById(R.id.txtTimerSecond);
        snowfallView = findViewById(R.id.snowfall);
        timerLayout = findViewById(R.id.layout_timer);
        eventLayout = findViewById(R.id.layout_event);
        eventStartText = findViewById(R.id.txt_eventStart);
        settingsButton = findViewById(R.id.btn_setting);
        settingsButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Snowfall defaults to on when no preference is stored.
        boolean snowFall = PrefsHelper.getValue(getApplicationContext(), PrefsHelper.snowfallKey, true);
        if (snowFall) {
            snowfallView.setVisibility(View.VISIBLE);
        } else {
            snowfallView.setVisibility(View.INVISIBLE);
        }
    }

    public void startCountdown() {
        // A new countdown replaces the running one, so only one tick task is ever pending.
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
        handler = new Handler();
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // The next tick is posted first, so a parse failure below still retries a second
                // later; the event branch removes it again.
                handler.postDelayed(this, 1000);
                try {
                    // The string is parsed as yyyy-MM-dd in the default time zone, so the target
                    // is the midnight that starts that day.
                    Date date_event = new SimpleDateFormat("yyyy-MM-dd").parse(eventDate);
                    Date curDate = new Date();

                    // When now equals the target exactly, zeros are shown; only a later time
                    // switches to the event view.
                    if (!curDate.after(date_event)) {
                        long diff = date_event.getTime() - curDate.getTime();
                        // Whole days come off first, then hours, minutes and seconds from what
                        // remains; e.g. a diff of 90,061,000 ms gives 1 day, 1 hour, 1 minute and
                        // 1 second, each shown as 01.
                        long days = diff / (24 * 60 * 60 * 1000);
                        diff -= days * (24 * 60 * 60 * 1000);
                        long hours = diff / (60 * 60 * 1000);
                        diff -= hours * (60 * 60 * 1000);
                        long minutes = diff / (60 * 1000);
                        diff -= minutes * (60 * 1000);
                        long seconds = diff / 1000;
                        // %02d pads to two digits but does not cut longer values, so 120 days
                        // shows as 120.
                        dayText.setText(String.format("%02d", days));
                        hourText.setText(String.format("%02d", hours));
                        minuteText.setText(String.format("%02d", minutes));
                        secondText.setText(String.format("%02d", seconds));
                    } else {
                        eventLayout.setVisibility(View.VISIBLE);
                        timerLayout.setVisibility(View.GONE);
                        eventStartText.setText("Android Event Start");
                        // Removing this task cancels the tick posted at the start of this run, so
                        // the countdown stops once the event is shown.
                        handler.removeCallbacks(this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Even with no delay, the first tick runs on a later pass of the main loop after the
        // current lifecycle method returns, so it sees the eventDate that onCreate sets
        // afterwards.
        handler.postDelayed(countdownTask, 0);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; the dialog's yes button is what finishes the activity.
        if (adsDialog != null) {
            adsDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // activity is set in initViews, which runs before any click can arrive.
        String pkg = activity.getPackageName();
        switch (view.getId()) {
            case R.id.btn_setting:
                Intent intent = new Intent(MainActivity.this, settting.class);
                startActivity(intent);
                break;
            case R.id.btn_share:
                // The shared text quotes the app name and ends with the store link prefix followed
                // by this package name.
                String sharingText = "Check out \"" + getResources().getString(R.string.app_name) + "\" - " + AppConstants.storeUrlPrefix + pkg;
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, sharingText);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                break;
            default:
                // Other ids return before the flag is set, so music still stops on the next pause.
                return;
        }
        // The screen just opened will pause this one, and the flag lets the music play on through
        // that pause.
        keepMusicOnPause = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applyTheme already binds views and starts a countdown; the calls below bind them again
        // and restart it, and startCountdown cancels the earlier tick first.
        applyTheme();
        // The stored date is used only when the custom date option is on; otherwise, or when no
        // date is stored, the built-in default date applies.
        eventDate = (PrefsHelper.getValue(MainActivity.this, PrefsHelper.customDateKey, false)) ? PrefsHelper.getValue(MainActivity.this, PrefsHelper.eventDateKey, "2018-12-25") : "2018-12-25";
        Log.e("TAG", "onCreate: " + eventDate);
        initViews();
        startCountdown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks so no callback updates the views after destroy.
        handler.removeCallbacks(countdownTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (keepMusicOnPause) {
            // The flag covers one pause only; clearing it makes the pause after that stop the
            // music again.
            keepMusicOnPause = false;
        } else {
            stopMusic();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A theme picked in GridWallpapers is applied here on return, which also restarts the
        // countdown.
        if (themeIndex != PrefsHelper.getValue(getApplicationContext(), PrefsHelper.themeKey, 0)) {
            applyTheme();
        }
        boolean snowFall = PrefsHelper.getValue(getApplicationContext(), PrefsHelper.snowfallKey, true);
        if (snowFall) {
            snowfallView.setVisibility(View.VISIBLE);
        } else {
            snowfallView.setVisibility(View.INVISIBLE);
        }
        // Music defaults to on, and turning it off in settings stops a player that is running.
        if (PrefsHelper.getValue(getApplicationContext(), PrefsHelper.musicKey, true)) {
            playMusic();
        } else {
            stopMusic();
        }
        // Updating the field is enough, since the running tick reads it each second.
        eventDate = (PrefsHelper.getValue(MainActivity.this, PrefsHelper.customDateKey, false)) ? PrefsHelper.getValue(MainActivity.this, PrefsHelper.eventDateKey, "2018-12-25") : "2018-12-25";
    }
}
