/*
 * Runs a remote-control screen with five pages held in a ViewFlipper, in this child order:
 * channel/volume, number pad, navigation remote, mouse and keyboard. onCreate loads settings, sets
 * up the network client and click feedback, inflates the pages and shows the page named by the
 * launching intent. A touch on the flipper is hit-tested against the navigation and number-pad
 * buttons; a press records a key name in lastKey, shows the pressed image and posts message 4 to
 * keyHandler. A release clears message 4, may post message 3 and restores every button image.
 * Footer tabs and header buttons go through onClick, which either flips pages or starts another
 * activity and finishes this one; keys go out as JSON through RemoteClient to the stored address
 * on port 6337.
 */
package com.lanrono.remoteapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanrono.remoteapp.net.Feedback;
import com.lanrono.remoteapp.net.RemoteClient;
import com.lanrono.remoteapp.net.SettingStore;
import com.lanrono.remoteapp.net.ViewHitTester;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the click listener, for the footer tabs, the header menu button and the back icon,
 * and the touch listener, for the flipper and the home icon. Because of this, the callbacks tell
 * their sources apart by the ids assigned in onCreate or by the View reference.
 */
public class RemoteControllerActivity extends Activity implements
        View.OnClickListener, View.OnTouchListener {

    ImageView num7Button;
    ImageView num8Button;
    ImageView num9Button;
    ImageView num0Button;
    ImageView epgButton;
    ImageView infoButton;

    ImageView tvRedButton;
    ImageView tvGreenButton;
    ImageView tvYellowButton;
    ImageView tvBlueButton;

    ImageView tvChannelUpButton;
    ImageView tvChannelDownButton;
    ImageView tvVolumeDownButton;

    ImageView tvPowerButton;
    ImageView tvFavButton;
    ImageView tvMuteButton;

    ImageView tvRecordStopButton;
    ImageView tvPrechButton;
    ImageView tvVolumeUpButton;

    TextView channelVolumeTab;
    TextView navigationTab;
    TextView numberpadTab;
    TextView keypadTab;
    TextView mousepadTab;
    LinearLayout headerTitleLayout;
    RemoteClient connection;
    private ImageView tvMenuButton;
    private ImageView tvMoreButton;
    private ImageView tvWhiteButton;

    LinearLayout headerMenuLayout;
    TextView headerTitle;
    Button headerMenuButton;
    LinearLayout footerLayout;
    TextView pageIndicator1;
    TextView pageIndicator2;
    TextView pageIndicator3;
    TextView pageIndicator4;
    TextView pageIndicator5;
    private ViewFlipper subPageFlipper;
    private ImageView tvTextButton;
    JSONObject requestJson;
    SettingStore session;
    Feedback feedback;
    LinearLayout titleLayout;
    ImageView channelInfoButton;
    ImageView channelMuteButton;
    ImageView panelChannelUpButton;
    ImageView panelChannelDownButton;
    ImageView panelVolumeUpButton;
    ImageView panelVolumeDownButton;
    TextView homeIcon;
    TextView backIcon;
    ImageView tvOkButton;
    ImageView tvUpButton;
    ImageView tvDownButton;
    ImageView tvLeftButton;
    ImageView tvRightButton;
    ImageView tvHomeButton;
    ImageView tvReturnButton;
    ImageView num1Button;
    ImageView num2Button;
    ImageView num3Button;
    ImageView num4Button;
    ImageView num5Button;
    ImageView num6Button;
    /**
     * Id given to the header menu button by setId in onCreate. Because it is a final field with a
     * constant initializer, it can be used as a case label in onClick.
     */
    private final int idMenu = 8;
    /**
     * Set to 0 by every postDelayedMessage call and read by the HOME_RELEASE check in onTouch. No
     * other code in this class writes it.
     */
    int pressCount = 0;
    int lastPage = 0;
    /**
     * Set by onClick to the number of the page it showed: 2 for navigation and 1 for the number
     * pad.
     */
    int currentMode = 0;
    /**
     * Built with this activity and receives message ids 3 and 4. postDelayedMessage posts both
     * ids, and cancelHold removes id 4.
     */
    Handler keyHandler = new RemoteKeyHandler(RemoteControllerActivity.this);
    /**
     * Name of the most recently pressed key. onTouch sets it on a press without sending it,
     * sendKey overwrites it, and the HOME_RELEASE check reads it.
     */
    String lastKey = "";
    /**
     * Read on release as the start of a vertical swipe distance. No code in this class assigns it,
     * so it stays 0 unless other code sets it.
     */
    int downY = 0;
    int upY = 0;
    int touchCount = 0;
    int touchIndex = 0;
    /**
     * Together with distanceY, decides in onTouch whether a release posts message 3. While it is
     * false, every release posts it.
     */
    boolean swiped = false;

    /**
     * Looks up each indicator lazily and only while its field is still null. An indicator that
     * findViewById cannot find stays null and is looked up again on the next call.
     */
    private void findIndicators() {
        if (pageIndicator1 == null) {
            pageIndicator1 = findViewById(R.id.indicator_01);
        }
        if (pageIndicator2 == null) {
            pageIndicator2 = findViewById(R.id.indicator_02);
        }
        if (pageIndicator3 == null) {
            pageIndicator3 = findViewById(R.id.indicator_03);
        }
        if (pageIndicator4 == null) {
            pageIndicator4 = findViewById(R.id.indicator_04);
        }
        if (pageIndicator5 == null) {
            pageIndicator5 = findViewById(R.id.indicator_05);
        }
    }

    /**
     * Dropping any queued message with the same id before posting means repeated presses leave at
     * most one pending message of that id. Each call also resets pressCount to 0, which the
     * HOME_RELEASE check in onTouch depends on.
     */
    private void postDelayedMessage(int id) {

        keyHandler.removeMessages(id);
        keyHandler
                .sendMessageDelayed(keyHandler.obtainMessage(id), 10L);
        pressCount = 0;

    }

    /**
     * Reuses the single requestJson object. Each put replaces the previous value for that key, so
     * the sent JSON always carries the current ACTION_TYPE and KEY_VALUE. A JSONException is only
     * printed, and the command is still sent.
     */
    private void sendKey(String key) {
        try {
            requestJson.put("ACTION_TYPE", "RCU_KEY");
            requestJson.put("KEY_VALUE", key);
            lastKey = key;
        } catch (JSONException inJ) {

            inJ.printStackTrace();
        }
        // The target address comes from the settings loaded in onCreate, and the port is fixed at
        // 6337.
        connection.sendCommand(requestJson.toString(), session.ip, 6337);
    }

    /**
     * Removes only a pending message 4. A message that has already been handled, and any message
     * 3, are not affected.
     */
    private void cancelHold() {
        keyHandler.removeMessages(4);
    }

    /**
     * Moves the flipper by the signed distance between the shown child and inPage, using one flip
     * per step. A forward move uses the appear-from-top animation pair, and a backward move or no
     * move uses the other pair.
     */
    private void showPage(int inPage) {
        // A negative difference means the target comes later. For example, showing child 2 with
        // inPage 4 gives -2, so showNext runs twice. A difference of 0 sets the animations but
        // does not flip.
        int difference = subPageFlipper.getDisplayedChild() - inPage;
        findIndicators();

        if (difference < 0) {
            subPageFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.appear_from_top));
            subPageFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.disappear_to_down));
        } else {
            subPageFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.appear_from_down));
            subPageFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.disappear_to_top));
        }
        // Any inPage from 0 to 4 clears a pending message 4 before flipping. Any other value skips
        // the clear.
        switch (inPage) {
            case 4:
                cancelHold();
                break;
            case 3:
                cancelHold();
                break;
            case 2:
                cancelHold();
                break;
            case 1:
                cancelHold();
                break;
            case 0:
                cancelHold();
                break;
            default:
                break;
        }
        // Each case flips exactly |difference| times. Cases outside -5 to 5, and 0, fall to the
        // default case and leave the flipper where it is.
        switch (difference) {
            case -5:
                subPageFlipper.showNext();
                subPageFlipper.showNext();
                subPageFlipper.showNext();
                subPageFlipper.showNext();
                subPageFlipper.showNext();
                break;
            case -4:
                subPageFlipper.showNext();
                subPageFlipper.showNext();
                subPageFlipper.showNext();
                subPageFlipper.showNext();
                break;
            case -3:
                subPageFlipper.showNext();
                subPageFlipper.showNext();
                subPageFlipper.showNext();
                break;
            case -2:
                subPageFlipper.showNext();
                subPageFlipper.showNext();
                break;
            case -1:
                subPageFlipper.showNext();
                break;
            case 1:
                subPageFlipper.showPrevious();
                break;
            case 2:
                subPageFlipper.showPrevious();
                subPageFlipper.showPrevious();
                break;
            case 3:
                subPageFlipper.showPrevious();
                subPageFlipper.showPrevious();
                subPageFlipper.showPrevious();
                break;
            case 4:
                subPageFlipper.showPrevious();
                subPageFlipper.showPrevious();
                subPageFlipper.showPrevious();
                subPageFlipper.showPrevious();
                break;
            case 5:
                subPageFlipper.showPrevious();
                subPageFlipper.showPrevious();
                subPageFlipper.showPrevious();
                subPageFlipper.showPrevious();
                subPageFlipper.showPrevious();
                break;

            default:
                break;
        }

    }

    /**
     * These ids replace the layout ids of the back icon and the footer tabs through setId in
     * onCreate. Their constant values let onClick use them as case labels.
     */
    private final int idBack = 1;
    private final int idChannelVolume = 2;
    private final int idNavigation = 3;
    private final int idNumber = 4;
    private final int idKeypad = 5;
    private final int idMouse = 6;

    @Override
    public void onClick(View v) {
        // Matches on the small ids set in onCreate, not on R.id values. A view keeping its layout
        // id reaches the default case and does nothing.
        switch (v.getId()) {
            case idBack:
                // Posts message 4 and then leaves to the select screen. onDestroy's cancelHold may
                // remove that message before it is handled.
                postDelayedMessage(4);
                Intent toSelect = new Intent(RemoteControllerActivity.this,
                        select.class);
                startActivity(toSelect);
                this.finish();
                break;
            // This tab does not show flipper page 0. It returns to the select screen just like the
            // back key does.
            case idChannelVolume:
                feedback.vibrateLong(session.vibration);
                feedback.playSound(session.sound,
                        feedback.soundIds[0]);
                cancelHold();
                startActivity(new Intent(RemoteControllerActivity.this,
                        select.class));
                this.finish();
                break;
            case idNavigation:
                feedback.vibrateLong(session.vibration);
                feedback.playSound(session.sound,
                        feedback.soundIds[0]);
                cancelHold();
                headerTitle.setText(R.string.title_text_navi_title);
                // The null check guards showPage, which dereferences the flipper. headerTitle is
                // used unguarded here because onCreate has already set it.
                if (subPageFlipper != null) {
                    showPage(2);
                }
                findIndicators();
                currentMode = 2;
                break;
            case idNumber:
                feedback.vibrateLong(session.vibration);
                feedback.playSound(session.sound,
                        feedback.soundIds[0]);
                cancelHold();
                if (subPageFlipper != null) {
                    showPage(1);
                }
                headerTitle.setText(R.string.title_text_number_title);
                findIndicators();
                currentMode = 1;
                break;
            // Tabs that open another activity use the second click sound and skip cancelHold. The
            // in-page tabs above use the first sound and clear the hold before flipping.
            case idKeypad:
                feedback.vibrateLong(session.vibration);
                feedback.playSound(session.sound,
                        feedback.soundIds[1]);
                startActivity(new Intent(RemoteControllerActivity.this,
                        remoteKeyboard.class));
                this.finish();
                break;
            case idMouse:
                feedback.vibrateLong(session.vibration);
                feedback.playSound(session.sound,
                        feedback.soundIds[1]);
                startActivity(new Intent(RemoteControllerActivity.this,
                        remoteMouse.class));
                this.finish();
                break;
            case idMenu:
                feedback.vibrateLong(session.vibration);
                feedback.playSound(session.sound,
                        feedback.soundIds[1]);
                // sendKey sets lastKey again, so this assignment has no effect beyond the call.
                // The MENU key is sent at once, with no message delay.
                lastKey = "MENU";
                sendKey(lastKey);
                break;
            default:
                break;
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Settings are loaded first because the sound, vibration and address values are read from
        // this object on later taps and sends.
        session = new SettingStore();
        session.loadSettings();
        session.applySettings(session);
        connection = new RemoteClient();
        connection.context = getApplicationContext();
        requestJson = new JSONObject();
        feedback = new Feedback();
        feedback.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Up to three sounds can overlap on the music stream. The two clicks loaded next are
        // indexed 0 and 1 in soundIds, and onDestroy releases the pool.
        feedback.soundPool = new SoundPool(3, android.media.AudioManager.STREAM_MUSIC,
                0);
        feedback.soundIds = new int[2];
        feedback.soundIds[0] = feedback.soundPool.load(getApplicationContext(),
                R.raw.click10b, 1);
        feedback.soundIds[1] = feedback.soundPool.load(getApplicationContext(),
                R.raw.click14a, 1);
        setContentView(R.layout.main_scroll_page);
        LayoutInflater flater = LayoutInflater.from(this.getBaseContext());
        View tvChannelVolume = flater.inflate(R.layout.ch_vol_02, null);
        View tvRemote;
        View tvRemoteNumberPad;
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        int height = display.heightPixels;
        // Screens taller than 1000 pixels get the 1280x720 versions of the navigation and
        // number-pad layouts. The other three pages use one layout for all sizes.
        if (height > 1000) {
            tvRemote = flater.inflate(R.layout.tv_remote_1280_720, null);
            tvRemoteNumberPad = flater
                    .inflate(R.layout.remote_num_1280_720, null);
        } else {
            tvRemote = flater.inflate(R.layout.tv_remote_02, null);
            tvRemoteNumberPad = flater.inflate(R.layout.remote_num, null);

        }

        View tvRemoteKeyboard = flater.inflate(R.layout.remote_keyboard, null);
        View tvRemoteMouse = flater.inflate(R.layout.remote_mouse, null);

        titleLayout = findViewById(R.id.TitleLayout);
        headerTitleLayout = titleLayout
                .findViewById(R.id.header_title_layout);

        headerMenuLayout = titleLayout
                .findViewById(R.id.header_menu_layout);
        headerMenuButton = headerMenuLayout
                .findViewById(R.id.header_menu_button);
        // setId replaces the layout id, so later lookups by R.id.header_menu_button no longer find
        // this button. onClick matches it on idMenu instead.
        headerMenuButton.setId(idMenu);
        headerMenuButton.setOnClickListener(this);

        footerLayout = findViewById(R.id.FooterLayout);

        headerTitle = titleLayout.findViewById(R.id.header_title);
        headerTitleLayout.setVisibility(View.VISIBLE);

        headerTitle.setText(R.string.title_text_navi_title);
        headerMenuLayout.setVisibility(View.VISIBLE);
        subPageFlipper = findViewById(R.id.subPageContainFlipper);

        // This order fixes the child indices that onTouch checks (1 is the number pad, 2 is
        // navigation) and that the intent extra and showPage use.
        subPageFlipper.addView(tvChannelVolume);
        subPageFlipper.addView(tvRemoteNumberPad);
        subPageFlipper.addView(tvRemote);
        subPageFlipper.addView(tvRemoteMouse);
        subPageFlipper.addView(tvRemoteKeyboard);

        subPageFlipper.setOnTouchListener(this);

        // These lookups work only because the inflated pages were added to the flipper, which sits
        // inside the content view. Running them before the addView calls would return null.
        channelInfoButton = this
                .findViewById(R.id.btn_ch_vol_my_ch);
        channelMuteButton = this.findViewById(R.id.btn_ch_vol_mute);
        panelChannelUpButton = this
                .findViewById(R.id.btn_ch_vol_ch_up);
        panelChannelDownButton = this
                .findViewById(R.id.btn_ch_vol_ch_down);
        panelVolumeUpButton = this
                .findViewById(R.id.btn_ch_vol_vol_up);
        panelVolumeDownButton = this
                .findViewById(R.id.btn_ch_vol_vol_down);

        homeIcon = titleLayout
                .findViewById(R.id.home_icon);
        backIcon = titleLayout.findViewById(R.id.back_icon);

        // The home icon is a touch target, not a click target, so onTouch has to test its bounds
        // itself on ACTION_DOWN.
        homeIcon.setOnTouchListener(this);

        backIcon.setOnClickListener(this);
        backIcon.setId(idBack);

        tvOkButton = this.findViewById(R.id.btn_tv_ok);
        tvUpButton = this.findViewById(R.id.btn_tv_up);
        tvDownButton = this.findViewById(R.id.btn_tv_down);
        tvLeftButton = this.findViewById(R.id.btn_tv_left);
        tvRightButton = this.findViewById(R.id.btn_tv_right);
        tvHomeButton = this.findViewById(R.id.btn_tv_home);
        tvReturnButton = this.findViewById(R.id.btn_tv_return);
        tvRedButton = this.findViewById(R.id.btn_tv_red);
        tvGreenButton = this.findViewById(R.id.btn_tv_green);
        tvYellowButton = this.findViewById(R.id.btn_tv_yellow);
        tvBlueButton = this.findViewById(R.id.btn_tv_blue);
        tvWhiteButton = this.findViewById(R.id.btn_tv_white);
        tvChannelUpButton = this.findViewById(R.id.btn_tv_ch_up);
        tvChannelDownButton = this
                .findViewById(R.id.btn_tv_ch_down);
        tvVolumeDownButton = this.findViewById(R.id.btn_tv_vol_down);
        tvVolumeUpButton = this.findViewById(R.id.btn_tv_vol_up);
        tvPowerButton = this.findViewById(R.id.btn_tv_power);
        tvFavButton = this.findViewById(R.id.btn_tv_fav);
        tvMuteButton = this.findViewById(R.id.btn_tv_vol_mute);
        tvRecordStopButton = this
                .findViewById(R.id.btn_tv_recordstop);
        tvPrechButton = this.findViewById(R.id.btn_tv_prech);
        tvMenuButton = this.findViewById(R.id.btn_tv_menu);
        tvMoreButton = this.findViewById(R.id.btn_tv_more);
        tvTextButton = this.findViewById(R.id.btn_tv_text);

        num1Button = this.findViewById(R.id.btn_num1);
        num2Button = this.findViewById(R.id.btn_num2);
        num3Button = this.findViewById(R.id.btn_num3);
        num4Button = this.findViewById(R.id.btn_num4);
        num5Button = this.findViewById(R.id.btn_num5);
        num6Button = this.findViewById(R.id.btn_num6);
        num7Button = this.findViewById(R.id.btn_num7);
        num8Button = this.findViewById(R.id.btn_num8);
        num9Button = this.findViewById(R.id.btn_num9);
        num0Button = this.findViewById(R.id.btn_num0);
        epgButton = this.findViewById(R.id.btn_num_epg);
        infoButton = this.findViewById(R.id.btn_num_info);

        channelVolumeTab = footerLayout
                .findViewById(R.id.channel_volume_button);
        navigationTab = footerLayout
                .findViewById(R.id.navigation_button);
        numberpadTab = footerLayout
                .findViewById(R.id.numberpad_button);
        keypadTab = footerLayout.findViewById(R.id.keypad_button);
        mousepadTab = footerLayout.findViewById(R.id.mousepad_button);

        channelVolumeTab.setId(idChannelVolume);
        navigationTab.setId(idNavigation);
        numberpadTab.setId(idNumber);
        keypadTab.setId(idKeypad);
        mousepadTab.setId(idMouse);

        channelVolumeTab.setOnClickListener(this);
        navigationTab.setOnClickListener(this);
        numberpadTab.setOnClickListener(this);
        keypadTab.setOnClickListener(this);
        mousepadTab.setOnClickListener(this);

        Intent intent = getIntent();
        // Defaults to page 2, navigation, when the launching intent has no extra.
        int curIndex = intent
                .getIntExtra(AppConstants.scrollToExtra, 2);
        // The flipper starts at child 0, so two showNext calls land on child 2. With the default
        // extra, showPage then sees a difference of 0 and does not flip again. An extra of 1 gives
        // a difference of 1 and one showPrevious.
        subPageFlipper.showNext();
        subPageFlipper.showNext();
        showPage(curIndex);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        // Removing group 0 before adding keeps the two items from being added twice. Item id 1 is
        // HOME and item id 2 is SETTINGS, and onOptionsItemSelected matches on these ids.
        menu.removeGroup(0);
        menu.add(0, 1, 0, "HOME").setIcon(
                R.drawable.menu_home);

        menu.add(0, 2, 0, "SETTINGS").setIcon(
                R.drawable.menu_setting);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears a pending message 4 so the handler does not act after this activity is destroyed.
        // It then releases the sound pool and closes the socket through RemoteClient's static
        // method.
        cancelHold();
        feedback.soundPool.release();
        RemoteClient.closeSocket();
    }

    /**
     * Other keys than menu and back, such as volume, go to the default handling.
     */
    @Override
    public boolean onKeyDown(int inKeyCode, KeyEvent inKeyEvent) {

        // Returns true for the menu and back keys, which consumes them. Every other key returns
        // whatever the default handling decides.
        switch (inKeyCode) {
            case KeyEvent.KEYCODE_MENU: {
                openOptionsMenu();
                break;
            }
            case KeyEvent.KEYCODE_BACK: {
                startActivity(new Intent(RemoteControllerActivity.this,
                        select.class));
                this.finish();
                break;
            }
            default:
                return super.onKeyDown(inKeyCode, inKeyEvent);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both items finish this activity after starting the next one. Any other item id does
        // nothing, but still returns true.
        switch (item.getItemId()) {
            case 1:
                startActivity(new Intent(RemoteControllerActivity.this,
                        select.class));
                this.finish();
                break;

            case 2:
                startActivity(new Intent(RemoteControllerActivity.this,
                        remoteSet.class));
                this.finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Coordinates are relative to the view that received the event, either the flipper or the
        // home icon. Y is shifted down 10 pixels before any hit test.
        float localX = e.getX();
        float localY = e.getY() + 10f;

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Only a touch on the home icon itself is tested against the icon's position
                // inside its parent. This branch finishes the activity but does not return, so
                // the page checks below still run for the same event.
                if (v == homeIcon && (localX > homeIcon.getLeft())
                        && (localX < homeIcon.getLeft() + homeIcon.getWidth())
                        && (localY > homeIcon.getTop())
                        && (localY < homeIcon.getTop() + homeIcon.getHeight())) {
                    feedback.vibrateLong(session.vibration);
                    feedback.playSound(session.sound,
                            feedback.soundIds[1]);
                    homeIcon.setBackgroundResource(R.drawable.btn_home_dwn);
                    startActivity(new Intent(RemoteControllerActivity.this,
                            select.class));
                    this.finish();

                }

                // Only the navigation page (child 2) and the number pad (child 1) have hit-tested
                // buttons. On any other page a press does nothing here.
                if (subPageFlipper.getCurrentView() == subPageFlipper
                        .getChildAt(2)) {
                    // The first button whose area contains the point wins, so the order of these
                    // tests decides overlapping hits. Each hit posts message 4, shows the pressed
                    // image and records the key name, but sends nothing yet.
                    if (ViewHitTester.isPointInView(tvOkButton, localX, localY)) {
                        postDelayedMessage(4);
                        tvOkButton
                                .setBackgroundResource(R.drawable.navi_btn_ok_dwn);
                        lastKey = "OK";
                    } else if (ViewHitTester.isPointInView(tvUpButton, localX,
                            localY)) {
                        postDelayedMessage(4);
                        tvUpButton
                                .setBackgroundResource(R.drawable.navi_btn_up_dwn);
                        lastKey = "UP";
                    } else if (ViewHitTester.isPointInView(tvDownButton,
                            localX, localY)) {
                        postDelayedMessage(4);
                        tvDownButton
                                .setBackgroundResource(R.drawable.navi_btn_down_dwn);
                        lastKey = "DOWN";
                    } else if (ViewHitTester.isPointInView(tvLeftButton,
                            localX, localY)) {
                        postDelayedMessage(4);
                        tvLeftButton
                                .setBackgroundResource(R.drawable.navi_btn_left_dwn);
                        lastKey = "LEFT";
                    } else if (ViewHitTester.isPointInView(tvRightButton,
                            localX, localY)) {
                        postDelayedMessage(4);
                        tvRightButton
                                .setBackgroundResource(R.drawable.navi_btn_right_dwn);
                        lastKey = "RIGHT";
                    } else if (ViewHitTester.isPointInView(tvHomeButton,
                            localX, localY)) {
                        postDelayedMessage(4);
                        tvHomeButton.setBackgroundResource(R.drawable.btn_home_select);
                        lastKey = "HOME";
                    } else if (ViewHitTester.isPointInView(tvReturnButton,
                            localX, localY)) {
                        postDelayedMessage(4);
                        tvReturnButton.setBackgroundResource(R.drawable.btn_back_select);
                        lastKey = "BACK";
                    } else if (ViewHitTester.isPointInView(tvRedButton, localX,
                            localY + 10f)) {
                        postDelayedMessage(4);
                        tvRedButton
                                .setBackgroundResource(R.drawable.navi_btn_red_dwn);
                        lastKey = "RED";
                    } else if (ViewHitTester.isPointInView(tvGreenButton,
                            localX, localY + 10f)) {
                        postDelayedMessage(4);
                        tvGreenButton
                                .setBackgroundResource(R.drawable.navi_btn_green_dwn);
                        lastKey = "GREEN";
                    } else if (ViewHitTester.isPointInView(tvYellowButton,
                            localX, localY + 10f)) {
                        postDelayedMessage(4);
                        tvYellowButton
                                .setBackgroundResource(R.drawable.navi_btn_yellow_dwn);
                        lastKey = "YELLOW";
                    } else if (ViewHitTester.isPointInView(tvBlueButton,
                            localX, localY + 10f)) {
                        postDelayedMessage(4);
                        tvBlueButton
                                .setBackgroundResource(R.drawable.navi_btn_blue_dwn);
                        lastKey = "BLUE";
                    } else if (ViewHitTester.isPointInView(tvWhiteButton,
                            localX, localY + 10f)) {
                        postDelayedMessage(4);
                        tvWhiteButton
                                .setBackgroundResource(R.drawable.navi_btn_white_dwn);
                        // The white button records the key name "EPG". It is not the number pad's
                        // EPG button, which records "DOT".
                        lastKey = "EPG";
                    } else if (ViewHitTester.isPointInView(tvMuteButton, localX,
                            localY)) {
                        postDelayedMessage(4);
                        tvMuteButton.setBackgroundResource(R.drawable.btn_mute_select);
                        lastKey = "MUTE";
                    } else if (ViewHitTester.isPointInView(tvChannelUpButton,
                            localX, localY)) {
                        postDelayedMessage(4);
                        tvChannelUpButton
                                .setBackgroundResource(R.drawable.ch_btn_chup_dwn);
                        lastKey = "CH_UP";
                    } else if (ViewHitTester.isPointInView(tvChannelDownButton,
                            localX, localY)) {
                        postDelayedMessage(4);
                        tvChannelDownButton
                                .setBackgroundResource(R.drawable.ch_btn_chdwn_dwn);
                        lastKey = "CH_DOWN";
                    } else if (ViewHitTester.isPointInView(tvVolumeUpButton,
                            localX, localY)) {
                        postDelayedMessage(4);
                        tvVolumeUpButton
                                .setBackgroundResource(R.drawable.ch_btn_volup_dwn);
                        lastKey = "VOL_UP";
                    } else if (ViewHitTester.isPointInView(tvVolumeDownButton,
                            localX, localY)) {
                        postDelayedMessage(4);
                        tvVolumeDownButton
                                .setBackgroundResource(R.drawable.ch_btn_voldwn_dwn);
                        lastKey = "VOL_DOWN";
                    } else if (ViewHitTester.isPointInView(tvPowerButton,
                            localX, localY)) {
                        postDelayedMessage(4);
                        tvPowerButton.setBackgroundResource(R.drawable.btn_power_select);
                        lastKey = "STB_POWER_ON_OFF";
                    } else if (ViewHitTester.isPointInView(tvFavButton, localX,
                            localY)) {
                        postDelayedMessage(4);
                        tvFavButton.setBackgroundResource(R.drawable.btn_assign_select);
                        lastKey = "FAV";
                    } else if (ViewHitTester.isPointInView(tvRecordStopButton,
                            localX, localY)) {
                        postDelayedMessage(4);
                        tvRecordStopButton
                                .setBackgroundResource(R.drawable.btn_rec_select);
                        lastKey = "RECORDSTOP";
                    } else if (ViewHitTester.isPointInView(tvPrechButton,
                            localX, localY)) {
                        postDelayedMessage(4);
                        tvPrechButton.setBackgroundResource(R.drawable.btn_prech_select);
                        lastKey = "PRECH";
                    } else if (ViewHitTester.isPointInView(tvMenuButton,
                            localX, localY)) {
                        postDelayedMessage(4);
                        tvMenuButton.setBackgroundResource(R.drawable.btn_menu_select);
                        lastKey = "MENU";
                    } else if (ViewHitTester.isPointInView(tvMoreButton,
                            localX, localY)) {
                        postDelayedMessage(4);
                        tvMoreButton.setBackgroundResource(R.drawable.btn_info_select);
                        lastKey = "MORE";

                    } else if (ViewHitTester.isPointInView(tvTextButton,
                            localX, localY)) {
                        postDelayedMessage(4);
                        tvTextButton
                                .setBackgroundResource(R.drawable.btn_multi_mode_select);
                        lastKey = "LIST";

                    }
                    break;
                } else if (subPageFlipper.getCurrentView() == subPageFlipper
                        .getChildAt(1)) {
                    if (ViewHitTester.isPointInView(num1Button, localX, localY)) {
                        postDelayedMessage(4);
                        num1Button.setBackgroundResource(R.drawable.no_1_dwn);
                        lastKey = "1";
                    } else if (ViewHitTester.isPointInView(num2Button, localX,
                            localY)) {
                        postDelayedMessage(4);
                        num2Button.setBackgroundResource(R.drawable.no_2_dwn);
                        lastKey = "2";
                    } else if (ViewHitTester.isPointInView(num3Button, localX,
                            localY)) {
                        postDelayedMessage(4);
                        num3Button.setBackgroundResource(R.drawable.no_3_dwn);
                        lastKey = "3";
                    } else if (ViewHitTester.isPointInView(num4Button, localX,
                            localY)) {
                        postDelayedMessage(4);
                        num4Button.setBackgroundResource(R.drawable.no_4_dwn);
                        lastKey = "4";
                    } else if (ViewHitTester.isPointInView(num5Button, localX,
                            localY)) {
                        postDelayedMessage(4);
                        num5Button.setBackgroundResource(R.drawable.no_5_dwn);
                        lastKey = "5";
                    } else if (ViewHitTester.isPointInView(num6Button, localX,
                            localY)) {
                        postDelayedMessage(4);
                        num6Button.setBackgroundResource(R.drawable.no_6_dwn);
                        lastKey = "6";
                    } else if (ViewHitTester.isPointInView(num7Button, localX,
                            localY)) {
                        postDelayedMessage(4);
                        num7Button.setBackgroundResource(R.drawable.no_7_dwn);
                        lastKey = "7";
                    } else if (ViewHitTester.isPointInView(num8Button, localX,
                            localY)) {
                        postDelayedMessage(4);
                        num8Button.setBackgroundResource(R.drawable.no_8_dwn);
                        lastKey = "8";
                    } else if (ViewHitTester.isPointInView(num9Button, localX,
                            localY)) {
                        postDelayedMessage(4);
                        num9Button.setBackgroundResource(R.drawable.no_9_dwn);
                        lastKey = "9";
                    } else if (ViewHitTester.isPointInView(epgButton, localX,
                            localY)) {
                        postDelayedMessage(4);
                        epgButton.setBackgroundResource(R.drawable.no_epg_dwn);
                        lastKey = "DOT";
                    } else if (ViewHitTester.isPointInView(num0Button, localX,
                            localY)) {
                        postDelayedMessage(4);
                        num0Button.setBackgroundResource(R.drawable.no_0_dwn);
                        lastKey = "0";
                    } else if (ViewHitTester.isPointInView(infoButton, localX,
                            localY)) {
                        postDelayedMessage(4);
                        infoButton.setBackgroundResource(R.drawable.no_mych_dwn);
                        lastKey = "MYCH";
                    }
                    break;
                } else {
                    break;
                }

            }

            case MotionEvent.ACTION_UP: {
                // Takes raw screen Y and compares it with downY. For example, with downY at 0 a
                // release at raw Y 1300 gives 1300, which is over 1200 and posts message 3 even
                // after a swipe.
                upY = (int) (e.getRawY());
                int distanceY = Math.abs(downY - upY);
                if (distanceY > 1200 || !swiped) {
                    postDelayedMessage(3);
                }

                // Clears any pending message 4 from the press, whether or not message 3 was
                // posted. Every button image is reset on each release, whichever one was pressed.
                cancelHold();
                // Channel Volume
                channelInfoButton
                        .setBackgroundResource(R.drawable.ch_btn_info_nml);
                channelMuteButton
                        .setBackgroundResource(R.drawable.ch_btn_mute_nml);
                panelChannelUpButton
                        .setBackgroundResource(R.drawable.ch_btn_chup_nml);
                panelChannelDownButton
                        .setBackgroundResource(R.drawable.ch_btn_chdwn_nml);
                panelVolumeUpButton
                        .setBackgroundResource(R.drawable.ch_btn_volup_nml);
                panelVolumeDownButton
                        .setBackgroundResource(R.drawable.ch_btn_voldwn_nml);
                // Navigation
                homeIcon.setBackgroundResource(R.drawable.btn_home_nml);

                tvOkButton.setBackgroundResource(R.drawable.navi_btn_ok_nml);
                tvUpButton.setBackgroundResource(R.drawable.navi_btn_up_nml);
                tvDownButton.setBackgroundResource(R.drawable.navi_btn_down_nml);
                tvLeftButton.setBackgroundResource(R.drawable.navi_btn_left_nml);
                tvRightButton
                        .setBackgroundResource(R.drawable.navi_btn_right_nml);

                tvHomeButton.setBackgroundResource(R.drawable.btn_home);
                tvReturnButton.setBackgroundResource(R.drawable.btn_back);

                tvRedButton.setBackgroundResource(R.drawable.navi_btn_red_nml);
                tvGreenButton
                        .setBackgroundResource(R.drawable.navi_btn_green_nml);
                tvYellowButton
                        .setBackgroundResource(R.drawable.navi_btn_yellow_nml);
                tvBlueButton.setBackgroundResource(R.drawable.navi_btn_blue_nml);
                tvWhiteButton
                        .setBackgroundResource(R.drawable.navi_btn_white_nml);

                tvChannelUpButton
                        .setBackgroundResource(R.drawable.ch_btn_chup_nml);
                tvChannelDownButton
                        .setBackgroundResource(R.drawable.ch_btn_chdwn_nml);
                tvVolumeDownButton
                        .setBackgroundResource(R.drawable.ch_btn_voldwn_nml);
                tvVolumeUpButton
                        .setBackgroundResource(R.drawable.ch_btn_volup_nml);

                tvPowerButton.setBackgroundResource(R.drawable.btn_power);
                tvFavButton.setBackgroundResource(R.drawable.btn_assign);
                tvMuteButton.setBackgroundResource(R.drawable.btn_mute);
                tvRecordStopButton.setBackgroundResource(R.drawable.btn_rec);
                tvPrechButton.setBackgroundResource(R.drawable.btn_prech);
                tvMenuButton.setBackgroundResource(R.drawable.btn_menu);
                tvMoreButton.setBackgroundResource(R.drawable.btn_info);
                tvTextButton.setBackgroundResource(R.drawable.btn_multi_mode);

                num1Button.setBackgroundResource(R.drawable.no_1_nml);
                num2Button.setBackgroundResource(R.drawable.no_2_nml);
                num3Button.setBackgroundResource(R.drawable.no_3_nml);
                num4Button.setBackgroundResource(R.drawable.no_4_nml);
                num5Button.setBackgroundResource(R.drawable.no_5_nml);
                num6Button.setBackgroundResource(R.drawable.no_6_nml);
                num7Button.setBackgroundResource(R.drawable.no_7_nml);
                num8Button.setBackgroundResource(R.drawable.no_8_nml);
                num9Button.setBackgroundResource(R.drawable.no_9_nml);
                num0Button.setBackgroundResource(R.drawable.no_0_nml);
                epgButton.setBackgroundResource(R.drawable.no_epg_nml);
                infoButton.setBackgroundResource(R.drawable.no_mych_nml);

                // postDelayedMessage(3) above sets pressCount to 0 whenever it runs. When it has
                // run, this release is sent only if lastKey is "HOME" and nothing has changed
                // pressCount since.
                if (lastKey.equals("HOME") && pressCount == 0) {
                    sendKey("HOME_RELEASE");
                }
                break;
            }

        }
        // Returning true for every action keeps the event stream coming to this listener. Without
        // it the flipper would not receive the ACTION_UP that restores the images and clears the
        // hold.
        return true;

    }

}
