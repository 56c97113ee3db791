/*
 * Checks the Me tab through the shared account helpers: switching to imperial units and seeing the
 * profile converted, decoding the user's QR code and sharing its address, and logging out and back
 * in. The QR test decodes the bitmap the code screen shows with ZXing, then finds the share intent
 * among the activities started so far. The logout test checks that the stored login state and the
 * band link are gone before it logs in again.
 */
package com.galdaro.xband.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.ui.activity.AccountTestCase;
import com.galdaro.xband.ui.activity.IntroductionActivity;
import com.galdaro.xband.ui.activity.LoginActivity;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.ui.activity.MetricActivity;
import com.galdaro.xband.ui.activity.MyCodeActivity;
import com.galdaro.xband.ui.activity.UserInfoActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "Me" tab (index 3 of the main screen): the profile header, units, my QR code and logging out.
 */
public class MainPersonalFragmentTest extends AccountTestCase {

    @Test
    public void imperialUnitsShowTheProfileInFeetAndPounds() {
        MainActivity main = meTab("13100000051");
        // 175 cm is about 68.9 inches; after the switch the profile shows it as 5ft8in.
        assertEquals("175cm", text(main, R.id.user_height));
        click(main, R.id.personal_unit);
        click(next(MetricActivity.class), R.id.rl_imperial_unit);
        // 1 is the stored unit value after choosing imperial.
        assertEquals(1, AppConfig.getSystemUnit());

        click(main, R.id.personal_header);
        UserInfoActivity profile = next(UserInfoActivity.class);
        assertEquals("5ft8in", text(profile, R.id.height_value));
        // Only the leading 154 is checked, since unit text follows it.
        assertTrue(text(profile, R.id.weight_value).startsWith("154 "));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void myQrCodeCarriesTheUsersIdAndIsShared() throws Exception {
        MainActivity main = meTab("13100000052");
        assertEquals(View.VISIBLE, main.findViewById(R.id.code_layout).getVisibility());
        click(main, R.id.personal_code);
        MyCodeActivity code = next(MyCodeActivity.class);
        Bitmap image = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.code_view)).getDrawable()).getBitmap();
        // getPixels fills one int per pixel, row by row, which is the layout RGBLuminanceSource
        // reads.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // read as the whole image it is (the finder search misses some codes with a one-module margin)
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The decoded text must carry this user's id followed by a further parameter.
        assertTrue(url, url.contains("/health/care.shtml?uid=" + AppConfig.getUserId() + "&"));

        // Share hands the code's address to the phone's share sheet
        click(code, R.id.code_share);
        Intent chooser;
        // (past the bind screen and permission requests the main screen may have started meanwhile)
        while ((chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
        }
        assertNotNull("no share sheet", chooser);
        // The chooser wraps the send intent, which carries the decoded address as plain text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void loggingOutLeavesTheLoginScreenAndTheBand() {
        MainActivity main = signedInToMain("13100000053", true);
        click(main, R.id.personal_page);
        click(main, R.id.personal_header);
        click(next(UserInfoActivity.class), R.id.logout);
        // Confirms the logout in the dialog that the logout button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_loginout).performClick();

        LoginActivity login = next(LoginActivity.class);
        // Once logged out, the cookie login flag is off and the stored phone is empty.
        assertFalse(AppConfig.getCookiesLogin());
        assertEquals("", AppConfig.getPhone());
        // The band link drops after logout, so the test waits rather than checking at once.
        waitUntil(() -> !band.isConnected());

        // the guide was seen on this phone, so logging in again goes straight to the main screen
        type(login, R.id.account_editor, "13100000053");
        type(login, R.id.password_editor, PASSWORD);
        click(login, R.id.tv_login);
        // nextWhenStarted waits for the main activity to start rather than expecting it at once.
        nextWhenStarted(MainActivity.class);
    }
}
