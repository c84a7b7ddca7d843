package com.zg.call_block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsMessage;
import android.util.Log;

import com.zg.Flash.ZG_PhonecallReceiver;

import java.util.HashMap;
import java.util.Locale;

/**
 * Receives incoming-SMS broadcasts. With "flash_sms" on it blinks the camera torch through the
 * same blink loop as a ringing call, for a few seconds. With "sms_name" and/or "sms_content" on it
 * speaks sms_before, the sender's contact name (the number when none) and/or the message text,
 * then sms_after, repeated as ZG_PhonecallReceiver does for calls, with the saved pitch and speed.
 */
public class ZG_SmsListener extends BroadcastReceiver implements TextToSpeech.OnInitListener {

    /**
     * How long the torch blinks for one message; clearing keepBlinking ends the blink loop with
     * the torch off.
     */
    private static final long FLASH_TIME = 3000;

    /**
     * Static so that a later broadcast, handled by a new receiver instance, can stop and shut down
     * an engine still speaking from an earlier one.
     */
    public static TextToSpeech txtspeech;
    /**
     * Read in onInit after onReceive has set it. A second SMS that arrives before init finishes
     * replaces the phrase.
     */
    public static String speak;
    HashMap<String, String> ttsParams;
    float pitch, speed;
    SharedPreferences pref;
    /**
     * Kept for getContactName, which runs during onReceive.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // The same "dialpad" file the settings screens write.
        pref = context.getSharedPreferences("dialpad", Context.MODE_PRIVATE);
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        // Both null and an empty array end here, with no flash and no speech.
        if (messages == null || messages.length == 0) {
            return;
        }
        // A long message arrives in several parts from one sender; the parts are joined in order.
        String number = messages[0].getOriginatingAddress();
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            body.append(message.getMessageBody());
        }
        Log.e("sms from", "" + number);

        // The flash comes before any speech and does not depend on the speech switches.
        if (pref.getBoolean("flash_sms", false)) {
            flash();
        }

        boolean sms_name = pref.getBoolean("sms_name", false);
        boolean sms_content = pref.getBoolean("sms_content", false);
        if (sms_name || sms_content) {
            String sms_before = pref.getString("sms_before", null);
            String sms_after = pref.getString("sms_after", null);
            // Only a missing key falls back to the default; a saved empty string stays empty.
            if (sms_before == null) {
                sms_before = "SMS From ";
            }
            if (sms_after == null) {
                sms_after = "Thank You ";
            }
            int sms_repeat = pref.getInt("sms_repeat", 0);
            pitch = pref.getFloat("pitch", 1.0f);
            speed = pref.getFloat("speed", 1.0f);

            // Same shape as the sample phrase of ZG_SMS_Settings: with the defaults and the
            // contact "Ann" this gives "SMS From  Ann Thank You ".
            StringBuilder final_speak = new StringBuilder();
            final_speak.append(sms_before);
            if (sms_name) {
                // The spaces added around the name stack with the trailing space of sms_before,
                // which gives the double space in the example above.
                final_speak.append(" ").append(getContactName(number)).append(" ");
            }
            if (sms_content) {
                final_speak.append(" ").append(body).append(" ");
            }
            final_speak.append(sms_after);

            // 1, 3 and 5 give that many copies; any other value, including the default 0
            // ("Continously"), gives seven, as ZG_PhonecallReceiver does for calls.
            int copies;
            if (sms_repeat == 1 || sms_repeat == 3 || sms_repeat == 5) {
                copies = sms_repeat;
            } else {
                copies = 7;
            }
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < copies; i++) {
                all.append(final_speak);
            }
            speak = all.toString();
            Log.e("final_speak", speak);

            // The application context outlives this receiver; speech starts in onInit.
            if (txtspeech != null) {
                // Cuts off an announcement still in progress; the new engine takes its place.
                txtspeech.stop();
                txtspeech.shutdown();
            }
            txtspeech = new TextToSpeech(context.getApplicationContext(), this);
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Speech is skipped unless US English is usable; a missing language only logs.
            int result = txtspeech.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("tts", "Language is not available.");
            } else {
                sms_Announce(speak);
            }
        } else {
            Log.e("tts", "Could not initialize TextToSpeech.");
        }
    }

    /**
     * Speaks on the music stream like ZG_MyService, then releases the engine once the utterance
     * is done.
     */
    private void sms_Announce(String speak) {
        // Captured in a final local so the completion listener shuts down this engine, not a newer
        // one stored in txtspeech later.
        final TextToSpeech tts = txtspeech;
        tts.setPitch(pitch);
        tts.setSpeechRate(speed);
        ttsParams = new HashMap<String, String>();
        ttsParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                String.valueOf(AudioManager.STREAM_MUSIC));
        // All copies go out in one utterance, so the engine shuts down only after the last copy.
        ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "complete");
        tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {

            @Override
            public void onUtteranceCompleted(String utteranceId) {
                // Without special regex characters, matches is an exact comparison with the id set
                // above.
                if (utteranceId.matches("complete")) {
                    tts.shutdown();
                }
            }
        });
        // QUEUE_FLUSH drops anything this engine still had queued.
        tts.speak(speak, TextToSpeech.QUEUE_FLUSH, ttsParams);
    }

    /**
     * Starts the blink loop of ZG_PhonecallReceiver, as its ringing branch does, and ends it after
     * FLASH_TIME.
     */
    private void flash() {
        // The flag goes up before the torch turns on, because the blink loop runs only while it is
        // true.
        ZG_PhonecallReceiver.keepBlinking = true;
        ZG_PhonecallReceiver.getCamera();
        ZG_PhonecallReceiver.turnOnFlash();
        // The handler binds to the thread running onReceive, so both delayed steps run there.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts the off half of the blink 50 ms after the torch goes on.
                ZG_PhonecallReceiver.blinkOff();
            }
        }, 50);
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is static and shared with calls, so a call ringing within these 3000 ms
                // also stops blinking here.
                ZG_PhonecallReceiver.keepBlinking = false;
            }
        }, FLASH_TIME);
    }

    /**
     * The first matching contact's display name, or the number itself when no contact matches.
     */
    private String getContactName(String phoneNumber) {
        // Starts as the number, so a null cursor or no matching contact returns the number itself.
        String name = phoneNumber;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            cursor.close();
        }
        return name;
    }
}
