package com.lanrono.remoteapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The host's part that a phone gives the app: its data folder and a Wi-Fi connection. */
public final class Host {
    public static final File SETTINGS = new File("/data/data/com.lanrono.remoteapp/remoteSetting.txt");

    private Host() {
    }

    /** Makes the app's data folder, which Robolectric does not. */
    public static void dataFolder() {
        SETTINGS.getParentFile().mkdirs();
    }

    /** The data folder, with no settings file in it: the app as newly installed. */
    public static void fresh() {
        dataFolder();
        SETTINGS.delete();
    }

    /** Reports Wi-Fi connected, with DHCP having given this machine the address ip. */
    public static void wifi(String ip) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        byte[] a = InetAddress.getByName(ip).getAddress();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = (a[0] & 0xFF) | (a[1] & 0xFF) << 8 | (a[2] & 0xFF) << 16 | (a[3] & 0xFF) << 24;
        shadowOf(app.getSystemService(WifiManager.class)).setDhcpInfo(dhcp);
    }

    /** Lets ms pass on the main looper. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets ms pass in real time, for the app's sockets, then on the main looper. */
    public static void pass(long ms) throws InterruptedException {
        Thread.sleep(ms);
        idle(ms);
    }

    /** The next screen the app asked for, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The name of the screen an intent opens, such as "select" or "SearchSTB". */
    public static String screen(Intent intent) {
        String name = intent.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static String screen(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    /** Saves settings as the app writes them; a box list is given as JSON text. */
    public static void save(String stb, String isDevice, String mouse) throws Exception {
        dataFolder();
        JSONObject json = new JSONObject().put("STB", stb).put("MOUSE", mouse).put("SOUND", "1")
                .put("VIBRATION", "1").put("IS_DEVICE", isDevice).put("PARING_NUM", "4321");
        try (FileWriter out = new FileWriter(SETTINGS)) {
            out.write(json + "\n");
        }
    }

    /** One saved box, at 127.0.0.1, chosen as the first. */
    public static void saveBox() throws Exception {
        AppConstants.selectedStb = 0;
        save("[{\"IP\":\"127.0.0.1\",\"MD\":\"Box\"}]", "1", "2");
    }

    public static JSONObject settings() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(SETTINGS.toPath()), StandardCharsets.UTF_8));
    }

    /** A socket of the test's own, playing the box on a UDP port; waits while a closing socket holds it. */
    public static DatagramSocket box(String address, int port) throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                DatagramSocket socket = new DatagramSocket(new InetSocketAddress(address, port));
                socket.setSoTimeout(2000);
                return socket;
            } catch (BindException e) {
                if (tries == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    public static DatagramSocket box(int port) throws Exception {
        return box("127.0.0.1", port);
    }

    /** Waits until no socket holds the port, so that the app can listen on it. */
    public static void free(int port) throws Exception {
        box("0.0.0.0", port).close();
    }

    public static byte[] receive(DatagramSocket socket) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
        socket.receive(packet);
        return java.util.Arrays.copyOf(packet.getData(), packet.getLength());
    }

    public static String receiveText(DatagramSocket socket) throws Exception {
        return new String(receive(socket), StandardCharsets.UTF_8);
    }

    /** Sends what a box would to the app's UDP port 10112 on this machine. */
    public static void reply(String json) throws Exception {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 10112));
        }
    }

    /** A touch at the on-screen centre of a view, as the window hands it on. */
    public static MotionEvent touch(View view, int action) {
        float[] c = centre(view);
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, c[0], c[1], 0);
    }

    /** The on-screen centre of a view. */
    public static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** Whether a screen keeps the volume-up key from the system's default handling. */
    public static boolean keepsVolume(Activity activity) {
        return activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    }

    /** Presses and releases at the centre of a view, through the screen's window. */
    public static void tap(Activity activity, View view) {
        activity.dispatchTouchEvent(touch(view, MotionEvent.ACTION_DOWN));
        activity.dispatchTouchEvent(touch(view, MotionEvent.ACTION_UP));
    }
}
