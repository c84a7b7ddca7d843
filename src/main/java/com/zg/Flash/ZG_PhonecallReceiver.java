/*
 * Reacts to phone-state and outgoing-call broadcasts. On ringing it can end calls whose number is
 * in the block list, build a spoken announcement from the caller's contact name, start
 * ZG_MyService and blink the camera torch. On off-hook or idle it stops that service and refreshes
 * the call log list. onReceive reads its settings from the "dialpad" preferences, maps the
 * broadcast's state text to a TelephonyManager state held in the static state field, and passes it
 * to onCallStateChanged, which compares it with the static lastState to tell missed, answered and
 * outgoing calls apart. Call-tracking and torch state are static fields, so they outlive a single
 * onReceive call.
 */
package com.zg.Flash;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.selrotor.cutphonedialer.ZG_Block_Number;
import com.zg.call_block.ZG_Blacklist;
import com.zg.call_block.ZG_BlacklistDAO;
import com.zg.fragments.ZG_Frag_Call_Logs;

import java.lang.reflect.Method;
import java.util.Date;

public class ZG_PhonecallReceiver extends BroadcastReceiver
{
    /**
     * Last state handled by onCallStateChanged. It starts as IDLE, so a first broadcast that
     * reports IDLE is ignored there.
     */
    public static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    public static boolean isIncoming;
    private static String savedNumber;
    String contactName, contactID;
    boolean isBlocked;
    /**
     * Set by onReceive from the broadcast's state text. When that text matches none of the three
     * states, the previous value stays and is passed on again.
     */
    public static int state;
    Context context;
    /**
     * How many times the announcement repeats, from the "repeat" preference. Only 1, 3 and 5 are
     * matched by value; any other value, including the default 0, gives seven repeats.
     */
    int repeat;
    String before;
    String after;
    public static boolean callFromOffHook = false;


    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public static boolean isFlashOn;
    /**
     * Stop signal for the blinkOn/blinkOff loop. It is set while ringing when the flash preference
     * is on, and cleared by the idle and off-hook handling.
     */
    public static boolean keepBlinking = false;

    public static boolean is_flash;

    public static boolean is_call;

    public  static boolean call_announce = false;
    /**
     * Announcement text built in onReceive; it is left unchanged when the announcer is off.
     */
    public static String speak;
    public static TextToSpeech txtspeech;

    public static float pitch, speed;
    StringBuilder final_speak = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent)
    {

        // Settings are re-read on every broadcast, so a preference change takes effect on the next
        // call event.
        this.context = context;
        pref = this.context.getSharedPreferences("dialpad", Context.MODE_PRIVATE);
        editor = pref.edit();
        pitch = pref.getFloat("pitch", 1.0f);
        speed = pref.getFloat("speed", 1.0f);
        before = pref.getString("before", null);
        after = pref.getString("after", null);
        // A missing "before" or "after" preference falls back to fixed phrases. For a contact
        // named Home the phrase becomes "Call From Home Thank You ".
        if (after == null) {
            after = " Thank You ";
        }
        if (before == null) {
            before = "Call From ";
        }
        call_announce = pref.getBoolean("call_announce", false);
        repeat = pref.getInt("repeat", 0);
        // Outgoing-call broadcasts only refresh the call log list, and any exception from that
        // refresh is swallowed. They never reach onCallStateChanged, so an outgoing call is first
        // seen there through the later OFFHOOK state.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL"))
        {
            try {
                Log.e("receiver", "call");
                ZG_Frag_Call_Logs.loadLogs();
            }catch (Exception e){}
        }
        else
        {
            String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // The name is looked up before branching, so it is set for every state, though only
            // the ringing announcement uses it. A number with no matching contact yields
            // "Unknown".
            name = getContactDetails(number);

            // IDLE: the call has ended or was never answered. Stop the blink loop and
            // ZG_MyService, then refresh the call logs.
            if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE))
            {
                keepBlinking = false;
                is_call = true;
                ZG_PhonecallReceiver.state = TelephonyManager.CALL_STATE_IDLE;
                Log.e("onreciver", "idele");
                Intent i = new Intent(context, ZG_MyService.class);
                i.putExtra("stop", true);
                context.stopService(i);
                try {
                    Log.e("receiver", "call");
                    ZG_Frag_Call_Logs.loadLogs();
                }catch (Exception e){}
            }
            else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
            {
                // OFFHOOK gets the same cleanup as IDLE; only the recorded state differs.
                keepBlinking = false;
                is_call = true;
                ZG_PhonecallReceiver.state = TelephonyManager.CALL_STATE_OFFHOOK;
                Log.e("onreciver", "ofbook");
                Intent i = new Intent(context, ZG_MyService.class);
                i.putExtra("stop", true);
                context.stopService(i);
                try {
                    Log.e("receiver", "call");
                    ZG_Frag_Call_Logs.loadLogs();
                }catch (Exception e){}
            } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                try {
                    Log.e("receiver", "call");
                    ZG_Frag_Call_Logs.loadLogs();
                }catch (Exception e){}
                // is_call is false only while ringing; the idle and off-hook branches set it back
                // to true.
                is_call = false;
                Log.e("receiver", "call");
                ZG_PhonecallReceiver.state = TelephonyManager.CALL_STATE_RINGING;
                Log.e("CALL_STATE_RINGING", "CALL_STATE_RINGING");
                // After a fresh start of the process the list is still null until the Block
                // screen opens, so it is loaded from blacklist.db here.
                if (ZG_Block_Number.blockList == null) {
                    ZG_Block_Number.blockList = new ZG_BlacklistDAO(context).getAllBlacklist();
                }
                // A blocked number is ended and returns before the announcement, the flash and
                // onCallStateChanged run, so it neither speaks nor blinks. Matching follows how
                // ZG_Blacklist compares entries.
                if (ZG_Block_Number.blockList != null && ZG_Block_Number.blockList.size() > 0) {

                    if (ZG_Block_Number.blockList.contains(new ZG_Blacklist(number))) {
                        declineCall(context);
                        return;
                    }
                }
                if (number != null) {
                    Log.e("number ", "number " + number);
                    if (call_announce) {
                        final_speak.append(before);
                        final_speak.append(this.name);
                        final_speak.append(after);
                        Log.e("final_speak", final_speak.toString());
                        // Example: with repeat 3, the default phrases and contact Home, speak
                        // holds "Call From Home Thank You " three times in a row. Repeat 0 or 2
                        // falls to the last branch and gives seven copies.
                        if (repeat == 1) {
                            speak = final_speak.toString();
                        } else if (repeat == 3) {
                            speak = final_speak.toString() + final_speak.toString() + final_speak.toString();
                        } else if (repeat == 5) {
                            speak = final_speak.toString() + final_speak.toString() + final_speak.toString() + final_speak.toString() + final_speak.toString();
                        } else {
                            speak = final_speak.toString() + final_speak.toString() + final_speak.toString() + final_speak.toString() + final_speak.toString() + final_speak.toString() + final_speak.toString();
                        }
                        Intent i = new Intent(context, ZG_MyService.class);
                        i.putExtra("incomingNumber", number);
                        context.startService(i);
                    } else {
                        Intent i = new Intent(context, ZG_MyService.class);
                        i.putExtra("incomingNumber", number);
                        context.stopService(i);
                    }
                } else
                {
                    // A ringing broadcast without a number skips the announcement but still
                    // reaches the flash step below.
                    Log.e("number null", "number null");
                }
                // The torch is opened and lit at once. Fifty milliseconds later blinkOff starts
                // the on/off loop, which runs until keepBlinking is cleared.
                is_flash = pref.getBoolean("flash_call", false);
                if (is_flash == true) {
                    keepBlinking = true;
                    getCamera();
                    turnOnFlash();
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            blinkOff();
                        }
                    }, 50);

                }else{
                    keepBlinking = false;
                }
            }
            // Runs for all three states, and with the previous state for unrecognised text.
            // Blocked ringing calls returned earlier and never get here.
            this.onCallStateChanged(this.context, state, number);
        }
    }

    /**
     * Finds ZG_MyService among the running services by class name. It is used to avoid a second
     * start while ringing.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ZG_MyService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    //Deals with actual events
    public void onCallStateChanged(Context context, int state, String number)
    {
        // Repeated broadcasts of the same state are ignored, so each transition is handled once.
        // lastState is updated only after the switch, and the blocked-call return in the RINGING
        // case leaves it as it was.
        if(lastState == state) { return;}
        switch (state)
        {
            // RINGING records the number and start time in static fields. The later OFFHOOK or
            // IDLE broadcast uses them to classify and report the call.
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                savedNumber = number;
                if (ZG_Block_Number.blockList != null && ZG_Block_Number.blockList.size() > 0) {

                    if (ZG_Block_Number.blockList.contains(new ZG_Blacklist(savedNumber))) {
                        declineCall(context);
                        return;
                    }
                }
                onIncomingCallStarted(context, number, callStartTime);


                // Re-syncs keepBlinking with is_flash, which is static and keeps the value read
                // during the last ringing broadcast.
                if(is_flash == true){
                    ZG_PhonecallReceiver.keepBlinking = true;
                }else{
                    ZG_PhonecallReceiver.keepBlinking = false;
                }
                Log.e("incoming call started", "incoming call started");
                if (savedNumber != null) {
                    Log.e("savedNumber ", "savedNumber " + savedNumber);
                    Log.e("in method", "ringing");
                    // Starts the service only when the announcer is on and it is not already
                    // running. The RINGING branch in onReceive may already have started it.
                    if(call_announce && !isMyServiceRunning())
                    {
                        Intent i = new Intent(context, ZG_MyService.class);
                        i.putExtra("incomingNumber", number);
                        context.startService(i);
                    }
                } else {
                    Log.e("savedNumber null", "savedNumber null");
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // OFFHOOK straight after RINGING is an answered incoming call and needs nothing
                // here. From any other state it is treated as the start of an outgoing call.
                if(lastState != TelephonyManager.CALL_STATE_RINGING)
                {
                    keepBlinking = false;
                    isIncoming = false;
                    callStartTime = new Date();
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                    Log.e("in method", "ofbbok");
                    Intent i = new Intent(context, ZG_MyService.class);
                    context.stopService(i);
                }
                break;
            // IDLE decides how the call ended. RINGING then IDLE is a missed call; an earlier
            // incoming ring ends an incoming call; anything else ends an outgoing one. Example:
            // RINGING, OFFHOOK, IDLE leaves isIncoming true, so onIncomingCallEnded gets the
            // ringing start time.
            case TelephonyManager.CALL_STATE_IDLE:
                keepBlinking = false;
                callFromOffHook = false;
                Log.e("in method", "idle");
                Intent i = new Intent(context, ZG_MyService.class);
                context.stopService(i);
                if(lastState == TelephonyManager.CALL_STATE_RINGING)
                {
                    keepBlinking = false;
                    onMissedCall(context, savedNumber, callStartTime);
                    Log.e("in method", "onMissedCall");
                }
                else if(isIncoming)
                {
                    keepBlinking = false;
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                    Log.e("in method", "onIncomingCallEnded");
                }
                else
                {
                    keepBlinking = false;
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                    Log.e("in method", "onOutgoingCallEnded");
                }
                keepBlinking = false;
                Intent ii = new Intent(context, ZG_MyService.class);
                context.stopService(ii);
                break;
        }
        lastState = state;
    }

    /**
     * Empty hooks called from onCallStateChanged; a subclass can override them to act on each call
     * event.
     */
    protected void onIncomingCallStarted(Context ctx, String number, Date start)
    {}

    protected void onOutgoingCallStarted(Context ctx, String number, Date start)
    {}

    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end)
    {}

    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end)
    {}

    protected void onMissedCall(Context ctx, String number, Date start)
    {}


    /**
     * The Handler binds to the calling thread's Looper, so this must run on a thread that has one,
     * such as the main thread.
     */
    public static void blinkOn() {
        turnOnFlash();
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // keepBlinking is the only stop condition for the blink loop. Clearing it ends the
                // loop within one cycle, with the torch left off.
                if (keepBlinking == false) {
                    turnOffFlash();
                } else {
                    blinkOff();
                }
            }
        }, 50);
    }

    /**
     * blinkOff() and blinkOn() call each other through 50 ms delayed posts: torch off, reopen the
     * camera, torch on, then check keepBlinking. The torch keeps blinking at roughly 50 ms on and
     * 50 ms off until keepBlinking becomes false. Every branch that leaves RINGING clears it.
     */
    public static void blinkOff() {
        turnOffFlash();
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                getCamera();
                blinkOn();
            }
        }, 50);
    }

    /**
     * Shared torch state. turnOffFlash releases the camera and sets it to null, which is why each
     * cycle reopens it with getCamera before lighting again.
     */
    public static Camera camera;
    public static Camera.Parameters params;

    /**
     * Opens the default camera only when none is held. If opening fails, camera stays null, the
     * error is logged, and turnOnFlash then returns without lighting.
     */
    public static void getCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            } catch (RuntimeException e) {
                Log.e("Camera Error ", e.getMessage());
            }
        }

    }

    /**
     * Acts only when isFlashOn is set. It switches the torch off, stops preview, releases the
     * camera and clears the reference, so the next on-step must reopen it.
     */
    public static void turnOffFlash() {
        if (isFlashOn) {
            if (camera == null || params == null) {
                return;
            }

            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            camera.stopPreview();
            camera.release();
            camera = null;
            isFlashOn = false;

        }
    }

    /**
     * Needs a camera and parameters from getCamera. Without them it returns silently and isFlashOn
     * stays false.
     */
    public static void turnOnFlash() {
        if (!isFlashOn) {
            if (camera == null || params == null) {
                return;
            }
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            camera.startPreview();
            isFlashOn = true;

        }
    }

    /**
     * Ends the current call through TelephonyManager's hidden getITelephony method, reached by
     * reflection. Any exception or linkage error is only logged, so the call keeps ringing if this
     * fails.
     */
    private void declineCall(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class clazz = Class.forName(telephonyManager.getClass().getName());
            Method method = clazz.getDeclaredMethod("getITelephony");
            method.setAccessible(true);
            ITelephony telephonyService = (ITelephony) method.invoke(telephonyManager);
            telephonyService.endCall();

        } catch (Exception | LinkageError e) {
            e.printStackTrace();
            Log.e("e_decline", e.toString());
            Log.e("decline", "catch");
        }
    }

    String name;
    /**
     * Queries the contacts PhoneLookup filter URI for the number and returns the first display
     * name in localized order, or "Unknown" when nothing matches. If the query returns no cursor,
     * contactName keeps whatever value it already held.
     */
    private String getContactDetails(String phoneNumber) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, ContactsContract.PhoneLookup.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                contactID = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            } else {
                contactName = "Unknown";
            }
            cursor.close();
        }
        return contactName;
    }
}
