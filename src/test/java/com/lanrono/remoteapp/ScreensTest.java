/*
 * Reads the activities declared in the app's package and builds each one under Robolectric through
 * create, start and resume, failing on any screen that throws.
 */
package com.lanrono.remoteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends AppTest {
    /** Each declared screen is created, started and resumed with every resource it looks up. */
    @Test
    public void everyDeclaredScreenOpens() throws Exception {
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.lanrono.remoteapp", PackageManager.GET_ACTIVITIES).activities;
        // Pins the manifest at 16 screens, so this number must change whenever a screen is added
        // or removed.
        assertEquals(16, screens.length);
        for (ActivityInfo info : screens) {
            // Loads each declared class by name; asSubclass fails for any entry that is not an
            // Activity.
            Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class))
                    .setup().get();
            assertNotNull(info.name, screen.getWindow().getDecorView());
        }
    }
}
