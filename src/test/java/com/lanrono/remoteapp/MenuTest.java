/*
 * Drives the menu, settings and manual screens through Robolectric and checks which screen each
 * touch or click asks for, what the settings file holds afterwards and whether a screen leaves
 * volume-up to the system. Every test starts from a fresh install through AppTest, so only tests
 * that call Host.saveBox have a saved box.
 */
package com.lanrono.remoteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.lanrono.remoteapp.manual.about_rcu;
import com.lanrono.remoteapp.manual.how_to_net;
import com.lanrono.remoteapp.manual.manual;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu, the settings and the manual. */
public class MenuTest extends AppTest {
    private static select menu() {
        // setup runs create, start, post-create, resume and visible, so the views are laid out and
        // can be touched at their on-screen centres.
        return Robolectric.buildActivity(select.class).setup().get();
    }

    @Test
    public void eachMenuImageOpensItsScreen() throws Exception {
        // A saved box is needed here because, as the next test shows, the transfer image opens
        // nothing without one.
        Host.saveBox();
        int[] images = {R.id.TV_Remote, R.id.Keyboard, R.id.Mouse, R.id.manual, R.id.Setting, R.id.TransferApp};
        String[] screens = {"RemoteControllerActivity", "remoteKeyboard", "remoteSensor", "SearchSTB", "remoteSet",
            "manageApps"};
        for (int i = 0; i < images.length; i++) {
            // A new menu is built for each image, and nextStarted takes each requested intent off
            // the queue, so every assertion sees only the screen this tap asked for.
            select menu = menu();
            Host.tap(menu, menu.findViewById(images[i]));
            assertEquals(screens[i], Host.screen(Host.nextStarted()));
        }
    }

    @Test
    public void appTransferNeedsASavedBox() {
        // No box was saved, so the app is in its demo state: a toast explains, no screen starts
        // and the menu stays open.
        select menu = menu();
        Host.tap(menu, menu.findViewById(R.id.TransferApp));
        assertEquals("Not support in demo mode", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        select menu = menu();
        // A back press alone, with no release, already raises the exit dialog.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // Asked while the dialog is showing, the menu still hands volume-up to the system.
        assertFalse(Host.keepsVolume(menu));
        assertEquals("Exit", shadowOf(exit).getTitle().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is given time on the main looper before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void optionsMenuOffersAppsOnlyWithASavedBox() throws Exception {
        RoboMenu options = new RoboMenu();
        menu().onCreateOptionsMenu(options);
        // Item 3 is added only when a box is saved, so a fresh RoboMenu and a fresh menu are
        // needed after saving.
        assertNull(options.findItem(3));
        Host.saveBox();
        options = new RoboMenu();
        menu().onCreateOptionsMenu(options);
        assertNotNull(options.findItem(3));
    }

    @Test
    public void settingsSaveSoundVibrationAndMouseSpeed() throws Exception {
        Host.saveBox();
        remoteSet settings = Robolectric.buildActivity(remoteSet.class).setup().get();
        String[] keys = {"SOUND", "VIBRATION"};
        int[][] buttons = {{R.id.setting_sound_button_on, R.id.setting_sound_button_off},
            {R.id.setting_vib_button_on, R.id.setting_vib_button_off}};
        for (int i = 0; i < keys.length; i++) {
            Button on = settings.findViewById(buttons[i][0]);
            Button off = settings.findViewById(buttons[i][1]);
            // saveBox writes SOUND and VIBRATION as "1", so each on button starts disabled and
            // only off can be pressed.
            assertFalse(on.isEnabled());
            off.performClick();
            // Each click writes the settings file at once, so it can be read back straight after.
            assertEquals("0", Host.settings().getString(keys[i]));
            assertTrue(on.isEnabled());
            assertFalse(off.isEnabled());
            on.performClick();
            assertEquals("1", Host.settings().getString(keys[i]));
            assertFalse(on.isEnabled());
            assertTrue(off.isEnabled());
        }
        SeekBar speed = settings.findViewById(R.id.sensitivity_option);
        speed.setProgress(45);
        // The stop-tracking call that ends a real drag is made by hand after setting 45. The bar
        // then snaps to 50, and that position keeps MOUSE at "2", the value saveBox wrote.
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        assertEquals(50, speed.getProgress());
        assertEquals("2", Host.settings().getString("MOUSE"));
        assertFalse(Host.keepsVolume(settings));
    }

    @Test
    public void manualOpensItsPagesWhichLeadBack() {
        manual index = Robolectric.buildActivity(manual.class).setup().get();
        assertFalse(Host.keepsVolume(index));
        Host.tap(index, index.findViewById(R.id.about_rcu));
        assertEquals("about_rcu", Host.screen(Host.nextStarted()));
        // A fresh index is built for the second page, since nextStarted has already consumed the
        // first intent.
        index = Robolectric.buildActivity(manual.class).setup().get();
        Host.tap(index, index.findViewById(R.id.how_to_net));
        assertEquals("how_to_net", Host.screen(Host.nextStarted()));

        assertFalse(Host.keepsVolume(Robolectric.buildActivity(how_to_net.class).setup().get()));

        about_rcu about = Robolectric.buildActivity(about_rcu.class).setup().get();
        assertFalse(Host.keepsVolume(about));
        // The view with id 1 on the about page leads back to the manual index.
        about.findViewById(1).performClick();
        assertEquals("manual", Host.screen(Host.nextStarted()));
        about = Robolectric.buildActivity(about_rcu.class).setup().get();
        View home = about.findViewById(R.id.home_icon);
        // Only a DOWN touch is sent: the home icon navigates on press, not on release.
        about.dispatchTouchEvent(Host.touch(home, MotionEvent.ACTION_DOWN));
        assertEquals("select", Host.screen(Host.nextStarted()));
    }
}
