/*
 * Robolectric tests of the dial pad on the main screen ZG_Call_History. They cover typing,
 * deleting and calling a number; a second SIM button that appears only on a two-SIM phone; and the
 * pad background and key fonts taken from saved preferences. Each test gets its HostData from
 * MainScreenTest.withAllPermissions(), fills it with its own rows and opens the pad with
 * openDialPad(). Calls are checked by assertCall, which expects exactly one ACTION_CALL intent.
 */
package com.selrotor.cutphonedialer;

import static com.selrotor.cutphonedialer.MainScreenTest.font;
import static com.selrotor.cutphonedialer.MainScreenTest.prefs;
import static com.selrotor.cutphonedialer.MainScreenTest.shown;
import static com.selrotor.cutphonedialer.MainScreenTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dial pad opened from the main screen, and its saved look. */
@RunWith(RobolectricTestRunner.class)
public class DialPadTest {

    /**
     * The twelve keys in pad order; the look test checks every one of them.
     */
    static final int[] KEYS = {R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_five, R.id.tv_six,
            R.id.tv_seven, R.id.tv_eight, R.id.tv_nine, R.id.tv_star, R.id.tv_zero, R.id.tv_hash};

    HostData data;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh HostData and adds only the contacts and calls it needs.
        data = MainScreenTest.withAllPermissions();
    }

    /**
     * start() comes from MainScreenTest. Clicking the dial image shows the pad inside the same
     * activity, which is why the tests read its views from the returned screen.
     */
    static ZG_Call_History openDialPad() {
        ZG_Call_History activity = start();
        activity.findViewById(R.id.img_dial).performClick();
        return activity;
    }

    /** The SIM's own call intent is the only one, so the number is called once. */
    static void assertCall(ZG_Call_History activity, String number) {
        // Reads started activities in order. The first must be ACTION_CALL to "tel:" plus the
        // number, such as "tel:551", and the next read must return null, proving nothing else was
        // started.
        Intent sim = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, sim.getAction());
        assertEquals("tel:" + number, sim.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void keysTypeTheNumberDeleteRemovesADigitAndCallPlacesTheCall() {
        // One contact and one outgoing call to her number, so the recent contacts row shows Alice
        // exactly once.
        data.contact(1, "Alice", "5551", false);
        data.call("5551", CallLog.Calls.OUTGOING_TYPE, 1000, 0);
        ZG_Call_History activity = openDialPad();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_dialer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.viewPager).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_call_audio).getVisibility());
        assertEquals(1, shown(activity.findViewById(R.id.rcv_recent_contacts), "Alice").size());

        // Keys 5, 5, 1, 2 type "5512". The clear button below removes the last digit, leaving
        // "551".
        for (int key : new int[]{R.id.tv_five, R.id.tv_five, R.id.tv_one, R.id.tv_two}) {
            activity.findViewById(key).performClick();
        }
        EditText number = activity.findViewById(R.id.et_number);
        assertEquals("5512", number.getText().toString());
        // Once digits are typed, the tab layout is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tabLayout).getVisibility());
        activity.findViewById(R.id.img_clear).performClick();
        assertEquals("551", number.getText().toString());

        activity.findViewById(R.id.img_call).performClick();
        assertCall(activity, "551");
    }

    @Test
    public void secondSimButtonShowsAndCallsOnlyOnADualSimPhone() {
        // The SIM count is set before openDialPad, so the screen sees two SIMs when it opens.
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setPhoneCount(2);
        ZG_Call_History activity = openDialPad();
        View second = activity.findViewById(R.id.img_call_audio);
        assertEquals(View.VISIBLE, second.getVisibility());

        activity.findViewById(R.id.tv_seven).performClick();
        // The second SIM button also starts exactly one ACTION_CALL, here to "7".
        second.performClick();
        assertCall(activity, "7");
    }

    @Test
    public void savedDialPadLookIsApplied() throws Exception {
        // Font file names under assets/fonts. A saved font index picks from this array, so index 2
        // below needs at least three files.
        String[] fonts = RuntimeEnvironment.getApplication().getAssets().list("fonts");
        // Colour only, font index 0: the colour, and the first font of assets/fonts.
        prefs().putInt("color", Color.GREEN).commit();
        ZG_Call_History activity = openDialPad();
        // With no picture saved, the pad background is a ColorDrawable of the saved colour.
        assertEquals(Color.GREEN, ((ColorDrawable) activity.findViewById(R.id.layout_dialedpad).getBackground()).getColor());
        for (int key : KEYS) {
            assertEquals("fonts/" + fonts[0], font(activity.findViewById(key)));
        }

        // A picture wins over the colour; the font index and font colour reach every key.
        prefs().putString("bg", ZG_Call_History.BitmapToString(Bitmap.createBitmap(5, 2, Bitmap.Config.ARGB_8888)))
                .putInt("font", 2).putInt("font_color", Color.MAGENTA).commit();
        // A new main screen is opened so the changed preferences are read again.
        activity = openDialPad();
        // A BitmapDrawable of 5x2 pixels shows that the saved picture was decoded and used in
        // place of the colour.
        Bitmap picture = ((BitmapDrawable) activity.findViewById(R.id.layout_dialedpad).getBackground()).getBitmap();
        assertEquals(5, picture.getWidth());
        assertEquals(2, picture.getHeight());
        for (int key : KEYS) {
            TextView view = activity.findViewById(key);
            assertEquals("fonts/" + fonts[2], font(view));
            assertEquals(Color.MAGENTA, view.getCurrentTextColor());
        }
    }
}
