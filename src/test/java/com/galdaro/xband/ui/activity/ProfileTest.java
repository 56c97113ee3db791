/*
 * Edits the signed-in user's profile through its screens and checks each change in three places:
 * the screen, the values AppConfig keeps, and the account as the server returns it on login. Most
 * tests open the profile from the Me tab. The sex test builds the profile screen itself so it can
 * pause and resume it. The e-mail and phone tests wait for the code StandInServer records and then
 * type it back. Dialog pickers are moved with drag and confirmed, and pause() waits out the
 * screens' double-tap guard between requests.
 */
package com.galdaro.xband.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.http.URLs;
import com.galdaro.xband.server.StandInServer;
import com.galdaro.xband.ui.view.PickerView;
import com.galdaro.xband.utils.MD5Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile screens of the "Me" tab: name, sex, avatar, blood-pressure range, phone and e-mail.
 */
public class ProfileTest extends AccountTestCase {

    private UserInfoActivity profile(String phone) {
        click(meTab(phone), R.id.personal_header);
        return next(UserInfoActivity.class);
    }

    private static JSONObject onServer(String phone) {
        // Logs in again with the given phone and the MD5 hash of the shared password, and returns
        // the login answer, which carries the account's profile.
        return ask(URLs.LOGIN, "{\"phone\":\"" + phone + "\",\"password\":\"" + MD5Util.MD5(PASSWORD) + "\"}");
    }

    /** Waits out the screens' guard against a second tap within 0.8 s. */
    private static void pause() throws InterruptedException {
        // Sleeps in real time rather than advancing a scheduler, 50 ms beyond the 0.8 s guard.
        Thread.sleep(850);
    }

    @Test
    public void aNewNameIsShownAndSent() {
        UserInfoActivity profile = profile("13100000021");
        click(profile, R.id.user_name);
        type(profile, R.id.et_user_name, "Ann");
        click(profile, R.id.positive);
        assertEquals("Ann", text(profile, R.id.user_name));
        // The name is on screen at once but reaches the server later, so the login answer is
        // polled until its info object holds the nickname. A missing info object counts as not
        // yet.
        waitUntil(() -> {
            JSONObject info = onServer("13100000021").optJSONObject("info");
            return info != null && "Ann".equals(info.optString("nickname"));
        });
    }

    @Test
    public void aChangedSexIsSavedAndSent() throws Exception {
        MainActivity main = signedInToMain("13100000022", true);
        click(main, R.id.personal_page);
        click(main, R.id.personal_header);
        // Built here from the started intent rather than taken with next, so the test keeps the
        // controller and can pause and resume the profile later.
        ActivityController<UserInfoActivity> profile = Robolectric.buildActivity(UserInfoActivity.class, nextStartedScreen()).setup();
        click(profile.get(), R.id.sex);
        SetInfoActivity sex = next(SetInfoActivity.class);
        click(sex, R.id.sex_woman);
        click(sex, R.id.setting_action);
        waitUntil(sex::isFinishing);
        // Picking the woman option stores gender 1, both in AppConfig and as the server's sex
        // field.
        assertEquals(1, AppConfig.getGender());
        assertEquals(1, onServer("13100000022").getJSONObject("info").getInt("sex"));
        // back on the profile, the band is told the new sex
        profile.pause().resume();
        // The resume is what makes the app tell the band, so without it this wait would time out.
        // It polls until element 3 of the band's time-format record carries the same 1.
        waitUntil(() -> band.getCommandChannel().getTimeFormat()[3] == 1);
    }

    @Test
    public void aPickedPictureBecomesTheAvatarOnTheServer() throws Exception {
        UserInfoActivity profile = profile("13100000023");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(profile, R.id.user_image);
        // The avatar tap opens a popup window rather than a dialog. Its pick-photo button leads to
        // the gallery request checked below.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();

        File picture = new File(profile.getCacheDir(), "picture.jpg");
        // A 400 by 300 JPEG written to the cache folder is the picture the gallery result will
        // point to. It must exist before the result is delivered.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowActivity screen = shadowOf(profile);
        Intent gallery = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery's answer is delivered directly, carrying a file URI for the picture.
        screen.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The avatar setting changes only once the upload's answer comes back, so it is polled
        // until it holds a path under /files/avatar-. It is then compared with the server's
        // head-pic-url.
        waitUntil(() -> AppConfig.getAvatar().contains("/files/avatar-"));
        assertEquals(AppConfig.getAvatar(), onServer("13100000023").getString("head-pic-url"));
    }

    private static void pickRange(SetPressureActivity pressure, int layout, int rows) {
        click(pressure, layout);
        // Drags the latest dialog's picker by the given number of rows, which may be negative,
        // then confirms through the same dialog.
        drag((PickerView) ShadowDialog.getLatestDialog().findViewById(R.id.pick_range), rows);
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_confirm).performClick();
    }

    private SetPressureActivity pressureScreen(String phone) {
        MainActivity main = meTab(phone);
        // a band that measures blood pressure, as the device tab stores its features
        AppConfig.setDeviceFeatures(Collections.singleton("blood-pressure"));
        click(main, R.id.personal_header);
        UserInfoActivity profile = next(UserInfoActivity.class);
        // The pressure row appears only for a band with that feature, which is why the features
        // are set before the profile opens.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.pressure).getVisibility());
        click(profile, R.id.pressure);
        return next(SetPressureActivity.class);
    }

    @Test
    public void aPressureRangeIsSavedWhenTheServerTakesIt() throws Exception {
        SetPressureActivity pressure = pressureScreen("13100000024");
        // Two rows from the start give the systolic range 120~129 mmHg. No move leaves the
        // diastolic range starting at 70. These are the values checked after saving.
        pickRange(pressure, R.id.sbp_layout, 2);
        pickRange(pressure, R.id.dbp_layout, 0);
        assertEquals("120~129mmHg", text(pressure, R.id.sbp_value));
        click(pressure, R.id.save_button);
        waitUntil(pressure::isFinishing);
        assertEquals(120, AppConfig.getSbpFrom());
        assertEquals(70, AppConfig.getDbpFrom());
        // The range end, 129, is read back from the server, showing the save reached it.
        assertEquals(129, ask(URLs.GET_BLOOD_PRESSURE_RANGE, "{}").getInt("sbp-to"));
    }

    @Test
    public void aSystolicRangeBelowTheDiastolicCannotBeSaved() {
        SetPressureActivity pressure = pressureScreen("13100000025");
        // Four rows the other way put the systolic range below the diastolic one, and after the
        // diastolic pick the refusal toast is the last shown.
        pickRange(pressure, R.id.sbp_layout, -4);
        pickRange(pressure, R.id.dbp_layout, 0);
        assertEquals(pressure.getString(R.string.xman_band_034), lastToast());
        // Save is left with no click listener, and the stored systolic start stays 0, its value
        // before any save.
        assertFalse(pressure.findViewById(R.id.save_button).hasOnClickListeners());
        assertEquals(0, AppConfig.getSbpFrom());
    }

    private static UpdateEmailDialog newEmail(UserInfoActivity profile, String email) throws Exception {
        click(profile, R.id.email);
        UpdateEmailDialog dialog = next(UpdateEmailDialog.class);
        type(dialog, R.id.et_update_email_dialog, email);
        click(dialog, R.id.get_code);
        // The code is polled from StandInServer's record for the address, then pause() lets the
        // next tap through the guard.
        waitUntil(() -> StandInServer.sentCode(email) != null);
        pause();
        return dialog;
    }

    @Test
    public void anEmailAddressIsAddedWithTheCodeSentToIt() throws Exception {
        MainActivity main = meTab("13100000026");
        click(main, R.id.personal_header);
        UpdateEmailDialog dialog = newEmail(next(UserInfoActivity.class), "ann@mail.example");
        type(dialog, R.id.et_update_yzm_dialog, StandInServer.sentCode("ann@mail.example"));
        click(dialog, R.id.update_ok_dialog);
        waitUntil(dialog::isFinishing);
        assertEquals("ann@mail.example", AppConfig.getEmail());
        assertEquals("ann@mail.example", onServer("13100000026").getJSONObject("email").getString("email"));

        // the e-mail row now leads to the address kept
        click(main, R.id.personal_header);
        click(next(UserInfoActivity.class), R.id.email);
        assertEquals("ann@mail.example", text(next(CurrentEmailActivity.class), R.id.et_update_phone));
    }

    @Test
    public void aWrongCodeLeavesTheEmailUnset() throws Exception {
        UpdateEmailDialog dialog = newEmail(profile("13100000027"), "bob@mail.example");
        // A code that does not match what was sent. The dialog stays open and the stored e-mail
        // stays empty.
        type(dialog, R.id.et_update_yzm_dialog, "000000x");
        click(dialog, R.id.update_ok_dialog);
        waitUntil(() -> "Wrong verification code".equals(lastToast()));
        assertFalse(dialog.isFinishing());
        assertEquals("", AppConfig.getEmail());
    }

    private UpdatePhoneActivity newPhone(String phone, String newPhone) throws Exception {
        UserInfoActivity profile = profile(phone);
        click(profile, R.id.phone);
        CurrentPhoneActivity current = next(CurrentPhoneActivity.class);
        assertEquals(phone, text(current, R.id.et_update_phone));
        click(current, R.id.tv_update_phone);
        UpdatePhoneActivity update = next(UpdatePhoneActivity.class);
        type(update, R.id.et_update_phone, newPhone);
        // Returns without waiting for the code, since the two phone tests expect different
        // outcomes from this request.
        click(update, R.id.get_code);
        return update;
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aPhoneNumberIsChangedWithTheCodeSentToTheNewOne() throws Exception {
        UpdatePhoneActivity update = newPhone("13100000028", "13100000029");
        waitUntil(() -> StandInServer.sentCode("13100000029") != null);
        pause();
        type(update, R.id.et_update_yzm, StandInServer.sentCode("13100000029"));
        click(update, R.id.tv_update);
        waitUntil(update::isFinishing);
        assertEquals("13100000029", AppConfig.getPhone());
        // The new number logs in to the same account id that AppConfig holds, so the number moved
        // rather than a new account being made.
        assertEquals(AppConfig.getUserId(), onServer("13100000029").getInt("id"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aNumberOfAnotherAccountIsRefused() throws Exception {
        // Registered first so the number already belongs to an account. The stored phone must stay
        // the old one after the refusal.
        registerAccount("13100000031");
        newPhone("13100000030", "13100000031");
        waitUntil(() -> "This account is already in use".equals(lastToast()));
        assertEquals("13100000030", AppConfig.getPhone());
    }
}
