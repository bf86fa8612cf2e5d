package com.lanrono.remoteapp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test starts from the app as newly installed, with the first box chosen, and leaves no settings behind. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void freshInstall() {
        Host.fresh();
        AppConstants.selectedStb = 0;
    }

    @After
    public void removeSettings() {
        Host.SETTINGS.delete();
    }
}
