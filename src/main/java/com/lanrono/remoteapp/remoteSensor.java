/*
 * Turns the phone into a remote mouse and zoom controller for the host at settings.ip, sending
 * JSON commands through RemoteClient. One finger dragged on the pad becomes relative RCU_MOUSE
 * deltas. Taps and the on-screen buttons become RCU_MOUSE_BTN press and release pairs. Two-finger
 * pinches send RCU_DUAL_TOUCH positions plus ZOOM_IN or ZOOM_OUT keys. onTouchEvent runs a small
 * state machine kept in fields (touchMode, buttonHeld, moved, the down and last positions),
 * queueing Handler messages on touch-down and removing them when the gesture turns out to be a
 * drag, a pinch or a lift. Five sensor listeners take this activity as owner and are registered
 * only between onResume and onPause.
 */
package com.lanrono.remoteapp;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.remoteapp.net.Feedback;
import com.lanrono.remoteapp.net.RemoteClient;
import com.lanrono.remoteapp.net.SensorClient;
import com.lanrono.remoteapp.net.SettingStore;
import com.lanrono.remoteapp.net.ViewHitTester;

import org.json.JSONException;
import org.json.JSONObject;

public class remoteSensor extends Activity implements View.OnClickListener {
    RemoteClient transport;
    SensorClient motionSender;
    /**
     * Reused for every button, key and dual-touch message. put only replaces the keys it names, so
     * a message also carries any keys an earlier send left in it.
     */
    JSONObject eventJson;
    /**
     * Holds only the three keys of a move message, so move sends never pick up KEY_VALUE or X2/Y2
     * from eventJson.
     */
    JSONObject mouseJson;
    SettingStore settings;
    Feedback feedback;
    ImageView leftMouse, rightMouse, menuMouse, keyboardMouse;
    RelativeLayout mouseLayout;
    TextView numberpadButton, navigationButton, channelVolumeButton, backIcon, homeIcon;
    ImageView mousePad, pointer;
    Intent intent;
    private SensorManager sensorManager;
    private SensorEventListener accelListener;
    private SensorEventListener magneticListener;
    private SensorEventListener orientationListener;
    private SensorEventListener gyroListener;
    private SensorEventListener temperatureListener;

    /**
     * Assigned to views with setId in onCreate; onClick switches on these small ids instead of the
     * layout ids.
     */
    private final int idBack = 1;
    private final int idChannel = 2;
    private final int idNavigation = 3;
    private final int idNumberpad = 4;

    int pressCount = 0;

    int scrollX = 0;
    int scrollY = 0;
    int pointerX = 0;
    int pointerY = 0;

    /**
     * lastX/lastY hold the previous move sample used for deltas. downX/downY and downTime record
     * where and when the finger went down, for tap detection.
     */
    int lastX = 0;
    int lastY = 0;
    int downX = 0;
    int downY = 0;
    long downTime = 0;
    long upTime = 0;

    /**
     * True while a press has been sent without its release; the lift and pinch paths check it so
     * that a release follows every press.
     */
    boolean buttonHeld = false;
    /**
     * Latches once a move exceeds 4 px; from then on smaller deltas are sent too, until the finger
     * lifts or a pinch starts.
     */
    boolean moved = false;
    String lastKey = "";

    /**
     * Messages 4 and 1 are queued on touch-down; message 1 is removed again by cancelPendingClick.
     */
    Handler handler = new SensorHandler(this);

    /**
     * 0 means no gesture, 1 one finger down, 2 a pinch after a second finger went down; moves are
     * acted on only in modes 1 and 2.
     */
    int touchMode = 0;
    /**
     * pinchStart is the finger distance at the last zoom step and pinchDistance the latest sample;
     * their difference decides when a zoom key fires.
     */
    int pinchStart = 0;
    int pinchDistance = 0;

    /**
     * Sends both pointer positions as strings to port 10112 and returns the distance between
     * pointers 0 and 1, truncated to int; pointers at (0,0) and (30,40) give 50. The event must
     * hold at least two pointers.
     */
    private int sendDualTouch(MotionEvent event) {
        float pinchX1 = event.getX(0);
        float pinchY1 = event.getY(0);
        float pinchX2 = event.getX(1);
        float pinchY2 = event.getY(1);

        try {
            eventJson.put("ACTION_TYPE", "RCU_DUAL_TOUCH");
            eventJson.put("X", "" + pinchX1);
            eventJson.put("Y", "" + pinchY1);
            eventJson.put("X2", "" + pinchX2);
            eventJson.put("Y2", "" + pinchY2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        transport.sendCommand(eventJson.toString(), settings.ip, 10112);

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (int) FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Clears buttonHeld and drops any queued message 1. Callers that already sent a press send the
     * release first, because the flag that would trigger it is lost here.
     */
    private void cancelPendingClick() {
        buttonHeld = false;
        handler.removeMessages(1);
    }

    /**
     * Places the pointer image so the point 33/110 across and 66/110 down its measured size lands
     * on (clientX, clientY). With a 110x110 measured image at (180,300) the left margin is 147 and
     * the top margin 234. Before the first layout pass the measured sizes can be 0, so the margins
     * equal the raw coordinates.
     */
    private static void positionPointer(final ImageView pointer, int clientX, int clientY) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int anchorY = (pointer.getMeasuredHeight() * 66) / 110;
        int rightMargin = 0;
        int bottomMargin = 0;
        int topMargin = clientY - anchorY;
        int leftMargin = clientX - (pointer.getMeasuredWidth() * 33) / 110;
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        pointer.setLayoutParams(params);
    }

    /**
     * Sends an RCU_MOUSE_BTN message to port 6337 on settings.ip and remembers the value in
     * lastKey.
     */
    private void sendMouseButton(final String keyValue) {
        try {
            eventJson.put("ACTION_TYPE", "RCU_MOUSE_BTN");
            eventJson.put("KEY_VALUE", keyValue);
            lastKey = keyValue;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        transport.sendCommand(eventJson.toString(), settings.ip, 6337);
    }

    /**
     * Same port and shared eventJson as sendMouseButton, but with ACTION_TYPE RCU_KEY and lastKey
     * left unchanged; the pinch code uses it for zoom steps.
     */
    private void sendKey(final String keyValue) {
        try {
            eventJson.put("ACTION_TYPE", "RCU_KEY");
            eventJson.put("KEY_VALUE", keyValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        transport.sendCommand(eventJson.toString(), settings.ip, 6337);
    }

    /**
     * Footer buttons reopen RemoteControllerActivity with a scrollToExtra index: channel/volume 0,
     * number pad 1, navigation 2. Back goes to select. Each branch gives vibration and sound
     * feedback first, then finishes this activity.
     */
    @Override
    public void onClick(final View v) {
        final int vi = v.getId();
        switch (vi) {
            case idChannel:
                feedback.vibrateLong(settings.vibration);
                feedback.playSound(settings.sound, feedback.soundIds[0]);
                intent = new Intent(remoteSensor.this, RemoteControllerActivity.class);
                intent.putExtra(AppConstants.scrollToExtra, 0);
                startActivity(intent);
                finish();
                break;
            case idNavigation:
                feedback.vibrateLong(settings.vibration);
                feedback.playSound(settings.sound, feedback.soundIds[0]);
                intent = new Intent(remoteSensor.this, RemoteControllerActivity.class);
                intent.putExtra(AppConstants.scrollToExtra, 2);
                startActivity(intent);
                finish();
                break;
            case idNumberpad:
                feedback.vibrateLong(settings.vibration);
                feedback.playSound(settings.sound, feedback.soundIds[0]);
                intent = new Intent(remoteSensor.this, RemoteControllerActivity.class);
                intent.putExtra(AppConstants.scrollToExtra, 1);
                startActivity(intent);
                finish();
                break;
            case idBack:
                feedback.vibrateLong(settings.vibration);
                feedback.playSound(settings.sound, feedback.soundIds[0]);
                startActivity(new Intent(getBaseContext(), select.class));
                finish();
                break;
        }
    }

    /**
     * Order matters: settings load before feedback reads them, setContentView comes before
     * findViewById, and transport, both JSON objects and feedback must exist before the first
     * touch event arrives.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 화면이 꺼지지 않게 하기

        // value setting..
        settings = new SettingStore();
        settings.loadSettings();
        settings.applySettings(settings);

        setContentView(R.layout.remote_mouse);


        LinearLayout headerLayout = findViewById(R.id.TitleLayout);
        LinearLayout headerTitleLayout = headerLayout.findViewById(R.id.header_title_layout);
        LinearLayout footerLayout = findViewById(R.id.FooterLayout);
        TextView headerTitle = headerLayout.findViewById(R.id.header_title);
        headerTitleLayout.setVisibility(View.VISIBLE);
        headerTitle.setText(R.string.mouse_title_text);
        homeIcon = headerLayout.findViewById(R.id.home_icon);
        homeIcon.setOnTouchListener(new SensorHomeListener(this));
        backIcon = headerLayout.findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);
        // After setId the view reports idBack, which is what onClick matches.
        backIcon.setId(idBack);
        channelVolumeButton = footerLayout.findViewById(R.id.channel_volume_button);
        navigationButton = footerLayout.findViewById(R.id.navigation_button);
        numberpadButton = footerLayout.findViewById(R.id.numberpad_button);
        channelVolumeButton.setId(idChannel);
        channelVolumeButton.setOnClickListener(this);
        navigationButton.setId(idNavigation);
        navigationButton.setOnClickListener(this);
        numberpadButton.setId(idNumberpad);
        numberpadButton.setOnClickListener(this);

        // Transport setting...
        transport = new RemoteClient();
        transport.context = getApplicationContext();
        motionSender = new SensorClient();
        eventJson = new JSONObject();
        mouseJson = new JSONObject();
        feedback = new Feedback();
        feedback.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Up to 3 streams at once. soundIds[0] plays on navigation clicks, and soundIds[1] on pad
        // and mouse-button touches.
        feedback.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        feedback.soundIds = new int[2];
        feedback.soundIds[0] = feedback.soundPool.load(getApplicationContext(), R.raw.click10b, 1);
        feedback.soundIds[1] = feedback.soundPool.load(getApplicationContext(), R.raw.click14a, 1);

        leftMouse = findViewById(R.id.left_mouse);
        menuMouse = findViewById(R.id.menu_mouse);
        rightMouse = findViewById(R.id.right_mouse);
        keyboardMouse = findViewById(R.id.keyboard_mouse);
        mousePad = findViewById(R.id.mouse_pad);
        mouseLayout = findViewById(R.id.mouse_al);
        // Created in code and added to mouse_al so that positionPointer can give it RelativeLayout
        // margins; it starts at (180,300).
        pointer = new ImageView(this);
        pointer.setAlpha(255); // 0-255
        mouseLayout.addView(pointer);
        pointer.setImageResource(R.drawable.mouse_point);
        pointer.setMaxHeight(110);
        pointer.setMaxWidth(110);
        positionPointer(pointer, 180, 300);
        // Listeners are only created here; registration waits for onResume.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelListener = new AccelerometerListener(this);
        magneticListener = new MagneticFieldListener(this);
        orientationListener = new OrientationListener(this);
        gyroListener = new MouseSensorListener(this);
        temperatureListener = new TiltSensorListener(this);
    }

    /**
     * Clears group 0 before adding, so HOME (id 1) and SETTINGS (id 2) are never doubled; the ids
     * match onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu.removeGroup(0);
        menu.add(0, 1, 0, "HOME").setIcon(R.drawable.menu_home);
        menu.add(0, 2, 0, "SETTINGS").setIcon(R.drawable.menu_setting);
        return true;
    }

    /**
     * Releases the sound pool, stops the transport loop flag and calls the static
     * RemoteClient.closeSocket. Fields are nulled afterwards, so nothing may use feedback or
     * settings once this has run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        feedback.soundPool.release();
        feedback.soundPool = null;
        feedback = null;
        settings = null;
        transport.running = false;
        RemoteClient.closeSocket();
    }

    /**
     * MENU opens the options menu. BACK resets AppConstants.countFlag and goes to select. Both
     * keys are consumed; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                openOptionsMenu();
                break;
            case KeyEvent.KEYCODE_BACK:
                startActivity(new Intent(remoteSensor.this, select.class));
                AppConstants.countFlag = 0;
                finish();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * HOME goes to select and SETTINGS to remoteSet, each finishing this activity; any other id
     * returns true without leaving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;

        switch (item.getItemId()) {
            case 1:
                intent = new Intent(this, select.class);
                break;
            case 2:
                intent = new Intent(this, remoteSet.class);
                break;
            default:
                break;
        }

        if (null != intent) {
            startActivity(intent);
            finish();
        }

        return true;
    }

    /**
     * Unregisters all five listeners so no sensor data is sent while the activity is in the
     * background; mirrors onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(accelListener);
        sensorManager.unregisterListener(magneticListener);
        sensorManager.unregisterListener(orientationListener);
        sensorManager.unregisterListener(gyroListener);
        sensorManager.unregisterListener(temperatureListener);
    }

    /**
     * Each listener is bound to the default sensor of one type at the fastest rate.
     * OrientationListener sends on every event, so its traffic follows the sensor rate.
     */
    @Override
    protected void onResume() {
        super.onResume();

        sensorManager.registerListener(accelListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_FASTEST);
        sensorManager.registerListener(magneticListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_FASTEST);
        sensorManager.registerListener(orientationListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_FASTEST);
        sensorManager.registerListener(gyroListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                SensorManager.SENSOR_DELAY_FASTEST);
        sensorManager.registerListener(temperatureListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_TEMPERATURE),
                SensorManager.SENSOR_DELAY_FASTEST);
    }

    /**
     * x and y are the first pointer's position in the activity, hit-tested against each control
     * with ViewHitTester. ACTION_MASK strips the pointer index so that second-finger down and up
     * events reach their cases. The superclass result is returned in every case.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 1;
                downTime = System.currentTimeMillis();
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                downX = (int) event.getX();
                downY = (int) event.getY();

                // A touch on the pad moves the pointer image there at once.
                if (ViewHitTester.isPointInView(mousePad, x, y)) {
                    positionPointer(pointer, x, y);
                }

                // Home is checked first: message 4 is queued after 10 ms, the icon shows its
                // pressed image, and lastKey becomes HOME.
                if (ViewHitTester.isPointInView(homeIcon, x, y)) {
                    handler.removeMessages(4);
                    handler.sendMessageDelayed(handler.obtainMessage(4), 10);
                    pressCount = 0;
                    homeIcon.setBackgroundResource(R.drawable.btn_home_dwn);
                    lastKey = "HOME";
                } else if (ViewHitTester.isPointInView(mousePad, x, y)) {
                    pointer.setVisibility(View.VISIBLE);
                    pointer.setImageResource(R.drawable.mouse_point_dwn10);
                } else {
                    pointer.setImageResource(R.drawable.mouse_point);
                }
                // Mouse buttons send their press on touch-down and set buttonHeld so that the lift
                // sends the release. The keyboard button leaves for remoteKeyboard instead.
                if (ViewHitTester.isPointInView(leftMouse, x, y)) {
                    feedback.vibrateLong(settings.vibration);
                    feedback.playSound(settings.sound, feedback.soundIds[1]);
                    leftMouse.setBackgroundResource(R.drawable.android_mouse_btn_ok_dwn);
                    sendMouseButton("M_LEFT_BTN");
                    buttonHeld = true;
                } else if (ViewHitTester.isPointInView(menuMouse, x, y)) {
                    feedback.vibrateLong(settings.vibration);
                    feedback.playSound(settings.sound, feedback.soundIds[1]);
                    menuMouse.setBackgroundResource(R.drawable.android_mouse_btn_menu_dwn);
                    sendMouseButton("M_MIBBLE_BTN");
                    buttonHeld = true;
                } else if (ViewHitTester.isPointInView(rightMouse, x, y)) {
                    feedback.vibrateLong(settings.vibration);
                    feedback.playSound(settings.sound, feedback.soundIds[1]);
                    rightMouse.setBackgroundResource(R.drawable.android_mouse_btn_back_dwn);
                    sendMouseButton("M_RIGHT_BTN");
                    buttonHeld = true;
                } else if (ViewHitTester.isPointInView(keyboardMouse, x, y)) {
                    feedback.vibrateLong(settings.vibration);
                    feedback.playSound(settings.sound, feedback.soundIds[1]);
                    keyboardMouse.setBackgroundResource(R.drawable.android_mouse_btn_keyboard_dwn);
                    intent = new Intent(remoteSensor.this, remoteKeyboard.class);
                    startActivity(intent);
                    finish();
                } else {
                    // A touch on none of the buttons may be a tap or a drag. Message 1 is queued
                    // for 250 ms and may be removed by a drag within 260 ms, by a pinch or by the
                    // lift.
                    handler.removeMessages(1);
                    handler.sendMessageDelayed(handler.obtainMessage(1), 250);
                    moved = false;
                }
                break;
            // A second finger switches to pinch mode; its starting distance is measured and both
            // positions are sent.
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchStart = sendDualTouch(event);
                touchMode = 2;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP: { // tap -> mouse click
                // Displacement is measured from the down point, not from the last move sample.
                final int moveX = x - downX;
                final int moveY = y - downY;
                upTime = System.currentTimeMillis();
                long gapTime = upTime - downTime;
                // A tap is one finger that moves under 5 px on both axes, lasts under 250 ms and
                // has no button held. Down at (100,100) and up at (103,98) after 120 ms qualifies.
                // A left press is sent here, and because buttonHeld is then set, a release follows
                // below.
                if (Math.abs(moveX) < 5 && Math.abs(moveY) < 5 && gapTime < 250 && !buttonHeld
                        && touchMode == 1) {
                    cancelPendingClick();
                    sendMouseButton("M_LEFT_BTN");
                    buttonHeld = true;
                    if (ViewHitTester.isPointInView(mousePad, x, y)) {
                        feedback.vibrateLong(settings.vibration);
                        feedback.playSound(settings.sound, feedback.soundIds[1]);
                    }
                }
                // Any lift, including one of two pinch fingers, ends the gesture; later moves are
                // ignored until a new ACTION_DOWN sets touchMode to 1.
                touchMode = 0;
                if (ViewHitTester.isPointInView(mousePad, x, y)) {
                    positionPointer(pointer, x, y);
                }
                if (pointer.getVerticalFadingEdgeLength() != 0) {
                    pointer.setVisibility(View.VISIBLE);
                }
                // Restores the pointer and every button to their normal images, whichever one was
                // pressed.
                pointer.setImageResource(R.drawable.mouse_point);
                leftMouse.setBackgroundResource(R.drawable.android_mouse_btn_ok_nml);
                menuMouse.setBackgroundResource(R.drawable.android_mouse_btn_menu_nml);
                rightMouse.setBackgroundResource(R.drawable.android_mouse_btn_back_nml);
                keyboardMouse.setBackgroundResource(R.drawable.android_mouse_btn_keyboard_nml);
                // Sends the release for a button pressed on touch-down or for the tap press sent
                // just above.
                if (buttonHeld) {
                    sendMouseButton("M_RELEASE_BTN");
                }
                buttonHeld = false;
                moved = false;
                cancelPendingClick();
                break;
            }
            case MotionEvent.ACTION_MOVE: // move -> mouse moving
                if (touchMode == 1) {
                    // Deltas are taken from the previous sample, so a drag sends a stream of small
                    // relative moves.
                    final int moveX = x - lastX;
                    final int moveY = y - lastY;
                    upTime = System.currentTimeMillis();
                    long gapTime = upTime - downTime;

                    // Calculate the distance moved
                    if (Math.abs(moveX) > 4 || Math.abs(moveY) > 4 || moved) {
                        // A drag starts only once one sample moves more than 4 px on either axis.
                        // Moving (3,0) then (2,0) sends nothing, but (6,0) then (2,0) sends both.
                        // Samples are forwarded only while the finger is on the pad.
                        moved = true;

                        if (ViewHitTester.isPointInView(mousePad, x, y)) {
                            // A drag that starts within 260 ms of touch-down, with no button held,
                            // drops the queued message 1.
                            if (!buttonHeld && gapTime <= 260) {
                                cancelPendingClick();
                            }
                            if (Math.abs(moveX) > 0 || Math.abs(moveY) > 0) {
                                // mouseMode must parse as an integer, because it multiplies the
                                // delta: in mode 2 a move of (3,-2) is sent as (6,-4).
                                final int mX = moveX * (1 * Integer.parseInt(settings.mouseMode));
                                final int mY = moveY * (1 * Integer.parseInt(settings.mouseMode));

                                try {
                                    mouseJson.put("ACTION_TYPE", "RCU_MOUSE");
                                    mouseJson.put("X", mX);
                                    mouseJson.put("Y", mY);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                transport.sendCommand(mouseJson.toString(), settings.ip, 6337);
                            }
                            pointer.setImageResource(R.drawable.mouse_point_dwn10);

                            positionPointer(pointer, x, y);
                        }
                    }

                    // Record the last position of the x and y
                    lastX = x;
                    lastY = y;
                } else if (touchMode == 2) {
                    // Each pinch sample resends both positions. A zoom key fires once the distance
                    // has changed by more than 100 px since the last step. Going from 300 to 180
                    // gives 120, so ZOOM_OUT is sent and 180 becomes the new start. Spreading from
                    // 300 to 420 sends ZOOM_IN.
                    pinchDistance = sendDualTouch(event);
                    if (Math.abs(pinchStart - pinchDistance) > 100) {
                        if (pinchStart - pinchDistance > 0) {
                            sendKey("ZOOM_OUT");
                        } else {
                            sendKey("ZOOM_IN");
                        }
                        pinchStart = pinchDistance;
                    }
                    // Pinching releases a held button and clears any pending click, so lifting
                    // the fingers sends no second release.
                    if (buttonHeld) {
                        sendMouseButton("M_RELEASE_BTN");
                    }
                    buttonHeld = false;
                    moved = false;
                    cancelPendingClick();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
