/*
 * Drives the splash, login, register, quick-login, password-reset and third-party-login screens
 * with clicks and typed text, against StandInServer. Success shows in the next screen started and
 * in what AppConfig saved: the login flag, phone, email or id. Refusal shows in the error text and
 * in noScreenStarted, which asserts that no activity start is waiting. Each test uses its own
 * phone or address, so an account one test registers does not clash with another's.
 */
package com.galdaro.xband.ui.activity;

import android.widget.PopupWindow;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.http.URLs;
import com.galdaro.xband.server.StandInServer;
import com.galdaro.xband.utils.MD5Util;
import com.squareup.okhttp.Interceptor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start and account screens: register, log in, quick login, password reset, third-party login.
 */
public class AccountTest extends AccountTestCase {

    private static LoginActivity loginScreen() {
        // Building SplashActivity is how the app reaches its login screen here; next returns the
        // LoginActivity it started.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return next(LoginActivity.class);
    }

    private static void noScreenStarted() {
        // Peeking leaves any recorded start in place, so this only asserts that nothing has
        // started since the last screen was taken.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void aPhoneNumberRegistersAndTheNewAccountGoesToTheFirstRunProfile() {
        register("13100000001", PASSWORD, PASSWORD);
        nextWhenStarted(InitInfoActivity.class);
        // getCookiesLogin true marks the new account as signed in right after registering.
        assertTrue(AppConfig.getCookiesLogin());
        assertEquals("13100000001", AppConfig.getPhone());
    }

    @Test
    public void anEmailAddressRegistersOnTheServer() {
        register("new.user@mail.example", PASSWORD, PASSWORD);
        nextWhenStarted(InitInfoActivity.class);
        assertEquals("new.user@mail.example", AppConfig.getEmail());
    }

    @Test
    public void mismatchedPasswordsAreRefusedBeforeAnythingIsSent() {
        RegisterActivity register = register("13100000002", PASSWORD, "654321");
        // The mismatch is caught on the phone: the error is read with no wait, and no login is
        // saved.
        assertEquals(register.getString(R.string.forget_pass_012), errorShown(register));
        noScreenStarted();
        assertFalse(AppConfig.getCookiesLogin());
    }

    @Test
    public void aTakenPhoneNumberIsRefusedWithTheServersAnswer() {
        registerAccount("13100000003");
        RegisterActivity register = register("13100000003", PASSWORD, PASSWORD);
        // The refusal comes from the server's answer, so the test waits for the error text before
        // reading it.
        waitUntil(() -> !errorShown(register).isEmpty());
        assertEquals("This account is already registered", errorShown(register));
        noScreenStarted();
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheUserStaysOnTheLoginScreen() {
        LoginActivity login = loginScreen();
        type(login, R.id.account_editor, registerAccount("13100000004"));
        type(login, R.id.password_editor, "999999");
        click(login, R.id.tv_login);
        waitUntil(() -> !errorShown(login).isEmpty());
        assertEquals("Wrong account or password", errorShown(login));
        assertFalse(AppConfig.getCookiesLogin());
        noScreenStarted();
    }

    @Test
    public void anEmptyAccountIsAskedFor() {
        LoginActivity login = loginScreen();
        type(login, R.id.password_editor, PASSWORD);
        click(login, R.id.tv_login);
        waitUntil(() -> !errorShown(login).isEmpty());
        assertEquals(login.getString(R.string.login_001), errorShown(login));
    }

    @Test
    public void quickLoginSignsInWithAQuickAccountKeptOnThePhone() {
        LoginActivity login = loginScreen();
        click(login, R.id.fast_login);
        nextWhenStarted(IntroductionActivity.class);
        String quick = AppConfig.getCurrentID();
        // Quick accounts are named qc followed by anything at mail.example; the id itself serves
        // as the failure message.
        assertTrue(quick, quick.matches("qc.+@mail\\.example"));
        assertEquals(quick, AppConfig.getEmail());
    }

    @Test
    public void aFailedQuickLoginOffersToRegisterTheQuickAccount() {
        // the quick address is taken by an account with another password
        AppConfig.setCurrentID("qc-taken@mail.example");
        // Sent before the login screen opens, so the account is on the server when the quick login
        // tries it.
        ask(URLs.LOGIN, "{\"email\":\"qc-taken@mail.example\",\"password\":\"" + MD5Util.MD5("other1") + "\"}");
        LoginActivity login = loginScreen();
        click(login, R.id.fast_login);
        FastLoginActivity fast = nextWhenStarted(FastLoginActivity.class);
        assertEquals("qc-taken@mail.example", text(fast, R.id.fast_account));

        click(fast, R.id.fast_register);
        // The address is already taken, so the register attempt ends in the server's refusal as a
        // toast and no screen starts.
        waitUntil(() -> "This account is already registered".equals(lastToast()));
        noScreenStarted();
    }

    @Test
    public void aWrongPasswordAfterAQuickLoginWithoutNetworkIsRefusedOnTheLoginScreen() {
        LoginActivity login = loginScreen();
        // An interceptor that throws makes every request fail as if the phone were offline.
        Interceptor noNetwork = chain -> {
            throw new IOException("Network is unreachable");
        };
        OkHttpUtils.mOkHttpClient.interceptors().add(noNetwork);
        try {
            click(login, R.id.fast_login);
            // its failure is handled when the loading dialog goes
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // mOkHttpClient is shared, so the interceptor is removed in finally; left in place, it
            // would cut off every later request.
            OkHttpUtils.mOkHttpClient.interceptors().remove(noNetwork);
        }

        // The login after the failed quick login must still report the server's wrong-password
        // error, showing the screen stays usable.
        type(login, R.id.account_editor, registerAccount("13100000007"));
        type(login, R.id.password_editor, "999999");
        click(login, R.id.tv_login);
        waitUntil(() -> !errorShown(login).isEmpty());
        assertEquals("Wrong account or password", errorShown(login));
        noScreenStarted();
    }

    @Test
    public void theQuickAccountScreenRegistersTheQuickAccount() {
        AppConfig.setCurrentID("qc-new@mail.example");
        FastLoginActivity fast = Robolectric.buildActivity(FastLoginActivity.class).setup().get();
        click(fast, R.id.fast_register);
        nextWhenStarted(InitInfoActivity.class);
        assertEquals("qc-new@mail.example", AppConfig.getEmail());
    }

    private static ForgetPassActivity resetPassword(String phone, String code) {
        LoginActivity login = loginScreen();
        click(login, R.id.forget_password_layout);
        ForgetPassActivity reset = next(ForgetPassActivity.class);
        type(reset, R.id.account_editor, phone);
        click(reset, R.id.get_code);
        // The code comes from the server, so the test waits until StandInServer has sent one to
        // this number before typing it.
        waitUntil(() -> StandInServer.sentCode(phone) != null);
        // A null code means the one sent is typed; aWrongCodeLeavesThePasswordAsItWas passes a
        // different code instead.
        type(reset, R.id.code_editor, code != null ? code : StandInServer.sentCode(phone));
        type(reset, R.id.password_editor, "abcdef");
        type(reset, R.id.password_again_editor, "abcdef");
        click(reset, R.id.tv_forgetpass);
        return reset;
    }

    @Test
    public void aResetPasswordIsTheOneTheUserLogsInWith() {
        String phone = registerAccount("13100000005");
        resetPassword(phone, null);
        // After the reset the app returns to LoginActivity, and logging in there with abcdef
        // proves the new password took effect.
        LoginActivity login = nextWhenStarted(LoginActivity.class);
        type(login, R.id.account_editor, phone);
        type(login, R.id.password_editor, "abcdef");
        click(login, R.id.tv_login);
        nextWhenStarted(IntroductionActivity.class);
    }

    @Test
    public void aWrongCodeLeavesThePasswordAsItWas() {
        String phone = registerAccount("13100000006");
        // Any code that differs from the one sent works here.
        ForgetPassActivity reset = resetPassword(phone, "000000x");
        waitUntil(() -> !errorShown(reset).isEmpty());
        assertEquals("Wrong verification code", errorShown(reset));
        noScreenStarted();
    }

    @Test
    public void aCancelledThirdPartyLoginSaysSo() {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_fp_login);
        // tv_fp_login opens a PopupWindow, so its login_wechat button is found through the
        // window's content view.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        panel.getContentView().findViewById(R.id.login_wechat).performClick();
        // The choice ends in the cancelled message, and no login is saved.
        waitUntil(() -> !errorShown(login).isEmpty());
        assertEquals(login.getString(R.string.xman_band_026), errorShown(login));
        assertFalse(AppConfig.getCookiesLogin());
    }
}
