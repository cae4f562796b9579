/*
 * Robolectric tests that drive MainActivity end to end on a paused main looper. The app's HTTP
 * requests reach a FaceServer on a local port through the JVM proxy settings, and the test answers
 * the camera, gallery and crop intents itself. choose and compare script the picture picks and the
 * comparison, and idleUntil lets the upload threads' callbacks reach the main thread. Each test
 * starts with a new server and activity.
 */
package com.elvano.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrilix.library.CropUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import faceserver.FaceServer;

/**
 * Runs the main screen against the face service stand-in; the test plays the camera, gallery and
 * crop apps: it writes a picture, half one colour and half white, to the uri they were given.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * 24-bit RGB as ImageIO takes it; BLUISH is 64 red, 0 green and 191 blue, nearer BLUE than
     * RED.
     */
    private static final int WHITE = 0xFFFFFF, RED = 0xFF0000, BLUE = 0x0000FF, BLUISH = 0x4000BF;

    private FaceServer server;
    private MainActivity activity;
    private TextView start;

    @Before
    public void setUp() throws IOException {
        // Port 0 is passed, and the port actually in use is read back with port() for the proxy.
        server = new FaceServer(0);
        // Set before the activity is built, so each request it makes goes to the server, whatever
        // http host it names.
        proxyTo(server.port());
        // setup() creates, starts and resumes the activity, so its views and click listeners
        // exist.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        start = activity.findViewById(R.id.start);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tappedCircleShowsTheCroppedGalleryPhotoAndSendsIt() throws Exception {
        // Dialog item 1 is the gallery, started with 312 because the picker itself returns the
        // finished crop.
        ShadowActivity.IntentForResult gallery = tap(R.id.father, 1);
        assertEquals(312, gallery.requestCode);
        Uri output = gallery.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(CropUtils.buildUri(), output);
        // Acts as the picker: writes the crop to the output uri, then replies OK with an empty
        // intent, since the result is read from the file.
        writePicture(output, RED);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());

        assertNotNull(((ImageView) activity.findViewById(R.id.father)).getDrawable());
        // The upload runs on its own thread, so the test waits for the server to count it.
        idleUntil(() -> server.faces() == 1);
    }

    /** Plays the device's media scanner, which the camera intent's file uri goes through. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void cameraPhotoGoesToTheCropAndCancelShowsToast() {
        // Registered under the media authority before the camera is chosen.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // Dialog item 0 is the camera.
        ShadowActivity.IntentForResult camera = tap(R.id.mother, 0);
        assertEquals(123, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A camera OK makes CropUtils start the crop of the cache file at once; no picture is
        // written, because the crop is cancelled.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(312, crop.requestCode);
        assertEquals(CropUtils.buildUri(), crop.intent.getData());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.crop_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void threeDetectedFacesEnableStartAndABlankPictureIsUnrecognized() throws Exception {
        choose(R.id.father, RED);
        choose(R.id.mother, BLUE);
        choose(R.id.child, WHITE);
        // WHITE fills both halves, so the child's picture is blank; the wait ends on the toast
        // that reports it.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.unrecognized), ShadowToast.getTextOfLatestToast());
        assertFalse(start.isEnabled());

        // With a BLUISH child, all three pictures pass, which enables start.
        choose(R.id.child, BLUISH);
        idleUntil(start::isEnabled);

        // Clears the old toast so the next wait needs a new one; otherwise choose would return at
        // once on the old toast.
        ShadowToast.reset();
        choose(R.id.child, WHITE);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse("a replaced photo with no face disables start", start.isEnabled());
    }

    @Test
    public void startComparesAndShowsTheResult() throws Exception {
        compare();
        // The spinner was shown during the comparison and has been dismissed now that the result
        // is in.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Father red and white, mother blue and white, child 0x4000BF and white: the child's mean
        // colour is 135.1 from the father's and 45.3 from the mother's, so mk_num = 75.
        assertEquals(activity.getString(R.string.father_percent, 25) + "%", text(R.id.father_percent));
        assertEquals(activity.getString(R.string.mother_percent, 75) + "%", text(R.id.mother_percent));
        assertEquals("哇！宝宝更像妈妈", text(R.id.tips));
        assertEquals("相差50%", text(R.id.tips_small));
        assertEquals(activity.getString(R.string.share_result), text(R.id.start));
        assertEquals(0, drawnCircles(R.id.father).getCirclePaintHistoryCount());
        ShadowLegacyCanvas mother = drawnCircles(R.id.mother);
        assertEquals(1, mother.getCirclePaintHistoryCount());
        assertTrue("crown on the right", mother.getDrawnCircle(0).centerX > activity.findViewById(R.id.mother).getWidth() / 2);
    }

    /** What the view draws: its crown is its one circle. */
    private ShadowLegacyCanvas drawnCircles(int id) {
        View view = activity.findViewById(id);
        // Draws into a new bitmap of the view's laid-out size; the canvas shadow counts drawCircle
        // calls apart from ovals and arcs, so only a crown counts.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return Shadow.extract(canvas);
    }

    @Test
    public void shareSavesTheResultPictureAndOpensTheShareSheet() throws Exception {
        // compare leaves start labelled share_result, so a second tap shares.
        compare();
        start.performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share.jpeg");
        assertTrue(saved.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent points at the same saved file.
        assertEquals(saved.getAbsolutePath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void unreachableServiceShowsUploadFailed() throws Exception {
        // The socket exists only to get a free port and is closed at once, so nothing listens
        // there and the upload's connection fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            proxyTo(closed.getLocalPort());
        }
        choose(R.id.father, RED);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.upload_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * These are JVM-wide settings, so they affect every connection opened after the call.
     */
    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the circle and the dialog's item; returns the intent that was started. */
    private ShadowActivity.IntentForResult tap(int id, int item) {
        activity.findViewById(id).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Picks a picture from the gallery for the circle, and waits until its upload is sent. */
    private void choose(int id, int colour) throws Exception {
        // Read first, so the wait below detects this upload and not an earlier one.
        int faces = server.faces();
        ShadowActivity.IntentForResult gallery = tap(id, 1);
        writePicture(gallery.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), colour);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
        // A toast also ends the wait, so a failed or unrecognized upload does not time out; once
        // any toast has shown this returns at once, which is why callers then wait on their own
        // condition.
        idleUntil(() -> server.faces() > faces || ShadowToast.getTextOfLatestToast() != null);
    }

    private void compare() throws Exception {
        choose(R.id.father, RED);
        choose(R.id.mother, BLUE);
        choose(R.id.child, BLUISH);
        idleUntil(start::isEnabled);
        start.performClick();
        // The result is in once start's label becomes share_result.
        idleUntil(() -> activity.getString(R.string.share_result).equals(text(R.id.start)));
    }

    private static void writePicture(Uri uri, int colour) throws IOException {
        // A 20×20 RGB image: the left 10 columns take the colour and the right 10 stay white, so
        // RED gives 200 red pixels and 200 white.
        BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                image.setRGB(x, y, x < 10 ? colour : WHITE);
            }
        }
        // Written as PNG straight to the path of the file uri.
        ImageIO.write(image, "png", new File(uri.getPath()));
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 10 seconds of real time, since the uploads run on real threads.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Runs the main-looper tasks queued so far, such as HttpUtils' posted callbacks; the
            // paused looper would not deliver them otherwise.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
