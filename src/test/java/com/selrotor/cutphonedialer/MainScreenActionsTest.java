/*
 * Runs the main screen's top-bar actions under Robolectric with native graphics, so a camera photo
 * can be encoded and then decoded back to pixels. setUp grants every manifest permission, installs
 * empty phone data and starts the launcher through ThemeTest. The first test fills the add-contact
 * dialog and reads the rows it wrote back from the data tables, then checks the contacts list. The
 * second opens the more popup once for each entry and follows the intent or activity that entry
 * starts.
 */
package com.selrotor.cutphonedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zg.fragments.ZG_Frag_All_Contacts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

/** The add-contact dialog and the more menu, both from the main screen's top bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenActionsTest {

    /**
     * The application gives the shadow that records the latest popup window, and the package name
     * that the store links must end with.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HostData data;
    private ZG_Call_History main;

    @Before
    public void setUp() throws Exception {
        // Permissions and phone data are in place before the launcher starts, so its first loads
        // already see them.
        data = MainScreenTest.withAllPermissions();
        main = ThemeTest.start(ZG_Call_History.class, null);
    }

    @Test
    public void addContactDialogSavesNameNumberEmailAndCameraPhotoAndShowsIt() throws Exception {
        View add = main.findViewById(R.id.img_add_contact);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picture button opens a second dialog, so the camera button is looked up on the
        // newest dialog, while `dialog` still holds the add-contact form.
        dialog.findViewById(R.id.img_add_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_camera).performClick();
        ThemeTest.takePhoto(main, Color.MAGENTA);

        ((EditText) dialog.findViewById(R.id.et_name)).setText("Ann Lee");
        ((EditText) dialog.findViewById(R.id.et_number)).setText("555123");
        ((EditText) dialog.findViewById(R.id.et_email)).setText("ann@example.org");
        // The photo is taken before the text fields are filled, and saving happens only on this
        // click.
        dialog.findViewById(R.id.img_add).performClick();

        assertEquals("Contact is successfully added", ShadowToast.getTextOfLatestToast());
        Cursor raw = data.rows("SELECT _id FROM raw_contacts");
        // The data started empty, so exactly one raw contact must exist after one save.
        assertEquals(1, raw.getCount());
        raw.moveToFirst();
        Cursor rows = data.rows("SELECT mimetype, data1, data15 FROM data WHERE raw_contact_id = ? ORDER BY _id",
                raw.getString(0));
        // Rows are ordered by _id: the photo row comes first, then the name, phone and email rows,
        // which the loop below walks in that order.
        assertEquals(4, rows.getCount());
        rows.moveToNext();
        assertEquals(CommonDataKinds.Photo.CONTENT_ITEM_TYPE, rows.getString(0));
        byte[] photo = rows.getBlob(2);
        // The decoded blob is checked at pixel (5, 5), so the stored photo must be at least 6 by 6
        // pixels.
        ThemeTest.assertColour(Color.MAGENTA, BitmapFactory.decodeByteArray(photo, 0, photo.length).getPixel(5, 5));
        String[][] expected = {{CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Ann Lee"},
                {CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "555123"}, {CommonDataKinds.Email.CONTENT_ITEM_TYPE, "ann@example.org"}};
        for (String[] row : expected) {
            rows.moveToNext();
            assertEquals(row[0], rows.getString(0));
            assertEquals(row[1], rows.getString(1));
        }
        // The new name must be visible in the all-contacts list right after saving, without
        // restarting the screen.
        assertEquals("shown at once", 1, MainScreenTest.shown(ZG_Frag_All_Contacts.rcv_all_contacts, "Ann Lee").size());

        // The second dialog sets only a number, and the query looks only at the newest raw
        // contact. It finds no photo row, so a picture from the earlier dialog does not carry
        // over.
        add.performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_number)).setText("555124");
        dialog.findViewById(R.id.img_add).performClick();
        assertEquals("no picture picked in this dialog", 0, data.rows("SELECT _id FROM data WHERE mimetype = ?"
                + " AND raw_contact_id = (SELECT MAX(_id) FROM raw_contacts)", CommonDataKinds.Photo.CONTENT_ITEM_TYPE).getCount());
    }

    /**
     * Reopens the more popup on every call and returns the view with this id from the popup's
     * content. It fails when the popup is not showing.
     */
    private View menuItem(int id) {
        main.findViewById(R.id.img_more).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void moreMenuSharesRatesShowsMoreAppsAndPrivacy() throws Exception {
        menuItem(R.id.layout_share_app).performClick();
        // The share intent arrives wrapped in a chooser; the real ACTION_SEND intent sits in its
        // EXTRA_INTENT extra.
        Intent chooser = ThemeTest.next(main, Intent.ACTION_CHOOSER);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the ending of the shared text is checked: a store details path for this app's
        // package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/details?id=" + app.getPackageName()));

        menuItem(R.id.layout_rate_app).performClick();
        Intent rate = ThemeTest.next(main, Intent.ACTION_VIEW);
        // Rating uses the market scheme with the package name as the id.
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        menuItem(R.id.layout_more_app).performClick();
        // The more-apps link is whatever the R.string.more resource holds.
        assertEquals(main.getString(R.string.more), ThemeTest.next(main, Intent.ACTION_VIEW).getDataString());

        menuItem(R.id.layout_privacy).performClick();
        // The privacy intent is started as a real activity, so its WebView's last loaded URL can
        // be read.
        ZG_Privacy privacy = ThemeTest.start(ZG_Privacy.class, ThemeTest.next(main, ZG_Privacy.class));
        String url = shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/policy/policy.txt", url);
        // The asset prefix is stripped so the same path opens through the asset manager. A
        // non-empty stream shows the policy file exists.
        try (InputStream policy = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(policy.available() > 0);
        }
    }
}
