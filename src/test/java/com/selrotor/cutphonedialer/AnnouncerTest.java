/*
 * Robolectric tests of the call and SMS announcers. Some tests drive the hub and settings screens
 * through clicks and dialogs, then deliver a ringing call or an SMS and compare the text the
 * speech engine received. Others write preferences directly and check the repeat rule, the default
 * texts, switching off, engine shutdown and the stopping of continuous test phrases. Receivers and
 * screens keep their engines and spoken text in static fields, so every test starts from reset
 * state and cleared preferences.
 */
package com.selrotor.cutphonedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zg.Flash.ZG_MyService;
import com.zg.Flash.ZG_PhonecallReceiver;
import com.zg.call_block.ZG_SmsListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * shadowOf gives access to what the framework recorded: started activities and services, spoken
 * text and engine state.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncerTest {

    /**
     * The number stored with the contact Ann. The SMS tests instead see the sender +15551234567
     * with the body "Hello".
     */
    private static final String ANN = "+15550001111";

    @Before
    public void setUp() {
        // smsListenerSettings expects the static ZG_SmsListener.speak and txtspeech to be null at
        // its start, which holds only if nothing is left over from an earlier test.
        Phone.reset();
        // With empty preferences every switch is off and every text is its default, such as the
        // "Call From " checked in the first test.
        Phone.prefs().edit().clear().commit();
    }

    /**
     * Builds the text the receivers produce for n copies; for example, times("A ", 3) gives "A A A
     * ".
     */
    private static String times(String phrase, int n) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < n; i++) {
            all.append(phrase);
        }
        return all.toString();
    }

    /** Opens the screen the given view of the hub starts. */
    private static <T extends android.app.Activity> T open(ZG_Caller_Name_Announcer hub, int button, Class<T> screen) {
        hub.findViewById(button).performClick();
        // The screen is then built from that same intent, so any extras the hub put on it reach
        // the screen.
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Clicks a row of the latest dialog, or types into its text field and presses OK. */
    private static void dialog(int row, String text) {
        // The latest dialog is the one opened by the click just before this call.
        Dialog d = ShadowDialog.getLatestDialog();
        // A null text means the row is clicked without typing, as for the repeat choices.
        if (text != null) {
            ((EditText) d.findViewById(R.id.et_name)).setText(text);
        }
        d.findViewById(row).performClick();
    }

    /**
     * The broadcast ZG_PhonecallReceiver reads: the ringing state plus the incoming number.
     */
    private static Intent ringing(String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    /** Call settings set through the hub are spoken by ZG_MyService on a ringing call; audio settings saved and tested. */
    @Test
    public void callAnnouncerSpeaksCallerName() {
        HostData.install().contact(1, "Ann", ANN, false);
        ZG_Caller_Name_Announcer hub = Robolectric.buildActivity(ZG_Caller_Name_Announcer.class).setup().get();
        ZG_Call_Settings call = open(hub, R.id.img_call_announcer, ZG_Call_Settings.class);
        assertEquals("Call From ", ((TextView) call.findViewById(R.id.tv_call_before_ans)).getText().toString());
        // The preferences start cleared, so this click switches the call announcement on;
        // otherwise no service would start below.
        call.findViewById(R.id.img_announce).performClick();
        call.findViewById(R.id.relative_call_before).performClick();
        dialog(R.id.btn_ok, "Ringing: ");
        call.findViewById(R.id.relative_call_after).performClick();
        dialog(R.id.btn_ok, ", pick up. ");
        call.findViewById(R.id.relative_repeat).performClick();
        // The three-times row shows "3 Times" and later yields three copies of the phrase.
        dialog(R.id.layout_three_time, null);
        assertEquals("3 Times", ((TextView) call.findViewById(R.id.tv_repeat)).getText().toString());
        call.findViewById(R.id.img_done).performClick();

        Phone.call(TelephonyManager.EXTRA_STATE_RINGING, ANN);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the announcer service is started", service);
        assertEquals(ANN, service.getStringExtra("incomingNumber"));
        // The service is started from the intent the receiver sent, so it gets the number Ann is
        // looked up by.
        Robolectric.buildService(ZG_MyService.class, service).create().startCommand(0, 1);
        TextToSpeech tts = Phone.ready(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Call text joins before, name and after without extra spaces: "Ringing: " + "Ann" + ",
        // pick up. ", three times.
        assertEquals(times("Ringing: Ann, pick up. ", 3), shadowOf(tts).getLastSpokenText());

        ZG_Audio_Settings audio = open(hub, R.id.img_audio_settings, ZG_Audio_Settings.class);
        ((SeekBar) audio.findViewById(R.id.seek_pitch)).setProgress(8);
        ((SeekBar) audio.findViewById(R.id.seek_speed)).setProgress(3);
        ((SeekBar) audio.findViewById(R.id.seek_volume)).setProgress(4);
        Phone.ready(ZG_Audio_Settings.txtspeech);
        audio.findViewById(R.id.img_test).performClick();
        assertEquals("This Call From Your Friend Thank You", shadowOf(ZG_Audio_Settings.txtspeech).getLastSpokenText());
        audio.findViewById(R.id.img_done).performClick();
        // Progress 8 is saved as pitch 1.6 and progress 3 as speed 0.6, one fifth of the progress
        // in both cases; volume 4 is saved unchanged.
        assertEquals(1.6f, Phone.prefs().getFloat("pitch", 0), 1e-6);
        assertEquals(0.6f, Phone.prefs().getFloat("speed", 0), 1e-6);
        assertEquals(4, Phone.prefs().getInt("volume", 0));
    }

    /** Sender name and content switched on, repeat once: an incoming SMS is spoken. */
    @Test
    public void smsAnnouncerSpeaksSenderAndText() {
        ZG_Caller_Name_Announcer hub = Robolectric.buildActivity(ZG_Caller_Name_Announcer.class).setup().get();
        ZG_SMS_Settings sms = open(hub, R.id.img_sms_announcer, ZG_SMS_Settings.class);
        sms.findViewById(R.id.img_sms_name).performClick();
        sms.findViewById(R.id.img_sms_content).performClick();
        sms.findViewById(R.id.relative_repeat).performClick();
        dialog(R.id.layout_one_time, null);
        sms.findViewById(R.id.img_done).performClick();

        // No contact is installed, so the sender's name falls back to its number +15551234567.
        Phone.sms();
        TextToSpeech tts = Phone.ready(ZG_SmsListener.txtspeech);
        // Two spaces follow "SMS From " because the default text ends in a space and the name part
        // adds another in front; content adds its own spaces around "Hello".
        assertEquals("SMS From  +15551234567  Hello Thank You ", shadowOf(tts).getLastSpokenText());
    }

    /** Rules: repeat 1, 3 and 5 give that many copies, anything else seven; the default texts, the unknown caller and the switch off. */
    @Test
    public void callRepeatRuleAndDefaultTexts() {
        HostData.install().contact(1, "Ann", ANN, false);
        Phone.prefs().edit().putBoolean("call_announce", true).commit();
        // Each pair is {saved repeat, expected copies}; 0, 2 and 4 all give seven.
        int[][] cases = {{1, 1}, {3, 3}, {5, 5}, {0, 7}, {2, 7}, {4, 7}};
        for (int[] c : cases) {
            Phone.prefs().edit().putInt("repeat", c[0]).commit();
            new ZG_PhonecallReceiver().onReceive(RuntimeEnvironment.getApplication(), ringing(ANN));
            // speak is checked straight after onReceive, because the receiver builds it before any
            // engine is ready.
            assertEquals("repeat " + c[0], times("Call From Ann Thank You ", c[1]), ZG_PhonecallReceiver.speak);
        }
        Phone.prefs().edit().putInt("repeat", 1).commit();
        new ZG_PhonecallReceiver().onReceive(RuntimeEnvironment.getApplication(), ringing("+15559990000"));
        // An unmatched caller is spoken as "Unknown", whereas the SMS path speaks the number
        // itself.
        assertEquals("Call From Unknown Thank You ", ZG_PhonecallReceiver.speak);

        Phone.call(TelephonyManager.EXTRA_STATE_IDLE, ANN);
        Phone.prefs().edit().putBoolean("call_announce", false).commit();
        // Clears earlier starts so the null check sees only what the last ring started.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        Phone.call(TelephonyManager.EXTRA_STATE_RINGING, ANN);
        assertNull("switched off: nothing is announced", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** Rules: both SMS switches off say nothing; name only and content only. */
    @Test
    public void smsListenerSettings() {
        Phone.sms();
        // With both SMS switches off, onReceive returns before building text or an engine.
        assertNull(ZG_SmsListener.txtspeech);
        assertNull(ZG_SmsListener.speak);

        // Bob holds the sender's number, so the name part becomes "Bob".
        HostData.install().contact(2, "Bob", "+15551234567", false);
        Phone.prefs().edit().putBoolean("sms_name", true).putInt("sms_repeat", 3).commit();
        Phone.sms();
        assertEquals(times("SMS From  Bob Thank You ", 3), ZG_SmsListener.speak);

        Phone.prefs().edit().putBoolean("sms_name", false).putBoolean("sms_content", true)
                .putInt("sms_repeat", 0).putString("sms_before", "Text: ").putString("sms_after", "End. ").commit();
        Phone.sms();
        TextToSpeech tts = Phone.ready(ZG_SmsListener.txtspeech);
        assertEquals(times("Text:  Hello End. ", 7), shadowOf(tts).getLastSpokenText());
    }

    /** A second start shuts the first speech engine down; a stopped announcer no longer reacts to calls. */
    @Test
    public void stoppedAnnouncerLetsGoOfCallsAndItsEngine() {
        // With flash_call on, a ringing call sets ZG_PhonecallReceiver.keepBlinking, which the end
        // of the test watches.
        Phone.prefs().edit().putBoolean("flash_call", true).commit();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, ANN);
        ServiceController<ZG_MyService> service = Robolectric.buildService(ZG_MyService.class).create().startCommand(0, 1);
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        service.startCommand(0, 2);
        // The second start must release the engine the first start made.
        assertTrue(shadowOf(first).isShutdown());

        service.destroy();
        // Cleared by hand so only a reaction to the next ring could set it again.
        ZG_PhonecallReceiver.keepBlinking = false;
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, ANN);
        assertFalse("no flash from a stopped service", ZG_PhonecallReceiver.keepBlinking);
    }

    /**
     * A continuous test phrase, then a button that calls stop(): the engine reports the cut-off
     * phrase as stopped (sent here, as Robolectric's engine does not), and nothing more is spoken,
     * on the call and the SMS settings screens.
     */
    @Test
    public void continuousTestEndsWhenAnotherButtonStopsIt() {
        ZG_Call_Settings call = Robolectric.buildActivity(ZG_Call_Settings.class).setup().get();
        ZG_SMS_Settings sms = Robolectric.buildActivity(ZG_SMS_Settings.class).setup().get();
        TextToSpeech callTts = Phone.ready(ZG_Call_Settings.txtspeech);
        TextToSpeech smsTts = Phone.ready(ZG_SMS_Settings.txtspeech);
        // Each test button starts the phrase that repeats until stopped, since the preferences are
        // cleared; the following click on another button stops it.
        call.findViewById(R.id.img_test).performClick();
        call.findViewById(R.id.img_announce).performClick();
        sms.findViewById(R.id.img_test).performClick();
        sms.findViewById(R.id.img_sms_name).performClick();
        for (TextToSpeech tts : new TextToSpeech[]{callTts, smsTts}) {
            assertTrue(shadowOf(tts).isStopped());
            // Robolectric's engine does not report the cut-off phrase on its own, so the stop
            // event is sent here with the screens' utterance id "complete".
            shadowOf(tts).getUtteranceProgressListener().onStop("complete", true);
            // Still one spoken text means the screen did not start the phrase again after the
            // stop.
            assertEquals(1, shadowOf(tts).getSpokenTextList().size());
        }
    }
}
