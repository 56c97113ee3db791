/*
 * Sets up a friendship with Bob from another phone, optionally after Bob uploads steps or heart
 * rates, then signs this phone in and opens the friends screen. Each test follows one screen the
 * list leads to and checks what it shows or what the server keeps. Rows are read through fresh
 * adapter views. The health screen that friendInfo opens is kept in a field so the deletion test
 * can check that it closed too.
 */
package com.galdaro.xband.ui.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.app.AlertDialog;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.bean.StepDetails;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.utils.DateUtils;
import com.squareup.okhttp.Callback;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The friends screen and the screens it opens: the list, the ranking, a friend's health and sport
 * data, the remark name and deleting a friend. "Bob" is the account of another phone.
 */
public class FriendCircleActivityTest extends OtherPhoneTestCase {

    private static View row(ListView list, int position) {
        // Asks the adapter for a new view of that position, not the one on screen, so it reflects
        // the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void clickRow(ListView list, int position) {
        // performItemClick gets the row's view and its position as both position and id.
        list.performItemClick(row(list, position), position, position);
    }

    /**
     * Signed in as a friend of Bob, whose phone has sent the given data first, on the friends
     * screen once its list is loaded.
     */
    @SafeVarargs
    private final FriendCircleActivity friendsScreenWithBob(String me, String bob, Consumer<Callback>... bobsUploads) {
        // Bob's uploads run before this phone signs in, so the server holds them when the screens
        // load.
        otherPhoneSignsUp(bob, "Bob");
        if (bobsUploads.length > 0) {
            onOtherPhone(bob, bobsUploads);
        }
        MainActivity main = signedInToMain(me, false);
        friends(bob);
        FriendCircleActivity circle = openFriends(main);
        ListView list = circle.findViewById(R.id.friend_list);
        // The header row comes first, then the friends, then the footer.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        return circle;
    }

    @Test
    public void theFriendsScreenListsTheAccountsThatAcceptedMe() {
        // With one friend, row 1 is Bob, between the header and the footer.
        FriendCircleActivity circle = friendsScreenWithBob("13600000001", "13600000002");
        ListView list = circle.findViewById(R.id.friend_list);
        assertEquals("Bob", text(row(list, 1), R.id.friend_remark));
        // The footer that tells the list is empty stays hidden.
        assertEquals(View.GONE, row(list, 2).getVisibility());
    }

    @Test
    public void theRankingPutsTheFriendWithMoreStepsTodayFirstAndMarksMe() {
        // Bob has 500 steps today and this account none, so Bob ranks first.
        FriendCircleActivity circle = friendsScreenWithBob("13600000003", "13600000004", stepsToday(500));
        click(circle, R.id.friend_rank);
        FriendRankActivity rank = next(FriendRankActivity.class);
        ListView list = rank.findViewById(R.id.rank_list);
        // Two rows: Bob and this account.
        waitUntil(() -> list.getAdapter().getCount() == 2);

        assertEquals("Bob", text(row(list, 0), R.id.friend_name));
        assertEquals("500 steps", text(row(list, 0), R.id.step_count));
        // myself_logo is shown only on this account's row, the second one.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.myself_logo).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.myself_logo).getVisibility());
    }

    @Test
    public void aFriendsSportScreenShowsTheFriendsStepsTodayFromTheServer() {
        FriendCircleActivity circle = friendsScreenWithBob("13600000005", "13600000006", stepsToday(800));
        click(circle, R.id.friend_rank);
        FriendRankActivity rank = next(FriendRankActivity.class);
        ListView list = rank.findViewById(R.id.rank_list);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Row 0 of the ranking is Bob.
        clickRow(list, 0);

        FriendSportInfoActivity sport = next(FriendSportInfoActivity.class);
        // The screen's views are found from its window's decor view, the root that the text helper
        // searches.
        waitUntil(() -> "800".equals(text(sport.getWindow().getDecorView(), R.id.step_count)));
        assertEquals("Bob", text(sport.getWindow().getDecorView(), R.id.friend_name));
    }

    @Test
    public void aFriendsHealthScreenShowsTheFriendsHeartRatesOfToday() {
        // Two readings early today, today as the health screen takes it.
        HeartRate low = new HeartRate(), high = new HeartRate();
        // One and two minutes after the start of today; the average of 70 and 80 is 75.
        low.setValue(70);
        low.setTime(DateUtils.getStartTimeOfDaysAgo(0) + 60000);
        high.setValue(80);
        high.setTime(DateUtils.getStartTimeOfDaysAgo(0) + 120000);
        FriendCircleActivity circle = friendsScreenWithBob("13600000007", "13600000008",
                c -> OkHttpUtils.uploadHeartRateList(Arrays.asList(low, high), 0, c));
        // Row 1 of the friends list is Bob, after the header.
        clickRow(circle.findViewById(R.id.friend_list), 1);

        FriendHealthInfoActivity health = next(FriendHealthInfoActivity.class);
        waitUntil(() -> "75".equals(text(health.getWindow().getDecorView(), R.id.average_rate)));
        assertEquals("80", text(health.getWindow().getDecorView(), R.id.highest_rate));
        assertEquals("70", text(health.getWindow().getDecorView(), R.id.lowest_rate));
    }

    @Test
    public void aRemarkNameIsSavedOnTheServerAndShownInTheList() {
        FriendCircleActivity circle = friendsScreenWithBob("13600000009", "13600000010");
        FriendInfoActivity info = friendInfo(circle);
        click(info, R.id.remark_layout);
        // The spaces around the remark are trimmed before it is shown.
        type(info, R.id.remark_editor, " Uncle Bob ");
        click(info, R.id.confirm_action);
        waitUntil(() -> "Saved".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        ListView list = circle.findViewById(R.id.friend_list);
        waitUntil(() -> "Uncle Bob".equals(text(row(list, 1), R.id.friend_remark)));
        // With a remark set, the account's own name is shown in parentheses.
        assertEquals("(Bob)", text(row(list, 1), R.id.friend_name));
    }

    @Test
    public void deletingAFriendClosesItsScreensAndEmptiesTheList() {
        FriendCircleActivity circle = friendsScreenWithBob("13600000011", "13600000012");
        FriendInfoActivity info = friendInfo(circle);
        click(info, R.id.tb_right_image);
        // The confirmation is the latest dialog; its positive button deletes the friend.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ListView list = circle.findViewById(R.id.friend_list);
        // Two rows are left: the header and the footer.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(info.isFinishing());
        assertTrue(health.isFinishing());
        // The footer, now at row 1, is visible and tells that the list is empty.
        assertEquals(View.VISIBLE, row(list, 1).getVisibility());
        assertEquals("[]", send(c -> OkHttpUtils.getMyFriends(c)));
    }

    /**
     * Set by friendInfo, so deletingAFriendClosesItsScreensAndEmptiesTheList can check the health
     * screen too.
     */
    private FriendHealthInfoActivity health;

    /** The friend's health screen from the list, then its profile from the title bar. */
    private FriendInfoActivity friendInfo(FriendCircleActivity circle) {
        // Row 1 is Bob: his health screen opens first, then its title bar's right image opens his
        // profile.
        clickRow(circle.findViewById(R.id.friend_list), 1);
        health = next(FriendHealthInfoActivity.class);
        click(health, R.id.tb_right_image);
        return next(FriendInfoActivity.class);
    }

    /** Today's steps as a phone uploads them: one quarter-hour slot. */
    private static Consumer<Callback> stepsToday(int steps) {
        StepDetails day = new StepDetails();
        day.setDate(DateUtils.getDaysAgoDate(0));
        // One slot of 15 * 60 = 900 seconds, dated today by getDaysAgoDate(0).
        day.setInterval(15 * 60);
        day.setIndex("40");
        // The slot's count is the day's step total that the ranking and the sport screen show.
        day.setCounts(String.valueOf(steps));
        day.setMiles("300");
        day.setCalories("20000");
        return c -> OkHttpUtils.uploadStepSeveralDays(Collections.singletonList(day), c);
    }
}
