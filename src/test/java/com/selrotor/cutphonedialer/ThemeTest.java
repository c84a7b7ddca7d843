/*
 * Checks what the two theme-settings screens and the camera-to-crop flow leave in the shared
 * "dialpad" preferences. Each test starts a screen, clicks views by id and answers the
 * colour-picker dialog through pickColour. It follows each screen a click launches with next,
 * which consumes Robolectric's queue of started intents, so each call sees only what was started
 * after the last one taken. Stored pictures are Base64 strings; they are decoded and one pixel is
 * compared against a resource or the photo's fill colour.
 */
package com.selrotor.cutphonedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The main-screen theme, the dial-pad theme and the camera photo the crop screen shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTest {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dialpad", 0);
    }

    /** The next activity the screen started, after the ones it started on its own. */
    static Intent next(Activity activity, Class<?> expected) {
        return next(activity, expected.getName());
    }

    /** The next started intent for that class or with that action, skipping others. */
    static Intent next(Activity activity, String classOrAction) {
        // Each call removes an intent from the queue, so skipped ones are lost: with a capture
        // intent and then a crop intent queued, asking for the crop screen discards the capture. A
        // match is an equal action or a component of that class name.
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && !classOrAction.equals(intent.getAction())
                && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(classOrAction)));
        if (intent == null) {
            throw new AssertionError(classOrAction + " was not started");
        }
        return intent;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and makes the view visible; the 2500 ms idle then
        // lets delayed work posted during start-up finish before the test clicks.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return activity;
    }

    /** Taps a swatch of the open colour picker, presses OK and returns the colour picked. */
    static int pickColour(int swatch) {
        // Assumes the last dialog shown is the picker opened by the preceding click.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView picker = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
        // Child 1 of the picker is taken as the row of swatches, and swatch indexes a view in it.
        View chosen = ((ViewGroup) picker.getChildAt(1)).getChildAt(swatch);
        chosen.performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the OK handler's posted work run before the colour is read and the preferences are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        return picker.getSelectedColor();
    }

    /**
     * Pre-order search: returns the view itself if it matches, otherwise the first match among its
     * descendants in child order, or null.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The item view at a position of the RecyclerView stand-in's list or grid. */
    static View gridItem(View recycler, int position, int span) {
        // Child 0 holds the items, in rows of span items when span exceeds 1; for example,
        // position 3 with span 3 is row 1, column 0.
        ViewGroup content = (ViewGroup) ((ViewGroup) recycler).getChildAt(0);
        if (span == 1) {
            return content.getChildAt(position);
        }
        return ((ViewGroup) content.getChildAt(position / span)).getChildAt(position % span);
    }

    static Bitmap decode(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // decodeByteArray gives null for bytes it cannot decode, so a bad stored string surfaces
        // as a NullPointerException at getPixel.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void mainScreenThemeSavesColourDefaultBackgroundAndFont() {
        // Seeds a stale picture so that the null check below proves picking a colour removes it.
        prefs().edit().putString("dial_bg", "old").commit();
        ZG_Call_History_Settings settings = start(ZG_Call_History_Settings.class, null);

        click(settings, R.id.img_change_bg);
        int colour = pickColour(3);
        assertEquals(colour, prefs().getInt("dial_bg_color", 0));
        assertNull(prefs().getString("dial_bg", null));

        click(settings, R.id.img_default_bg);
        // Starts the default-background screen with the very intent the settings screen sent, so
        // any extras reach it.
        ZG_Default_BG defaults = start(ZG_Default_BG.class, next(settings, ZG_Default_BG.class));
        // Position 2 in a 2-wide grid is row 1, column 0; that item is expected to store bg_02,
        // compared by its top-left pixel.
        gridItem(defaults.findViewById(R.id.rcv_default_dialpad), 2, 2).performClick();
        Bitmap saved = decode(prefs().getString("dial_bg", null));
        Bitmap bg2 = BitmapFactory.decodeResource(defaults.getResources(), R.drawable.bg_02);
        assertEquals(bg2.getPixel(0, 0), saved.getPixel(0, 0));
        // The default of -1 makes this fail if the key is absent, so choosing a picture must write
        // 0 rather than only drop the colour.
        assertEquals(0, prefs().getInt("dial_bg_color", -1));
        next(defaults, ZG_Call_History_Settings.class);

        click(settings, R.id.img_change_font);
        ZG_Main_Screen_Font font = start(ZG_Main_Screen_Font.class, next(settings, ZG_Main_Screen_Font.class));
        // Position 2 of a 3-wide grid is row 0, column 2, and that position is what main_f_font
        // must hold.
        gridItem(font.findViewById(R.id.rcv_fonts), 2, 3).performClick();
        click(font, R.id.img_color);
        int fontColour = pickColour(5);
        click(font, R.id.img_done);
        assertEquals(2, prefs().getInt("main_f_font", 0));
        assertEquals(fontColour, prefs().getInt("main_f_color", 0));
        next(font, ZG_Call_History_Settings.class);
    }

    @Test
    public void dialPadThemeSavesColourDefaultDialPadAndFont() {
        prefs().edit().putString("bg", "old").commit();
        ZG_Dialpad_Settings settings = start(ZG_Dialpad_Settings.class, null);

        click(settings, R.id.img_change_bg);
        int colour = pickColour(4);
        assertEquals(colour, prefs().getInt("color", 0));
        assertNull(prefs().getString("bg", null));

        click(settings, R.id.img_default_bg);
        ZG_Default_Dialpad defaults = start(ZG_Default_Dialpad.class, next(settings, ZG_Default_Dialpad.class));
        gridItem(defaults.findViewById(R.id.rcv_default_dialpad), 1, 1).performClick();
        Bitmap pad1 = BitmapFactory.decodeResource(defaults.getResources(), R.drawable.dialpad_01);
        assertEquals(pad1.getPixel(0, 0), decode(prefs().getString("bg", null)).getPixel(0, 0));
        assertEquals(0, prefs().getInt("color", -1));
        next(defaults, ZG_Dialpad_Settings.class);

        click(settings, R.id.img_change_font);
        ZG_Change_Font font = start(ZG_Change_Font.class, next(settings, ZG_Change_Font.class));
        // Row 1, column 0 of a 3-wide grid, so the saved font index must be 3.
        gridItem(font.findViewById(R.id.rcv_fonts), 3, 3).performClick();
        click(font, R.id.img_color);
        int fontColour = pickColour(7);
        click(font, R.id.img_done);
        assertEquals(3, prefs().getInt("font", 0));
        assertEquals(fontColour, prefs().getInt("font_color", 0));
    }

    @Test
    public void cameraPhotoIsCroppedAndSavedForTheScreenThatTookIt() throws Exception {
        ZG_Dialpad_Settings pad = start(ZG_Dialpad_Settings.class, null);
        click(pad, R.id.img_camera);
        takePhoto(pad, Color.RED);
        assertColour(Color.RED, crop(pad).getPixel(5, 5));
        assertColour(Color.RED, decode(prefs().getString("bg", null)).getPixel(5, 5));
        assertColour(Color.RED, ZG_Dialpad_Settings.imageBMP.getPixel(5, 5)); // still held

        // A main-screen photo taken after the dial-pad picture is the one cropped.
        ZG_Call_History_Settings main = start(ZG_Call_History_Settings.class, null);
        click(main, R.id.img_camera);
        takePhoto(main, Color.BLUE);
        assertColour(Color.BLUE, crop(main).getPixel(5, 5));
        assertColour(Color.BLUE, decode(prefs().getString("dial_bg", null)).getPixel(5, 5));
        assertEquals(0, prefs().getInt("dial_bg_color", -1));
    }

    static void assertColour(int expected, int actual) {
        // Checks the blue, green and red bytes (shifts 0, 8, 16), ignores alpha and allows 12 per
        // channel for JPEG loss: expected 0xFFFF0000 against 0xFFF80305 differs by 5, 3 and 7 and
        // passes.
        for (int shift = 0; shift < 24; shift += 8) {
            int e = (expected >> shift) & 0xFF;
            int a = (actual >> shift) & 0xFF;
            if (Math.abs(e - a) > 12) {
                throw new AssertionError(String.format("expected #%08X but was #%08X", expected, actual));
            }
        }
    }

    static void takePhoto(Activity activity, int colour) throws Exception {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : activity.getFilesDir();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        // The result delivered below carries no data Intent, so the screen is expected to read the
        // photo from temp_100.jpg.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "temp_100.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Fails unless the click started a capture intent; intents started before it are dropped.
        Intent capture = next(activity, MediaStore.ACTION_IMAGE_CAPTURE);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** Crops with the screen's own frame and hands the result back to the screen that asked. */
    static Bitmap crop(Activity from) {
        Intent request = next(from, ZG_Crop_Image.class);
        ZG_Crop_Image crop = start(ZG_Crop_Image.class, request);
        click(crop, R.id.img_crop_done);
        // Delivers RESULT_OK under the crop request's own code and with no data, so the requesting
        // screen is expected to take the cropped picture from elsewhere.
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, null);
        return ZG_Crop_Image.croppedBMP;
    }
}
