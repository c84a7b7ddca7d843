/*
 * Robolectric test of the flash alert screen. Its two switches store flash_call and flash_sms in
 * preferences, and ZG_PhonecallReceiver then blinks the camera torch for a ringing call or an SMS.
 * Timing is checked by idling the main looper for set spans and reading the receiver's static
 * isFlashOn, keepBlinking and camera fields.
 */
package com.selrotor.cutphonedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.zg.Flash.ZG_PhonecallReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FlashAlertTest {

    @Before
    public void setUp() {
        Phone.reset();
    }

    /** Both switches turned on blink the torch on a ringing call and on an incoming SMS. */
    @Test
    public void switchesBlinkFlashOnCallAndSms() {
        ZG_Flash_Alert screen = Robolectric.buildActivity(ZG_Flash_Alert.class).setup().get();
        ImageView call = screen.findViewById(R.id.img_active_call);
        ImageView sms = screen.findViewById(R.id.img_active_sms);
        // The resource a switch's drawable came from shows its state; both start as deactive.
        assertEquals(R.drawable.deactive, shadowOf(call.getDrawable()).getCreatedFromResId());
        call.performClick();
        sms.performClick();
        assertEquals(R.drawable.active, shadowOf(call.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.active, shadowOf(sms.getDrawable()).getCreatedFromResId());
        assertTrue(Phone.prefs().getBoolean("flash_call", false));
        assertTrue(Phone.prefs().getBoolean("flash_sms", false));

        // A ringing call lights the torch at once and starts the camera preview.
        Phone.call(TelephonyManager.EXTRA_STATE_RINGING, "+15550001111");
        assertTrue(ZG_PhonecallReceiver.isFlashOn);
        assertTrue(shadowOf(ZG_PhonecallReceiver.camera).isPreviewing());
        // The torch is off again after 60 ms and back on by 110 ms, so a blink alternates within
        // those spans.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertFalse("blinks off", ZG_PhonecallReceiver.isFlashOn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue("and on again", ZG_PhonecallReceiver.isFlashOn);
        // An idle call stops the blinking, and 300 ms later the torch is still off.
        Phone.call(TelephonyManager.EXTRA_STATE_IDLE, "+15550001111");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(ZG_PhonecallReceiver.isFlashOn);

        // The SMS blink starts lit and stops on its own: after 3200 ms, keepBlinking and isFlashOn
        // are both false.
        Phone.sms();
        assertTrue(ZG_PhonecallReceiver.isFlashOn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        assertFalse("the SMS blink ends", ZG_PhonecallReceiver.keepBlinking || ZG_PhonecallReceiver.isFlashOn);

        call.performClick();
        // The default of true in this read proves the second click wrote false rather than leaving
        // the key unset.
        assertFalse(Phone.prefs().getBoolean("flash_call", true));
        Phone.call(TelephonyManager.EXTRA_STATE_RINGING, "+15550001111");
        assertFalse("switched off: no flash", ZG_PhonecallReceiver.isFlashOn);
    }
}
