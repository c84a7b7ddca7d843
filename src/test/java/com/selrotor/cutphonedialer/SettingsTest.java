package com.selrotor.cutphonedialer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J8: the settings hub opens each settings screen, and back returns to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void hubOpensEachSettingsScreenAndBackReturnsToMainScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.CAMERA", "android.permission.READ_PHONE_STATE");
        int[] rows = {R.id.layout_call_block, R.id.layout_caller_name_announcer, R.id.layout_dialepad_theme,
                R.id.layout_flash_alert, R.id.layout_call_history_bg};
        Class<?>[] screens = {ZG_Block_Number.class, ZG_Caller_Name_Announcer.class, ZG_Dialpad_Settings.class,
                ZG_Flash_Alert.class, ZG_Call_History_Settings.class};
        for (int i = 0; i < rows.length; i++) {
            ZG_Settings hub = Robolectric.buildActivity(ZG_Settings.class).setup().get();
            hub.findViewById(rows[i]).performClick();
            Intent opened = ThemeTest.next(hub, screens[i]);
            assertTrue(hub.isFinishing());
            Activity screen = ThemeTest.start(screens[i].asSubclass(Activity.class), opened);
            assertTrue(screen.getWindow().getDecorView().isShown());
        }

        ZG_Settings hub = Robolectric.buildActivity(ZG_Settings.class).setup().get();
        hub.findViewById(R.id.img_back).performClick();
        ThemeTest.next(hub, ZG_Call_History.class);
        hub = Robolectric.buildActivity(ZG_Settings.class).setup().get();
        hub.onBackPressed();
        ThemeTest.next(hub, ZG_Call_History.class);
    }
}
