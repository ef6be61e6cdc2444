/*
 * Exercises the post detail screen and the screens it opens, under Robolectric. Each test
 * publishes posts and adds likes and comments by posting forms to the server, then logs a viewer
 * in; most open the post through openPost and act on it. openPost waits until the shown comment
 * and like counters match the rows in server.state(), so later steps start from a loaded screen.
 * Checks go two ways: what is on screen (views, popups, dialogs, toasts), and the stored comments,
 * reports, follows and favourites read back from server.state(). The image preview tests also
 * compare the saved file's pixels with the published pictures.
 */
package com.torrerel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrerel.activity.AttentionsActivity;
import com.torrerel.activity.BlackListActivity;
import com.torrerel.activity.BrandPostActivity;
import com.torrerel.activity.BrandTopicDetailActivity;
import com.torrerel.activity.ConversationActivity;
import com.torrerel.activity.FavPostActivity;
import com.torrerel.activity.ImagePreviewActivity;
import com.torrerel.activity.MainActivity;
import com.torrerel.activity.OthersProfileActivity;
import com.torrerel.activity.PostDetailActivity;
import com.torrerel.activity.ReportActivity;
import com.torrerel.activity.ResultActivity;
import com.torrerel.activity.TopicDetailActivity;
import com.torrerel.stub.im.ChatHub;
import com.torrerel.stub.server.Store;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post's detail screen and what a user does on it. */
public class PostDetailJobsTest extends AppTestBase {

    private static final String PW = "12345678";

    @Test
    public void viewPost() {
        Store.User author = newUser(PW), liker = newUser(PW), viewer = newUser(PW);
        // Tags 11;12 and brandId 1 show up as names in the header, and two pictures are uploaded.
        String postId = publish(author, "type=2&price=350&tags=11;12", 2);
        like(liker, postId);
        // parentId "0" makes a top-level comment addressed to the author.
        String said = comment(liker, postId, "0", author.userid);
        PostDetailActivity d = openPost(viewer, postId);
        View header = header(d);
        assertEquals(author.nickname, text(header, R.id.nickname));
        assertEquals("刚刚", text(header, R.id.time));
        assertEquals("北京市", text(header, R.id.location));
        assertNotNull("brand from the local cache", findByText(header, "乐高"));
        assertNotNull(findByText(header, "限量版"));
        assertNotNull(findByText(header, "全新未拆"));
        assertEquals("¥350", text(header, R.id.price));
        // isShown also requires every parent to be visible, which is stricter than getVisibility.
        assertTrue(header.findViewById(R.id.price).isShown());
        assertEquals(2, ((ViewGroup) header.findViewById(R.id.pic_root)).getChildCount());
        assertEquals(View.VISIBLE, header.findViewById(R.id.likes_root).getVisibility());
        ViewGroup avatars = (ViewGroup) header.findViewById(R.id.portrait_container);
        // One avatar for the one liker; a positive width means its layout params were sized for
        // display.
        assertEquals(1, avatars.getChildCount());
        assertTrue(avatars.getChildAt(0).getLayoutParams().width > 0);
        assertEquals("1", text(d.getWindow().getDecorView(), R.id.comments));
        // The comment row lies below the header. Scrolling to position 1 makes the RecyclerView
        // bind it before findByText looks.
        list(d).scrollToPosition(1);
        idleFor(100);
        assertNotNull(findByText(list(d), said));
        assertEquals("1", text(d.getWindow().getDecorView(), R.id.likes));
    }

    @Test
    public void likeAndUnlike() {
        Store.User author = newUser(PW), viewer = newUser(PW);
        String postId = publish(author, "type=1", 0);
        PostDetailActivity d = openPost(viewer, postId);
        // With no likes, the header shows no_likes instead of the avatars.
        assertTrue(header(d).findViewById(R.id.no_likes).isShown());
        // heart() is the footer toggle. Each click flips the viewer's like, checked both on screen
        // and in the stored kind 2 rows.
        click(heart(d));
        idleUntil("like shown", () -> "1".equals(text(d.getWindow().getDecorView(), R.id.likes)), 5000);
        assertEquals(1, likesOf(postId, viewer));
        assertEquals(View.VISIBLE, header(d).findViewById(R.id.likes_root).getVisibility());
        assertEquals("1人赞过", text(header(d), R.id.likes_cnt));
        click(heart(d));
        idleUntil("like gone", () -> "0".equals(text(d.getWindow().getDecorView(), R.id.likes)), 5000);
        assertEquals(0, likesOf(postId, viewer));
        assertTrue(header(d).findViewById(R.id.no_likes).isShown());
    }

    @Test
    public void commentAndReply() {
        Store.User author = newUser(PW), other = newUser(PW), viewer = newUser(PW);
        String postId = publish(author, "type=1", 0);
        String first = comment(other, postId, "0", author.userid);
        PostDetailActivity d = openPost(viewer, postId);
        // comment_root opens the input; send asserts that the input is visible.
        click(d.findViewById(R.id.comment_root));
        String mine = unique("好东西");
        send(d, mine);
        idleUntil("comment listed", () -> findByText(list(d), mine) != null, 5000);
        Store.Comment c = commentOf(postId, mine);
        assertEquals(0, c.kind);
        // A top-level comment is stored with parentId "0" and the post's author as its target.
        assertEquals("0", c.parentId);
        assertEquals(author.userid, c.targetUserid);
        assertEquals("2", text(d.getWindow().getDecorView(), R.id.comments));

        // Clicking another user's comment row opens a popup whose reply item addresses the reply
        // to that user.
        click(row(d, first));
        click(popup().findViewById(R.id.reply));
        String reply = unique("多少钱");
        send(d, reply);
        idleUntil("reply listed", () -> findByText(list(d), "回复@ " + other.nickname + ": " + reply) != null, 5000);
        // The reply's parentId holds the replied user's id as text, not a comment id, and its
        // target is that same user.
        assertEquals("" + other.userid, commentOf(postId, reply).parentId);
        assertEquals(other.userid, commentOf(postId, reply).targetUserid);
    }

    @Test
    public void deleteOwnComment() {
        Store.User author = newUser(PW), viewer = newUser(PW);
        String postId = publish(author, "type=1", 0);
        String mine = comment(viewer, postId, "0", author.userid);
        PostDetailActivity d = openPost(viewer, postId);
        click(row(d, mine));
        View delete = popup().findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        click(delete);
        // Delete asks first; confirm(true) presses the dialog's positive button.
        confirm(true);
        idleUntil("comment removed", () -> findByText(list(d), mine) == null, 5000);
        assertNull(commentOf(postId, mine));
        // The footer count drops from "1" back to "0".
        assertEquals("0", text(d.getWindow().getDecorView(), R.id.comments));
    }

    @Test
    public void deleteOwnCommentByItsRowButton() {
        Store.User author = newUser(PW), viewer = newUser(PW);
        String postId = publish(author, "type=1", 0);
        String theirs = comment(author, postId, "0", author.userid);
        String mine = comment(viewer, postId, "0", author.userid);
        PostDetailActivity d = openPost(viewer, postId);
        // The row's delete button is hidden on the author's comment. Only the viewer's own comment
        // is removed; the author's stays stored.
        assertEquals(View.GONE, row(d, theirs).findViewById(R.id.del_comment).getVisibility());
        click(row(d, mine).findViewById(R.id.del_comment));
        confirm(true);
        idleUntil("comment removed", () -> findByText(list(d), mine) == null, 5000);
        assertNull(commentOf(postId, mine));
        assertNotNull(commentOf(postId, theirs));
    }

    @Test
    public void favouritePostOfAnotherUser() {
        Store.User author = newUser(PW), viewer = newUser(PW);
        String postId = publish(author, "type=0", 0);
        String content = postOf(postId).content;
        MainActivity main = startLoggedIn(viewer.user_name, PW);
        PostDetailActivity d = openPost(main, postId);
        click(d.findViewById(R.id.collect_root));
        // The toast text is the app's success string. favPosts holds post ids as Long, hence the
        // parse.
        idleUntil("favourite answered", () -> app.getString(R.string.post_detail_collect_post_successful).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(server.findUser(viewer.user_name).favPosts.contains(Long.parseLong(postId)));

        main.launchActivity(FavPostActivity.class);
        Activity fav = startNext();
        idleUntil("favourite listed", () -> findByText(fav.getWindow().getDecorView(), content) != null, 5000);

        // A second click on the same control removes the favourite.
        click(d.findViewById(R.id.collect_root));
        idleUntil("favourite removed", () -> !server.findUser(viewer.user_name).favPosts.contains(Long.parseLong(postId)), 5000);
    }

    @Test
    public void deleteOwnPost() {
        Store.User author = newUser(PW);
        String postId = publish(author, "type=1", 0);
        String content = postOf(postId).content;
        MainActivity main = startLoggedIn(author.user_name, PW);
        idleUntil("post in the feed", () -> findByText(main.getWindow().getDecorView(), content) != null, 5000);
        PostDetailActivity d = openPost(main, postId);
        click(d.findViewById(R.id.menu));
        click(popup().findViewById(R.id.delete));
        confirm(true);
        idleUntil("screen closed", d::isFinishing, 5000);
        // Deleting sets the post's status to 0; the row stays stored, which is why postOf still
        // finds it.
        assertEquals(0, postOf(postId).status);
        idleUntil("post left the feed", () -> findByText(main.getWindow().getDecorView(), content) == null, 5000);
    }

    @Test
    public void reportCommentAndPost() {
        Store.User author = newUser(PW), viewer = newUser(PW);
        String postId = publish(author, "type=1", 0);
        String said = comment(author, postId, "0", author.userid);
        PostDetailActivity d = openPost(viewer, postId);

        click(row(d, said));
        click(popup().findViewById(R.id.report));
        // report picks the reason by its shown text. The stored reason is a code: "4" here and "1"
        // for the post report below.
        report("人身攻击");
        Map<String, Object> r = lastReport(viewer);
        assertEquals(Long.parseLong(postId), ((Number) r.get("postId")).longValue());
        assertEquals("4", r.get("reason"));
        // A comment report carries the comment id as text; the post report below has no commentId.
        assertEquals("" + commentOf(postId, said).commentId, r.get("commentId"));

        click(d.findViewById(R.id.share_root));
        click(popup().findViewById(R.id.report_root));
        report("广告");
        r = lastReport(viewer);
        assertEquals(Long.parseLong(postId), ((Number) r.get("postId")).longValue());
        assertEquals("1", r.get("reason"));
        assertNull("a report of the post", r.get("commentId"));
    }

    @Test
    public void blockAuthor() {
        Store.User author = newUser(PW), viewer = newUser(PW);
        String postId = publish(author, "type=1", 0);
        String content = postOf(postId).content;
        MainActivity main = startLoggedIn(viewer.user_name, PW);
        idleUntil("post in the feed", () -> findByText(main.getWindow().getDecorView(), content) != null, 5000);
        PostDetailActivity d = openPost(main, postId);
        click(d.findViewById(R.id.share_root));
        View block = popup().findViewById(R.id.black_list_root);
        // The block item shows on another user's post; menusFollowWhoseCommentOrPostItIs checks
        // that it is hidden on one's own.
        assertEquals(View.VISIBLE, block.getVisibility());
        click(block);
        // Blocking closes the detail screen and takes the author's post out of the viewer's feed.
        idleUntil("screen closed", d::isFinishing, 5000);
        assertTrue(server.findUser(viewer.user_name).blacklist.contains(author.userid));
        idleUntil("post left the feed", () -> findByText(main.getWindow().getDecorView(), content) == null, 5000);

        main.launchActivity(BlackListActivity.class);
        Activity black = startNext();
        idleUntil("author listed", () -> findByText(black.getWindow().getDecorView(), author.nickname) != null, 5000);
    }

    @Test
    public void followAndUnfollowAuthor() {
        Store.User author = newUser(PW), viewer = newUser(PW);
        String postId = publish(author, "type=1", 0);
        PostDetailActivity d = openPost(viewer, postId);
        assertEquals("+关注", text(header(d), R.id.attention));
        click(header(d).findViewById(R.id.attention));
        idleUntil("followed", () -> "已关注".equals(text(header(d), R.id.attention)), 5000);
        assertTrue(server.findUser(viewer.user_name).follows.contains(author.userid));
        // fans counts the users whose follows include the author, so it moves 0 → 1 → 0 with
        // follow and unfollow.
        assertEquals(1, fans(author));
        click(header(d).findViewById(R.id.attention));
        idleUntil("unfollowed", () -> "+关注".equals(text(header(d), R.id.attention)), 5000);
        assertTrue(server.findUser(viewer.user_name).follows.isEmpty());
        assertEquals(0, fans(author));
    }

    @Test
    public void chatWithSellerFromFooter() {
        Store.User author = newUser(PW), viewer = newUser(PW);
        String postId = publish(author, "type=2&price=99", 0);
        PostDetailActivity d = openPost(viewer, postId);
        // The footer chat needs the viewer connected to ChatHub first.
        idleUntil("chat connected", () -> ("" + viewer.userid).equals(ChatHub.currentUserId()), 5000);
        TextView menu = (TextView) d.findViewById(R.id.menu);
        // On a sale post (type=2) the footer menu offers the buy text;
        // postTypeDecidesPriceBlockAndFooterOffer covers types 0 and 1.
        assertEquals("我想买", menu.getText().toString());
        click(menu);
        Activity chat = startNext();
        assertTrue(chat instanceof ConversationActivity);
        assertNotNull(findByText(chat.getWindow().getDecorView(), author.nickname));
        EditText input = (EditText) chat.getWindow().getDecorView().findViewWithTag("rong_input");
        String hello = unique("还在吗");
        input.setText(hello);
        click((View) chat.getWindow().getDecorView().findViewWithTag("rong_send"));
        // Checked right after the send click with no idle step. The author's side must hold a
        // conversation with the viewer that has exactly one unread message.
        boolean reached = false;
        for (Conversation c : ChatHub.getConversations("" + author.userid)) {
            reached |= ("" + viewer.userid).equals(c.getTargetId()) && c.getUnreadMessageCount() == 1;
        }
        assertTrue(reached);
        assertEquals(hello, ((TextMessage) ChatHub.getMessages("" + author.userid, "" + viewer.userid).get(0).getContent()).getContent());
    }

    @Test
    public void headerOpensBrandAuthorLikersAndPicture() {
        Store.User author = newUser(PW), liker = newUser(PW), viewer = newUser(PW);
        String postId = publish(author, "type=1&tags=11", 1);
        String content = postOf(postId).content;
        like(liker, postId);
        PostDetailActivity d = openPost(viewer, postId);

        click(findByText(header(d), "乐高"));
        Activity brand = startNext();
        assertTrue(brand instanceof BrandPostActivity);
        idleUntil("brand posts", () -> findByText(brand.getWindow().getDecorView(), content) != null, 5000);

        click(header(d).findViewById(R.id.portrait));
        Activity profile = startNext();
        assertTrue(profile instanceof OthersProfileActivity);
        idleUntil("author's profile", () -> findByText(profile.getWindow().getDecorView(), author.nickname) != null, 5000);

        click(header(d).findViewById(R.id.likes_root));
        Activity likers = startNext();
        assertTrue(likers instanceof AttentionsActivity);
        // The likers screen is expected to be started with OptionsType 2.
        assertEquals(2, likers.getIntent().getIntExtra("OptionsType", -1));
        idleUntil("likers", () -> findByText(likers.getWindow().getDecorView(), liker.nickname) != null, 5000);

        click(((ViewGroup) header(d).findViewById(R.id.pic_root)).getChildAt(0));
        Activity preview = startNext();
        assertTrue(preview instanceof ImagePreviewActivity);
        // The preview receives the post's stored picture list; with one picture the title reads
        // 1/1.
        assertEquals(postOf(postId).pics, preview.getIntent().getStringArrayListExtra("PreviewImages"));
        assertEquals("1/1", text(preview.getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void imagePreviewSwipesSavesAndReturnsSelection() {
        Store.User author = newUser(PW), viewer = newUser(PW);
        String postId = publish(author, "type=1", 2);
        List<String> pics = postOf(postId).pics;
        PostDetailActivity d = openPost(viewer, postId);
        click(((ViewGroup) header(d).findViewById(R.id.pic_root)).getChildAt(0));
        // The preview is started for a result with request code 35. Peeking leaves it queued for
        // startNext below.
        assertEquals(35, shadowOf(d).peekNextStartedActivityForResult().requestCode);
        ImagePreviewActivity p = (ImagePreviewActivity) startNext();
        assertEquals("1/2", text(p.getWindow().getDecorView(), R.id.title));

        // After the swipe the pager is on the second picture and the title follows. The saved file
        // must be that picture, not the first.
        swipeLeft(pager(p));
        assertEquals(1, pager(p).getCurrentItem());
        assertEquals("2/2", text(p.getWindow().getDecorView(), R.id.title));
        assertSavesPicture(p, pics.get(1), pics.get(0));

        // left_root finishes the preview with RESULT_OK and hands back the full picture list under
        // SelectPhotos.
        click(p.findViewById(R.id.left_root));
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals(pics, shadowOf(p).getResultIntent().getStringArrayListExtra("SelectPhotos"));
    }

    @Test
    public void imagePreviewStartsAtTheTappedPictureAndSavesOnlyOnConfirm() {
        Store.User author = newUser(PW), viewer = newUser(PW);
        String postId = publish(author, "type=1", 2);
        List<String> pics = postOf(postId).pics;
        PostDetailActivity d = openPost(viewer, postId);
        click(((ViewGroup) header(d).findViewById(R.id.pic_root)).getChildAt(1));
        ImagePreviewActivity p = (ImagePreviewActivity) startNext();
        // Gives the pager time to move to the tapped picture before the title and page are read.
        idleFor(300);
        assertEquals("2/2", text(p.getWindow().getDecorView(), R.id.title));
        assertEquals(1, pager(p).getCurrentItem());

        click(p.findViewById(R.id.right_root));
        // Cancelling the save dialog writes nothing; assertSavesPicture then saves for real.
        confirm(false);
        idleFor(300);
        assertNull(savedPicture());
        assertSavesPicture(p, pics.get(1), pics.get(0));
    }

    @Test
    public void topicPagesAndSearchResults() {
        Store.User viewer = newUser(PW), author = newUser(PW);
        String postId = publish(author, "type=0", 0);
        String content = postOf(postId).content;
        MainActivity main = startLoggedIn(viewer.user_name, PW);

        Bundle b = new Bundle();
        // The topic's comment box stores a comment whose postId is the topic id "4", and the
        // report from its menu carries 4 as postId.
        b.putString("TopicId", "4");
        main.launchActivity(TopicDetailActivity.class, b);
        Activity topic = startNext();
        View box = topic.findViewById(R.id.box);
        assertEquals(View.VISIBLE, box.getVisibility());
        String said = unique("收藏了");
        ((EditText) ((ViewGroup) box).getChildAt(0)).setText(said);
        click(((ViewGroup) box).getChildAt(1));
        idleUntil("topic comment stored", () -> commentOf("4", said) != null, 5000);
        click(topic.findViewById(R.id.right_root));
        click(popup().findViewById(R.id.report_root));
        report("虚假信息");
        assertEquals(4, ((Number) lastReport(viewer).get("postId")).longValue());

        b = new Bundle();
        b.putString("TopicId", "5");
        // BrandTopicDetailActivity gets a page address besides its id. Its report item is reached
        // through the share popup, which opens a second popup.
        b.putString("WebUrl", server.baseUrl() + "/pages/topic.html?id=5");
        main.launchActivity(BrandTopicDetailActivity.class, b);
        Activity brandTopic = startNext();
        click(brandTopic.findViewById(R.id.right_root));
        click(popup().findViewById(R.id.share));
        click(popup().findViewById(R.id.report_root));
        report("其他");
        assertEquals(5, ((Number) lastReport(viewer).get("postId")).longValue());

        b = new Bundle();
        // The search key is the post's content: the title shows the key, and the result row opens
        // the matching post.
        b.putInt("ViewSource", 8);
        b.putString("SearchKey", content);
        main.launchActivity(ResultActivity.class, b);
        Activity result = startNext();
        assertEquals(content, text(result.getWindow().getDecorView(), R.id.title));
        idleUntil("matching post", () -> findByText(list(result), content) != null, 5000);
        click(row(result, content));
        Activity detail = startNext();
        assertEquals(postId, detail.getIntent().getStringExtra("PostId"));
    }

    @Test
    public void menusFollowWhoseCommentOrPostItIs() {
        Store.User author = newUser(PW), other = newUser(PW);
        String postId = publish(author, "type=2&price=5", 0);
        String theirs = comment(other, postId, "0", author.userid);
        String mine = comment(author, postId, "0", author.userid);
        PostDetailActivity d = openPost(author, postId);
        // On their own post the author sees an empty footer menu text and no favourite or follow
        // controls.
        assertEquals("", text(d.getWindow().getDecorView(), R.id.menu));
        assertEquals(View.GONE, d.findViewById(R.id.collect_root).getVisibility());
        assertEquals(View.GONE, header(d).findViewById(R.id.attention).getVisibility());

        // On another user's comment the popup offers report only, with no delete or edit.
        click(row(d, theirs));
        assertEquals(View.GONE, popup().findViewById(R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, popup().findViewById(R.id.report).getVisibility());
        assertEquals(View.GONE, popup().findViewById(R.id.edit).getVisibility());
        click(popup().findViewById(R.id.menu_cancel));

        // The post's own menu offers edit and delete, with no report.
        click(d.findViewById(R.id.menu));
        assertEquals(View.VISIBLE, popup().findViewById(R.id.edit).getVisibility());
        assertEquals(View.GONE, popup().findViewById(R.id.report).getVisibility());
        assertEquals(View.VISIBLE, popup().findViewById(R.id.delete).getVisibility());
        click(popup().findViewById(R.id.menu_cancel));

        click(row(d, mine));
        click(popup().findViewById(R.id.delete));
        // Cancelling the delete dialog keeps the comment stored.
        confirm(false);
        idleFor(300);
        assertNotNull(commentOf(postId, mine));

        click(d.findViewById(R.id.share_root));
        assertEquals(View.GONE, popup().findViewById(R.id.black_list_root).getVisibility());
    }

    @Test
    public void postTypeDecidesPriceBlockAndFooterOffer() {
        Store.User author = newUser(PW), viewer = newUser(PW);
        String exchange = publish(author, "type=0", 0), show = publish(author, "type=1", 0);
        MainActivity main = startLoggedIn(viewer.user_name, PW);
        PostDetailActivity d = openPost(main, exchange);
        // An exchange post (type=0) shows the exchange block with no price, while a show post
        // (type=1) hides both. The footer text differs by type.
        assertEquals(View.VISIBLE, header(d).findViewById(R.id.exchange_root).getVisibility());
        assertEquals(View.GONE, header(d).findViewById(R.id.price).getVisibility());
        assertEquals("我想换", text(d.getWindow().getDecorView(), R.id.menu));
        d = openPost(main, show);
        assertEquals(View.GONE, header(d).findViewById(R.id.exchange_root).getVisibility());
        assertEquals(View.GONE, header(d).findViewById(R.id.price).getVisibility());
        assertEquals("私信", text(d.getWindow().getDecorView(), R.id.menu));
    }

    @Test
    public void errorAnswersAndEmptyInputs() {
        Store.User author = newUser(PW), viewer = newUser(PW);
        String gone = publish(author, "type=1", 0), live = publish(author, "type=1", 0);
        comment(author, live, "0", author.userid);
        // status=0 through updatePost makes the post missing; the detail screen then shows the
        // server's message in tip_view.
        post("http://service.example:9999/app/m/api/updatePost.do", "userId=" + author.userid + "&password=" + author.password
                + "&postId=" + gone + "&status=0");
        MainActivity main = startLoggedIn(viewer.user_name, PW);
        Bundle b = new Bundle();
        b.putString("PostId", gone);
        main.launchActivity(PostDetailActivity.class, b);
        Activity missing = startNext();
        idleUntil("server message", () -> findByText(missing.getWindow().getDecorView(), "帖子不存在或已删除") != null, 5000);
        assertEquals(View.VISIBLE, missing.findViewById(R.id.tip_view).getVisibility());

        PostDetailActivity d = openPost(main, live);
        // Totals are taken before the empty inputs, so an unchanged total shows that nothing was
        // sent.
        int comments = server.state().comments.size();
        click(d.findViewById(R.id.comment_root));
        // A comment made only of spaces counts as empty: it gives a toast and stores no comment.
        send(d, "   ");
        assertEquals(app.getString(R.string.post_detail_empty_comment), ShadowToast.getTextOfLatestToast());
        assertEquals(comments, server.state().comments.size());

        click(d.findViewById(R.id.share_root));
        click(popup().findViewById(R.id.report_root));
        Activity r = startNext();
        idleUntil("reasons listed", () -> findByText(r.getWindow().getDecorView(), "广告") != null, 5000);
        int reports = server.state().reports.size();
        // Sending with no reason selected gives a toast, stores no report and keeps the report
        // screen open.
        click(r.findViewById(R.id.report));
        assertEquals(app.getString(R.string.report_empty_select_item), ShadowToast.getTextOfLatestToast());
        assertEquals(reports, server.state().reports.size());
        assertTrue(!r.isFinishing());
    }

    // ---- helpers ----

    /** A post of the user, published through addPostInfo.do and addPostImage.do as PublishActivity sends them. */
    private String publish(Store.User owner, String form, int pictures) {
        // The unique content lets tests find the post's text on screen. The postId is parsed from
        // the JSON answer, and each picture is uploaded to that post.
        String answer = post("http://api.example:9999/pmartapp/m/paqu/addPostInfo.do", "userId=" + owner.userid
                + "&password=" + owner.password + "&content=" + unique("全新出售") + "&createdAt=101&brandId=1&" + form);
        Matcher m = Pattern.compile("\"postId\":\"(\\d+)\"").matcher(answer);
        assertTrue(answer, m.find());
        for (int i = 0; i < pictures; i++) {
            // Pictures come from the server's seed images bg1.png, bg2.png and so on, one per
            // index; zero pictures uploads nothing.
            upload(owner, m.group(1), get(server.baseUrl() + "/images/seed/bg" + (i + 1) + ".png"));
        }
        return m.group(1);
    }

    private static byte[] get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop. With an 8192-byte
            // buffer it returns at least one byte otherwise.
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            // Wrapped as an unchecked exception so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static void upload(Store.User owner, String postId, byte[] image) {
        try {
            // The multipart/form-data body is written by hand. The boundary includes nanoTime so
            // it is unlikely to occur inside the image bytes.
            String bd = "----b" + System.nanoTime();
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:9999/pmartapp/m/paqu/addPostImage.do").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + bd);
            OutputStream o = c.getOutputStream();
            for (String[] f : new String[][] {{"userId", "" + owner.userid}, {"password", owner.password}, {"postId", postId}}) {
                // Each text field is one part: the boundary line, a Content-Disposition with the
                // name, a blank line, then the value.
                o.write(("--" + bd + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n").getBytes("UTF-8"));
            }
            o.write(("--" + bd + "\r\nContent-Disposition: form-data; name=\"imageFile\"; filename=\"p.png\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            o.write(image);
            // The closing boundary ends with two extra dashes.
            o.write(("\r\n--" + bd + "--\r\n").getBytes("UTF-8"));
            // getResponseCode sends the request and reads the status; anything but 200 fails the
            // test.
            assertEquals(200, c.getResponseCode());
            c.getInputStream().close();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs the viewer in from the launcher and opens the post as a feed card does. */
    private PostDetailActivity openPost(Store.User viewer, String postId) {
        return openPost(startLoggedIn(viewer.user_name, PW), postId);
    }

    private PostDetailActivity openPost(MainActivity main, String postId) {
        Bundle b = new Bundle();
        b.putString("PostId", postId);
        main.launchActivity(PostDetailActivity.class, b);
        PostDetailActivity d = (PostDetailActivity) startNext();
        String author = userOf(postOf(postId).userId).nickname;
        // Expected counters come from this post's stored rows: kind 0 counts as a comment, kind 2
        // as a like, and other kinds as neither.
        int comments = 0, likes = 0;
        for (Store.Comment c : server.state().comments) {
            if (("" + c.postId).equals(postId)) {
                comments += c.kind == 0 ? 1 : 0;
                likes += c.kind == 2 ? 1 : 0;
            }
        }
        String cs = "" + comments, ls = "" + likes;
        View screen = d.getWindow().getDecorView();
        // Waits until the author's name is in the list and both footer counters match, so callers
        // start from a fully loaded screen.
        idleUntil("post, likes and comments shown", () -> findByText(list(d), author) != null
                && cs.equals(text(screen, R.id.comments)) && ls.equals(text(screen, R.id.likes)), 5000);
        return d;
    }

    private void like(Store.User u, String postId) {
        String a = post("http://service.example:9999/app/m/api/postComment.do", "userId=" + u.userid + "&password=" + u.password
                + "&postId=" + postId + "&targetUserid=" + postOf(postId).userId + "&type=2&strtype=3");
        // "err":0 in the JSON answer marks success.
        assertTrue(a, a.contains("\"err\":0"));
    }

    /** A comment of the user on the post, sent as PostDetailActivity sends it; returns its text. */
    private String comment(Store.User u, String postId, String parentId, long target) {
        // Unique text lets row and commentOf find this comment later.
        String text = unique("评论");
        String a = post("http://service.example:9999/app/m/api/postComment.do", "userId=" + u.userid + "&password=" + u.password
                + "&postId=" + postId + "&parentId=" + parentId + "&content=" + text + "&targetUserid=" + target + "&type=0&strtype=3");
        assertTrue(a, a.contains("\"err\":0"));
        return text;
    }

    private static RecyclerView list(Activity d) {
        return (RecyclerView) d.findViewById(R.id.swipe_target);
    }

    private static View header(Activity d) {
        // The header is the list's first child only while the list is scrolled to the top.
        return list(d).getChildAt(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The heart of the footer (the header holds a likes_root of its own). */
    private static View heart(Activity d) {
        return (View) d.findViewById(R.id.likes_icon).getParent();
    }

    /** Types into the comment box and presses the keyboard's send key. */
    private static void send(Activity d, String text) {
        EditText input = (EditText) d.findViewById(R.id.comment_input);
        // The input only shows after comment_root or a reply item was clicked, so the assertion
        // catches a missing step.
        assertEquals(View.VISIBLE, input.getVisibility());
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idleFor(100);
    }

    /** The comment row that shows the text. */
    private static View row(Activity d, String text) {
        // Climbs from the text view up to the list's direct child, which is the whole row.
        View v = findByText(list(d), text);
        assertNotNull(text, v);
        while (v.getParent() != list(d)) v = (View) v.getParent();
        return v;
    }

    private View popup() {
        // The latest popup must be showing, so a click that failed to open one fails here.
        PopupWindow w = shadowOf(app).getLatestPopupWindow();
        assertTrue(w.isShowing());
        return w.getContentView();
    }

    private static void confirm(boolean yes) {
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        click(dlg.findViewById(yes ? R.id.btn_dialog_positive : R.id.btn_dialog_negative));
    }

    /** On the report screen that the app asked for: picks the reason and sends the report. */
    private Activity report(String reason) {
        // The report screen must be the next activity started.
        Activity r = startNext();
        assertTrue(r instanceof ReportActivity);
        idleUntil("reasons listed", () -> findByText(r.getWindow().getDecorView(), reason) != null, 5000);
        int before = server.state().reports.size();
        // Climbs to the ListView's direct child so the click lands on the list item itself.
        View item = findByText(r.getWindow().getDecorView(), reason);
        while (!(item.getParent() instanceof ListView)) item = (View) item.getParent();
        click(item);
        click(r.findViewById(R.id.report));
        // Waits for the report count to rise above the count taken before sending, then for the
        // screen to close.
        idleUntil("report stored", () -> server.state().reports.size() > before, 5000);
        idleUntil("report screen closed", r::isFinishing, 5000);
        return r;
    }

    private Map<String, Object> lastReport(Store.User u) {
        List<Map<String, Object>> rs = server.state().reports;
        // Scans from the end so the user's newest report is returned; gives null if the user has
        // none. userId is stored as a Number.
        for (int i = rs.size() - 1; i >= 0; i--) {
            if (((Number) rs.get(i).get("userId")).longValue() == u.userid) return rs.get(i);
        }
        return null;
    }

    private int likesOf(String postId, Store.User u) {
        int n = 0;
        for (Store.Comment c : server.state().comments) {
            if (("" + c.postId).equals(postId) && c.kind == 2 && c.userId == u.userid) n++;
        }
        return n;
    }

    /**
     * Returns the first stored row of the post with that text, or null when there is none.
     */
    private Store.Comment commentOf(String postId, String content) {
        for (Store.Comment c : server.state().comments) {
            if (("" + c.postId).equals(postId) && content.equals(c.content)) return c;
        }
        return null;
    }

    private int fans(Store.User u) {
        int n = 0;
        for (Store.User x : server.state().users) if (x.follows.contains(u.userid)) n++;
        return n;
    }

    private Store.Post postOf(String postId) {
        for (Store.Post p : server.state().posts) if (("" + p.postId).equals(postId)) return p;
        return null;
    }

    private Store.User userOf(long userId) {
        for (Store.User u : server.state().users) if (u.userid == userId) return u;
        return null;
    }

    private static ViewPager pager(Activity preview) {
        // The ViewPager is the first child of container.
        return (ViewPager) ((ViewGroup) preview.findViewById(R.id.container)).getChildAt(0);
    }

    /** A finger drawn from right to left across the view, then the pager's settling. */
    private static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        // DOWN at 80% of the width, then ten MOVEs 10 ms apart stepping 6% left (0.8 − 0.06·10 =
        // 0.2 at 100 ms), then UP at 20% at 110 ms: a leftward fling across 60% of the width at
        // mid height.
        float y = v.getHeight() / 2f, w = v.getWidth();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.8f - 0.06f * i), y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
        // the pager settles while frames are drawn
        Bitmap frame = Bitmap.createBitmap(v.getRootView().getWidth(), v.getRootView().getHeight(), Bitmap.Config.ARGB_8888);
        // Sixty 16 ms steps advance the looper about 960 ms, and the root view is drawn into an
        // offscreen bitmap at each step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            v.getRootView().draw(new Canvas(frame));
        }
    }

    /** Saves from the preview's download button and checks the file holds the shown picture, not the other. */
    private void assertSavesPicture(Activity preview, String shown, String other) {
        ViewPager pager = pager(preview);
        idleUntil("pictures loaded", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Every page must have a drawable and exactly two pages must exist, so both
                // pictures are loaded before saving.
                if (((ImageView) pager.getChildAt(i)).getDrawable() == null) return false;
            }
            return pager.getChildCount() == 2;
        }, 5000);
        click(preview.findViewById(R.id.right_root));
        confirm(true);
        idleUntil("saved", () -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        File saved = savedPicture();
        assertNotNull("the gallery is told", saved);
        // The saved file's name must be the tail of the shown picture's address before its query
        // string, and its folder must be paqu_image.
        assertTrue(saved.getName(), shown.substring(0, shown.indexOf('?')).endsWith(saved.getName()));
        assertEquals("paqu_image", saved.getParentFile().getName());
        int c = center(decode(readFile(saved)));
        // Compares centre pixel colours: the saved file's centre must be nearer the shown
        // picture's than the other picture's.
        assertTrue("the picture on screen", distance(c, center(decode(get(shown)))) < distance(c, center(decode(get(other)))));
    }

    /** The file the app asked the media scanner to add to the gallery, or null. */
    private File savedPicture() {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Returns the first MEDIA_SCANNER_SCAN_FILE broadcast's path; with no save there is
            // none, so the result is null.
            if ("android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(i.getAction())) return new File(i.getData().getPath());
        }
        return null;
    }

    private static byte[] readFile(File f) {
        try {
            return java.nio.file.Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bitmap decode(byte[] data) {
        // BitmapFactory returns null for bytes it cannot decode, and center would then fail.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static int center(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static int distance(int a, int b) {
        // Sums the absolute channel differences and ignores alpha; pure red against pure blue
        // gives 255 + 0 + 255 = 510.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }
}
