/*
 * Tests the launcher's three-tab pager under Robolectric and provides static helpers that other
 * test classes reuse: permission and data set-up, a start that runs past the deferred set-up, the
 * shared "dialpad" preferences, and view lookups by visible text. Each test first writes contacts,
 * calls or preferences, then starts the launcher. It finds rows by their shown text, clicks them
 * and reads the ACTION_CALL intent they fire. Fragment lists and filters are reached through the
 * fragments' static fields and methods, not through the pager.
 */
package com.selrotor.cutphonedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.CallLog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.zg.adapters.ZG_Call_Logs_Adapter;
import com.zg.adapters.ZG_Contacts_Adapter;
import com.zg.adapters.ZG_CountriesAdapter;
import com.zg.fragments.ZG_Frag_All_Contacts;
import com.zg.fragments.ZG_Frag_Call_Logs;
import com.zg.fragments.ZG_Frag_Favorites;
import com.zg.modal.ZG_ContactVO;
import com.zg.modal.ZG_LogObjectZG;
import com.zg.modal.ZG_LogsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The launcher's tab pager and its three tabs, and the main screen's saved look. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * A fresh HostData for each test, set in setUp.
     */
    HostData data;

    @Before
    public void setUp() throws Exception {
        data = withAllPermissions();
    }

    /** Grants every permission the manifest asks for and installs empty phone data. */
    static HostData withAllPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission list is read from the package's requested permissions, so new manifest
        // entries are granted without editing this helper.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        return HostData.install();
    }

    /** Starts the launcher, runs its 100 ms deferred set-up and forgets the intents it started. */
    static ZG_Call_History start() {
        // setup() runs create, start and resume, but the pager stays empty until the looper
        // advances.
        ZG_Call_History activity = Robolectric.buildActivity(ZG_Call_History.class).setup().get();
        // The pager adapter is attached only after 100 ms of main-looper time; the first test sees
        // null before this and 3 pages after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Without this, calledNumber could read an intent started during start-up instead of the
        // one a click fires.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** The "dialpad" preferences the settings screens write. */
    static SharedPreferences.Editor prefs() {
        // Mode 0 is MODE_PRIVATE. An editor is returned, so callers must commit before the
        // launcher starts.
        return RuntimeEnvironment.getApplication().getSharedPreferences("dialpad", 0).edit();
    }

    /** Every shown TextView under root with exactly this text. */
    static List<TextView> shown(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View view, String text, List<TextView> found) {
        // A view that is not VISIBLE prunes its whole subtree, so text inside a GONE search list
        // or hidden grid is never matched. Only views at or below root are checked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Matching is exact and case-sensitive on the text's string form.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so get(0) is the first match in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The row (the nearest clickable ancestor) that shows this text. */
    static View row(View root, String text) {
        // get(0) throws when nothing shows the text, so every lookup also asserts that the text is
        // visible. The walk goes up until a view has a click listener.
        View view = shown(root, text).get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    static String calledNumber(ZG_Call_History activity) {
        // The next started intent must be ACTION_CALL; its data URI is returned as text, such as
        // "tel:5551".
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        return intent.getData().toString();
    }

    static String font(TextView view) {
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    static int icon(ImageView view) {
        // Returns the resource id the drawable was created from, for comparison with R.drawable
        // ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsTheTabPagerAfterItsDeferredSetUpWithTheSavedBackground() {
        // The colour is committed before the build, so the launcher reads it at start-up.
        prefs().putInt("dial_bg_color", Color.BLUE).commit();
        ZG_Call_History activity = Robolectric.buildActivity(ZG_Call_History.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Before the looper advances, no pages exist yet.
        assertNull(pager.getAdapter());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(Color.BLUE, ((ColorDrawable) pager.getBackground()).getColor());
        View root = activity.getWindow().getDecorView();
        // Each tab title must appear exactly once in the window.
        for (String title : new String[]{"Call logs", "Favourites", "Contacts"}) {
            assertEquals(1, shown(root, title).size());
        }
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.img_add_contact).getVisibility());

        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(ZG_Frag_All_Contacts.rcv_all_contacts.isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_add_contact).getVisibility());
    }

    @Test
    public void callLogTabShowsTheCallAndCallsItsNumber() {
        data.contact(1, "Alice", "5551", false);
        // A fixed epoch time in milliseconds; the expected date text below is formatted in the
        // JVM's default locale and time zone.
        long date = 1_600_000_000_000L;
        // 125 seconds must show as "02:05": 2 minutes and 5 seconds, both padded to two digits.
        data.call("5551", CallLog.Calls.INCOMING_TYPE, date, 125);
        ZG_Call_History activity = start();

        View list = activity.findViewById(R.id.rcv_call_logs);
        View row = row(list, "Alice");
        assertEquals("02:05", ((TextView) row.findViewById(R.id.callDuration)).getText().toString());
        assertEquals(new SimpleDateFormat("dd MMM yyyy , EEE , hh:mm a").format(new Date(date)),
                ((TextView) row.findViewById(R.id.callDate)).getText().toString());
        // An incoming call maps to R.drawable.incoming.
        assertEquals(R.drawable.incoming, icon(row.findViewById(R.id.callImage)));

        row.performClick();
        assertEquals("tel:5551", calledNumber(activity));
    }

    @Test
    public void favouritesTabShowsStarredContactsInTwoColumnsFiltersAndCalls() {
        data.contact(1, "Bob", "111", true);
        // This name starts with a digit, to test the default-picture case. The third contact is
        // not starred, so it must not appear in the grid.
        data.contact(2, "7Up", "222", true);
        data.contact(3, "Carl", "333", false);
        ZG_Call_History activity = start();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();

        View grid = activity.findViewById(R.id.rcv_favorite);
        assertTrue(shown(grid, "Carl").isEmpty());
        View bob = row(grid, "Bob");
        View seven = row(grid, "7Up");
        // Running the looper lets layout finish, so screen positions and widths are real.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        int[] next = new int[2];
        bob.getLocationOnScreen(at);
        seven.getLocationOnScreen(next);
        // Same top edge, and x positions at least one cell width apart: the two favourites sit
        // side by side in two columns.
        assertEquals(at[1], next[1]);
        assertTrue(bob.getWidth() > 0 && Math.abs(at[0] - next[0]) >= bob.getWidth());
        // A name starting with a letter gets a letter icon, any other the default picture.
        assertTrue(bob.findViewById(R.id.mateial_letter).isShown());
        assertEquals(View.GONE, bob.findViewById(R.id.img_photo).getVisibility());
        // A name that does not start with a letter gets a bitmap picture instead of the letter
        // view.
        assertTrue(((ImageView) seven.findViewById(R.id.img_photo)).getDrawable() instanceof BitmapDrawable);

        // The mixed-case query "bO" still finds the B contact and not the digit one. The full grid
        // goes GONE while the search grid shows the matches.
        ZG_Frag_Favorites.filter("bO");
        assertEquals(View.GONE, grid.getVisibility());
        View found = activity.findViewById(R.id.rcv_favorite_search);
        assertTrue(shown(found, "7Up").isEmpty());
        row(found, "Bob").performClick();
        assertEquals("tel:111", calledNumber(activity));

        // A null filter hides the search grid and brings back the full grid.
        ZG_Frag_Favorites.filter(null);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, found.getVisibility());
    }

    @Test
    public void contactsTabShowsSectionsScrollsSearchesAndCalls() {
        data.contact(1, "Bert", "444", false);
        data.contact(2, "Anna", "555", false);
        data.contact(3, "Adam", "666", false);
        ZG_Call_History activity = start();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();

        View list = activity.findViewById(R.id.rcv_all_contact);
        // Section headers are rows of their own, each shown once.
        for (String header : new String[]{"A", "B"}) {
            assertEquals(1, shown(list, header).size());
        }
        SectionTitleProvider titles = (SectionTitleProvider) ZG_Frag_All_Contacts.rcv_all_contacts.getAdapter();
        // 3 contacts plus 2 headers make 5 items, in the order header A, the two A names, header
        // B, then the B name. So position 1 falls in section A and position 4 in section B.
        assertEquals(5, ZG_Frag_All_Contacts.rcv_all_contacts.getAdapter().getItemCount());
        assertEquals("A", titles.getSectionTitle(1));
        assertEquals("B", titles.getSectionTitle(4));
        row(list, "Bert").performClick();
        assertEquals("tel:444", calledNumber(activity));

        ((EditText) activity.findViewById(R.id.et_search)).setText("an");
        View found = activity.findViewById(R.id.rcv_all_search);
        assertTrue(found.isShown());
        assertTrue(shown(found, "Adam").isEmpty());
        row(found, "Anna").performClick();
        assertEquals("tel:555", calledNumber(activity));

        ((EditText) activity.findViewById(R.id.et_search)).setText("");
        // Clearing the search text shows the full list again.
        assertTrue(list.isShown());
    }

    @Test
    public void logNamesFallBackToTheNumber() {
        data.contact(1, "Alice", "5551", false);
        // The outgoing call (date 2000) is newer than the missed one (date 1000), and it comes
        // first in the returned list.
        data.call("5551", CallLog.Calls.OUTGOING_TYPE, 2000, 0);
        data.call("777", CallLog.Calls.MISSED_TYPE, 1000, 0);
        List<ZG_LogObjectZG> logs = new ZG_LogsManager(RuntimeEnvironment.getApplication()).getLogs(ZG_LogsManager.ALL_CALLS);
        assertEquals(2, logs.size());
        assertEquals("Alice", logs.get(0).getContactName());
        // The number 777 has no contact, so both its name and number read "777".
        assertEquals("777", logs.get(1).getContactName());
        assertEquals("777", logs.get(1).getNumber());
    }

    @Test
    public void eachCallTypeGetsItsIcon() {
        int[] types = {CallLog.Calls.INCOMING_TYPE, CallLog.Calls.OUTGOING_TYPE, CallLog.Calls.MISSED_TYPE,
                CallLog.Calls.REJECTED_TYPE};
        int[] icons = {R.drawable.incoming, R.drawable.outgoing_1, R.drawable.missdcall, R.drawable.cancel_1};
        for (int i = 0; i < types.length; i++) {
            // Numbers "100" to "103" with dates 1000 down to 997 give each row distinct text for
            // row() to find.
            data.call("10" + i, types[i], 1000 - i, 0);
        }
        View list = start().findViewById(R.id.rcv_call_logs);
        for (int i = 0; i < types.length; i++) {
            assertEquals(icons[i], icon(row(list, "10" + i).findViewById(R.id.callImage)));
        }
    }

    @Test
    public void savedMainScreenFontColourAndPictureAreApplied() throws Exception {
        // A 4 by 3 bitmap is stored as text through BitmapToString; the pager background must
        // decode back to the same size.
        Bitmap picture = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        String[] fonts = RuntimeEnvironment.getApplication().getAssets().list("fonts");
        // Font index 3 selects the fourth entry of the assets' fonts folder, so at least four font
        // files must exist there.
        prefs().putInt("main_f_font", 3).putInt("main_f_color", Color.RED)
                .putString("dial_bg", ZG_Call_History.BitmapToString(picture)).commit();
        data.contact(1, "Dora", "888", true);
        data.call("888", CallLog.Calls.INCOMING_TYPE, 1000, 0);
        ZG_Call_History activity = start();

        Bitmap shown = ((BitmapDrawable) activity.findViewById(R.id.viewPager).getBackground()).getBitmap();
        assertEquals(4, shown.getWidth());
        assertEquals(3, shown.getHeight());
        // The contact is starred and has a call, so the same name shows in all three lists, and
        // each must use the saved colour and font.
        for (int list : new int[]{R.id.rcv_call_logs, R.id.rcv_favorite, R.id.rcv_all_contact}) {
            TextView name = shown(activity.findViewById(list), "Dora").get(0);
            assertEquals(Color.RED, name.getCurrentTextColor());
            assertEquals("fonts/" + fonts[3], font(name));
        }
    }

    /** First start without the call-log permissions: the calls show once the user grants them. */
    @Test
    public void callLogTabLoadsOnceItsPermissionsAreGranted() {
        String[] asked = {Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS};
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are denied before start, so the first load shows no calls.
        shadowOf(app).denyPermissions(asked);
        data.contact(1, "Alice", "5551", false);
        data.call("5551", CallLog.Calls.INCOMING_TYPE, 1000, 0);
        ZG_Call_History activity = start();
        View list = activity.findViewById(R.id.rcv_call_logs);
        assertTrue(shown(list, "Alice").isEmpty());

        shadowOf(app).grantPermissions(asked);
        // The call-log tab is the first fragment; its request code carries that place above 16 bits.
        int code = (1 << 16) + (int) ReflectionHelpers.getStaticField(ZG_Frag_Call_Logs.class, "READ_LOGS");
        // Results are given in the same order as the asked permissions. The list must fill without
        // restarting the activity.
        activity.onRequestPermissionsResult(code, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shown(list, "Alice").size());
    }

    /** A row bound again, as a list reuses it, shows its own entry's picture; an empty name lists under "#". */
    @Test
    @SuppressWarnings("unchecked")
    public void reusedRowsShowTheirOwnPictureAndEmptyNamesList() {
        data.contact(1, "Bob", "5551", true);
        // A starred contact with an empty name must be listed under the "#" header.
        data.contact(2, "", "999", true);
        data.call("5551", CallLog.Calls.INCOMING_TYPE, 2000, 0);
        data.call("777", CallLog.Calls.INCOMING_TYPE, 1000, 0);
        ZG_Call_History activity = start();
        assertEquals(1, shown(activity.findViewById(R.id.rcv_all_contact), "#").size());

        List<ZG_ContactVO> people = new ArrayList<>();
        for (String name : new String[]{"Ann", "7Up", ""}) {
            ZG_ContactVO person = new ZG_ContactVO(activity);
            person.setContactName(name);
            people.add(person);
        }
        // Each adapter binds all its items into one reused holder in turn, so a letter view or
        // picture left from one binding would fail the check on the next item.
        RecyclerView.Adapter[] adapters = {new ZG_Contacts_Adapter(activity, people), new ZG_CountriesAdapter(activity, people),
                new ZG_Call_Logs_Adapter(activity, new ZG_LogsManager(activity).getLogs(ZG_LogsManager.ALL_CALLS))};
        for (RecyclerView.Adapter adapter : adapters) {
            // All three adapters get ZG_CountriesAdapter's CONTENT_VIEW type and a plain
            // LinearLayout parent.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new LinearLayout(activity), ZG_CountriesAdapter.CONTENT_VIEW);
            for (int i = 0; i < adapter.getItemCount(); i++) {
                adapter.onBindViewHolder(holder, i);
                // Only the first entry of each list starts with a letter.
                assertEquals(i == 0, holder.itemView.findViewById(R.id.mateial_letter).getVisibility() == View.VISIBLE);
                assertEquals(i != 0, holder.itemView.findViewById(R.id.img_photo).getVisibility() == View.VISIBLE);
            }
        }
    }
}
