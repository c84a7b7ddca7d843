/*
 * Sends call-state and SMS broadcasts to the app's receivers and runs the main looper until they
 * have run, so callers can check the results at once. The receivers keep static fields that would
 * otherwise carry over between tests; reset sets them back and marks US English as an available
 * TTS language. ready invokes the stored init listener with SUCCESS.
 */
package com.selrotor.cutphonedialer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.zg.Flash.ZG_PhonecallReceiver;
import com.zg.call_block.ZG_SmsListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

/** Test helper: the host's call-state and SMS broadcasts, as the manifest's receivers get them. */
final class Phone {

    /**
     * A hex string with two characters per byte, turned into the raw message bytes by sms().
     */
    static final String SMS_PDU = "00040B915155214365F700009930925161958005C8329BFD06";

    /** Clears the static state the receivers keep between broadcasts. */
    static void reset() {
        // The call state goes back to idle and the flash flags are cleared, so the next broadcast
        // starts from no call and no blinking.
        ZG_PhonecallReceiver.lastState = TelephonyManager.CALL_STATE_IDLE;
        ZG_PhonecallReceiver.keepBlinking = false;
        ZG_PhonecallReceiver.isFlashOn = false;
        ZG_PhonecallReceiver.camera = null;
        ZG_PhonecallReceiver.speak = null;
        ZG_Block_Number.blockList = null;
        ZG_SmsListener.txtspeech = null;
        ZG_SmsListener.speak = null;
        // Makes the shadow TTS engine report US English as available.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
    }

    static SharedPreferences prefs() {
        // The same "dialpad" file as MainScreenTest.prefs, but it returns the preferences for
        // reading, not an editor.
        return RuntimeEnvironment.getApplication().getSharedPreferences("dialpad", Context.MODE_PRIVATE);
    }

    static void call(String state, String number) {
        // state is one of TelephonyManager's EXTRA_STATE_* strings; the number travels in the
        // incoming-number extra.
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    /** An SMS from +15551234567 reading "Hello". */
    static void sms() {
        // Each pair of hex characters becomes one byte, so the array is half the string's length.
        byte[] pdu = new byte[SMS_PDU.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(SMS_PDU.substring(2 * i, 2 * i + 2), 16);
        }
        // A single PDU in the "pdus" array, marked with the "3gpp" format.
        send(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp"));
    }

    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Broadcasts are delivered on the main looper; idling runs every pending receiver before
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric never calls onInit: report the engine ready, as the host would. */
    static TextToSpeech ready(TextToSpeech tts) {
        // Fires the listener the TTS was built with, passing SUCCESS.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }
}
