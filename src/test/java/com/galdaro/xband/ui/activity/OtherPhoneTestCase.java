/*
 * Gives tests a second account next to the signed-in one. It swaps the HTTP client's cookie store
 * so the app's own OkHttpUtils requests run under the other login, then puts this phone's cookies
 * back. It also overrides the sign-in path so that every screen start the main screen makes is
 * drained. Further helpers deal with pending starts: waiting for one, asserting a type never
 * appeared, and opening the friends list. otherPhoneSignsUp and friends build on onOtherPhone, so
 * they share its cookie swap.
 */
package com.galdaro.xband.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galdaro.xband.AppTestCase;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.http.URLs;
import com.galdaro.xband.utils.MD5Util;
import com.lanriren.ble.base.BleOperateManager;
import com.squareup.okhttp.Callback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A second phone beside the app: another account that acts through the app's own calls
 * (OkHttpUtils), with its own session, while this phone's session is set aside.
 */
public abstract class OtherPhoneTestCase extends AppTestCase {

    /**
     * As AppTestCase's, but leaves no start of the app pending: the main screen asks for location
     * permissions when it opens and, without a band, opens the bind screen by itself once its
     * first sync is done. Both starts are taken here (the screens are not opened), so neither
     * stands in for a screen a test waits for later.
     */
    @Override
    protected MainActivity signedInToMain(String phone, boolean withBand) {
        if (withBand) {
            // Done before the splash screen is built, ahead of every screen the sign-in passes
            // through.
            bandBoundEarlier();
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        logInThroughLoginScreen(next(LoginActivity.class), registerAccount(phone));
        IntroductionActivity guide = next(IntroductionActivity.class);
        // Three taps on iv_help go through the guide, after which the main screen is the next
        // start.
        for (int i = 0; i < 3; i++) {
            click(guide, R.id.iv_help);
        }
        MainActivity main = next(MainActivity.class);
        if (withBand) {
            waitUntil(() -> BleOperateManager.getInstance(main).isConnected());
        }
        // A one-element array so the lambda can update it. With a band it starts true, so the wait
        // ends after one pass that only drains the pending starts. Without a band it stays false
        // until the drain meets a DeviceBindActivity start, which can come later, hence the
        // polling.
        boolean[] bindScreen = {withBand};
        waitUntil(() -> {
            // getNextStartedActivity removes each start it returns, so every start made so far is
            // consumed, not only the bind screen's. A start with no component is skipped rather
            // than failing.
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                bindScreen[0] |= started.getComponent() != null
                        && started.getComponent().getClassName().equals(DeviceBindActivity.class.getName());
            }
            return bindScreen[0];
        });
        return main;
    }

    /** Registers the other phone's account and gives it a nickname, as its profile screen does. */
    protected static void otherPhoneSignsUp(String phone, String nickname) {
        registerAccount(phone);
        onOtherPhone(phone, c -> OkHttpUtils.post(URLs.UPDATE_USER_INFO, "{\"nickname\":\"" + nickname + "\"}", c));
    }

    /** Runs requests as the other phone's account; returns the last answer's body. */
    @SafeVarargs
    protected static String onOtherPhone(String phone, Consumer<Callback>... requests) {
        // The cookie handler is cast to CookieManager to reach its store. This phone's cookies are
        // copied aside before the store is emptied, so the other account's login does not mix with
        // the current session.
        CookieStore cookies = ((CookieManager) OkHttpUtils.mOkHttpClient.getCookieHandler()).getCookieStore();
        List<HttpCookie> mine = cookies.getCookies();
        cookies.removeAll();
        // The first request is always the other account's login with the shared test password
        // hashed by MD5. With no requests given, the login's own body is what comes back.
        String answer = send(c -> OkHttpUtils.login(phone, "", MD5Util.MD5(PASSWORD), c));
        for (Consumer<Callback> request : requests) {
            answer = send(request);
        }
        // Emptied again so the other account's session cookies go. This phone's saved cookies are
        // then put back under the server address read from the xband.server system property.
        cookies.removeAll();
        for (HttpCookie cookie : mine) {
            cookies.add(URI.create(System.getProperty("xband.server")), cookie);
        }
        return answer;
    }

    /** The other phone's account and this one are friends: this one asked, the other accepted. */
    protected static void friends(String otherPhone) {
        // The friend request goes out under this phone's session. The acceptance then runs as the
        // other account, naming this phone's user id from AppConfig.
        send(c -> OkHttpUtils.addUser(otherPhone, "", "", "", c));
        onOtherPhone(otherPhone, c -> OkHttpUtils.acceptFriend(AppConfig.getUserId(), true, c));
    }

    /** The next screen the app starts, waiting for it where a server answer starts it. */
    protected static <T extends Activity> T nextWhenStarted(Class<T> type) {
        // Peeking leaves the start in the queue, so next can still take it once it appears.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(type);
    }

    /** No screen of this type has been started (the others the app started are dropped). */
    protected static void assertNotStarted(Class<? extends Activity> type) {
        // Each start is removed as it is checked, so the queue is empty afterwards even when the
        // assertion passes. A start with no component compares as null and never matches.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(type.getName(), started.getComponent() == null ? null : started.getComponent().getClassName());
        }
    }

    protected static String text(Activity activity, int id) {
        // The id must name a TextView in the activity's current layout, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** From the main screen: the Me tab, then its friends row. */
    protected static FriendCircleActivity openFriends(MainActivity main) {
        click(main, R.id.personal_page);
        click(main, R.id.friends_layout);
        return next(FriendCircleActivity.class);
    }
}
