/*
 * Friend requests between this phone and accounts that other phones sign up. The add screen
 * searches by phone number and opens QueryFriendDialog, and the same screen lists sent and
 * received requests in two lists. HanderRequestDialog accepts or declines a received request.
 * Results are checked on the server, through the other phone's own requests or through this
 * account's send.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.widget.ListView;

import com.galdaro.xband.R;
import com.galdaro.xband.cache.Friend;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.http.ParamJson;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Finding users and friend requests: the add screen (from the friends screen), the found-user
 * dialog and the dialog that answers a request.
 */
public class FriendAddActivityTest extends OtherPhoneTestCase {

    private static FriendAddActivity addScreen(MainActivity main) {
        // Reached through the friends screen opened from the main screen.
        FriendCircleActivity circle = openFriends(main);
        click(circle, R.id.add_layout);
        return next(FriendAddActivity.class);
    }

    private static void search(FriendAddActivity add, String key) {
        // Types the key into key_editor, then taps add_action to search.
        type(add, R.id.key_editor, key);
        click(add, R.id.add_action);
    }

    @Test
    public void aUserFoundByPhoneNumberGetsMyFriendRequest() {
        otherPhoneSignsUp("13600000022", "Bob");
        // false: this account is signed in without a band.
        FriendAddActivity add = addScreen(signedInToMain("13600000021", false));
        search(add, "13600000022");
        // The found-user dialog is an activity, started once the search answer arrives.
        QueryFriendDialog found = nextWhenStarted(QueryFriendDialog.class);
        assertEquals("Bob", text(found, R.id.tv_user_name));
        click(found, R.id.bt_add_friend);
        // The success banner shows once the server has taken the request.
        waitUntil(() -> found.findViewById(R.id.rl_success_toast).getVisibility() == View.VISIBLE);

        // My sent requests list it, and Bob's phone receives it.
        ListView sent = add.findViewById(R.id.send_list);
        // The sent list refreshes to hold the one request.
        waitUntil(() -> sent.getAdapter().getCount() == 1);
        // Bob's phone fetches the requests it received; the first must come from this account's
        // id.
        List<Friend> received = ParamJson.paramAcceptFriends(onOtherPhone("13600000022", OkHttpUtils::getRequestFriends));
        assertEquals(AppConfig.getUserId(), received.get(0).getId());

        // A sent request's row shows the user for two seconds.
        sent.performItemClick(sent.getAdapter().getView(0, null, sent), 0, 0);
        // Tapping the row opens HanderFriendDialog for Bob.
        HanderFriendDialog shown = next(HanderFriendDialog.class);
        assertEquals("Bob", text(shown, R.id.tv_user_name));
        // Two seconds of main-looper time let the dialog's delayed close run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(shown.isFinishing());
    }

    @Test
    public void aRequestIsDeclinedOrAcceptedFromItsDialog() {
        otherPhoneSignsUp("13600000024", "Bob");
        otherPhoneSignsUp("13600000025", "Carol");
        MainActivity main = signedInToMain("13600000023", false);
        // Bob and Carol each send this account a request from their own phone, with the extra
        // fields left empty.
        onOtherPhone("13600000024", c -> OkHttpUtils.addUser("13600000023", "", "", "", c));
        onOtherPhone("13600000025", c -> OkHttpUtils.addUser("13600000023", "", "", "", c));
        FriendAddActivity add = addScreen(main);
        ListView received = add.findViewById(R.id.accept_list);
        // Both requests must be listed before either is answered.
        waitUntil(() -> received.getAdapter().getCount() == 2);

        // Declining Bob and accepting Carol should leave one friend and no pending requests.
        answer(received, "Bob", R.id.cancel);
        answer(received, "Carol", R.id.confirm);

        List<Friend> friends = ParamJson.paramFriends(send(OkHttpUtils::getMyFriends));
        assertEquals(1, friends.size());
        assertEquals("Carol", friends.get(0).getName());
        assertEquals("[]", send(OkHttpUtils::getRequestFriends));
    }

    private static void answer(ListView received, String name, int button) {
        // Rows are found by name rather than position, so a list that changes after an earlier
        // answer does not move the target; every row with that name is clicked.
        for (int i = 0; i < received.getAdapter().getCount(); i++) {
            if (name.equals(((Friend) received.getAdapter().getItem(i)).getName())) {
                received.performItemClick(received.getAdapter().getView(i, null, received), i, i);
            }
        }
        HanderRequestDialog dialog = next(HanderRequestDialog.class);
        assertEquals(name, text(dialog, R.id.tv_user_name));
        click(dialog, button);
        // Each answer waits for its dialog to finish before the next starts.
        waitUntil(dialog::isFinishing);
    }

    @Test
    public void searchingWithoutAKeyOrForAnUnknownUserFindsNoOne() {
        FriendAddActivity add = addScreen(signedInToMain("13600000026", false));
        // A single space counts as no key: the personal_center_017 toast is there at once, with no
        // server answer awaited.
        search(add, " ");
        assertEquals(add.getString(R.string.personal_center_017), ShadowToast.getTextOfLatestToast());

        // An unknown number waits for the personal_center_018 toast, and no found-user dialog may
        // have started.
        search(add, "13600000099");
        waitUntil(() -> add.getString(R.string.personal_center_018).equals(ShadowToast.getTextOfLatestToast()));
        assertNotStarted(QueryFriendDialog.class);
    }

    @Test
    public void askingAnExistingFriendAgainIsRefusedAndClosesTheDialog() {
        otherPhoneSignsUp("13600000028", "Bob");
        MainActivity main = signedInToMain("13600000027", false);
        // friends makes the two accounts friends already, before the search.
        friends("13600000028");
        FriendAddActivity add = addScreen(main);
        search(add, "13600000028");
        QueryFriendDialog found = nextWhenStarted(QueryFriendDialog.class);
        click(found, R.id.bt_add_friend);

        // The refusal finishes the dialog with the personal_center_076 toast and keeps the success
        // banner hidden.
        waitUntil(found::isFinishing);
        assertEquals(found.getString(R.string.personal_center_076), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, found.findViewById(R.id.rl_success_toast).getVisibility());
    }
}
