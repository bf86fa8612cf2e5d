package com.lanrono.remoteapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: opens the launcher screen under Robolectric with Wi-Fi connected at the address in
 * the system property wifi.ip, then follows each screen the app opens by itself and prints it.
 * Run it with: mvn test -Dtest=Start -Dwifi.ip=ADDRESS
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        Host.dataFolder();
        Host.wifi(System.getProperty("wifi.ip", "127.0.0.1"));
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lanrono.remoteapp");
        ActivityController<? extends Activity> shown = null;
        // a screen that opens nothing more for 8 s is where the app rests
        for (int quiet = 0; quiet < 16; quiet++) {
            if (next != null) {
                if (shown != null) {
                    shown.pause().stop();
                    if (shown.get().isFinishing()) {
                        shown.destroy();
                    }
                }
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                shown = Robolectric.buildActivity(screen, next).setup();
                System.out.println("screen: " + Host.screen(next));
                quiet = 0;
            }
            Host.pass(500);
            next = Host.nextStarted();
        }
        printTexts(shown.get().getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " "));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
