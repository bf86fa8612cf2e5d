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

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;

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

    /** Lets ms pass in real time, for the app's sockets, then on the main looper. */
    public static void pass(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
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
}
