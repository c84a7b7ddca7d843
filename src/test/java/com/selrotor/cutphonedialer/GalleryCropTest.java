/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, of choosing a background
 * picture. Settings opens the gallery, which groups HostData's image rows into albums; an album
 * returns the picked image, and settings crops it and saves it under the "dial_bg" preference.
 * Other tests cover ZG_Function's date, row and count helpers, the crop frame's aspect in each
 * crop mode, and how the gallery loads albums and handles back. setUp runs AsyncTask background
 * work inline unless a test collects it to run later.
 */
package com.selrotor.cutphonedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;

import com.zg.handler.ZG_Function;
import com.zg.handler.ZG_Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The gallery's albums and images, cropping the picked image; the gallery and crop rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryCropTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HostData data;

    @Before
    public void setUp() {
        // Runnable::run executes each AsyncTask's background work on the calling thread, so the
        // album loads are done before a grid is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        data = HostData.install();
        // Granted before any screen opens so the storage and camera paths run without permission
        // requests.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    /**
     * Writes a 600x500 single-colour PNG to the app's files directory and returns its path, so a
     * media row points to a real, decodable file.
     */
    private String picture(String name, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(600, 500, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static String shown(GridView grid, int position) {
        // Each row view's tag holds its AlbumViewHolder; title and count are joined with a space,
        // for example "Camera 2".
        AlbumViewHolder row = (AlbumViewHolder) grid.getAdapter().getView(position, null, grid).getTag();
        return row.gallery_title.getText() + " " + row.gallery_count.getText();
    }

    @Test
    public void pickedAlbumImageIsCroppedAndStoredAsMainScreenBackground() throws Exception {
        // Two Camera images, with b.png the newer (1614956900 > 1614956820), plus one Screens
        // image on the internal volume.
        data.image("external", picture("a.png", Color.RED), "Camera", 1614956820);
        data.image("external", picture("b.png", Color.GREEN), "Camera", 1614956900);
        data.image("internal", picture("c.png", Color.BLUE), "Screens", 1600000000);
        ZG_Call_History_Settings settings = ThemeTest.start(ZG_Call_History_Settings.class, null);
        settings.findViewById(R.id.img_gallery).performClick();

        Intent toGallery = ThemeTest.next(settings, ZG_Gallery_Images.class);
        ZG_Gallery_Images gallery = ThemeTest.start(ZG_Gallery_Images.class, toGallery);
        GridView albums = gallery.findViewById(R.id.galleryGridView);
        // Albums are grouped by bucket across both volumes: Camera with 2 images first, then
        // Screens with 1.
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals("Camera 2", shown(albums, 0));
        assertEquals("Screens 1", shown(albums, 1));

        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        Intent toAlbum = ThemeTest.next(gallery, ZG_AlbumActivity.class);
        assertEquals("Camera", toAlbum.getStringExtra("name"));
        ZG_AlbumActivity album = ThemeTest.start(ZG_AlbumActivity.class, toAlbum);
        GridView images = album.findViewById(R.id.galleryGridView);
        assertEquals(2, images.getAdapter().getCount());
        // Position 0 is the newest image, the green b.png, which the green crop check below
        // confirms.
        View newest = images.getAdapter().getView(0, null, images);
        images.performItemClick(newest, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());

        // Results are handed back manually: the album's OK reaches the gallery, then the gallery's
        // OK reaches settings.
        shadowOf(gallery).receiveResult(toAlbum, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        shadowOf(settings).receiveResult(toGallery, Activity.RESULT_OK, null);
        // The green pixel at (1,1) shows that the newest picture was cropped, not the red one.
        Bitmap cropped = ThemeTest.crop(settings);
        ThemeTest.assertColour(Color.GREEN, cropped.getPixel(1, 1));
        // The saved preference decodes to a bitmap the same size and colour as the crop.
        Bitmap saved = ThemeTest.decode(ThemeTest.prefs().getString("dial_bg", null));
        assertEquals(cropped.getWidth() + "x" + cropped.getHeight(), saved.getWidth() + "x" + saved.getHeight());
        ThemeTest.assertColour(Color.GREEN, saved.getPixel(1, 1));
    }

    @Test
    public void dateCountAndAlbumRowMapping() {
        // 1614945600 seconds is midday UTC on 5 March 2021, formatted day first as "05/03/2021".
        assertEquals("05/03/2021", ZG_Function.convertToDate("1614945600"));
        // The fifth argument becomes "date" when given; when it is null, the fourth is used.
        assertEquals("7", ZG_Function.mappingAlbum("Camera", "/p", "1", "05/03/2021", "7").get("date"));
        assertEquals("05/03/2021", ZG_Function.mappingAlbum("Camera", "/p", "1", "05/03/2021", null).get("date"));

        // Counts cover both volumes: Camera has one external and two internal images, giving "3",
        // and an unknown album gives "0".
        data.image("external", "/e1", "Camera", 1);
        data.image("external", "/e2", "Other", 1);
        data.image("internal", "/i1", "Camera", 1);
        data.image("internal", "/i2", "Camera", 1);
        assertEquals("3", ZG_Function.getCount(app, "Camera"));
        assertEquals("0", ZG_Function.getCount(app, "None"));
    }

    @Test
    public void cropFrameHasTheDialPadOrMainScreenAspect() {
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        // A square 1500x1500 source is set on the settings screen, and the dial pad's static image
        // is cleared.
        Bitmap square = Bitmap.createBitmap(1500, 1500, Bitmap.Config.ARGB_8888);
        ZG_Dialpad_Settings.imageBMP = null;
        ZG_Call_History_Settings.imageBMP = square;
        // Crop modes 0 and 1 use 881 and 1619 out of 1920 of the screen height. On a 1080x1920
        // screen, mode 0 gives 1080 / (1920*881/1920) = 1080/881 ≈ 1.226, checked within 0.02. The
        // integer division truncates the height first.
        int[] heights = {881, 1619};
        for (int num = 0; num < 2; num++) {
            ZG_Util.cropMode = num;
            ZG_Crop_Image crop = ThemeTest.start(ZG_Crop_Image.class, null);
            crop.findViewById(R.id.img_crop_done).performClick();
            Bitmap frame = ZG_Crop_Image.croppedBMP;
            double expected = screen.widthPixels / (double) (screen.heightPixels * heights[num] / 1920);
            assertEquals(expected, frame.getWidth() / (double) frame.getHeight(), 0.02);
        }
    }

    @Test
    public void oneAlbumLoadAtATimeEndedWithItsScreenAndBackHeldByTheCheckFlag() {
        // Loads are collected here instead of running, so the test chooses when they run.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        data.image("external", "/e1", "Camera", 1);
        ActivityController<ZG_Gallery_Images> gallery = Robolectric.buildActivity(ZG_Gallery_Images.class).setup();
        // Pausing and resuming may queue another load. After every queued load runs, the grid
        // still shows the one album once.
        gallery.pause().resume();
        loads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        GridView albums = gallery.get().findViewById(R.id.galleryGridView);
        assertEquals(1, albums.getAdapter().getCount());

        // While the static check flag is set, back does not finish the gallery. It is reset
        // straight away because it is static and would otherwise carry into later tests.
        ZG_Util.check = true;
        gallery.get().onBackPressed();
        ZG_Util.check = false;
        assertFalse(gallery.get().isFinishing());

        // For each screen, destroying it while its wait dialog shows must leave the dialog hidden.
        // Its queued loads then run against the destroyed screen.
        for (Class<? extends Activity> screen : List.of(ZG_Gallery_Images.class, ZG_AlbumActivity.class)) {
            ActivityController<? extends Activity> loading = Robolectric.buildActivity(screen).setup();
            Dialog wait = ShadowDialog.getLatestDialog();
            loading.pause().stop().destroy();
            assertFalse(screen.getSimpleName(), wait.isShowing());
            loads.forEach(Runnable::run);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
