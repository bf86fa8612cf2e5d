package com.lanrono.remoteapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The remote-control screens and the packets they send to the box. */
public class RemoteTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        Host.saveBox();
    }

    /** The 7-byte key packet for a key code and state, with its checksum. */
    static byte[] key(int code, int state) {
        // Byte 5 makes bytes 1 to 5 sum to zero modulo 256, and since 0x50 + 0x02 is 0x52 the
        // checksum is -(0x52 + code + state). For key(5, 2) it is -(0x59), the byte 0xA7, and 0x59
        // + 0xA7 = 0x100.
        return new byte[] {0x55, 0x50, 0x02, (byte) code, (byte) state, (byte) -(0x52 + code + state), (byte) 0xAA};
    }

    /** The 12-byte mouse packet for a move and the three buttons, with its checksum. */
    static byte[] mouse(int x, int y, int left, int middle, int right) {
        // x and y go out as 16-bit little-endian values: x = 20 gives 0x14, 0x00 and y = -12 gives
        // 0xF4, 0xFF.
        byte[] b = {0x55, 0x51, 0x07, (byte) x, (byte) (x >> 8), (byte) y, (byte) (y >> 8), (byte) left, (byte) middle,
            (byte) right, 0, (byte) 0xAA};
        int sum = 0;
        for (int i = 1; i < 10; i++) {
            sum += b[i];
        }
        // The checksum makes bytes 1 to 10 sum to zero modulo 256; summing signed bytes gives the
        // same low eight bits as unsigned ones would.
        b[10] = (byte) -sum;
        return b;
    }

    static void nothingMore(DatagramSocket box) throws Exception {
        // Anything arriving within 300 ms fails the test; otherwise the timeout goes back to the
        // 2000 ms that Host.box sets.
        box.setSoTimeout(300);
        try {
            fail("sent " + Arrays.toString(Host.receive(box)));
        } catch (SocketTimeoutException expected) {
            box.setSoTimeout(2000);
        }
    }

    /** Holds an OK button: the key goes out after first ms, after second more, then every 250 ms until released. */
    private static void holdOk(Activity screen, View ok, DatagramSocket box, long first, long second) throws Exception {
        touch(screen, ok, MotionEvent.ACTION_DOWN);
        // The looper is advanced by hand, so first and second must match the screen's own delays:
        // the remote uses 10 and 250, the game pad 0 and 500.
        Host.idle(first);
        assertArrayEquals(key(5, 2), Host.receive(box));
        Host.idle(second);
        assertArrayEquals(key(5, 2), Host.receive(box));
        Host.idle(250);
        assertArrayEquals(key(5, 2), Host.receive(box));
        // A full second passes after release with nothing more allowed, so the repeat must stop on
        // UP.
        touch(screen, ok, MotionEvent.ACTION_UP);
        Host.idle(1000);
        nothingMore(box);
    }

    private static void touch(Activity screen, View view, int action) {
        screen.dispatchTouchEvent(Host.touch(view, action));
    }

    /** A move of the first pointer and, given, a second one, in screen coordinates. */
    private static MotionEvent fingers(int action, float... xy) {
        return fingers(0, action, xy);
    }

    /** The same, with pointer ids counted from firstId. */
    private static MotionEvent fingers(int firstId, int action, float... xy) {
        // xy holds x, y pairs, so count is the number of pointers; an odd trailing value is
        // ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = firstId + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The arguments after coords are meta state 0, button state 0, x and y precision 1, device
        // 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void tvRemoteSendsHeldKeysHomeDigitsAndMenu() throws Exception {
        RemoteControllerActivity remote = Robolectric.buildActivity(RemoteControllerActivity.class).setup().get();
        ViewFlipper pages = remote.findViewById(R.id.subPageContainFlipper);
        TextView title = remote.findViewById(R.id.header_title);
        try (DatagramSocket box = Host.box(6337)) {
            // OK sends code 5 in state 2 after 10 ms, again 250 ms later and then every 250 ms.
            holdOk(remote, remote.findViewById(R.id.btn_tv_ok), box, 10, 250);

            View home = remote.findViewById(R.id.btn_tv_home);
            touch(remote, home, MotionEvent.ACTION_DOWN);
            Host.idle(10);
            // Home differs from OK: state 1 once on press and state 0 as soon as it is released,
            // with no repeats.
            assertArrayEquals(key(7, 1), Host.receive(box));
            touch(remote, home, MotionEvent.ACTION_UP);
            assertArrayEquals(key(7, 0), Host.receive(box));

            // View 4 is the footer tab for the number page; 500 ms pass on the looper before the
            // flipper child and the header title are checked.
            remote.findViewById(4).performClick();
            Host.idle(500);
            assertEquals(1, pages.getDisplayedChild());
            assertEquals("Number", title.getText().toString());
            touch(remote, remote.findViewById(R.id.btn_num5), MotionEvent.ACTION_DOWN);
            Host.idle(10);
            assertArrayEquals(key(20, 2), Host.receive(box));
            touch(remote, remote.findViewById(R.id.btn_num5), MotionEvent.ACTION_UP);

            remote.findViewById(3).performClick();
            Host.idle(500);
            assertEquals(2, pages.getDisplayedChild());
            assertEquals("Navigation", title.getText().toString());

            // Clicking view 8 sends one state-2 packet with code 8 at once, with no looper time
            // needed.
            remote.findViewById(8).performClick();
            assertArrayEquals(key(8, 2), Host.receive(box));

            assertFalse(Host.keepsVolume(remote));
            // Only DOWN is sent, because the home icon opens the menu on press.
            touch(remote, remote.findViewById(R.id.home_icon), MotionEvent.ACTION_DOWN);
            assertEquals("select", Host.screen(Host.nextStarted()));
        }
        // opened on the keyboard page, the number tab still shows the number pad
        remote = Robolectric.buildActivity(RemoteControllerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RemoteControllerActivity.class).putExtra(AppConstants.scrollToExtra, 4)).setup().get();
        // Opened with scroll extra 4, the screen still shows child 1 after tab 4, the same child
        // as when opened plainly.
        remote.findViewById(4).performClick();
        Host.idle(500);
        assertEquals(1, ((ViewFlipper) remote.findViewById(R.id.subPageContainFlipper)).getDisplayedChild());
    }

    @Test
    public void keyboardSendsTextAndBackspace() throws Exception {
        remoteKeyboard keyboard = Robolectric.buildActivity(remoteKeyboard.class).setup().get();
        EditText field = keyboard.findViewById(R.id.editText1);
        // Typed text goes to port 10111 as a text string, and keys go to 6337 as key packets.
        try (DatagramSocket text = Host.box(10111); DatagramSocket keys = Host.box(6337)) {
            field.setText("hello box");
            // The IME done action and the OK button both send the field's text and then clear the
            // field.
            field.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertEquals("WB:STRING<WBS>hello box</WBS>", Host.receiveText(text));
            assertEquals("", field.getText().toString());

            field.setText("again");
            Host.tap(keyboard, keyboard.findViewById(R.id.okButton));
            assertEquals("WB:STRING<WBS>again</WBS>", Host.receiveText(text));
            assertEquals("", field.getText().toString());
            // The field is now empty, so this tap sends nothing to 10111.
            Host.tap(keyboard, keyboard.findViewById(R.id.okButton));
            nothingMore(text);

            field.setText("abc");
            Host.tap(keyboard, keyboard.findViewById(R.id.deleteButton));
            // Delete sends code 86 in state 2 and removes the last character from the field,
            // turning "abc" into "ab".
            assertArrayEquals(key(86, 2), Host.receive(keys));
            assertEquals("ab", field.getText().toString());
        }
        assertFalse(Host.keepsVolume(keyboard));
        ArrayList<String> spoken = new ArrayList<>(Arrays.asList("turn up", "turn off"));
        // Request code 17 with a RESULT_OK speech result puts only the first recognised phrase in
        // the field.
        keyboard.onActivityResult(17, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", spoken));
        assertEquals("turn up", field.getText().toString());
    }

    /** A drag on the pad, then a tap: the mouse packets both mouse screens send. */
    private static void dragAndTap(Activity screen, DatagramSocket box, int mode) throws Exception {
        // Coordinates are screen positions around the pad's centre, as the window would pass them
        // on.
        float[] c = Host.centre(screen.findViewById(R.id.mouse_pad));
        screen.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, c[0], c[1]));
        screen.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, c[0] + 10, c[1] - 6));
        // A move is sent as the change since the last event times mode: 10 and -6 pixels with mode
        // 2 give 20 and -12. The touch mouse runs with the saved MOUSE "2" and passes 2; the air
        // mouse is saved with "1" and passes 1.
        assertArrayEquals(mouse(10 * mode, -6 * mode, 0, 0, 0), Host.receive(box));
        screen.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, c[0] + 12, c[1] - 6));
        // The second move is only 2 pixels further right and level, so only x changes.
        assertArrayEquals(mouse(2 * mode, 0, 0, 0, 0), Host.receive(box));
        // Lifting after a drag sends no click.
        screen.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, c[0] + 12, c[1] - 6));
        nothingMore(box);

        screen.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, c[0], c[1]));
        screen.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, c[0], c[1]));
        // A touch with no move counts as a tap: a left press packet, then a release packet.
        assertArrayEquals(mouse(0, 0, 1, 0, 0), Host.receive(box));
        assertArrayEquals(mouse(0, 0, 0, 0, 0), Host.receive(box));

        // a quick two-finger touch is no tap
        int second = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int secondUp = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        screen.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, c[0], c[1]));
        screen.dispatchTouchEvent(fingers(second, c[0], c[1], c[0] + 50, c[1]));
        screen.dispatchTouchEvent(fingers(secondUp, c[0], c[1], c[0] + 50, c[1]));
        screen.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, c[0], c[1]));
        nothingMore(box);

        // a held button is released once a second finger moves
        float[] left = Host.centre(screen.findViewById(R.id.left_mouse));
        // A finger on the left button presses it at once.
        screen.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, left[0], left[1]));
        assertArrayEquals(mouse(0, 0, 1, 0, 0), Host.receive(box));
        screen.dispatchTouchEvent(fingers(second, left[0], left[1], c[0], c[1]));
        screen.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, left[0], left[1], c[0] + 10, c[1]));
        // Once the second finger moves 10 pixels on the pad, a release is sent while the first
        // finger is still down, and no move packet is sent.
        assertArrayEquals(mouse(0, 0, 0, 0, 0), Host.receive(box));
        screen.dispatchTouchEvent(fingers(secondUp, left[0], left[1], c[0] + 10, c[1]));
        screen.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, left[0], left[1]));
        nothingMore(box);
    }

    @Test
    public void touchMouseMovesClicksAndZooms() throws Exception {
        remoteMouse pad = Robolectric.buildActivity(remoteMouse.class).setup().get();
        assertFalse(Host.keepsVolume(pad));
        // Port 10112 receives JSON touch data for two-finger touches, while 6337 gets the byte
        // packets.
        try (DatagramSocket box = Host.box(6337); DatagramSocket json = Host.box(10112)) {
            dragAndTap(pad, box, 2);
            for (int i = 0; i < 3; i++) {
                Host.receive(json); // the touch points of dragAndTap's two-finger touches
            }

            int[] buttons = {R.id.left_mouse, R.id.menu_mouse, R.id.right_mouse};
            for (int i = 0; i < buttons.length; i++) {
                Host.tap(pad, pad.findViewById(buttons[i]));
                // Each button sends a press in its own slot, then a release with all three slots
                // zero.
                assertArrayEquals(mouse(0, 0, i == 0 ? 1 : 0, i == 1 ? 1 : 0, i == 2 ? 1 : 0), Host.receive(box));
                assertArrayEquals(mouse(0, 0, 0, 0, 0), Host.receive(box));
            }

            float[] c = Host.centre(pad.findViewById(R.id.mouse_pad));
            pad.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, c[0] - 75, c[1]));
            pad.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                    c[0] - 75, c[1], c[0] + 75, c[1]));
            // Two fingers 150 pixels apart send RCU_DUAL_TOUCH, with the second finger's screen x
            // as X2.
            JSONObject touch = new JSONObject(Host.receiveText(json));
            assertEquals("RCU_DUAL_TOUCH", touch.getString("ACTION_TYPE"));
            assertEquals(c[0] + 75, Float.parseFloat(touch.getString("X2")), 0.01);
            pad.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, c[0] - 20, c[1], c[0] + 20, c[1]));
            Host.receive(json);
            // Bringing the fingers from 150 to 40 pixels apart sends code 85 once, and spreading
            // them to 160 apart then sends 84. Each move also sends a JSON touch update, which is
            // read and ignored.
            assertArrayEquals(key(85, 2), Host.receive(box));
            pad.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, c[0] - 80, c[1], c[0] + 80, c[1]));
            Host.receive(json);
            assertArrayEquals(key(84, 2), Host.receive(box));
        }
    }

    @Test
    public void airMouseMovesAndSendsSensorReadings() throws Exception {
        // Saved with MOUSE "1", so dragAndTap below expects unscaled moves.
        Host.save("[{\"IP\":\"127.0.0.1\",\"MD\":\"Box\"}]", "1", "1");
        // Building stops after create, so the five sensors can be added before start and resume.
        ActivityController<remoteSensor> controller = Robolectric.buildActivity(remoteSensor.class).create();
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Activity.SENSOR_SERVICE);
        int[] types = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION,
            Sensor.TYPE_GYROSCOPE, Sensor.TYPE_TEMPERATURE};
        for (int type : types) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        remoteSensor air = controller.start().postCreate(null).resume().visible().get();
        // 10 ms on the looper lets posted start-up work run before the first touch.
        Host.idle(10);
        assertFalse(Host.keepsVolume(air));
        try (DatagramSocket box = Host.box(6337)) {
            dragAndTap(air, box, 1);
        }
        int[] tags = {1, 2, 3, 4, 7};
        // Each reading goes to port 11021 as an 18-byte little-endian packet, with a tag at byte 2
        // (1, 2, 3, 4 and 7 for the five types in order) and three floats at bytes 6, 10 and 14.
        try (DatagramSocket box = Host.box(11021)) {
            for (int i = 0; i < types.length; i++) {
                Sensor sensor = sensors.getDefaultSensor(types[i]);
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                        .setValues(new float[] {1.5f, -2f, 9.75f}).setTimestamp(1).build(), sensor);
                ByteBuffer packet = ByteBuffer.wrap(Host.receive(box)).order(ByteOrder.LITTLE_ENDIAN);
                assertEquals(18, packet.capacity());
                assertEquals(tags[i], packet.get(2));
                assertEquals(1.5f, packet.getFloat(6), 0);
                // A temperature reading carries only its first value; the other two floats are
                // zero.
                assertEquals(types[i] == Sensor.TYPE_TEMPERATURE ? 0f : -2f, packet.getFloat(10), 0);
                assertEquals(types[i] == Sensor.TYPE_TEMPERATURE ? 0f : 9.75f, packet.getFloat(14), 0);
            }
        }
        // the footer's navigation tab opens the remote on its navigation page
        air.findViewById(3).performClick();
        // Tab 3 starts the remote with scroll extra 2; the default of -1 would mean the extra is
        // absent.
        assertEquals(2, Host.nextStarted().getIntExtra(AppConstants.scrollToExtra, -1));
    }

    @Test
    public void gamePadRepeatsHeldButtonsAndTiltKeys() throws Exception {
        // The orientation sensor is added before setup, so it exists when the screen starts.
        ActivityController<game_pad> controller = Robolectric.buildActivity(game_pad.class);
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Activity.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        game_pad pad = controller.setup().get();
        assertFalse(Host.keepsVolume(pad));
        // three fingers down and the first lifted: the two left move
        pad.dispatchTouchEvent(fingers(1, MotionEvent.ACTION_MOVE, 10, 10, 40, 40));
        try (DatagramSocket box = Host.box(6337); DatagramSocket json = Host.box(10112)) {
            // The game pad sends OK at once, again after 500 ms and then every 250 ms.
            holdOk(pad, pad.findViewById(R.id.btn_game_ok), box, 0, 500);

            // The gyro button turns on orientation readings and the tilt keys.
            Host.tap(pad, pad.findViewById(R.id.btn_game_gyro));
            // values[2] is sent as X and values[1] as Y. This reading of 15 and 2 also sends code
            // 1 in state 2 at once and repeats it after 500 ms.
            pad.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] {0f, 2f, 15f});
            JSONObject reading = new JSONObject(Host.receiveText(json));
            assertEquals("RCU_SENSOR_ORIENTATION", reading.getString("ACTION_TYPE"));
            assertEquals("15.0", reading.getString("SENSOR_ORIENTATION_X"));
            assertEquals("2.0", reading.getString("SENSOR_ORIENTATION_Y"));
            assertArrayEquals(key(1, 2), Host.receive(box));
            Host.idle(500);
            assertArrayEquals(key(1, 2), Host.receive(box));
            // A level reading stops the tilt key, so 250 ms pass with nothing sent.
            pad.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] {0f, 0f, 0f});
            Host.receive(json);
            Host.idle(250);
            nothingMore(box);

            // leaving the screen ends the readings and the tilt keys
            pad.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] {0f, 2f, 15f});
            Host.receive(json);
            assertArrayEquals(key(1, 2), Host.receive(box));
            assertFalse(shadowOf(sensors).getListeners().isEmpty());
            // Pausing and stopping unregisters the screen's sensor listeners, and no further tilt
            // key arrives.
            controller.pause().stop();
            assertTrue(shadowOf(sensors).getListeners().isEmpty());
            Host.idle(500);
            nothingMore(box);
        }
    }

    @Test
    public void boxCanAskForTheKeyboardWhileTheAppListens() throws Exception {
        // Waits until no closing socket holds port 10112, so the search screen can bind it.
        Host.free(10112);
        Host.wifi("127.0.0.1");
        Robolectric.buildActivity(com.lanrono.remoteapp.stb.SearchSTB.class).setup();
        // This wait is real time, not looper time, so the app's socket is listening before the
        // reply is sent.
        Thread.sleep(300);
        Host.reply("{\"ACTION_TYPE\":\"RCU_KEYBOARD\",\"RESULT_VALUE\":\"1\"}");
        Intent next = null;
        // Polls up to 40 times at 50 ms, about 2 s, because the reply reaches the app through its
        // socket in real time.
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(50);
            next = Host.nextStarted();
        }
        assertEquals("remoteKeyboard", Host.screen(next));
    }
}
