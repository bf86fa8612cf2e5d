package com.lanrono.remoteapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;

import com.lanrono.remoteapp.app.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Sending an installed app's file to the box. */
public class TransferTest extends AppTest {
    /**
     * Gives each test a fresh folder for game.apk and removes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File apk;

    @Before
    public void setUp() throws Exception {
        Host.saveBox();
        apk = folder.newFile("game.apk");
        // Casting i to a byte wraps every 256 values, so a reordered or dropped chunk changes the
        // received array; 10000 bytes also needs several 4096-byte reads.
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        Files.write(apk.toPath(), data);
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = "org.example.game";
        app.nonLocalizedLabel = "Game";
        // The tests compare the path line the app sends with apk.getPath(), so both source fields
        // point at that temporary file.
        app.sourceDir = app.publicSourceDir = apk.getPath();
        PackageInfo info = new PackageInfo();
        info.packageName = app.packageName;
        info.applicationInfo = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.name = "org.example.game.Main";
        launcher.activityInfo.packageName = app.packageName;
        launcher.activityInfo.applicationInfo = app;
        // Registers a launcher activity for the package, so queries for ACTION_MAIN with
        // CATEGORY_LAUNCHER resolve to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    /** Opens the app list and taps the row of the installed app, then lets the transfer start. */
    private manageApps tapGame() {
        manageApps screen = Robolectric.buildActivity(manageApps.class).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        // Rows hold AppInfo objects; performItemClick needs a row view, so the adapter builds one
        // for the matching position.
        for (int i = 0; i < list.getCount(); i++) {
            if (((AppInfo) list.getItemAtPosition(i)).getLabel().equals("Game")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
            }
        }
        Host.idle(300);
        return screen;
    }

    /**
     * Reads one byte at a time up to the newline and drops it, so the file bytes after the header
     * stay unread in the stream.
     */
    private static String line(InputStream in) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            text.append((char) c);
        }
        return text.toString();
    }

    /**
     * Waits up to 5 s for the transfer thread, if one started, then runs 2000 ms of main-looper
     * time so the UI work it posted is applied before the assertions.
     */
    private static void finish(manageApps screen) throws Exception {
        if (screen.worker != null) {
            screen.worker.join(5000);
        }
        Host.idle(2000);
    }

    @Test
    public void tappedAppIsSentWhenTheBoxIsReady() throws Exception {
        // Backlog 1 on loopback; the 5 s accept timeout makes a tap that never connects fail the
        // test instead of hanging.
        try (ServerSocket box = new ServerSocket(18200, 1, InetAddress.getByName("127.0.0.1"))) {
            box.setSoTimeout(5000);
            manageApps screen = tapGame();
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            try (Socket phone = box.accept()) {
                InputStream in = phone.getInputStream();
                assertEquals(apk.getPath(), line(in));
                // The size arrives as decimal text, so 10000 bytes is sent as "10000".
                assertEquals("10000", line(in));
                phone.getOutputStream().write("Ready\n".getBytes(StandardCharsets.UTF_8));
                byte[] buffer = new byte[4096];
                // Reads until end of stream, that is until the app closes its side, so both
                // missing and extra bytes fail the comparison below.
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    received.write(buffer, 0, n);
                }
            }
            finish(screen);
            assertArrayEquals(Files.readAllBytes(apk.toPath()), received.toByteArray());
            assertFalse(screen.sendingDialog.isShowing());
        }
    }

    @Test
    public void transferFailuresAreShown() throws Exception {
        try (ServerSocket box = new ServerSocket(18200, 1, InetAddress.getByName("127.0.0.1"))) {
            box.setSoTimeout(5000);
            manageApps screen = tapGame();
            try (Socket phone = box.accept()) {
                line(phone.getInputStream());
                line(phone.getInputStream());
                // Any answer other than "Ready" is expected to end as fail_connect.
                phone.getOutputStream().write("Busy\n".getBytes(StandardCharsets.UTF_8));
                // The join happens while the socket is still open, so the worker reacts to "Busy"
                // rather than to a closed connection.
                screen.worker.join(5000);
            }
            // Runs the text update that the worker posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen.getString(R.string.fail_connect), screen.spinText.getText().toString());
        }
        // The ServerSocket is closed by now, so nothing listens on 18200; a refused connection is
        // expected to show fail_send.
        manageApps screen = tapGame();
        screen.worker.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.fail_send), screen.spinText.getText().toString());
    }
}
