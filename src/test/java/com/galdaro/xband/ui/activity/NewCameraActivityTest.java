/*
 * Drives the phone's camera screen from both the phone and the band, and checks the photos it
 * writes. The first test opens the camera from the Me tab and checks three things: the band enters
 * camera mode, a camera key press saves a photo, and taking the screen through pause, stop and
 * destroy ends camera mode. The second sends the band's camera commands 1, 2 and 3 in turn. After
 * each one it waits for the screen to start, a photo to appear, and the screen to finish. Both
 * tests rely on photoSaved, which reads the app's external files folder.
 */
package com.galdaro.xband.ui.activity;

import android.Manifest;
import android.view.KeyEvent;

import com.galdaro.xband.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The remote shutter: the camera opened on the phone puts the band in camera mode; the band's
 * camera key opens the camera, takes photos and closes it.
 */
public class NewCameraActivityTest extends DeviceTabTestCase {

    /**
     * True once the "Band" folder under the app's external files directory lists an entry and the
     * first one ends in .jpg. list() gives null while the folder does not exist, so before any
     * photo the answer is false rather than an exception.
     */
    private static boolean photoSaved() {
        String[] photos = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Band").list();
        return photos != null && photos.length > 0 && photos[0].endsWith(".jpg");
    }

    @Test
    public void theCameraOpenedOnThePhoneTakesPhotosWhileTheBandIsInCameraMode() {
        MainActivity main = onDeviceTab("13400000061", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(main, R.id.personal_page);
        click(main, R.id.personal_camera);
        ActivityController<NewCameraActivity> camera = nextController(NewCameraActivity.class);
        waitUntil(() -> band.getCommandChannel().isCameraMode());

        // The key press is handed straight to the screen, and the photo is checked at once with no
        // wait, so the save must be complete when onKeyDown returns.
        camera.get().onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        assertTrue(photoSaved());

        camera.pause().stop().destroy();
        waitUntil(() -> !band.getCommandChannel().isCameraMode());
    }

    @Test
    public void theBandsCameraKeyOpensTheCameraTakesAPhotoAndClosesIt() {
        onDeviceTab("13400000062", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        band.getCommandChannel().camera(1);
        // The screen is started in answer to the band's command rather than by a click, so the
        // test polls for the start before nextController takes it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<NewCameraActivity> camera = nextController(NewCameraActivity.class);
        band.getCommandChannel().camera(2);
        waitUntil(NewCameraActivityTest::photoSaved);
        band.getCommandChannel().camera(3);

        waitUntil(camera.get()::isFinishing);
        // taken through its end as the system does, which stops its camera-state timer
        camera.pause().stop().destroy();
    }
}
