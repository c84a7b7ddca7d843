/*
 * Robolectric tests of call blocking. Numbers are added through the add screen or the DAO, shown
 * on the block screen, matched against a ringing call, and removed by a long press and its confirm
 * dialog. Before each test, setUp calls Phone.reset() and empties ShadowLog. A decline is detected
 * only by a log entry under the "decline" tag, so the log must be empty before any ringing call
 * whose result is checked. The add() and numbers() helpers drive the add screen and flatten stored
 * rows into one string for comparison.
 */
package com.selrotor.cutphonedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zg.call_block.ZG_Blacklist;
import com.zg.call_block.ZG_BlacklistDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallBlockTest {

    /**
     * A full international number; blacklistMatchesWholeNumber checks that its last ten digits
     * alone do not match it.
     */
    private static final String NUMBER = "+15557654321";

    @Before
    public void setUp() {
        Phone.reset();
        // This clear matters because declined() only asks whether any "decline" entry exists, so
        // one left by an earlier test would read as a decline.
        ShadowLog.clear();
    }

    /**
     * Appends each entry's phoneNumber with a trailing ';', so entries 111 and 333 give
     * "111;333;". One string then checks both order and count, and an empty list gives "".
     */
    private static String numbers(List<ZG_Blacklist> list) {
        StringBuilder all = new StringBuilder();
        for (ZG_Blacklist entry : list) {
            all.append(entry.phoneNumber).append(';');
        }
        return all.toString();
    }

    /**
     * True once anything has been logged under "decline" since the last clear. It cannot tell
     * which call logged it, so callers clear the log or check before a second call.
     */
    private static boolean declined() {
        return !ShadowLog.getLogsForTag("decline").isEmpty();
    }

    /** Types a number into the add screen and saves it; returns the screen. */
    private static ZG_AddToBlocklistActivity add(Intent intent, String number) {
        // The intent may be null, as in the DAO test. setup() brings the screen to resumed before
        // the number is typed.
        ZG_AddToBlocklistActivity add = Robolectric.buildActivity(ZG_AddToBlocklistActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.et_block_number)).setText(number);
        // Save is clicked with whatever text was set, blank included, so callers use isFinishing()
        // or the toast to see whether it was accepted.
        add.findViewById(R.id.btn_save_block).performClick();
        return add;
    }

    /**
     * A number added through the add screen is listed, a ringing call from it ends in declineCall's
     * log line without an exception escaping, and a long press with Delete removes it.
     */
    @Test
    public void addListBlockAndDelete() {
        // The controller is kept so the screen can be paused and resumed after the add screen
        // closes.
        ActivityController<ZG_Block_Number> controller = Robolectric.buildActivity(ZG_Block_Number.class).setup();
        ZG_Block_Number screen = controller.get();
        screen.findViewById(R.id.add_blacklist_btn).performClick();
        // The Add button must have started the add screen, and its intent is passed on so the add
        // screen gets exactly what the block screen sent.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZG_AddToBlocklistActivity.class.getName(), started.getComponent().getClassName());
        // A finishing add screen means the number was accepted.
        assertTrue(add(started, NUMBER).isFinishing());
        // Pausing and resuming mimics returning from the add screen, so the block screen rereads
        // the stored numbers.
        controller.pause().resume();

        ListView list = screen.findViewById(R.id.listview);
        // Position 0 is the header, so one stored number gives a count of 2 with its row at
        // position 1.
        assertEquals("header and one row", 2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(NUMBER, ((TextView) row.findViewById(R.id.phone_number_tv)).getText().toString());

        // The test expects declineCall's log line, not an ended call, along with the receiver's
        // static state showing ringing.
        Phone.call(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        assertTrue("declineCall logged its failure", declined());
        assertEquals(TelephonyManager.CALL_STATE_RINGING, com.zg.Flash.ZG_PhonecallReceiver.state);

        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the delete posted before the database and the
        // static blockList are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new ZG_BlacklistDAO(screen).getAllBlacklist().isEmpty());
        assertTrue(ZG_Block_Number.blockList.isEmpty());

        // An idle call first ends the earlier ringing call. The log is cleared after it, so only
        // the next ringing call can add a "decline" line.
        Phone.call(TelephonyManager.EXTRA_STATE_IDLE, NUMBER);
        ShadowLog.clear();
        Phone.call(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        assertFalse("no longer blocked", declined());
    }

    /** Rules: an empty number is not saved, numbers are trimmed, listed oldest first, deleted by number, declined after a fresh start. */
    @Test
    public void daoAddListDeleteAndEmptyNumber() {
        // Three spaces count as no number: nothing is stored, the screen stays open and a toast
        // asks for a number.
        ZG_AddToBlocklistActivity empty = add(null, "   ");
        assertFalse("the screen stays open", empty.isFinishing());
        assertEquals("Please Enter Number First", ShadowToast.getTextOfLatestToast());
        // Uses the application context, the same store the add screens write to.
        ZG_BlacklistDAO dao = new ZG_BlacklistDAO(RuntimeEnvironment.getApplication());
        assertTrue(dao.getAllBlacklist().isEmpty());

        // Stored as "111": surrounding spaces are trimmed before saving.
        add(null, " 111 ");
        add(null, "222");
        add(null, "333");
        assertEquals("111;222;333;", numbers(dao.getAllBlacklist()));
        // An entry built from the number alone is enough to delete the stored row, so deletion
        // goes by number.
        dao.delete(new ZG_Blacklist("222"));
        assertEquals("111;333;", numbers(dao.getAllBlacklist()));

        // No block screen was opened in this test, so the decline must come from the stored
        // numbers.
        Phone.call(TelephonyManager.EXTRA_STATE_RINGING, "333");
        assertTrue("a stored number is declined before the Block screen has opened", declined());
    }

    /** Rules: matching is by the whole number; a call from a near number or a listed number's prefix rings on. */
    @Test
    public void blacklistMatchesWholeNumber() {
        // contains() uses equals(), so these checks pin ZG_Blacklist equality to an exact
        // phoneNumber match. The last ten digits "5557654321", the prefix "10" of "100", a null
        // number and a bare String all fail to match.
        List<ZG_Blacklist> list = Arrays.asList(new ZG_Blacklist(NUMBER), new ZG_Blacklist("100"));
        assertTrue(list.contains(new ZG_Blacklist(NUMBER)));
        assertEquals(new ZG_Blacklist(NUMBER).hashCode(), new ZG_Blacklist(NUMBER).hashCode());
        assertFalse(list.contains(new ZG_Blacklist("5557654321")));
        assertFalse(list.contains(new ZG_Blacklist("10")));
        assertFalse(list.contains(new ZG_Blacklist(null)));
        assertNotEquals(new ZG_Blacklist(NUMBER), NUMBER);

        // The static list is set directly, with no database rows, and the calls below show which
        // numbers it declines.
        ZG_Block_Number.blockList = list;
        Phone.call(TelephonyManager.EXTRA_STATE_RINGING, "5557654321");
        assertFalse(declined());
        // The idle call ends the first call before the second rings. The log is not cleared, so
        // the final check also relies on the first call having logged nothing.
        Phone.call(TelephonyManager.EXTRA_STATE_IDLE, "5557654321");
        Phone.call(TelephonyManager.EXTRA_STATE_RINGING, "100");
        assertTrue(declined());
    }

    /**
     * One of two records deleted, then a swipe on the list before its next frame (frames held, so
     * the list is not measured again first): the list lays out its one row.
     */
    @Test
    public void deleteOneOfTwoThenSwipeTheList() {
        // Two rows exist before the screen opens, so its list holds the header plus two rows.
        ZG_BlacklistDAO dao = new ZG_BlacklistDAO(RuntimeEnvironment.getApplication());
        dao.create(new ZG_Blacklist("111"));
        dao.create(new ZG_Blacklist("222"));
        ZG_Block_Number screen = Robolectric.buildActivity(ZG_Block_Number.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // Position 1 is the first record, "111"; no row view is needed to open the confirm dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        // Frames are held so the list is not laid out again between the delete and the touch
        // events.
        ShadowChoreographer.setPaused(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A down at (10,10) and a move to (10,60) 10 ms later make a 50-pixel drag on the list.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 60, 0));
        assertEquals("222;", numbers(dao.getAllBlacklist()));
        assertEquals("header and one row", 2, list.getCount());
    }
}
