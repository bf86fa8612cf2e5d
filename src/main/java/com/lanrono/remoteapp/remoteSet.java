/*
 * Settings screen for vibration, sound and mouse sensitivity. onCreate loads SettingStore and
 * wires the controls to listener objects that receive this activity. onResume shows the current
 * sound and vibration values by enabling only the button that would change each one, and sets the
 * seek bar from mouseMode. Each finger lift on the activity re-reads the stored settings.
 * onDestroy rebuilds the STB entry from settings.stbList and writes the whole settings object to
 * the file before releasing sound and closing the client socket.
 */
package com.lanrono.remoteapp;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrono.remoteapp.net.Feedback;
import com.lanrono.remoteapp.net.RemoteClient;
import com.lanrono.remoteapp.net.SettingStore;

import org.json.JSONException;
import org.json.JSONObject;

public class remoteSet extends Activity implements View.OnClickListener {
    JSONObject json;
    RemoteClient transport;
    Button vibrateOnButton, vibrateOffButton, soundOnButton, soundOffButton;
    SettingStore settings;
    Feedback feedback;
    TextView backIcon, homeIcon;
    private SeekBar sensitivityBar;
    /**
     * Read from the IS_DEVICE setting in onCreate; stays empty if that key is missing.
     */
    String isDevice = "";
    String stbJson = "";
    private final int idBack = 1;

    int pressCount = 0;

    String lastKey = "";
    Handler handler = new RemoteSetKeyHandler(this);

    /**
     * Only the back icon, given idBack in onCreate, is handled: feedback first, then select, then
     * finish.
     */
    @Override
    public void onClick(final View v) {
        final int vi = v.getId();

        switch (vi) {
            case idBack:
                feedback.vibrateLong(settings.vibration);
                feedback.playSound(settings.sound, feedback.soundIds[0]);
                startActivity(new Intent(getBaseContext(), select.class));
                finish();
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = new SettingStore();
        settings.loadSettings();
        settings.applySettings(settings);

        // JSONObject.get throws JSONException when IS_DEVICE is absent; the exception is printed
        // and isDevice keeps its empty default.
        try {
            isDevice = (String) settings.settings.get("IS_DEVICE");
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        feedback = new Feedback();
        feedback.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        feedback.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        feedback.soundIds = new int[2];
        feedback.soundIds[0] = feedback.soundPool.load(getApplicationContext(), R.raw.click10b, 1);
        feedback.soundIds[1] = feedback.soundPool.load(getApplicationContext(), R.raw.click14a, 1);
        setContentView(R.layout.remote_set);
        final LinearLayout headerLayout = findViewById(R.id.TitleLayout);
        final LinearLayout headerTitleLayout = headerLayout.findViewById(R.id.header_title_layout);
        final TextView headerTitle = findViewById(R.id.header_title);
        headerTitleLayout.setVisibility(View.VISIBLE);
        headerTitle.setText(R.string.setting_title_text);
        homeIcon = headerLayout.findViewById(R.id.home_icon);
        homeIcon.setOnTouchListener(new RemoteSetHomeTouchListener(this));
        backIcon = headerLayout.findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);
        backIcon.setId(idBack);
        transport = new RemoteClient();
        transport.context = getApplicationContext();
        json = new JSONObject();
        vibrateOnButton = findViewById(R.id.setting_vib_button_on);
        vibrateOffButton = findViewById(R.id.setting_vib_button_off);
        soundOnButton = findViewById(R.id.setting_sound_button_on);
        soundOffButton = findViewById(R.id.setting_sound_button_off);
        sensitivityBar = findViewById(R.id.sensitivity_option);

        // The sound buttons get their listeners in onResume instead, next to the code that sets
        // their enabled state.
        sensitivityBar.setOnSeekBarChangeListener(new MouseSpeedSeekListener(this));

        vibrateOnButton.setOnClickListener(new VibrationOnListener(this));
        vibrateOffButton.setOnClickListener(new VibrationOffListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.removeGroup(0);
        menu.add(0, 1, 0, "HOME").setIcon(R.drawable.menu_home);
        menu.add(0, 2, 0, "SETTINGS").setIcon(R.drawable.menu_setting);
        return true;
    }

    /**
     * Settings are saved only when stbList is set. The save must run before settings is cleared
     * further down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        transport.running = false;

        if (settings.stbList != null) {
            try {
                // Builds the JSON array text by hand: one IP/MD object per entry, each followed by
                // a comma. The last comma is trimmed when there was at least one entry, so an
                // empty list gives [].
                stbJson = "[";
                for (int i = 0; settings.stbList.length() > i; i++) {
                    stbJson += "{\"IP\":\"" + settings.stbList.getJSONObject(i).getString("IP").toString() + "\",\"" + "MD\":\"" + settings.stbList.getJSONObject(i).getString("MD").toString() + "\"},";
                }
                if (stbJson.length() > 1) {
                    stbJson = stbJson.substring(0, stbJson.length() - 1);
                }
                stbJson += "]";
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            // Stored as a string value under STB; the whole settings object is then serialised and
            // written.
            settings.putSetting("STB", stbJson);
            SettingStore.writeFile(settings.settings.toString());
        }

        feedback.soundPool.release();
        feedback.soundPool = null;
        feedback = null;
        settings = null;
        RemoteClient.closeSocket();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                openOptionsMenu();
                break;
            case KeyEvent.KEYCODE_BACK:
                startActivity(new Intent(remoteSet.this, select.class));
                finish();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Only HOME (id 1) leaves; SETTINGS (id 2) keeps this screen and still returns true.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                startActivity(new Intent(remoteSet.this, select.class));
                finish();
                break;
        }
        return true;
    }

    /**
     * Button states show the current value: with sound "1" the on button is disabled and off is
     * enabled, and vibration follows the same rule. New sound listeners are attached on every
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (settings.sound.equals("1")) {
            soundOnButton.setEnabled(false);
            soundOffButton.setEnabled(true);
        } else {
            soundOnButton.setEnabled(true);
            soundOffButton.setEnabled(false);
        }
        soundOnButton.setOnClickListener(new SoundOnClickListener(this));
        soundOffButton.setOnClickListener(new SoundOffClickListener(this));

        if (settings.vibration.equals("1")) {
            vibrateOnButton.setEnabled(false);
            vibrateOffButton.setEnabled(true);
        } else {
            vibrateOnButton.setEnabled(true);
            vibrateOffButton.setEnabled(false);
        }

        // Maps mouseMode to a seek position: "2" gives 50, "3" gives 100, and any other value,
        // including "1", gives 0.
        int sensibilityPos = 0;
        if (settings.mouseMode.equals("2")) {
            sensibilityPos = 50;
        } else if (settings.mouseMode.equals("3")) {
            sensibilityPos = 100;
        }
        sensitivityBar.setProgress(sensibilityPos);
    }

    /**
     * Compares the raw action without masking, so only single-pointer lifts match ACTION_UP. Each
     * one reloads and applies the stored settings into this activity's SettingStore.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                settings.loadSettings();
                settings.applySettings(settings);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
