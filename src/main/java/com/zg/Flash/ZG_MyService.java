/*
 * Runs as a started service while a call rings: it announces the call by text-to-speech, rejects
 * numbers found in ZG_Block_Number.blockList, and starts camera-flash blinking when the
 * "flash_call" preference is on. onStartCommand registers a CallStateListener and creates a
 * TextToSpeech whose onInit speaks ZG_PhonecallReceiver.speak with that class's pitch and speed.
 * On ringing, the listener speaks again if nothing is playing, checks the block list, then sets
 * ZG_PhonecallReceiver.keepBlinking. On idle or off-hook it stops speech and the service. Shared
 * state sits in ZG_PhonecallReceiver's static fields, which this service reads and writes.
 */
package com.zg.Flash;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.selrotor.cutphonedialer.ZG_Block_Number;
import com.zg.call_block.ZG_Blacklist;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

public class ZG_MyService extends Service implements TextToSpeech.OnInitListener {
    String contactName;
    String contactID;
    TextToSpeech tts;
    HashMap<String, String> ttsParams;
    TelephonyManager telephonyManager;
    CallStateListener callStateListener;
    Context context;
    /**
     * Set to true on each ringing callback and never reset within this class.
     */
    boolean is_ringing = false;
    /**
     * Cached copy of the "flash_call" preference, reread on every ringing callback so a changed
     * setting applies to the next call.
     */
    boolean is_flash = false;
    SharedPreferences pref;
    SharedPreferences.Editor et;

    @Override
    public void onInit(int status) {
        // Speech is attempted only after the engine reports SUCCESS and US English is usable;
        // otherwise the failure is only logged and nothing is spoken.
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("tts", "Language is not available.");
            } else {
                // This first announcement is what makes a fresh engine speak; the ringing branch
                // speaks only if the engine already exists and is idle.
                call_Announce(ZG_PhonecallReceiver.speak);

            }
        } else {
            Log.e("tts", "Could not initialize TextToSpeech.");
        }
    }

    private void call_Announce(String speak) {
        // Pitch and rate are reapplied before every utterance, so changes to
        // ZG_PhonecallReceiver.pitch or speed take effect on the next announcement.
        tts.setPitch(ZG_PhonecallReceiver.pitch);
        tts.setSpeechRate(ZG_PhonecallReceiver.speed);
        ttsParams = new HashMap();
        // Routing to STREAM_MUSIC plays the announcement at media volume rather than ringer
        // volume.
        ttsParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                String.valueOf(AudioManager.STREAM_MUSIC));
        // The fixed utterance id "complete" is the value the completion listener below compares
        // against.
        ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "complete");
        // QUEUE_FLUSH drops any speech still queued or playing, so a repeated announcement
        // replaces the earlier one rather than stacking after it.
        tts.speak(speak, TextToSpeech.QUEUE_FLUSH, ttsParams); // text to
        // speech
        tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {

            @Override
            public void onUtteranceCompleted(String utteranceId) {
                if (utteranceId.matches("complete")) {}
            }
        });

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        // The "dialpad" file holds the "flash_call" setting read while ringing.
        pref = context.getSharedPreferences("dialpad", Context.MODE_PRIVATE);
        et = pref.edit();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // One listener is registered on the first start command and removed in onDestroy.
        if (callStateListener == null) {
            callStateListener = new CallStateListener(context);
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        try {
            // A repeated start replaces the speech engine, so the previous one is shut down.
            if (tts != null) {
                tts.shutdown();
            }
            // Passing this service as the init listener means onInit, and with it the
            // announcement, runs once the new engine is ready.
            tts = new TextToSpeech(context, this);
        } catch (Exception e) {

        }

        // START_STICKY lets the system recreate the service after it is killed; the intent
        // argument is never read, so a restart with a null intent takes the same path.
        return START_STICKY;
    }

    private void declineCall(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // Reflection on the manager's runtime class reaches its non-public getITelephony
            // method, and endCall on the returned object rejects the ringing call. Any exception
            // or LinkageError is only logged, leaving the call ringing.
            Class c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(tm); // Get the internal ITelephony object
            telephonyService.endCall();
        } catch (Exception | LinkageError e) {
            e.printStackTrace();
            Log.e("e_decline", e.toString());
            Log.e("decline", "catch");
        }
    }

    /**
     * Both idle and off-hook stop speech, clear keepBlinking and stop this service, so the
     * service runs only while a call rings.
     */
    class CallStateListener extends PhoneStateListener {
        private Context context;

        public CallStateListener(Context ctx) {
            context = ctx;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    try {
                        ZG_PhonecallReceiver.keepBlinking = false;
                        if (tts != null) {
                            tts.stop();
                            tts.shutdown();
                        }
                        // Stopping the service from inside the listener leads to onDestroy, which
                        // unregisters this listener and stops speech again.
                        Intent mServiceIntent = new Intent(context, ZG_MyService.class);
                        context.stopService(mServiceIntent);
                    } catch (Exception e) {

                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    try {
                        ZG_PhonecallReceiver.keepBlinking = false;
                        if (tts != null) {
                            tts.stop();
                            tts.shutdown();
                        }
                        Intent mServiceIntent = new Intent(context, ZG_MyService.class);
                        context.stopService(mServiceIntent);
                    } catch (Exception e) {

                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    try {
                        is_ringing = true;
                        // Speech is skipped while the engine is still speaking, so repeated
                        // ringing callbacks do not restart the announcement.
                        if (tts != null) {
                            if (!tts.isSpeaking()) {
                                call_Announce(ZG_PhonecallReceiver.speak);
                            }
                        }
                        // Membership is tested with a new ZG_Blacklist wrapping the number, so
                        // matching depends on ZG_Blacklist's equality; a match declines the call
                        // and returns before any flash setup.
                        if (ZG_Block_Number.blockList != null && ZG_Block_Number.blockList.size() > 0 && ZG_Block_Number.blockList.contains(new ZG_Blacklist(incomingNumber))) {
                            declineCall(context);
                            return;
                        }

                        is_flash = pref.getBoolean("flash_call", false);
                        if (is_flash) {
                            ZG_PhonecallReceiver.keepBlinking = true;
                            // Blinking is enabled, the flash is turned on, and
                            // ZG_PhonecallReceiver.blinkOff is posted 50 ms later on the current
                            // thread's looper.
                            ZG_PhonecallReceiver.getCamera();
                            ZG_PhonecallReceiver.turnOnFlash();
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    ZG_PhonecallReceiver.blinkOff();
                                }
                            }, 50);
                        } else {
                            // With the setting off, keepBlinking is forced false even if an
                            // earlier call left it true.
                            ZG_PhonecallReceiver.keepBlinking = false;
                        }
                        Log.e("in service", incomingNumber);
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }

    /**
     * Looks the number up through ContactsContract.PhoneLookup and takes the first row after
     * sorting by display name; for example, contacts "Ann" and "Bob" sharing the number yield
     * "Ann". With no row it returns "Unknown"; with a null cursor it returns whatever contactName
     * held from an earlier lookup.
     */
    private String getContactDetails(String contactNumber) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(contactNumber));

        Cursor cursor = getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                        ContactsContract.PhoneLookup._ID}, null, null,
                ContactsContract.PhoneLookup.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor
                        .getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                contactID = cursor.getString(cursor
                        .getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            } else {
                contactName = "Unknown";
            }

            cursor.close();
        }
        return this.contactName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a service destroyed before any start command registered a
        // listener.
        if (callStateListener != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so it cannot be bound.
        return null;
    }


}
