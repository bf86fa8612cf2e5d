/*
 * Checks the app's basic rules against files and sockets handled by Host. It covers settings that
 * fall back to defaults, the saved box picked by AppConstants.selectedStb, key names looked up in
 * KeyCodeMap, and RemoteClient datagrams compared byte for byte with frames built by RemoteTest.
 * It also checks that releasing the sensitivity slider on remoteSet snaps its position and writes
 * the mouse mode to the settings file.
 */
package com.lanrono.remoteapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.lanrono.remoteapp.net.KeyCodeMap;
import com.lanrono.remoteapp.net.RemoteClient;
import com.lanrono.remoteapp.net.SettingStore;

import java.io.FileWriter;
import java.net.DatagramSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules the jobs rest on: settings, key codes, packets and the mouse speed steps. */
public class RulesTest extends AppTest {
    /**
     * Reads the settings file rather than a store's fields, so a pass shows that loadSettings
     * wrote these defaults to disk.
     */
    private static void assertDefaults() throws Exception {
        JSONObject saved = Host.settings();
        assertEquals("", saved.getString("STB"));
        assertEquals("1", saved.getString("MOUSE"));
        assertEquals("1", saved.getString("SOUND"));
        assertEquals("1", saved.getString("VIBRATION"));
        assertEquals("0", saved.getString("IS_DEVICE"));
        assertEquals("0000", saved.getString("PARING_NUM"));
    }

    @Test
    public void settingsFallBackToDefaultsAndPickTheChosenBox() throws Exception {
        new SettingStore().loadSettings();
        assertDefaults();
        // Replaces the settings file with text that is not JSON; the load below must still leave
        // the defaults, so a parse failure is handled like a missing file.
        try (FileWriter out = new FileWriter(Host.SETTINGS)) {
            out.write("{broken");
        }
        new SettingStore().loadSettings();
        assertDefaults();

        // The assertion on mouseMode below shows that the third value saved here is what
        // loadSettings reads into that field.
        Host.save("[{\"IP\":\"127.0.0.1\",\"MD\":\"Box A\"},{\"IP\":\"127.0.0.2\",\"MD\":\"Box B\"}]", "2", "3");
        SettingStore store = new SettingStore();
        store.loadSettings();
        // Before selectedStb is set, applySettings takes the first listed box, 127.0.0.1.
        store.applySettings(store);
        assertEquals("127.0.0.1", store.ip);
        assertEquals("3", store.mouseMode);
        // The index counts from 1, so 2 selects the second entry: Box B at 127.0.0.2.
        AppConstants.selectedStb = 2;
        store.applySettings(store);
        assertEquals("127.0.0.2", store.ip);
        assertEquals("Box B", store.md);
    }

    @Test
    public void keyNamesMapToCodes() {
        KeyCodeMap keys = KeyCodeMap.getInstance();
        assertEquals(5, keys.getCode("OK"));
        assertEquals(25, keys.getCode("0"));
        // An unknown name gives -1 rather than an exception.
        assertEquals(-1, keys.getCode("NO_SUCH_KEY"));
    }

    @Test
    public void packetsCarryChecksumsAndLittleEndianMoves() throws Exception {
        RemoteClient client = new RemoteClient();
        try (DatagramSocket box = Host.box(6337)) {
            // A move of 300 does not fit in one byte and -2 is negative, so this checks both bytes
            // and the sign of a coordinate.
            client.sendCommand("{\"ACTION_TYPE\":\"RCU_MOUSE\",\"X\":300,\"Y\":-2}", "127.0.0.1", 6337);
            assertArrayEquals(RemoteTest.mouse(300, -2, 0, 0, 0), Host.receive(box));
            // A button action carries no movement: the expected frame has zero moves and 1 only in
            // its last slot.
            client.sendCommand("{\"ACTION_TYPE\":\"RCU_MOUSE_BTN\",\"KEY_VALUE\":\"M_RIGHT_BTN\"}", "127.0.0.1", 6337);
            assertArrayEquals(RemoteTest.mouse(0, 0, 0, 0, 1), Host.receive(box));
            // The name HOME_RELEASE must produce code 7 with state 0.
            client.sendCommand("{\"ACTION_TYPE\":\"RCU_KEY\",\"KEY_VALUE\":\"HOME_RELEASE\"}", "127.0.0.1", 6337);
            assertArrayEquals(RemoteTest.key(7, 0), Host.receive(box));
        }
        RemoteClient.closeSocket();
    }

    @Test
    public void mouseSpeedSnapsToThreeSteps() throws Exception {
        Host.saveBox();
        remoteSet settings = Robolectric.buildActivity(remoteSet.class).setup().get();
        SeekBar speed = settings.findViewById(R.id.sensitivity_option);
        // Releasing at 30 snaps to 0 and saves mouse mode "1"; releasing at 67 snaps to 100 and
        // saves mode "3".
        int[] released = {30, 67};
        int[] snapped = {0, 100};
        String[] modes = {"1", "3"};
        for (int i = 0; i < released.length; i++) {
            speed.setProgress(released[i]);
            // The listener is taken from Robolectric's shadow, and its release callback is what
            // snaps the slider and saves the mode.
            shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
            assertEquals(snapped[i], speed.getProgress());
            assertEquals(modes[i], Host.settings().getString("MOUSE"));
        }
    }
}
