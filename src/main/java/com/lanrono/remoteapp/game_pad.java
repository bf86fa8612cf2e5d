/*
 * Drives a game pad screen with two input paths. Touches on the arrow, OK and colour buttons go
 * through pressKey, which sends an RCU_KEY command and arms handler message 1. Tilting the phone
 * while the gyro toggle is on goes through onSensorChanged, which streams the orientation to port
 * 10112 and, past ±10 degrees, calls sendKey, which arms message 5. Both paths share one
 * commandJson, and the sensor is registered only between onStart and onStop.
 */
package com.lanrono.remoteapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrono.remoteapp.net.Feedback;
import com.lanrono.remoteapp.net.RemoteClient;
import com.lanrono.remoteapp.net.SettingStore;
import com.lanrono.remoteapp.net.ViewHitTester;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game pad screen. Button touches and tilt of the phone are turned into JSON commands for the
 * address in settings.ip. Held keys are repeated through delayed handler messages.
 */
public class game_pad extends Activity implements
        View.OnClickListener,
        SensorListener {
    Feedback feedback;
    TextView homeIcon;
    TextView backIcon;
    ImageView gyroButton;
    ImageView rightButton;
    ImageView leftButton;
    ImageView upButton;
    ImageView downButton;
    ImageView okButton;
    ImageView redButton;
    ImageView greenButton;
    ImageView yellowButton;
    ImageView blueButton;

    private final String appTag = "SmartRCU";
    /**
     * Menu.FIRST held as a compile-time constant, so it can serve as a switch case label; it is
     * both the HOME menu item id and the id given to backIcon, and menuHomeId + 1 is the SETTINGS
     * item.
     */
    private final int menuHomeId = Menu.FIRST;

    private SensorManager sensorManager = null;
    /**
     * Holds the orientation sensor found in onCreate; only its null check is used, since
     * registration goes through the legacy SensorListener calls.
     */
    private Sensor accelerometer = null;
    /**
     * Last orientation reading in degrees, as azimuth, pitch, roll; the tilt checks read it on
     * every sensor callback.
     */
    float[] orientation = new float[3];
    /**
     * Toggled by the gyro button; while false no orientation is sent and tilt produces no keys.
     */
    boolean gyroEnabled = false;

    RemoteClient sender;
    /**
     * One JSONObject reused for every command; put only replaces the named fields, so after a tilt
     * has been streamed, later key commands still carry the three SENSOR_ORIENTATION fields.
     */
    JSONObject commandJson;
    SettingStore settings;

    /**
     * Key value of the most recent pressKey or sendKey call.
     */
    String lastKey = "";

    // 长按事件处理
    Handler handler = new GamePadHandler(this);

    /**
     * Set after a tilt key is sent and blocks further tilt keys until cleared; onStop and turning
     * the gyro off clear it.
     */
    boolean keyRepeating = false;

    /**
     * Removes any pending message of this type before queuing one 500 ms out, so this call leaves
     * at most one such message pending; a second press within 500 ms restarts the wait.
     */
    private void scheduleRepeat(int msgType) {
        handler.removeMessages(msgType);
        handler.sendMessageDelayed(handler.obtainMessage(msgType), 500);
    }

    /**
     * Sends a touched button's key to port 6337 and arms repeat message 1; ACTION_UP in
     * onTouchEvent cancels it.
     */
    private void pressKey(String keyValue) {
        try {
            commandJson.put("ACTION_TYPE", "RCU_KEY");

            commandJson.put("KEY_VALUE", keyValue);
            lastKey = keyValue;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sender.sendCommand(commandJson.toString(), settings.ip,
                6337);
        scheduleRepeat(1);
    }

    /**
     * Drops pending messages of one type: 1 is armed by pressKey, 5 by sendKey.
     */
    final void cancelRepeat(int msgType) {
        handler.removeMessages(msgType);
    }

    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {
    }

    @Override
    public void onClick(View v) {
        // backIcon's id is set to menuHomeId in onCreate, so its clicks land in this case and lead
        // back to select.
        switch (v.getId()) {
            // 返回主页
            case menuHomeId:
                feedback.vibrateLong(settings.vibration);
                feedback.playSound(settings.sound, feedback.soundIds[1]);

                Intent it = new Intent(game_pad.this, select.class);
                startActivity(it);
                finish();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = new SettingStore();
        // Loads the stored settings, then applies them; the ip, vibration and sound values read
        // later come from this object.
        settings.loadSettings();
        settings.applySettings(settings);

        // The layout must be set before the findViewById calls below, which return null otherwise.
        setContentView(R.layout.game_pad);

        sender = new RemoteClient();
        commandJson = new JSONObject();

        feedback = new Feedback();
        feedback.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Up to three sounds can play at once; every feedback call in this class plays
        // soundIds[1], the second clip loaded.
        feedback.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        feedback.soundIds = new int[2];
        feedback.soundIds[0] = feedback.soundPool.load(getApplicationContext(),
                R.raw.click10b, 1);
        feedback.soundIds[1] = feedback.soundPool.load(getApplicationContext(),
                R.raw.click14a, 1);

        gyroButton = findViewById(R.id.btn_game_gyro);
        rightButton = findViewById(R.id.btn_game_right);
        leftButton = findViewById(R.id.btn_game_left);
        upButton = findViewById(R.id.btn_game_up);
        downButton = findViewById(R.id.btn_game_down);
        okButton = findViewById(R.id.btn_game_ok);
        redButton = findViewById(R.id.btn_game_red);
        greenButton = findViewById(R.id.btn_game_green);
        yellowButton = findViewById(R.id.btn_game_yellow);
        blueButton = findViewById(R.id.btn_game_blue);

        // 获取方向传感器
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Null when the device has no orientation sensor. onStart, onStop and onDestroy then skip
        // registering and unregistering.
        accelerometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_ORIENTATION);

        homeIcon = findViewById(R.id.home_icon);
        homeIcon.setOnTouchListener(new GamePadHomeTouchListener(this));

        backIcon = findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);
        // Gives backIcon the HOME menu id, which onClick switches on.
        backIcon.setId(menuHomeId);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Clearing group 0 first keeps repeated calls from adding the two items twice.
        menu.removeGroup(0);

        menu.add(0, menuHomeId, 0, "HOME").setIcon(R.drawable.menu_home);
        menu.add(0, menuHomeId + 1, 0, "SETTINGS").setIcon(
                R.drawable.menu_setting);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the sound pool, stops sensor updates, cancels both repeat message types so none
        // runs after destruction, and closes the socket through the static
        // RemoteClient.closeSocket.
        feedback.soundPool.release();
        feedback.soundPool = null;
        feedback = null;
        settings = null;

        if (accelerometer != null) {
            sensorManager.unregisterListener(this);
        }

        cancelRepeat(1);
        cancelRepeat(5);
        RemoteClient.closeSocket();
    }

    /**
     * Returns true for MENU and BACK; other keys, such as volume, go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // 更多设置
        case KeyEvent.KEYCODE_MENU:
            openOptionsMenu();
            break;

        // 返回
        case KeyEvent.KEYCODE_BACK:
            Intent it = new Intent(game_pad.this, select.class);
            startActivity(it);
            // BACK resets AppConstants.countFlag to 0 before leaving; the menu and click paths to
            // select do not.
            AppConstants.countFlag = 0;

            finish();
            break;
        default:
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items start their screen and finish this one; other ids are ignored, and true is
        // returned for all.
        switch (item.getItemId()) {
        // 转到主页
        case menuHomeId:
            Intent it = new Intent(this, select.class);
            startActivity(it);
            finish();
            break;

        // 转到更多设置界面
        case menuHomeId + 1:
            it = new Intent(this, remoteSet.class);
            startActivity(it);
            finish();
            break;
        }
        return true;
    }

    @Override
    public void onSensorChanged(int sensor, float[] values) {

        // Locks on the activity while the reading is copied and commands are built; the touch path
        // calls pressKey without taking this lock.
        synchronized (this) {
            // The legacy SensorListener passes the sensor as an int constant; only
            // SENSOR_ORIENTATION readings update the stored array and are streamed.
            if (sensor == SensorManager.SENSOR_ORIENTATION) {
                for (int i = 0; i < 3; i++) {
                    orientation[i] = (float) (values[i]);
                }

                if (gyroEnabled) {
                    // Values are sent as strings in the order X = roll, Y = pitch, Z = azimuth;
                    // for example a roll of -12.5 goes out as "-12.5" to port 10112.
                    float x = orientation[2];
                    float y = orientation[1];
                    float z = orientation[0];

                    try {
                        commandJson.put("ACTION_TYPE",
                                "RCU_SENSOR_ORIENTATION");
                        commandJson.put(
                                "SENSOR_ORIENTATION_X", x
                                        + "");
                        commandJson.put(
                                "SENSOR_ORIENTATION_Y", y
                                        + "");
                        commandJson.put(
                                "SENSOR_ORIENTATION_Z", z
                                        + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    sender.sendCommand(commandJson.toString(), settings.ip,
                            10112);
                }

            }

            // 方向判断
            if (orientation[2] < -10 && gyroEnabled && !keyRepeating) {

                feedback.vibrateLong(settings.vibration);
                feedback.playSound(settings.sound, feedback.soundIds[1]);

                rightButton
                        .setBackgroundResource(R.drawable.game_btn_right_nml);
                leftButton.setBackgroundResource(R.drawable.game_btn_left_nml);
                upButton.setBackgroundResource(R.drawable.game_btn_up_nml);
                downButton.setBackgroundResource(R.drawable.game_btn_down_dwn);

                sendKey("DOWN");
                keyRepeating = true;

            } else if (orientation[2] > 10 && gyroEnabled && !keyRepeating) {
                feedback.vibrateLong(settings.vibration);
                feedback.playSound(settings.sound, feedback.soundIds[1]);

                rightButton
                        .setBackgroundResource(R.drawable.game_btn_right_nml);
                leftButton.setBackgroundResource(R.drawable.game_btn_left_nml);
                upButton.setBackgroundResource(R.drawable.game_btn_up_dwn);
                downButton.setBackgroundResource(R.drawable.game_btn_down_nml);

                sendKey("UP");
                keyRepeating = true;

            } else if (orientation[1] < -10 && gyroEnabled && !keyRepeating) {
                feedback.vibrateLong(settings.vibration);
                feedback.playSound(settings.sound, feedback.soundIds[1]);

                rightButton
                        .setBackgroundResource(R.drawable.game_btn_right_dwn);
                leftButton.setBackgroundResource(R.drawable.game_btn_left_nml);
                upButton.setBackgroundResource(R.drawable.game_btn_up_nml);
                downButton.setBackgroundResource(R.drawable.game_btn_down_nml);

                sendKey("RIGHT");
                keyRepeating = true;

            } else if (orientation[1] > 10 && gyroEnabled && !keyRepeating) {
                feedback.vibrateLong(settings.vibration);
                feedback.playSound(settings.sound, feedback.soundIds[1]);

                rightButton
                        .setBackgroundResource(R.drawable.game_btn_right_nml);
                leftButton.setBackgroundResource(R.drawable.game_btn_left_dwn);
                upButton.setBackgroundResource(R.drawable.game_btn_up_nml);
                downButton.setBackgroundResource(R.drawable.game_btn_down_nml);

                sendKey("LEFT");
                keyRepeating = true;
            } else {
                // Returning to level restores the normal arrow images, but only while no tilt key
                // is active.
                if (gyroEnabled && !keyRepeating) {
                    rightButton
                            .setBackgroundResource(R.drawable.game_btn_right_nml);
                    leftButton
                            .setBackgroundResource(R.drawable.game_btn_left_nml);
                    upButton.setBackgroundResource(R.drawable.game_btn_up_nml);
                    downButton
                            .setBackgroundResource(R.drawable.game_btn_down_nml);
                }
            }
        }

    }

    /**
     * Builds the same command as pressKey but arms message 5, the tilt repeat, which touch
     * ACTION_UP leaves alone.
     */
    final public void sendKey(String keyValue) {
        try {
            commandJson.put("ACTION_TYPE", "RCU_KEY");

            commandJson.put("KEY_VALUE", keyValue);
            lastKey = keyValue;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sender.sendCommand(commandJson.toString(), settings.ip,
                6337);
        scheduleRepeat(5);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // 注册陀螺仪监视器
        if (accelerometer != null) {
            // Paired with unregistration in onStop, so no readings arrive while the screen is
            // stopped.
            sensorManager
                    .registerListener(this, SensorManager.SENSOR_ORIENTATION);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (accelerometer != null) {
            sensorManager.unregisterListener(this);
        }
        // The tilt repeat reads the last orientation, so it ends here too; a tilt after onStart
        // starts it again.
        cancelRepeat(5);
        keyRepeating = false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        // Coordinates of the first pointer, which ViewHitTester tests against each button in turn.
        float x = event.getX();
        float y = event.getY();

        int action = event.getAction();
        if (event.getPointerCount() > 1) {
            // 多点触控：结果未被使用
            int maskedAction = action & MotionEvent.ACTION_MASK;
            int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                    >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

            if (maskedAction != MotionEvent.ACTION_POINTER_DOWN
                    && maskedAction != MotionEvent.ACTION_POINTER_UP) {
                event.getX(index);
                event.getY(index);
            }

        }

        // The raw action is compared without masking, so only the first finger down and the last
        // finger up match; a second finger's POINTER_DOWN presses nothing.
        if (MotionEvent.ACTION_DOWN == action) {

            // 点击直接呼出陀螺仪
            if (ViewHitTester.isPointInView(gyroButton, x, y)) {
                feedback.vibrateLong(settings.vibration);
                feedback.playSound(settings.sound, feedback.soundIds[1]);

                // Each tap on the gyro button flips tilt control; turning it off also cancels
                // message 5 and clears keyRepeating, so the next enable can fire a tilt key at
                // once.
                gyroEnabled = !gyroEnabled;

                if (gyroEnabled) {
                    gyroButton
                            .setBackgroundResource(R.drawable.game_btn_gyro_dwn);

                } else {
                    gyroButton
                            .setBackgroundResource(R.drawable.game_btn_gyro_nml);

                    cancelRepeat(5);

                    keyRepeating = false;
                }
            } else if (ViewHitTester.isPointInView(rightButton, x, y)) {

                // Each hit shows the pressed image and calls pressKey; the hit tests run in order
                // and only the first match acts.
                feedback.vibrateLong(settings.vibration);
                feedback.playSound(settings.sound, feedback.soundIds[1]);
                rightButton
                        .setBackgroundResource(R.drawable.game_btn_right_dwn);

                pressKey("RIGHT");

            } else if (ViewHitTester.isPointInView(leftButton, x, y)) {
                feedback.vibrateLong(settings.vibration);
                feedback.playSound(settings.sound, feedback.soundIds[1]);
                leftButton.setBackgroundResource(R.drawable.game_btn_left_dwn);

                pressKey("LEFT");
            } else if (ViewHitTester.isPointInView(upButton, x, y)) {
                feedback.vibrateLong(settings.vibration);
                feedback.playSound(settings.sound, feedback.soundIds[1]);
                upButton.setBackgroundResource(R.drawable.game_btn_up_dwn);

                pressKey("UP");
            } else if (ViewHitTester.isPointInView(downButton, x, y)) {
                feedback.vibrateLong(settings.vibration);
                feedback.playSound(settings.sound, feedback.soundIds[1]);
                downButton.setBackgroundResource(R.drawable.game_btn_down_dwn);

                pressKey("DOWN");
            } else if (ViewHitTester.isPointInView(okButton, x, y)) {
                feedback.vibrateLong(settings.vibration);
                feedback.playSound(settings.sound, feedback.soundIds[1]);
                okButton.setBackgroundResource(R.drawable.game_btn_enter_dwn);

                pressKey("OK");
            } else if (ViewHitTester.isPointInView(redButton, x, y)) {
                feedback.vibrateLong(settings.vibration);
                feedback.playSound(settings.sound, feedback.soundIds[1]);
                redButton.setBackgroundResource(R.drawable.game_btn_red_dwn);

                pressKey("RED");
            } else if (ViewHitTester.isPointInView(greenButton, x, y)) {
                feedback.vibrateLong(settings.vibration);
                feedback.playSound(settings.sound, feedback.soundIds[1]);
                greenButton
                        .setBackgroundResource(R.drawable.game_btn_green_dwn);

                pressKey("GREEN");
            } else if (ViewHitTester.isPointInView(yellowButton, x, y)) {
                feedback.vibrateLong(settings.vibration);
                feedback.playSound(settings.sound, feedback.soundIds[1]);
                yellowButton
                        .setBackgroundResource(R.drawable.game_btn_yellow_dwn);

                pressKey("YELLOW");
            } else if (ViewHitTester.isPointInView(blueButton, x, y)) {
                feedback.vibrateLong(settings.vibration);
                feedback.playSound(settings.sound, feedback.soundIds[1]);
                blueButton.setBackgroundResource(R.drawable.game_btn_blue_dwn);

                pressKey("BLUE");
            }

        } else if (MotionEvent.ACTION_UP == action) {
            // Lifting the last finger restores every button image except the gyro toggle and
            // cancels only the touch repeat; a tilt repeat keeps running.
            rightButton.setBackgroundResource(R.drawable.game_btn_right_nml);
            leftButton.setBackgroundResource(R.drawable.game_btn_left_nml);
            upButton.setBackgroundResource(R.drawable.game_btn_up_nml);
            downButton.setBackgroundResource(R.drawable.game_btn_down_nml);
            okButton.setBackgroundResource(R.drawable.game_btn_enter_nml);
            redButton.setBackgroundResource(R.drawable.game_btn_red_nml);
            greenButton.setBackgroundResource(R.drawable.game_btn_green_nml);
            yellowButton.setBackgroundResource(R.drawable.game_btn_yellow_nml);
            blueButton.setBackgroundResource(R.drawable.game_btn_blue_nml);

            cancelRepeat(1);
        }

        // The result comes from the default Activity handling, not from whether a button was hit.
        return super.onTouchEvent(event);
    }

}
