/*
 * Covers finding and pairing with a box. It follows the splash screen's choice of next screen,
 * SearchSTB's discovery with a single retry, the not-found screen, and RcuListActivity choosing
 * between pairing and sending the saved code. It also tests four-digit entry on pairing. Host
 * fakes Wi-Fi, saves settings, plays the box with UDP sockets on port 10112 and moves main-looper
 * time forward. Box replies reach the app's own listener thread, so tests sleep briefly before
 * replying and poll with await until that thread has stored the reply, and only then advance the
 * looper.
 */
package com.lanrono.remoteapp.stb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrono.remoteapp.AppConstants;
import com.lanrono.remoteapp.AppTest;
import com.lanrono.remoteapp.Host;
import com.lanrono.remoteapp.R;

import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Finding a box and pairing with it. */
public class StbTest extends AppTest {
    private static final String TWO_BOXES =
            "[{\"IP\":\"127.0.0.1\",\"MD\":\"Box A\"},{\"IP\":\"127.0.0.2\",\"MD\":\"Box B\"}]";

    /** Waits in real time, for the app's listener thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 40 times, 50 ms apart, about 2 s in all, then fails with the message below.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("the app's listener did not take the reply", done.getAsBoolean());
    }

    @Test
    public void splashOpensSearchWithoutPairedBoxElseDeviceList() throws Exception {
        Robolectric.buildActivity(loading.class).setup();
        // Nothing has started at 1900 ms but SearchSTB has by 2000 ms, so the splash delay lies
        // between the two.
        Host.idle(1900);
        assertNull(Host.nextStarted());
        Host.idle(100);
        assertEquals("SearchSTB", Host.screen(Host.nextStarted()));
        // With no settings saved beforehand, the splash writes an empty box list and IS_DEVICE
        // "0".
        JSONObject saved = Host.settings();
        assertEquals("", saved.getString("STB"));
        assertEquals("0", saved.getString("IS_DEVICE"));

        Host.save(TWO_BOXES, "1", "1");
        // Once boxes are saved, the same splash opens the device list instead.
        Robolectric.buildActivity(loading.class).setup();
        Host.idle(2000);
        assertEquals("RcuListActivity", Host.screen(Host.nextStarted()));
    }

    @Test
    public void searchSavesTheBoxThatAnswers() throws Exception {
        // Port 10112 is where the app's listener takes replies; Host.free is called before each
        // screen that opens that listener.
        Host.free(10112);
        Host.wifi("127.0.0.1");
        SearchSTB search = Robolectric.buildActivity(SearchSTB.class).setup().get();
        // Gives the listener thread time to bind, since a datagram sent before that is lost.
        Thread.sleep(300);
        Host.reply("{\"ACTION_TYPE\":\"RCU_SERVER_INFO\",\"IP_VALUE\":\"127.0.0.1\",\"MD_VALUE\":\"Box A\"}");
        await(() -> search.session.serverInfo.contains("Box A"));
        // After the reply is stored, 3000 ms of looper time opens the device list, and the box
        // from the reply becomes the first saved STB entry.
        Host.idle(3000);
        assertEquals("RcuListActivity", Host.screen(Host.nextStarted()));
        JSONObject box = new JSONArray(Host.settings().getString("STB")).getJSONObject(0);
        assertEquals("127.0.0.1", box.getString("IP"));
        assertEquals("Box A", box.getString("MD"));
    }

    @Test
    public void searchRetriesOnceThenOpensNotFound() throws Exception {
        Host.free(10112);
        Host.wifi("127.0.0.1");
        Robolectric.buildActivity(SearchSTB.class).setup();
        // No answer in the first 3000 ms brings only a retry; after a second unanswered 3000 ms,
        // SearchNotSTB opens.
        Host.pass(3000);
        assertNull(Host.nextStarted());
        Host.pass(3000);
        assertEquals("SearchNotSTB", Host.screen(Host.nextStarted()));

        // a saved list with no box in it is searched again in the same way
        Host.save("[]", "0", "1");
        Robolectric.buildActivity(SearchSTB.class).setup();
        Host.pass(3000);
        assertNull(Host.nextStarted());
        Host.pass(3000);
        assertEquals("SearchNotSTB", Host.screen(Host.nextStarted()));
    }

    @Test
    public void searchWithoutWifiAsksForIt() {
        // Host.wifi is never called here, so the screen sees no Wi-Fi and only shows the toast.
        Robolectric.buildActivity(SearchSTB.class).setup();
        assertEquals("Need to connect WiFi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notFoundOffersRescanAndDemo() {
        SearchNotSTB screen = Robolectric.buildActivity(SearchNotSTB.class).setup().get();
        Host.tap(screen, screen.findViewById(R.id.search_stb));
        assertEquals("SearchSTB", Host.screen(Host.nextStarted()));
        // A fresh screen is built for the second button, so the first tap's result does not affect
        // it.
        screen = Robolectric.buildActivity(SearchNotSTB.class).setup().get();
        Host.tap(screen, screen.findViewById(R.id.demo_stb));
        assertEquals("select", Host.screen(Host.nextStarted()));
    }

    @Test
    public void deviceListPairsAnUnpairedBoxAndSendsTheSavedCodeToThePairedOne() throws Exception {
        // With "2" saved here, the test expects box 2 to be treated as paired and box 1 as not
        // paired.
        Host.save(TWO_BOXES, "2", "1");
        RcuListActivity list = Robolectric.buildActivity(RcuListActivity.class).setup().get();
        ListView rows = list.getListView();
        // Each row shows the model and the IP on two lines.
        assertEquals("Box A\n127.0.0.1", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("Box B\n127.0.0.2", ((TextView) rows.getChildAt(1)).getText().toString());
        try (DatagramSocket box = Host.box("127.0.0.1", 10112)) {
            // A short timeout, so the check below for no datagram ends after 0.5 s.
            box.setSoTimeout(500);
            rows.performItemClick(rows.getChildAt(0), 0, 0);
            // Row 0 sets selectedStb to 1, because the index counts from 1.
            assertEquals(1, AppConstants.selectedStb);
            assertEquals("pairing", Host.screen(Host.nextStarted()));
            assertTrue(list.isFinishing());
            try {
                // Any datagram that arrives fails the test; the expected outcome is the timeout
                // caught below.
                fail("sent " + Host.receiveText(box));
            } catch (SocketTimeoutException expected) {
                // the PIN is typed on the pairing screen
            }
        }

        list = Robolectric.buildActivity(RcuListActivity.class).setup().get();
        rows = list.getListView();
        try (DatagramSocket box = Host.box("127.0.0.2", 10112)) {
            rows.performItemClick(rows.getChildAt(1), 1, 1);
            JSONObject sent = new JSONObject(Host.receiveText(box));
            assertEquals("RCU_PAIRING", sent.getString("ACTION_TYPE"));
            assertEquals("4321", sent.getString("KEY_VALUE"));
        }
        assertEquals(2, AppConstants.selectedStb);
        // After the code is sent, 500 ms of looper time opens the "select" screen.
        Host.idle(500);
        assertEquals("select", Host.screen(Host.nextStarted()));
    }

    @Test
    public void deviceListRefusedPairingSearchesAgain() throws Exception {
        // Box 1 counts as paired here, so tapping it sends the code and then waits for the box's
        // result.
        Host.save(TWO_BOXES, "1", "1");
        Host.free(10112);
        RcuListActivity list = Robolectric.buildActivity(RcuListActivity.class).setup().get();
        ListView rows = list.getListView();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Lets the listener bind before the reply is sent.
        Thread.sleep(100);
        Host.reply("{\"ACTION_TYPE\":\"RCU_PAIRING_RESULT\",\"RESULT_VALUE\":\"0\"}");
        await(() -> list.session.pairingResult.equals("0"));
        // A "0" result leads back to SearchSTB and clears the saved box list and IS_DEVICE.
        Host.idle(500);
        assertEquals("SearchSTB", Host.screen(Host.nextStarted()));
        assertEquals("", Host.settings().getString("STB"));
        assertEquals("0", Host.settings().getString("IS_DEVICE"));
    }

    /**
     * Fills the boxes in order with 10 ms of looper time after each, so each box's text handling
     * runs before the next one changes; the fourth box must come last because only it sends.
     */
    private static void typeCode(pairing screen, String code) {
        screen.digit1.setText(code.substring(0, 1));
        Host.idle(10);
        screen.digit2.setText(code.substring(1, 2));
        Host.idle(10);
        screen.digit3.setText(code.substring(2, 3));
        Host.idle(10);
        screen.digit4.setText(code.substring(3, 4));
        Host.idle(10);
    }

    @Test
    public void pairingSendsTheFourDigitsAndNothingOnDelete() throws Exception {
        Host.saveBox();
        pairing screen = Robolectric.buildActivity(pairing.class).setup().get();
        // The pairing screen is expected to fail the Host.keepsVolume check.
        assertFalse(Host.keepsVolume(screen));
        try (DatagramSocket box = Host.box(10112)) {
            typeCode(screen, "1234");
            JSONObject sent = new JSONObject(Host.receiveText(box));
            assertEquals("RCU_PAIRING", sent.getString("ACTION_TYPE"));
            assertEquals("1234", sent.getString("KEY_VALUE"));

            box.setSoTimeout(500);
            // One delete in the empty-after-typing fourth box clears both the fourth and third
            // boxes, as the two assertions below show.
            screen.digit4.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            Host.idle(10);
            assertEquals("", screen.digit4.getText().toString());
            assertEquals("", screen.digit3.getText().toString());
            try {
                fail("sent " + Host.receiveText(box));
            } catch (SocketTimeoutException expected) {
                // only a filled fourth box sends a code
            }
        }
    }

    /**
     * Sleeps so the listener can bind, replies as the box, waits until the screen's sender has
     * stored the result, then runs 500 ms of looper time so the resulting dialog appears.
     */
    private static void answer(pairing screen, String result) throws Exception {
        Thread.sleep(100);
        Host.reply("{\"ACTION_TYPE\":\"RCU_PAIRING_RESULT\",\"RESULT_VALUE\":\"" + result + "\"}");
        await(() -> screen.sender.pairingResult.equals(result));
        Host.idle(500);
    }

    @Test
    public void pairingWrongCodeClearsTheBoxesAndRightCodeIsSaved() throws Exception {
        Host.saveBox();
        // Pairing is done for the first saved box, so a right code is stored for it.
        AppConstants.selectedStb = 1;
        Host.free(10112);
        pairing screen = Robolectric.buildActivity(pairing.class).setup().get();
        typeCode(screen, "1111");
        answer(screen, "0");
        AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wrong Pairing code\nPlease check right code", shadowOf(wrong).getTitle().toString());
        // Confirming the wrong-code dialog must empty all four boxes so the code can be typed
        // again.
        wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(10);
        assertEquals("", screen.digit1.getText().toString() + screen.digit2.getText() + screen.digit3.getText()
                + screen.digit4.getText());

        // Frees the port again before the second attempt opens its listener.
        Host.free(10112);
        typeCode(screen, "1234");
        answer(screen, "1");
        assertEquals("Thanks for using\nSmart TV", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // A "1" result sets IS_DEVICE to "1" and saves the typed code as PARING_NUM.
        assertEquals("1", Host.settings().getString("IS_DEVICE"));
        assertEquals("1234", Host.settings().getString("PARING_NUM"));
    }
}
