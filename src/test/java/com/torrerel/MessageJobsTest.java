/*
 * Drives the app's messaging screens end to end under Robolectric. Each test creates users with
 * newUser and stores posts, likes and comments by posting forms to the server that AppTestBase
 * exposes, or pushes chat messages through ChatHub. It then logs in with startLoggedIn and waits
 * with idleUntil until the screens catch up. Assertions read both the views and the stored rows in
 * server.state(), so one check covers what the app shows and what it sent back. The helpers at the
 * bottom build the server data, find views and map activities to their controllers. Receivers
 * registered during a test are collected and unregistered after it.
 */
package com.torrerel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrerel.activity.ChatActivity;
import com.torrerel.activity.ConversationActivity;
import com.torrerel.activity.MainActivity;
import com.torrerel.activity.NotificationActivity;
import com.torrerel.activity.OthersProfileActivity;
import com.torrerel.activity.PostDetailActivity;
import com.torrerel.activity.ReceivedLikesActivity;
import com.torrerel.activity.SingleChatActivity;
import com.torrerel.activity.StatementActivity;
import com.torrerel.activity.UnreadCommentActivity;
import com.torrerel.adapter.holder.EUnreadLikes;
import com.torrerel.fragment.MessageFragment;
import com.torrerel.response.entity.EMessageItem;
import com.torrerel.stub.im.ChatHub;
import com.torrerel.stub.server.Store;
import com.torrerel.utils.UserUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The messages tab, chat, received likes and comments, notices, and ChatActivity. */
public class MessageJobsTest extends AppTestBase {

    private static final String PW = "12345678";

    /**
     * Holds every receiver made by countNewMessageBroadcasts.
     * LocalBroadcastManager.getInstance(app) hands back one shared manager, so without
     * dropReceivers a receiver from one test would stay registered and keep counting broadcasts in
     * the tests that run after it.
     */
    private final java.util.List<BroadcastReceiver> receivers = new java.util.ArrayList<>();

    @After
    public void dropReceivers() {
        // Runs as the @After hook, so the receivers are dropped even when an assertion failed
        // halfway through the test.
        for (BroadcastReceiver r : receivers) {
            LocalBroadcastManager.getInstance(app).unregisterReceiver(r);
        }
    }

    // ---- one test per job ----

    /** The conversation list, filled on has_new_message and on resume; a row opens the chat. */
    @Test
    public void conversationList() {
        ChatHub.reset();
        final Store.User me = newUser(PW), other = newUser(PW);
        final String myId = "" + me.userid, otherId = "" + other.userid;
        MainActivity main = startLoggedIn(me.user_name, PW);
        // Messages are sent only after ChatHub reports this user as the connected one; until then
        // currentUserId() differs from myId.
        idleUntil("chat connected", () -> myId.equals(ChatHub.currentUserId()), 5000);
        // Child 0 of this RecyclerView is another row: privateChat waits for two children after a
        // single message. The first conversation therefore sits at index 1.
        final RecyclerView list = (RecyclerView) openMessages(main).findViewById(R.id.swipe_target);

        ChatHub.send(otherId, myId, TextMessage.obtain("你好"));
        // In the list row the nickname and text are joined by a full-width colon. The chat screen
        // below uses an ASCII colon and a space, so each wait spells the form of its own screen.
        idleUntil("chat row", () -> findByText(list, other.nickname + "：你好") != null, 5000);
        assertEquals(View.VISIBLE, badge(main).getVisibility());
        View row = list.getChildAt(1);
        assertEquals(other.nickname, text(row, R.id.nickname));
        // The row's bubble carries the unread count, 1 for the single message sent.
        assertEquals("1", text(row, R.id.holder_bubble_system_notification));

        click(row);
        final Activity chat = startNext();
        assertTrue(chat instanceof ConversationActivity);
        assertEquals(other.nickname, text(chat.getWindow().getDecorView(), R.id.title));
        // Main goes to the background while the chat screen is in front. The second message must
        // then appear on the chat screen itself.
        ctl(main).pause().stop();
        ChatHub.send(otherId, myId, TextMessage.obtain("还在吗"));
        idleUntil("message on the chat screen", () -> hasText(chat.getWindow().getDecorView(), ": 还在吗"), 3000);

        ctl(chat).pause().stop().destroy();
        // Restarting and resuming main after the chat closes is what the last wait relies on to
        // bring in the newest text. The unread bubble is expected gone once the conversation was
        // open.
        ctl(main).restart().resume();
        idleUntil("list reloaded on resume", () -> findByText(list, other.nickname + "：还在吗") != null, 5000);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.holder_bubble_system_notification).getVisibility());
    }

    /** The header's latest comment and like with their counts, and the tab badge. */
    @Test
    public void unreadCounters() {
        final Store.User me = newUser(PW), other = newUser(PW);
        String postId = publish(me, "type=1");
        // One comment and one like from the other user are stored before login, so the counters
        // are loaded fresh when the tab opens.
        comment(other, postId, me, "好看");
        like(other, postId, me);
        final MainActivity main = startLoggedIn(me.user_name, PW);
        idleUntil("tab badge", () -> badge(main).getVisibility() == View.VISIBLE, 5000);
        // The badge is expected to read "1" even though a comment and a like are both outstanding.
        assertEquals("1", badge(main).getText().toString());

        final View page = openMessages(main);
        // The header shows the latest comment as nickname, full-width colon, then the text;
        // waiting on it proves the header is loaded.
        idleUntil("header", () -> (other.nickname + "：好看").equals(text(page, R.id.content_leave_msg)), 5000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.holder_bubble_leaved_msg).getVisibility());
        assertEquals("1", text(page, R.id.holder_bubble_leaved_msg));
        assertEquals(other.nickname + "赞了您的宝贝", text(page, R.id.content_received_likes));
        assertEquals(View.VISIBLE, page.findViewById(R.id.holder_bubble_received_likes).getVisibility());
        assertEquals("1", text(page, R.id.holder_bubble_received_likes));
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).findViewById(R.id.right_img_1).getVisibility());
    }

    /** Received likes; a row marks it read and opens the post, the avatar opens the liker. */
    @Test
    public void receivedLikes() {
        final Store.User me = newUser(PW), other = newUser(PW);
        String postId = publish(me, "type=1");
        like(other, postId, me);
        MainActivity main = startLoggedIn(me.user_name, PW);
        final View page = openMessages(main);
        // Waiting for the likes bubble to read "1" ensures the counters are in before the likes
        // screen is opened.
        idleUntil("likes bubble", () -> "1".equals(text(page, R.id.holder_bubble_received_likes)), 5000);

        click(page.findViewById(R.id.likes_root));
        Activity likes = startNext();
        assertTrue(likes instanceof ReceivedLikesActivity);
        final ListView list = (ListView) likes.findViewById(android.R.id.list);
        idleUntil("like row", () -> list.getChildCount() > 0, 5000);
        final View row = list.getChildAt(0);
        assertEquals(other.nickname, text(row, R.id.nickname));
        // Only the prefix is checked: the like phrase is followed by " | " and further text.
        assertTrue(text(row, R.id.content).startsWith("赞了您的宝贝 | "));
        assertEquals(View.VISIBLE, row.findViewById(R.id.holder_bubble_system_notification).getVisibility());

        // The avatar is clicked before the row, so the profile opens while the row is still
        // unread. Clicking the row afterwards opens the post and marks it read.
        click(row.findViewById(R.id.portrait));
        Activity profile = startNext();
        assertTrue(profile instanceof OthersProfileActivity);
        assertEquals("" + other.userid, profile.getIntent().getStringExtra("UserId"));

        click(row);
        Activity detail = startNext();
        assertTrue(detail instanceof PostDetailActivity);
        assertEquals(postId, detail.getIntent().getStringExtra("PostId"));
        idleUntil("row read", () -> list.getChildAt(0).findViewById(R.id.holder_bubble_system_notification)
                .getVisibility() == View.GONE, 5000);
        // Kind 2 is how a like is stored; the like helper posts it with type=2.
        assertTrue(commentOf(me, postId, 2).read);
        // action_bubble_clear_update: the messages tab reloads its counters
        idleUntil("header bubble cleared", () -> page.findViewById(R.id.holder_bubble_received_likes)
                .getVisibility() == View.GONE, 5000);
    }

    /** Received comments (comments and leave messages), listed and marked read the same way. */
    @Test
    public void receivedComments() {
        final Store.User me = newUser(PW), other = newUser(PW);
        String postId = publish(me, "type=2&price=100");
        // A leave message (type=1) is posted first and a comment (type=0) second. The comments
        // screen lists both, newest first, so row 0 holds the comment and row 1 the leave message.
        post("http://api.example:9999/shopapp/m/service/postComment.do", "userId=" + other.userid + "&password="
                + other.password + "&postId=" + postId + "&targetUserid=" + me.userid + "&type=1&content=还在吗");
        comment(other, postId, me, "多少钱");
        MainActivity main = startLoggedIn(me.user_name, PW);
        final View page = openMessages(main);
        // The bubble counts both kinds together, giving "2".
        idleUntil("comments bubble", () -> "2".equals(text(page, R.id.holder_bubble_leaved_msg)), 5000);

        click(page.findViewById(R.id.comment_root));
        Activity comments = startNext();
        assertTrue(comments instanceof UnreadCommentActivity);
        final ListView list = (ListView) comments.findViewById(android.R.id.list);
        idleUntil("comment rows", () -> list.getChildCount() == 2, 5000);
        assertEquals(other.nickname, text(list.getChildAt(0), R.id.nickname));
        assertTrue(text(list.getChildAt(0), R.id.content).startsWith("多少钱 | "));
        assertTrue(text(list.getChildAt(1), R.id.content).startsWith("还在吗 | "));

        for (int i = 0; i < 2; i++) {
            // Copied into a final local because the idleUntil lambda can only capture effectively
            // final variables.
            final int row = i;
            click(list.getChildAt(row));
            Activity detail = startNext();
            assertTrue(detail instanceof PostDetailActivity);
            assertEquals(postId, detail.getIntent().getStringExtra("PostId"));
            idleUntil("row read", () -> list.getChildAt(row).findViewById(R.id.holder_bubble_system_notification)
                    .getVisibility() == View.GONE, 5000);
        }
        // Kind 0 is the comment and kind 1 the leave message; both stored rows are read after the
        // two clicks.
        assertTrue(commentOf(me, postId, 0).read);
        assertTrue(commentOf(me, postId, 1).read);
    }

    /** The system notices, from the messages tab's toolbar. */
    @Test
    public void systemNotices() {
        Store.User me = newUser(PW);
        MainActivity main = startLoggedIn(me.user_name, PW);
        openMessages(main);
        // right_root in main's toolbar opens the notices while the messages tab is shown.
        click(main.findViewById(R.id.toolbar).findViewById(R.id.right_root));
        Activity notices = startNext();
        assertTrue(notices instanceof NotificationActivity);
        final RecyclerView list = (RecyclerView) notices.findViewById(R.id.swipe_target);
        // The expected row count comes from the server's notice list rather than a fixed number.
        final int all = server.state().notices.size();
        idleUntil("notices", () -> list.getChildCount() == all, 5000);
        assertNotNull(findByText(list, "欢迎来到爬趣"));
        assertNotNull(findByText(list, "积分兑换开启"));
        assertNotNull(findByText(list, "发布你的收藏，和同好交换、交易吧！"));
        // After the list loads, every notice is recorded as read for this user.
        assertEquals(all, server.findUser(me.user_name).readNotices.size());
    }

    /** The private chat; a sent message reaches the other user's list, unread count and receive listener. */
    @Test
    public void privateChat() {
        ChatHub.reset();
        final Store.User me = newUser(PW), other = newUser(PW);
        final String myId = "" + me.userid, otherId = "" + other.userid;
        MainActivity main = startLoggedIn(me.user_name, PW);
        idleUntil("chat connected", () -> myId.equals(ChatHub.currentUserId()), 5000);
        final RecyclerView list = (RecyclerView) openMessages(main).findViewById(R.id.swipe_target);
        ChatHub.send(otherId, myId, TextMessage.obtain("你好"));
        // Two children: the row at index 0 and the single conversation.
        idleUntil("chat row", () -> list.getChildCount() == 2, 5000);
        click(list.getChildAt(1));
        final Activity chat = startNext();
        final View screen = chat.getWindow().getDecorView();
        idleUntil("conversation shown", () -> findByText(screen, other.nickname + ": 你好") != null, 5000);

        ((EditText) screen.findViewWithTag("rong_input")).setText("你好呀");
        click(screen.findViewWithTag("rong_send"));
        idleUntil("sent message shown", () -> findByText(screen, "我: 你好呀") != null, 3000);
        // getMessages(otherId, myId) reads the conversation from the other user's side. The sent
        // text is its last message, and the other user has exactly one unread.
        assertEquals("你好呀", content(last(ChatHub.getMessages(otherId, myId))));
        assertEquals(1, ChatHub.getUnreadCount(otherId));
        Conversation c = ChatHub.getConversations(otherId).get(0);
        assertEquals(myId, c.getTargetId());
        assertEquals("你好呀", ((TextMessage) c.getLatestMessage()).getContent());

        // the other user connects: the app's receive listener lets it through and has_new_message follows
        ctl(chat).pause().stop().destroy();
        // The counter is registered after the chat screen is destroyed and before the other user
        // connects, so it only counts broadcasts that follow ChatHub switching to the other user's
        // token.
        final AtomicInteger notices = countNewMessageBroadcasts();
        ChatHub.connect(chatToken(other));
        idleUntil("has_new_message for the other user", () -> notices.get() > 0, 3000);
    }

    /** Also ChatActivity (registered, started by nothing): a post's leave-message thread, a new message, the statement link. */
    @Test
    public void leaveMessageChat() {
        final Store.User seller = newUser(PW), buyer = newUser(PW);
        // oldPrice=500 fills header_desc. leaveMessageRefused publishes without oldPrice and
        // expects it hidden.
        String postId = publish(seller, "type=2&price=350&oldPrice=500");
        // The seller's leave message to the buyer gives the thread one message before the screen
        // opens.
        post("http://api.example:9999/shopapp/m/service/postComment.do", "userId=" + seller.userid + "&password="
                + seller.password + "&postId=" + postId + "&targetUserid=" + buyer.userid + "&type=1&content=欢迎咨询");
        startLoggedIn(buyer.user_name, PW);
        final ChatActivity chat = openLeaveMessages(postId, seller);
        final ListView list = (ListView) chat.findViewById(R.id.messageListview);
        idleUntil("thread", () -> findByText(list, "欢迎咨询") != null, 5000);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.header).getVisibility());
        assertEquals("¥350", text(chat.getWindow().getDecorView(), R.id.type));
        assertEquals("原价：¥500", text(chat.getWindow().getDecorView(), R.id.header_desc));

        // sent in an afternoon hour (a zone where it is 15:xx now), the message's time reads as one
        TimeZone zone = TimeZone.getDefault();
        // offset is 15 minus the current UTC hour, so a GMT zone with that offset puts local time
        // in hour 15. At UTC 03:xx it gives +12, so GMT+12 reads 15:xx. At UTC 23:xx it gives -8.
        // At UTC 00:xx it gives 15, which is beyond the +14 limit of real zones, so 15 − 24 = −9
        // and GMT-9 reads 15:xx of the previous day.
        int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // %+d always writes the sign, producing ids such as GMT+12 or GMT-9.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset)));
        try {
            ViewGroup box = (ViewGroup) chat.findViewById(R.id.box);
            ((EditText) box.getChildAt(0)).setText("还在吗");
            box.getChildAt(1).performClick();
            // The item is read right after the click with no idling, so its time must already be
            // set. Its first two characters, parsed as an hour, must be at least 13: a 24-hour
            // "15" passes, a 12-hour "03" fails.
            assertTrue(Integer.parseInt(((EMessageItem) list.getAdapter().getItem(1)).getDefTime().substring(0, 2)) >= 13);
        } finally {
            // Restored in finally so later tests do not inherit the shifted zone, even when the
            // assertion above fails.
            TimeZone.setDefault(zone);
        }
        // Waits for two items in both the adapter and the views, and for row 1's sending indicator
        // to hide.
        idleUntil("stored and shown", () -> list.getAdapter().getCount() == 2
                && list.getChildCount() == 2 && list.getChildAt(1).findViewById(R.id.sending).getVisibility() == View.GONE, 5000);
        assertNotNull(findByText(list, "还在吗"));
        // The kind 1 row addressed to the seller is the buyer's new message.
        Store.Comment m = commentOf(seller, postId, 1);
        assertEquals("还在吗", m.content);
        assertEquals(buyer.userid, m.userId);

        click(chat.findViewById(R.id.statement_root));
        assertTrue(startNext() instanceof StatementActivity);
    }

    // ---- rules, branches and error paths ----

    /** Counters read as the code sets out: read comments and system notices give no badge; an empty likes list. */
    @Test
    public void counterRules() {
        final Store.User me = newUser(PW), other = newUser(PW);
        String postId = publish(me, "type=1");
        comment(other, postId, me, "已读");
        // updateToRead with type=0 marks the comment read before login, so the comment bubble must
        // stay hidden.
        post("http://api.example:9999/app/m/api/updateToRead.do", "userId=" + me.userid + "&password=" + me.password
                + "&type=0&postId=" + postId + "&targetUserid=" + other.userid);
        MainActivity main = startLoggedIn(me.user_name, PW);
        final View page = openMessages(main);
        // With no likes, the header's likes line shows the phrase alone, without a nickname
        // prefix; waiting for it shows the header is loaded.
        idleUntil("header", () -> "赞了您的宝贝".equals(text(page, R.id.content_received_likes)), 5000);
        assertEquals(View.GONE, page.findViewById(R.id.holder_bubble_leaved_msg).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.holder_bubble_received_likes).getVisibility());
        // unread system notices (type 3) do not count for the tab badge
        assertEquals(View.GONE, badge(main).getVisibility());

        click(page.findViewById(R.id.comment_root));
        final ListView comments = (ListView) startNext().findViewById(android.R.id.list);
        idleUntil("read comment row", () -> comments.getChildCount() > 0, 5000);
        // The read comment is still listed; only its bubble is hidden.
        assertEquals(View.GONE, comments.getChildAt(0).findViewById(R.id.holder_bubble_system_notification).getVisibility());

        click(page.findViewById(R.id.likes_root));
        final Activity likes = startNext();
        idleUntil("empty likes", () -> findByText(likes.getWindow().getDecorView(), "您还没有收到点赞记录哦~") != null, 5000);
        // With no likes at all, the pull-to-refresh list is set to DISABLED as well as showing the
        // empty text.
        assertEquals(PullToRefreshBase.Mode.DISABLED, ((PullToRefreshListView) likes.findViewById(R.id.pullRefresh)).getMode());
    }

    /** Received likes page by strnum: a full page of 15 allows a pull up, which loads the older ones. */
    @Test
    public void receivedLikesPaging() {
        Store.User me = newUser(PW), other = newUser(PW);
        String first = null;
        // Sixteen posts, each liked once, make one more than a page of 15.
        for (int i = 0; i < 16; i++) {
            String postId = publish(me, "type=1");
            like(other, postId, me);
            // Keeps the id of the first post published, whose like is the oldest and is expected
            // last after paging.
            first = first == null ? postId : first;
        }
        MainActivity main = startLoggedIn(me.user_name, PW);
        click(openMessages(main).findViewById(R.id.likes_root));
        Activity likes = startNext();
        final PullToRefreshListView pull = (PullToRefreshListView) likes.findViewById(R.id.pullRefresh);
        final ListView list = pull.getRefreshableView();
        idleUntil("first page", () -> list.getAdapter().getCount() == 15, 5000);
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());

        // pull(false) pulls from the end and asks for the page after the first 15. That gives 15 +
        // 1 = 16 rows, and with the second page short of 15 the mode drops to PULL_FROM_START.
        assertTrue(pull.pull(false));
        idleUntil("second page", () -> list.getAdapter().getCount() == 16, 5000);
        assertEquals(first, ((EUnreadLikes) list.getAdapter().getItem(15)).getPostId());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
    }

    /** Private messages with the switch off are dropped by ChatMessageReceiver; SingleChatActivity reconnects. */
    @Test
    public void chatRules() {
        ChatHub.reset();
        final Store.User me = newUser(PW), other = newUser(PW);
        final String myId = "" + me.userid, otherId = "" + other.userid;
        final MainActivity main = startLoggedIn(me.user_name, PW);
        idleUntil("chat connected", () -> myId.equals(ChatHub.currentUserId()), 5000);
        final AtomicInteger notices = countNewMessageBroadcasts();

        // With push_siXin at "0" the message is still stored as unread, but no has_new_message
        // broadcast arrives and the badge stays hidden. idleFor(300) gives a broadcast time to
        // show up if one were sent.
        UserUtil.updateUser(app, "push_siXin", "0");
        ChatHub.send(otherId, myId, TextMessage.obtain("一"));
        idleFor(300);
        assertEquals(0, notices.get());
        assertEquals(View.GONE, badge(main).getVisibility());
        // getUnreadCount takes the receiving user's id; privateChat passes otherId for the same
        // reason.
        assertEquals(1, ChatHub.getUnreadCount(myId));
        UserUtil.updateUser(app, "push_siXin", "1");
        // After the switch goes back to "1", the next message must give exactly one broadcast and
        // a visible badge.
        ChatHub.send(otherId, myId, TextMessage.obtain("二"));
        idleUntil("has_new_message with the switch on", () -> notices.get() == 1 && badge(main).getVisibility() == View.VISIBLE, 3000);

        // SingleChatActivity, by its rong:// Uri as the manifest joins it, reconnects a lost connection
        ChatHub.logout();
        // targetId and title travel as query parameters; title becomes the toolbar text checked
        // below.
        Uri uri = Uri.parse("rong://" + app.getPackageName() + "/conversation/single?targetId=" + otherId + "&title=" + other.nickname);
        app.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Activity single = startNext();
        assertTrue(single instanceof SingleChatActivity);
        assertNotNull(findByText(single.findViewById(R.id.toolbar), other.nickname));
        idleUntil("reconnected", () -> myId.equals(ChatHub.currentUserId()), 5000);
        idleUntil("conversation shown", () -> findByText(single.getWindow().getDecorView(), other.nickname + ": 二") != null, 5000);
    }

    /** ChatActivity on one's own post: the stand-in refuses a message to oneself, and the screen shows its errMsg. */
    @Test
    public void leaveMessageRefused() {
        Store.User seller = newUser(PW);
        String postId = publish(seller, "type=2&price=100");
        startLoggedIn(seller.user_name, PW);
        final ChatActivity chat = openLeaveMessages(postId, seller);
        idleUntil("post loaded", () -> "¥100".equals(text(chat.getWindow().getDecorView(), R.id.type)), 5000);
        // No oldPrice was published, so header_desc stays hidden while the price still shows.
        assertEquals(View.GONE, chat.findViewById(R.id.header_desc).getVisibility());
        send(chat, "自言自语");
        // The server refuses a leave message on one's own post, and the screen shows that refusal
        // as a toast.
        idleUntil("refusal", () -> "不能给自己留言".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    // ---- helpers ----

    private View openMessages(MainActivity main) {
        // Tab 3 of tab_indicator is the messages tab. Its root view is taken from the
        // MessageFragment in the fragment manager, and the test fails if none is attached.
        click(((ViewGroup) main.findViewById(R.id.tab_indicator)).getChildAt(3));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no messages tab");
    }

    private static TextView badge(MainActivity main) {
        // Child 1 of the messages tab is the TextView used as its badge.
        ViewGroup tab = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_indicator)).getChildAt(3);
        return (TextView) tab.getChildAt(1);
    }

    /**
     * Builds the extras ChatActivity reads, PostId and the other party's UserId, and starts it
     * through the base class.
     */
    private ChatActivity openLeaveMessages(String postId, Store.User with) {
        Bundle b = new Bundle();
        b.putString("PostId", postId);
        b.putString("UserId", "" + with.userid);
        return start(ChatActivity.class, new Intent().putExtras(b));
    }

    private static void send(Activity chat, String text) {
        // The box holds the EditText at child 0 and the send control at child 1; leaveMessageChat
        // uses the same layout.
        ViewGroup box = (ViewGroup) chat.findViewById(R.id.box);
        ((EditText) box.getChildAt(0)).setText(text);
        click(box.getChildAt(1));
    }

    private ActivityController<? extends Activity> ctl(Activity a) {
        // Matches by identity among the controllers the base class recorded. Only activities it
        // started can be driven through the lifecycle; any other activity fails the test.
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == a) {
                return c;
            }
        }
        throw new AssertionError("not started here: " + a);
    }

    private AtomicInteger countNewMessageBroadcasts() {
        final AtomicInteger n = new AtomicInteger();
        // Each broadcast bumps the counter. The AtomicInteger is returned so that idleUntil
        // lambdas can poll it.
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                n.incrementAndGet();
            }
        };
        receivers.add(r);
        LocalBroadcastManager.getInstance(app).registerReceiver(r, new IntentFilter("has_new_message"));
        return n;
    }

    private static String chatToken(Store.User u) {
        String answer = post("http://api.example:9999/mart/m/app/getChatToken.do", "userId=" + u.userid + "&password=" + u.password);
        // Pulls the token out of the JSON answer by regex. The answer is passed as the failure
        // message, so a rejected request shows what came back.
        Matcher m = Pattern.compile("\"token\":\"([^\"]+)\"").matcher(answer);
        assertTrue(answer, m.find());
        return m.group(1);
    }

    private static Message last(java.util.List<Message> messages) {
        // Throws IndexOutOfBoundsException on an empty list.
        return messages.get(messages.size() - 1);
    }

    private static String content(Message m) {
        return ((TextMessage) m.getContent()).getContent();
    }

    /** The stand-in's latest comment row of the kind on the post, addressed to the user. */
    private Store.Comment commentOf(Store.User to, String postId, int kind) {
        // The stored postId is compared through String.valueOf against the string id. The
        // assertion fails the test when no row of that kind exists.
        Store.Comment found = null;
        for (Store.Comment c : server.state().comments) {
            if (c.targetUserid == to.userid && String.valueOf(c.postId).equals(postId) && c.kind == kind) {
                found = c;
            }
        }
        assertNotNull("no comment of kind " + kind, found);
        return found;
    }

    private static String publish(Store.User owner, String form) {
        // content is made unique per call, createdAt=101 and brandId=1 are fixed, and form
        // supplies the type and prices. The postId digits are parsed from the JSON answer.
        String answer = post("http://api.example:9999/pmartapp/m/paqu/addPostInfo.do", "userId=" + owner.userid
                + "&password=" + owner.password + "&content=" + unique("post") + "&createdAt=101&brandId=1&" + form);
        Matcher m = Pattern.compile("\"postId\":\"(\\d+)\"").matcher(answer);
        assertTrue(answer, m.find());
        return m.group(1);
    }

    private static void like(Store.User by, String postId, Store.User owner) {
        // type=2 stores a like, kind 2 in the server rows.
        post("http://service.example:9999/app/m/api/postComment.do", "userId=" + by.userid + "&password=" + by.password
                + "&postId=" + postId + "&targetUserid=" + owner.userid + "&type=2&strtype=3");
    }

    private static void comment(Store.User by, String postId, Store.User owner, String text) {
        // type=0 with parentId=0 stores a top-level comment, kind 0.
        post("http://service.example:9999/app/m/api/postComment.do", "userId=" + by.userid + "&password=" + by.password
                + "&postId=" + postId + "&targetUserid=" + owner.userid + "&type=0&parentId=0&strtype=3&content=" + text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean hasText(View root, String part) {
        // Depth-first search over the view tree for any TextView whose text contains the part,
        // rather than a lookup by id.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasText(((ViewGroup) root).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }
}
