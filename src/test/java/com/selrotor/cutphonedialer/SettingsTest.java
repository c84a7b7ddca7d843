/*
 * Checks the settings hub's navigation and each screen's wake lock under Robolectric. The first
 * test builds a fresh hub for each row, because the click finishes the hub. It then starts the
 * target screen from the intent the hub sent, and last checks that the back button and system back
 * both lead to the main screen. The second test moves each listed activity through setup, pause,
 * resume and destroy, and checks the lock after each step.
 */
package com.selrotor.cutphonedialer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

/** The settings hub opens each settings screen, and back returns to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void hubOpensEachSettingsScreenAndBackReturnsToMainScreen() {
        // Only camera and phone-state permissions are granted before the screens start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.CAMERA", "android.permission.READ_PHONE_STATE");
        int[] rows = {R.id.layout_call_block, R.id.layout_caller_name_announcer, R.id.layout_dialepad_theme,
                R.id.layout_flash_alert, R.id.layout_call_history_bg};
        Class<?>[] screens = {ZG_Block_Number.class, ZG_Caller_Name_Announcer.class, ZG_Dialpad_Settings.class,
                ZG_Flash_Alert.class, ZG_Call_History_Settings.class};
        for (int i = 0; i < rows.length; i++) {
            // A new hub is built each time because the previous one finished after its click.
            ZG_Settings hub = Robolectric.buildActivity(ZG_Settings.class).setup().get();
            hub.findViewById(rows[i]).performClick();
            // next must find a started intent aimed at this row's screen class.
            Intent opened = ThemeTest.next(hub, screens[i]);
            assertTrue(hub.isFinishing());
            Activity screen = ThemeTest.start(screens[i].asSubclass(Activity.class), opened);
            // A shown decor view means the screen started from that intent got as far as being
            // visible.
            assertTrue(screen.getWindow().getDecorView().isShown());
        }

        ZG_Settings hub = Robolectric.buildActivity(ZG_Settings.class).setup().get();
        // The back button and onBackPressed must both start the main screen.
        hub.findViewById(R.id.img_back).performClick();
        ThemeTest.next(hub, ZG_Call_History.class);
        hub = Robolectric.buildActivity(ZG_Settings.class).setup().get();
        hub.onBackPressed();
        ThemeTest.next(hub, ZG_Call_History.class);
    }

    @Test
    public void everyScreenHoldsItsWakeLockOnlyWhileInFront() {
        Class<?>[] screens = {ZG_AlbumActivity.class, ZG_Audio_Settings.class, ZG_Block_Number.class,
                ZG_Call_History_Settings.class, ZG_Call_Settings.class, ZG_Caller_Name_Announcer.class,
                ZG_Change_Font.class, ZG_Crop_Image.class, ZG_Default_BG.class, ZG_Default_Dialpad.class,
                ZG_Dialpad_Settings.class, ZG_Flash_Alert.class, ZG_Gallery_Images.class,
                ZG_Main_Screen_Font.class, ZG_Privacy.class, ZG_SMS_Settings.class, ZG_Settings.class};
        for (Class<?> screen : screens) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup();
            // The latest wake lock is taken as this screen's own, so each screen must acquire a
            // new lock during setup. Otherwise the previous screen's released lock would be
            // checked.
            PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
            assertTrue(screen.getSimpleName(), lock.isHeld());
            controller.pause();
            assertFalse(screen.getSimpleName(), lock.isHeld());
            controller.resume();
            assertTrue(screen.getSimpleName(), lock.isHeld());
            // After the full teardown the lock must be released, the same as after a plain pause.
            controller.pause().stop().destroy();
            assertFalse(screen.getSimpleName(), lock.isHeld());
        }
    }
}
