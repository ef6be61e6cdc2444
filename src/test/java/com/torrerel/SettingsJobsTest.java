/*
 * Robolectric tests that drive the app's settings screens and its search through real view clicks,
 * then check the results both on screen and in the state of the stub server held by the base
 * class. Each test creates fresh accounts with newUser, signs in through logIn (which stores the
 * launched MainActivity in main), moves to a screen with settings or fromSettings, and polls with
 * idleUntil until server state, saved preferences and shown text agree. Tabs, fragments and
 * settings rows are reached through main, so logIn must run before any of those helpers. The
 * system properties set by the binding tests choose the identity each third-party sign-in returns,
 * and they are cleared after every test.
 */
package com.torrerel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrerel.activity.AboutActivity;
import com.torrerel.activity.AccountBindActivity;
import com.torrerel.activity.BlackListActivity;
import com.torrerel.activity.ChangeMobileActivity;
import com.torrerel.activity.ChangePasswordActivity;
import com.torrerel.activity.CommonWebActivity;
import com.torrerel.activity.ContactActivity;
import com.torrerel.activity.FeedbackActivity;
import com.torrerel.activity.GuideActivity;
import com.torrerel.activity.MainActivity;
import com.torrerel.activity.NotifySetActivity;
import com.torrerel.activity.OthersProfileActivity;
import com.torrerel.activity.PostDetailActivity;
import com.torrerel.activity.SearchActivity;
import com.torrerel.activity.SearchResultActivity;
import com.torrerel.activity.SearchUserListActivity;
import com.torrerel.activity.SettingActivity;
import com.torrerel.activity.SplashActivity;
import com.torrerel.activity.StatementActivity;
import com.torrerel.database.DbUtil;
import com.torrerel.fragment.ChangeMobileCaptchaFragment;
import com.torrerel.fragment.ChangeMobileFragment;
import com.torrerel.fragment.ChangePasswordFragment;
import com.torrerel.fragment.HomeFragment;
import com.torrerel.fragment.MobileCaptchaFragment;
import com.torrerel.fragment.RegisterMobileFragment;
import com.torrerel.fragment.ProfileFragment;
import com.torrerel.stub.im.ChatHub;
import com.torrerel.stub.server.Store;
import com.torrerel.utils.UserUtil;
import com.torrerel.view.SwitchView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (feedback, accounts, mobile, password, blacklist, notices, about, cache, log-out) and search. */
public class SettingsJobsTest extends AppTestBase {

    /**
     * Plain password given to every account created here; the server keeps its md5 hash, which
     * changePasswordRefused compares against md5(PW) and auth sends back as is.
     */
    private static final String PW = "12345678";
    /**
     * Timeout handed to every idleUntil poll that waits on the server or on the UI.
     */
    private static final long WAIT = 15000;

    /**
     * Activity launched by the latest logIn; tab, fragment, feedShows and the log-out checks read
     * it, so it is null until logIn has run in the test.
     */
    private MainActivity main;

    @After
    public void dropIdentities() {
        // Cleared after each test so an openid chosen by one test never answers the bind flow of a
        // later one.
        System.clearProperty("stub.qq.openid");
        System.clearProperty("stub.wb.uid");
        System.clearProperty("stub.wx.openid");
    }

    // ---- one test per job ----

    /** The typed text reaches the stand-in's feedback, with the sender. */
    @Test
    public void feedback() {
        // Each test makes its own accounts, so server checks can filter by this user alone.
        Store.User me = newUser(PW);
        Activity a = fromSettings(me, R.id.feedback);
        assertTrue(a instanceof FeedbackActivity);
        // A unique text lets feedbackOf tell this run's entry apart from any other stored
        // feedback.
        String text = unique("希望增加夜间模式");
        ((EditText) a.findViewById(R.id.feedback)).setText(text);
        // Feedback is sent from the toolbar's right_root button, not from a button inside the
        // form.
        click(a.findViewById(R.id.toolbar).findViewById(R.id.right_root));
        // The server's feedback list is filtered by userId, so a match also proves the sender was
        // attached.
        idleUntil("feedback stored", () -> feedbackOf(me).contains(text), WAIT);
        // Both the thank-you toast and the finished screen are required, because the screen closes
        // only after the send succeeds.
        idleUntil("thanks", () -> "您的意见小编已经收到了".equals(ShadowToast.getTextOfLatestToast()) && a.isFinishing(), WAIT);
    }

    /** QQ and Weibo bound and unbound through their stand-ins; WeChat bound through its answer (WXEntryActivity). */
    @Test
    public void accountBinding() {
        Store.User me = newUser(PW);
        String qq = unique("qq-"), wb = unique("8");
        // Properties must be set before the rows are tapped, since the sign-in flow reads them to
        // pick the openid it returns.
        System.setProperty("stub.qq.openid", qq);
        System.setProperty("stub.wb.uid", wb);
        AccountBindActivity a = (AccountBindActivity) fromSettings(me, R.id.account);
        // A fresh account starts with every third-party row unbound.
        assertEquals("未绑定", text(a, R.id.qq_bind));

        click(a.findViewById(R.id.qq_root));
        // The label and the server's record are checked together, so a label changed without a
        // stored binding fails the wait.
        idleUntil("QQ bound", () -> qq.equals(server.findUser(me.user_name).qq_openid) && "已绑定".equals(text(a, R.id.qq_bind)), WAIT);
        assertEquals(qq, app.getLoginUser().getQq_openid());
        // The bound openid is also copied into the app's user object and into the saved
        // preferences.
        assertEquals(qq, prefs().getString("qq_openid", null));
        click(a.findViewById(R.id.sina_root));
        idleUntil("Weibo bound", () -> wb.equals(server.findUser(me.user_name).wb_openid) && "已绑定".equals(text(a, R.id.sina_bind)), WAIT);
        assertEquals(wb, prefs().getString("wb_openid", null));

        click(a.findViewById(R.id.qq_root));
        // Tapping a bound row asks for confirmation first; confirm checks the dialog's message and
        // presses its positive button.
        confirm("确定解除QQ绑定吗？");
        idleUntil("QQ unbound", () -> server.findUser(me.user_name).qq_openid == null && "未绑定".equals(text(a, R.id.qq_bind)), WAIT);
        // After unbinding, the saved key holds an empty string rather than being removed; a
        // removed key would return the null default and fail here.
        assertEquals("", prefs().getString("qq_openid", null));
        click(a.findViewById(R.id.sina_root));
        confirm("是否解绑新浪微博");
        idleUntil("Weibo unbound", () -> server.findUser(me.user_name).wb_openid == null && "未绑定".equals(text(a, R.id.sina_bind)), WAIT);

        String wx = unique("wx-");
        // Set just before the tap, because this flow answers through a separate activity started
        // by the app.
        System.setProperty("stub.wx.openid", wx);
        click(a.findViewById(R.id.weixin_root));
        // The answering activity reports the binding and must finish itself once the server has
        // stored it.
        Activity answer = awaitNext("WeChat's answer", WAIT);
        idleUntil("WeChat bound", () -> wx.equals(server.findUser(me.user_name).wx_openid) && answer.isFinishing(), WAIT);
        // The weixin label is asserted only after a full pause, stop, restart and resume of the
        // account screen, so it is read when the screen comes back.
        ctl(a).pause().stop().restart().resume();
        assertEquals("已绑定", text(a, R.id.weixin));
        assertEquals(wx, prefs().getString("wx_openid", null));
    }

    /** New phone, code sent (type 2), verified, stored; the account screen shows the new number. */
    @Test
    public void changeMobile() {
        Store.User me = newUser(PW);
        AccountBindActivity account = (AccountBindActivity) fromSettings(me, R.id.account);
        // The account screen first shows the number the account was created with.
        assertEquals(me.mobile_phone, text(account, R.id.mobile));
        click(account.findViewById(R.id.mobile_root));
        ChangeMobileActivity a = (ChangeMobileActivity) startNext();
        // A fresh number, so the server does not refuse it as belonging to another account.
        String phone = uniquePhone();
        View step1 = page(a, ChangeMobileFragment.class);
        ((EditText) step1.findViewById(R.id.input_mobile)).setText(phone);
        click(step1.findViewById(R.id.btn_next));
        // Waits until the server has issued a code for the new number and the pager has moved to
        // its second page.
        idleUntil("code step", () -> server.lastCode(phone) != null && currentPage(a) == 1, WAIT);
        View step2 = page(a, ChangeMobileCaptchaFragment.class);
        assertEquals(phone, text(step2, R.id.tv_mobile));
        ((EditText) step2.findViewById(R.id.input_captcha)).setText(server.lastCode(phone));
        click(step2.findViewById(R.id.btn_next));
        // Success means the server holds the new number and the screen has finished.
        idleUntil("mobile stored", () -> phone.equals(server.findUser(me.user_name).mobile_phone) && a.isFinishing(), WAIT);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, prefs().getString("mobile_phone", null));
        // The screen is closed between countdown ticks so no queued tick reaches a destroyed
        // fragment.
        closeAfterTick(a, step2);
        // The account screen re-reads the number only when it is resumed again.
        ctl(account).pause().stop().restart().resume();
        assertEquals(phone, text(account, R.id.mobile));
    }

    /** Phone, code, new password; later requests carry the new one and the old one no longer logs in. */
    @Test
    public void changePassword() {
        Store.User me = newUser(PW);
        AccountBindActivity account = (AccountBindActivity) fromSettings(me, R.id.account);
        click(account.findViewById(R.id.change_pwd));
        ChangePasswordActivity a = (ChangePasswordActivity) startNext();
        View step1 = page(a, RegisterMobileFragment.class);
        // The phone step is prefilled with the logged-in user's number, so no typing is needed.
        assertEquals(me.mobile_phone, ((EditText) step1.findViewById(R.id.input_mobile)).getText().toString());
        click(step1.findViewById(R.id.btn_next));
        idleUntil("code step", () -> server.lastCode(me.mobile_phone) != null && currentPage(a) == 1, WAIT);
        View step2 = page(a, MobileCaptchaFragment.class);
        ((EditText) step2.findViewById(R.id.input_captcha)).setText(server.lastCode(me.mobile_phone));
        click(step2.findViewById(R.id.btn_next));
        idleUntil("password step", () -> currentPage(a) == 2, WAIT);
        View step3 = page(a, ChangePasswordFragment.class);
        passwords(step3, "newpass88", "newpass88");
        click(step3.findViewById(R.id.btn_next));
        // The server compares against md5 of the new password, so a plain-text store would never
        // match.
        idleUntil("password stored", () -> md5("newpass88").equals(server.findUser(me.user_name).password) && a.isFinishing(), WAIT);
        closeAfterTick(a, step2);
        // The in-memory user held by UserUtil and the saved preferences both switch to the new
        // hash.
        assertEquals(md5("newpass88"), UserUtil.user.password);
        assertEquals(md5("newpass88"), prefs().getString("password", null));

        // a later request of the app passes the stand-in's check with the new password
        Activity fb = start(FeedbackActivity.class, null);
        String text = unique("改密码之后的反馈");
        ((EditText) fb.findViewById(R.id.feedback)).setText(text);
        click(fb.findViewById(R.id.toolbar).findViewById(R.id.right_root));
        idleUntil("feedback with the new password", () -> feedbackOf(me).contains(text), WAIT);
        // A direct log-in request with the old hash must be refused, and one with the new hash
        // must answer with err 0.
        assertTrue(login(me.user_name, md5(PW)).contains("用户名或密码错误"));
        assertTrue(login(me.user_name, md5("newpass88")).contains("\"err\":0"));
    }

    /** The blocked user is listed; removing him brings his posts back to the home feed. */
    @Test
    public void blacklist() {
        Store.User me = newUser(PW), other = newUser(PW);
        String content = unique("黑名单里的帖子");
        // The other user's post is placed in the city whose feed the home tab loads.
        publish(other, content, cityId("北京市"));
        // The block is created by a direct request with type=1, not through the UI, so only
        // listing and removing are tested on screen.
        post("http://service.example:9999/api/m/updateBlackList.do", auth(me) + "&type=1&targetUserid=" + other.userid);
        Activity a = fromSettings(me, R.id.black_list);
        assertTrue(a instanceof BlackListActivity);
        RecyclerView feed = (RecyclerView) fragment(HomeFragment.class).getView().findViewById(R.id.swipe_target);
        // More than three items means the feed has loaded, so the missing post is a real absence
        // rather than an empty feed.
        idleUntil("feed", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 3, WAIT);
        assertFalse(feedShows(content));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.swipe_target);
        // Only the one blocked user is listed, found by his nickname.
        idleUntil("blocked user listed", () -> list.getChildCount() == 1 && findByText(list, other.nickname) != null, WAIT);

        // The remove button of the single row triggers the unblock request.
        click(list.getChildAt(0).findViewById(R.id.remove_list));
        idleUntil("removed", () -> server.findUser(me.user_name).blacklist.isEmpty() && list.getChildCount() == 0, WAIT);
        // The home feed reloads after the change, so the hidden post must come back without
        // restarting.
        idleUntil("his post back in the feed", () -> feedShows(content), WAIT);
    }

    /** Each switch stores its setting on the stand-in; all off sends all five; private messages stay local. */
    @Test
    public void notificationSettings() {
        Store.User me = newUser(PW);
        NotifySetActivity a = (NotifySetActivity) fromSettings(me, R.id.message_nty);
        // After log-in every switch, the master one included, starts on.
        for (int id : SWITCHES) {
            assertTrue("switch on after log-in: " + a.getResources().getResourceEntryName(id), sw(a, id).isTurnOn());
        }

        tap(sw(a, R.id.zan));
        // Both the server field and the switch's own state must turn off, so a toggle the server
        // never stored fails the wait.
        idleUntil("likes off", () -> server.findUser(me.user_name).push_like == 0 && sw(a, R.id.zan).getState() == SwitchView.STATE_SWITCH_OFF, WAIT);
        // Saved preferences keep the setting as the string "0", not as a number.
        assertEquals("0", prefs().getString("push_like", null));
        // Turning one switch off leaves the other settings on the server untouched.
        assertEquals(1, server.findUser(me.user_name).push_comment);

        tap(sw(a, R.id.all));
        idleUntil("all off", () -> {
            Store.User u = server.findUser(me.user_name);
            // The master switch turns the four remaining server settings off, while the
            // private-message switch only changes on screen.
            return u.push_comment + u.push_post + u.push_sound + u.push_shock == 0 && !sw(a, R.id.siXin).isTurnOn();
        }, WAIT);
        for (int id : SWITCHES) {
            assertFalse(sw(a, id).isTurnOn());
        }
        // Private messages are stored in preferences only; the server has no field for them.
        assertEquals("0", prefs().getString("push_siXin", null));

        tap(sw(a, R.id.siXin));
        // No wait on the server here, since turning the private-message switch on sends no
        // request.
        idleFor(200);
        // Turning any switch on lights the master switch again.
        assertTrue(sw(a, R.id.siXin).isTurnOn() && sw(a, R.id.all).isTurnOn());
        assertEquals("1", prefs().getString("push_siXin", null));
        Store.User u = server.findUser(me.user_name);
        // The server's five settings stay at zero, proving the earlier step sent no request.
        assertEquals(0, u.push_like + u.push_comment + u.push_post + u.push_sound + u.push_shock);
    }

    /** "About" opens the config's contact page; AboutActivity, ContactActivity's mail intents, StatementActivity. */
    @Test
    public void about() {
        Store.User me = newUser(PW);
        Activity web = fromSettings(me, R.id.about);
        assertTrue(web instanceof CommonWebActivity);
        // The about row opens the shared web screen, and the URL it loaded is read from the web
        // view.
        assertEquals(server.baseUrl() + "/pages/contact.html", loaded(web));

        AboutActivity about = start(AboutActivity.class, null);
        // The version label is built from the same helper the app uses to read its own version.
        assertEquals("版本号：" + com.torrerel.utils.Util.getVersion(app), text(about, R.id.about_version));
        click(about.findViewById(R.id.contact_us));
        Activity contact = startNext();
        assertTrue(contact instanceof ContactActivity);
        // Both address rows are checked the same way: the shown address becomes the mailto target
        // and the CC.
        for (int id : new int[] {R.id.contact_email, R.id.cooperate_email}) {
            String address = text(contact, id);
            click(contact.findViewById(id));
            // Robolectric records the started intent instead of launching it; reading it also
            // removes it from the queue.
            Intent chooser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The mail intent is wrapped inside a chooser, so it is unpacked from EXTRA_INTENT.
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto", mail.getData().getScheme());
            assertEquals(address, mail.getData().getSchemeSpecificPart());
            assertEquals(address, mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);
            assertNotNull(mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }

        Activity statement = start(StatementActivity.class, null);
        assertEquals(server.baseUrl() + "/pages/disclaimer.html", loaded(statement));
    }

    /** After the confirm dialog the cache folder is emptied. */
    @Test
    public void clearCache() throws Exception {
        Store.User me = newUser(PW);
        // A file inside a subfolder and one at the cache root; both, and the subfolder itself,
        // must be removed for the listing to be empty.
        File dir = new File(app.getCacheDir(), "image_cache");
        dir.mkdirs();
        new FileOutputStream(new File(dir, "a.jpg")).close();
        new FileOutputStream(new File(app.getCacheDir(), "b.tmp")).close();
        Activity settings = settings(me);
        click(settings.findViewById(R.id.clear));
        confirm("确定清除缓存吗？");
        // The toast is checked right after the confirm tap, so the clearing runs without any
        // background wait.
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        File[] left = app.getCacheDir().listFiles();
        // listFiles may return null if the cache folder itself was deleted, which also counts as
        // emptied.
        assertTrue(left == null || left.length == 0);
    }

    /** RongIM logs out and clears, the saved user and local brands go, MainActivity finishes, GuideActivity opens and comes next time. */
    @Test
    public void logOut() {
        // Clears chat state left by earlier tests so the checks below see only this one.
        ChatHub.reset();
        Store.User me = newUser(PW), other = newUser(PW);
        String myId = "" + me.userid;
        Activity settings = settings(me);
        // Waits until chat has connected as this user and the brand table is filled, so their
        // absence after log-out proves they were cleared.
        idleUntil("chat connected and brands saved", () -> myId.equals(ChatHub.currentUserId())
                && DbUtil.getBrandService().getAllBrands() != null, WAIT);
        // A message from the other user creates a conversation that the log-out must remove.
        ChatHub.send("" + other.userid, myId, TextMessage.obtain("你好"));
        idleUntil("conversation", () -> !ChatHub.getConversations(myId).isEmpty(), WAIT);

        click(settings.findViewById(R.id.logout));
        confirm("确定退出登录吗？");
        // All these hold straight after the confirm tap, with no idle in between, so log-out
        // clears them before returning.
        assertNull(ChatHub.currentUserId());
        assertTrue(ChatHub.getConversations(myId).isEmpty());
        // The whole preference file is emptied, not only the user keys.
        assertTrue(prefs().getAll().isEmpty());
        assertNull(DbUtil.getBrandService().getAllBrands());
        assertTrue(main.isFinishing() && settings.isFinishing());
        assertTrue(startNext() instanceof GuideActivity);

        // A new launch with no saved user reaches the guide screen within the settle time.
        assertTrue(settle(start(SplashActivity.class, null), 1500) instanceof GuideActivity);
    }

    /** Search from discovery: history kept, users and posts found, "more" with follow buttons, results open. */
    @Test
    public void search() {
        Store.User me = newUser(PW), followed = newUser(PW), other = newUser(PW);
        String kw = unique("kw");
        // Keywords sit at the end of one nickname and the start of the other, so both match a
        // substring search.
        nickname(followed, "达人" + kw);
        nickname(other, kw + "同好");
        // A direct follow request makes the first user show as already followed in the full list.
        post("http://service.example:9999/mart/m/app/updateFollowInfo.do", auth(me) + "&followId=" + followed.userid + "&status=1&strtype=3");
        String postId = publish(other, "全新" + kw + "出售", cityId("北京市"));
        logIn(me);
        // Search opened from tab 1 is not limited to the current city.
        tab(1);
        click(main.getToolbar().findViewById(R.id.right_root));
        SearchActivity search = (SearchActivity) startNext();
        assertFalse(search.getIntent().getBooleanExtra("inCity", true));
        Activity results = searchFor(search, kw);
        // The keyword just searched becomes the first history row.
        assertEquals(kw, rows(search).get(0));

        ListView list = (ListView) results.findViewById(android.R.id.list);
        // Three rows: a user header, a row holding the matching users, and the one matching post.
        idleUntil("users and post", () -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3, WAIT);
        assertEquals("@葩友", text(list.getChildAt(0), R.id.tv));
        RecyclerView users = (RecyclerView) list.getChildAt(1).findViewById(R.id.recycler);
        assertEquals(2, users.getChildCount());
        assertNotNull(findByText(list.getChildAt(2), "全新" + kw + "出售"));

        // The clicks below only record intents, so the results screen stays in place for the next
        // check.
        click(list.getChildAt(2).findViewById(R.id.root));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(postId, detail.getStringExtra("PostId"));
        // The first user row opens the followed user's profile with his id as a string extra.
        click(users.getChildAt(0));
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(OthersProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("" + followed.userid, profile.getStringExtra("UserId"));

        // Clicking the header row opens the full user list.
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        Activity more = startNext();
        assertTrue(more instanceof SearchUserListActivity);
        RecyclerView all = (RecyclerView) more.findViewById(R.id.recycler);
        idleUntil("user list", () -> all.getChildCount() == 2, WAIT);
        View his = rowOf(all, "达人" + kw), theirs = rowOf(all, kw + "同好");
        // Follow state comes from the server, so one row shows followed and the other offers a
        // follow button.
        assertEquals("已关注", text(his, R.id.flag));
        assertEquals("+关注", text(theirs, R.id.flag));
        click(theirs.findViewById(R.id.flag));
        // Following must reach the server and update the button text on screen.
        idleUntil("followed", () -> server.findUser(me.user_name).follows.contains(other.userid)
                && "已关注".equals(text(theirs, R.id.flag)), WAIT);
    }

    // ---- rules, branches and error paths ----

    /** Feedback outside 5-200 characters is refused with the code's hint, and nothing reaches the stand-in. */
    @Test
    public void feedbackRefused() {
        Store.User me = newUser(PW);
        logIn(me);
        Activity a = start(FeedbackActivity.class, null);
        // Inputs: empty, four characters padded with spaces (eight before trimming, so the length
        // is checked after trimming), and 201 copies of one character.
        for (String text : new String[] {"", "  1234  ", new String(new char[201]).replace('\0', '长')}) {
            // Reset so each assertion reads the toast of its own attempt.
            ShadowToast.reset();
            ((EditText) a.findViewById(R.id.feedback)).setText(text);
            click(a.findViewById(R.id.toolbar).findViewById(R.id.right_root));
            // The hint appears without any wait, so the refusal happens before any request.
            assertEquals("亲~输入限制在5-200呦", ShadowToast.getTextOfLatestToast());
        }
        // A short idle lets any request that was sent reach the server before the empty check.
        idleFor(300);
        assertTrue(feedbackOf(me).isEmpty());
        assertFalse(a.isFinishing());
    }

    /** An openid bound to another user is refused by the stand-in; the account stays unbound. A cancelled unbind keeps it. */
    @Test
    public void bindRefused() {
        Store.User me = newUser(PW), other = newUser(PW);
        String qq = unique("qq-");
        System.setProperty("stub.qq.openid", qq);
        // The same openid is bound to the other account first by a direct request.
        post("http://service.example:9999/pmartapp/m/shop/updateOtherInfo.do", auth(other) + "&registType=2&operType=0&otherNumber=" + qq);
        AccountBindActivity a = (AccountBindActivity) fromSettings(me, R.id.account);
        click(a.findViewById(R.id.qq_root));
        // The server's refusal surfaces only as this toast.
        idleUntil("refusal", () -> "该第三方帐号已绑定其他用户".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        assertNull(server.findUser(me.user_name).qq_openid);
        assertEquals("未绑定", text(a, R.id.qq_bind));
        // The user object keeps an empty string, not null, for an unbound openid.
        assertTrue(app.getLoginUser().getQq_openid().isEmpty());

        String wb = unique("8");
        System.setProperty("stub.wb.uid", wb);
        click(a.findViewById(R.id.sina_root));
        idleUntil("Weibo bound", () -> "已绑定".equals(text(a, R.id.sina_bind)), WAIT);
        click(a.findViewById(R.id.sina_root));
        // The negative button closes the unbind dialog without sending anything.
        click(dialogButton(R.id.btn_dialog_negative));
        idleFor(300);
        assertEquals(wb, server.findUser(me.user_name).wb_openid);
        assertEquals("已绑定", text(a, R.id.sina_bind));
    }

    /** Change mobile: an empty phone, a phone of another account and a wrong code are refused; the number stays. */
    @Test
    public void changeMobileRefused() {
        Store.User me = newUser(PW), other = newUser(PW);
        logIn(me);
        ChangeMobileActivity a = start(ChangeMobileActivity.class, null);
        View step1 = page(a, ChangeMobileFragment.class);
        EditText input = (EditText) step1.findViewById(R.id.input_mobile);
        input.setText("");
        click(step1.findViewById(R.id.btn_next));
        // An empty number is refused at once, before any request.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        input.setText(other.mobile_phone);
        click(step1.findViewById(R.id.btn_next));
        // A number used by another account is refused by the server, and the pager stays on its
        // first page.
        idleUntil("taken", () -> "该手机号已被其他帐号使用".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        assertEquals(0, currentPage(a));

        String phone = uniquePhone();
        input.setText(phone);
        click(step1.findViewById(R.id.btn_next));
        idleUntil("code step", () -> currentPage(a) == 1, WAIT);
        View step2 = page(a, ChangeMobileCaptchaFragment.class);
        // Picks a six-digit code that surely differs from the one issued.
        String wrong = server.lastCode(phone).equals("000000") ? "111111" : "000000";
        ((EditText) step2.findViewById(R.id.input_captcha)).setText(wrong);
        click(step2.findViewById(R.id.btn_next));
        idleUntil("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        assertEquals(me.mobile_phone, server.findUser(me.user_name).mobile_phone);
        assertFalse(a.isFinishing());
        // Closed between ticks for the same reason as in changeMobile.
        closeAfterTick(a, step2);
    }

    /** Change password: a short code, a wrong code and two different passwords are refused; the password stays. */
    @Test
    public void changePasswordRefused() {
        Store.User me = newUser(PW);
        logIn(me);
        ChangePasswordActivity a = start(ChangePasswordActivity.class, null);
        // The prefilled number of the logged-in user is sent as is.
        click(page(a, RegisterMobileFragment.class).findViewById(R.id.btn_next));
        idleUntil("code step", () -> currentPage(a) == 1, WAIT);
        View step2 = page(a, MobileCaptchaFragment.class);
        EditText code = (EditText) step2.findViewById(R.id.input_captcha);
        // Fewer than six digits is refused locally, straight after the tap.
        code.setText("123");
        click(step2.findViewById(R.id.btn_next));
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());
        String right = server.lastCode(me.mobile_phone);
        code.setText(right.equals("000000") ? "111111" : "000000");
        click(step2.findViewById(R.id.btn_next));
        idleUntil("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        // A wrong code keeps the pager on the code page.
        assertEquals(1, currentPage(a));

        code.setText(right);
        click(step2.findViewById(R.id.btn_next));
        idleUntil("password step", () -> currentPage(a) == 2, WAIT);
        View step3 = page(a, ChangePasswordFragment.class);
        // Mismatched passwords are refused locally with no request.
        passwords(step3, "newpass88", "newpass99");
        click(step3.findViewById(R.id.btn_next));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        idleFor(300);
        // The stored hash is still that of the first password.
        assertEquals(md5(PW), server.findUser(me.user_name).password);
        assertFalse(a.isFinishing());
        closeAfterTick(a, step2);
    }

    /** A gesture the parent cancels leaves the switch; two switches tapped at once both store; turning the master switch on again is local: no request, the settings stay off. */
    @Test
    public void notificationSwitchRules() {
        Store.User me = newUser(PW);
        NotifySetActivity a = (NotifySetActivity) fromSettings(me, R.id.message_nty);
        // A down followed by a cancel must not toggle the switch or reach the server.
        touch(sw(a, R.id.zan), MotionEvent.ACTION_CANCEL);
        idleFor(300);
        assertTrue(sw(a, R.id.zan).isTurnOn());
        assertEquals(1, server.findUser(me.user_name).push_like);
        // Two touches with no idle between them: both requests must be stored, not just the last.
        touch(sw(a, R.id.zan));
        touch(sw(a, R.id.discuss));
        idleUntil("both off", () -> sw(a, R.id.zan).getState() == SwitchView.STATE_SWITCH_OFF
                && sw(a, R.id.discuss).getState() == SwitchView.STATE_SWITCH_OFF, WAIT);
        Store.User u = server.findUser(me.user_name);
        assertEquals(0, u.push_like + u.push_comment);
        assertEquals("0", prefs().getString("push_like", null));
        assertEquals("0", prefs().getString("push_comment", null));

        // The master switch is turned off and the wait ends once the server's sound setting is
        // zero.
        tap(sw(a, R.id.all));
        idleUntil("all off", () -> server.findUser(me.user_name).push_sound == 0 && !sw(a, R.id.all).isTurnOn(), WAIT);
        tap(sw(a, R.id.all));
        idleFor(300);
        // Turning the master switch on again changes only the switch itself.
        assertTrue(sw(a, R.id.all).isTurnOn());
        assertFalse(sw(a, R.id.zan).isTurnOn());
        // No request was made, so the server setting stays off.
        assertEquals(0, server.findUser(me.user_name).push_sound);
    }

    /** Cancelled dialogs: the cache stays, and so does the logged-in user. */
    @Test
    public void dialogsCancelled() throws Exception {
        Store.User me = newUser(PW);
        File kept = new File(app.getCacheDir(), "kept.tmp");
        new FileOutputStream(kept).close();
        Activity settings = settings(me);
        // Each dialog is opened and then dismissed with its negative button.
        for (int row : new int[] {R.id.clear, R.id.logout}) {
            click(settings.findViewById(row));
            click(dialogButton(R.id.btn_dialog_negative));
        }
        assertTrue(kept.exists());
        // The saved user id is still there, so log-out did not run.
        assertEquals("" + me.userid, prefs().getString("userid", null));
        assertFalse(main.isFinishing() || settings.isFinishing());
        // No screen, such as the guide, was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Search history: an empty key is refused; the last ten keys are kept, newest first; clearing empties the list shown. */
    @Test
    public void searchHistory() {
        logIn(newUser(PW));
        SearchActivity search = start(SearchActivity.class, null);
        // An empty key is refused with a toast and opens no results screen.
        submit(search, "");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Eleven keys, one more than the history keeps.
        for (int i = 1; i <= 11; i++) {
            submit(search, "key" + i);
            assertEquals("key" + i, shadowOf(app).getNextStartedActivity().getStringExtra("keyWord"));
        }
        // Destroying the screen makes the next one load the history again from storage.
        ctl(search).pause().stop().destroy();

        SearchActivity again = start(SearchActivity.class, null);
        List<String> rows = rows(again);
        // Ten keys plus the clear row at the end.
        assertEquals(11, rows.size());
        assertEquals("key11", rows.get(0));
        // Newest first: key11 is at index 0 and key2 at index 9, so key1 was dropped.
        assertEquals("key2", rows.get(9));
        assertEquals("清除搜索记录", rows.get(10));

        // the input emptied by its clear button reloads the history; the clear row then empties the list shown
        ((EditText) again.findViewById(R.id.input)).setText("k");
        // The clear button empties the input, which reloads the history list.
        click(again.findViewById(R.id.clear));
        ListView list = (ListView) again.findViewById(R.id.list_view);
        // Position 10 is the clear row, which empties the list and starts nothing.
        list.performItemClick(list.getChildAt(10), 10, 10);
        idleFor(100);
        assertTrue(rows(again).isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        submit(again, "新的");
        // The results intent is read and dropped so the last check sees only the intent of the
        // history click.
        shadowOf(app).getNextStartedActivity();
        // A new search after clearing gives one key and the clear row again.
        assertEquals(java.util.Arrays.asList("新的", "清除搜索记录"), rows(again));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("新的", shadowOf(app).getNextStartedActivity().getStringExtra("keyWord"));
    }

    /** From the transaction tab the search is in the current city only; a key with no match shows the empty view. */
    @Test
    public void searchInCity() {
        Store.User me = newUser(PW), other = newUser(PW);
        String kw = unique("kw");
        publish(other, "北京" + kw, cityId("北京市"));
        // A post with the same keyword in a different city must not appear.
        publish(other, "外地" + kw, otherCityId());
        logIn(me);
        // Search opened from tab 2 is limited to the current city.
        tab(2);
        click(main.getToolbar().findViewById(R.id.right_root));
        SearchActivity search = (SearchActivity) startNext();
        assertTrue(search.getIntent().getBooleanExtra("inCity", false));
        Activity results = searchFor(search, kw);
        ListView list = (ListView) results.findViewById(android.R.id.list);
        // Only the post in the current city is listed.
        idleUntil("posts", () -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1, WAIT);
        assertNotNull(findByText(list, "北京" + kw));

        Activity none = searchFor(search, unique("无此"));
        ListView empty = (ListView) none.findViewById(android.R.id.list);
        // A key matching nothing shows the list's empty view with an empty adapter.
        idleUntil("empty view", () -> empty.getEmptyView() != null && empty.getEmptyView().isShown()
                && empty.getAdapter().getCount() == 0, WAIT);
    }

    // ---- helpers ----

    private static final int[] SWITCHES = {R.id.all, R.id.zan, R.id.siXin, R.id.discuss, R.id.care, R.id.vibrate, R.id.sound};

    /** Logs in from the launcher, opens the profile tab and its settings row. */
    private SettingActivity settings(Store.User u) {
        // Tab 4 holds the profile, whose setting row opens the settings screen.
        logIn(u);
        tab(4);
        View profile = fragment(ProfileFragment.class).getView();
        // Waits until the profile shows this user's nickname, so the row is tapped on a loaded
        // profile.
        idleUntil("profile", () -> profile.findViewById(R.id.setting_root) != null
                && u.nickname.equals(text(profile, R.id.nickname)), WAIT);
        click(profile.findViewById(R.id.setting_root));
        return (SettingActivity) startNext();
    }

    /** Starts the app logged in; the log-in's answer (the splash does not wait for it) has filled the user. */
    private void logIn(Store.User u) {
        // The user is signed in with the plain password; startLoggedIn returns the main activity.
        main = startLoggedIn(u.user_name, PW);
        // The splash does not wait for the log-in answer, so this waits until the answer has
        // filled the login user.
        idleUntil("log-in answered", () -> u.mobile_phone.equals(app.getLoginUser().getMobile_phone()), WAIT);
    }

    /**
     * Opens settings for the user, taps the given row and returns the activity it starts.
     */
    private Activity fromSettings(Store.User u, int row) {
        click(settings(u).findViewById(row));
        return startNext();
    }

    /**
     * Taps the i-th child of the tab indicator; index 1, 2 and 4 are used here.
     */
    private void tab(int i) {
        click(((ViewGroup) main.findViewById(R.id.tab_indicator)).getChildAt(i));
    }

    /**
     * Returns the first fragment of main of that class, and fails the test when none is attached.
     */
    private <T extends Fragment> T fragment(Class<T> c) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return c.cast(f);
        }
        throw new AssertionError(c.getSimpleName());
    }

    /**
     * The same preference file UserUtil saves the logged-in user into.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(UserUtil.FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Sends the stored password field, which holds the md5 hash, as the credential of direct
     * requests.
     */
    private static String auth(Store.User u) {
        return "userId=" + u.userid + "&password=" + u.password;
    }

    /**
     * Returns the raw answer text, so callers check it for the error text or for err 0.
     */
    private static String login(String name, String pass) {
        return post("http://api.example:9999/service/m/app/login.do", "loginType=1&userName=" + name + "&userPass=" + pass);
    }

    /**
     * Collects this user's feedback texts from the server state; entries whose userId is not a
     * Number are skipped.
     */
    private List<String> feedbackOf(Store.User u) {
        List<String> texts = new ArrayList<>();
        for (Map<String, Object> f : server.state().feedback) {
            Object id = f.get("userId");
            if (id instanceof Number && ((Number) id).longValue() == u.userid) texts.add((String) f.get("content"));
        }
        return texts;
    }

    /**
     * Creates a post by direct request and returns its postId, taken from the quoted digits in the
     * answer.
     */
    private static String publish(Store.User owner, String content, String city) {
        String answer = post("http://api.example:9999/pmartapp/m/paqu/addPostInfo.do", auth(owner)
                + "&content=" + content + "&createdAt=" + city + "&brandId=1&type=1");
        Matcher m = Pattern.compile("\"postId\":\"(\\d+)\"").matcher(answer);
        // Fails with the whole answer as message when no postId is found.
        assertTrue(answer, m.find());
        return m.group(1);
    }

    /**
     * Sets a nickname by direct request so search can match it.
     */
    private static void nickname(Store.User u, String name) {
        post("http://api.example:9999/app/m/user/updateUserInfo.do", auth(u) + "&nickname=" + name);
    }

    /**
     * Returns a city's id as a string, or fails when no city has that name.
     */
    private String cityId(String name) {
        for (Store.City c : server.state().cities) if (name.equals(c.name)) return "" + c.id;
        throw new AssertionError(name);
    }

    /**
     * The first city with a parent that is not the one used by the home feed; top-level entries
     * are skipped.
     */
    private String otherCityId() {
        for (Store.City c : server.state().cities) if (c.parent != 0 && !"北京市".equals(c.name)) return "" + c.id;
        throw new AssertionError("no second city");
    }

    /** Whether a card of the home feed shows the text (the feed reloads as the app asks). */
    private boolean feedShows(String content) {
        RecyclerView rv = (RecyclerView) fragment(HomeFragment.class).getView().findViewById(R.id.swipe_target);
        // Only the first six items are checked, and none when the adapter is not set yet.
        int n = rv.getAdapter() == null ? 0 : Math.min(rv.getAdapter().getItemCount(), 6);
        for (int i = 0; i < n; i++) {
            // Each position is scrolled to and laid out so its view holder is bound before the
            // text search.
            rv.scrollToPosition(i);
            layout(rv);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && findByText(h.itemView, content) != null) return true;
        }
        return false;
    }

    private static void layout(View v) {
        // Re-measures at the current size and lays out in place, so list children are attached
        // without a real frame.
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    /** The view of a pager step of the change-mobile / change-password screens. */
    private static View page(android.support.v4.app.FragmentActivity a, Class<? extends Fragment> step) {
        // Returns the view of the first attached fragment of that class that already has a view.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (step.isInstance(f) && f.getView() != null) return f.getView();
        }
        throw new AssertionError(step.getSimpleName() + " not shown");
    }

    /**
     * Fills both fields of the password step.
     */
    private static void passwords(View step, String pwd, String repeat) {
        ((com.rey.material.widget.EditText) step.findViewById(R.id.new_pwd)).setText(pwd);
        ((com.rey.material.widget.EditText) step.findViewById(R.id.repeat_pwd)).setText(repeat);
    }

    /**
     * Closes a screen whose code step counts down: right after a tick, so that no tick of the
     * countdown thread is still queued for the closed fragment.
     */
    private void closeAfterTick(Activity a, View codeStep) {
        // The code step's button shows the countdown text.
        TextView countdown = (TextView) codeStep.findViewById(R.id.btn_captcha);
        String shown = countdown.getText().toString();
        // Waits up to 3000 for the text to change, so the close comes right after a tick.
        idleUntil("a countdown tick", () -> !shown.contentEquals(countdown.getText()), 3000);
        ctl(a).pause().stop().destroy();
    }

    /**
     * Index of the step shown by the pager: 0 for the phone, 1 for the code, 2 for the password.
     */
    private static int currentPage(Activity a) {
        return ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private static SwitchView sw(Activity a, int id) {
        return (SwitchView) a.findViewById(id);
    }

    /** A finger tap on the switch, then the app's reaction. */
    private static void tap(View v) {
        touch(v);
        // The short idle lets the app run what the tap started.
        idleFor(100);
    }

    /** A finger tap on the switch, after the frames its last animation needs. */
    private static void touch(View v) {
        touch(v, MotionEvent.ACTION_UP);
    }

    /** A finger down on the switch, ended by that action. */
    private static void touch(View v, int lastAction) {
        // The switch is drawn twelve times onto a bitmap of at least 1x1, so frames of its
        // previous animation run before the touch.
        Canvas c = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 12; i++) v.draw(c);
        long t = SystemClock.uptimeMillis();
        // Down at (5,5), then the given action 50 ms later at the same point.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, lastAction, 5, 5, 0));
    }

    /** The confirm dialog showing that message: its positive button is tapped. */
    private static void confirm(String message) {
        // Fails if the latest dialog shows a different message, then presses its positive button.
        assertEquals(message, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        click(dialogButton(R.id.btn_dialog_positive));
    }

    private static View dialogButton(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * The web screens use swipe_target for their WebView; the shadow reports the last URL loaded.
     */
    private static String loaded(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.swipe_target)).getLastLoadedUrl();
    }

    /** Types the key and presses the IME search key. */
    private static void submit(SearchActivity search, String key) {
        EditText input = (EditText) search.findViewById(R.id.input);
        input.setText(key);
        // Sends the IME search action the keyboard key would send.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleFor(100);
    }

    private Activity searchFor(SearchActivity search, String key) {
        submit(search, key);
        // The results screen started by the submit is launched and returned.
        Activity results = startNext();
        assertTrue(results instanceof SearchResultActivity);
        return results;
    }

    /** The texts of the history rows shown. */
    private static List<String> rows(SearchActivity search) {
        ListView list = (ListView) search.findViewById(R.id.list_view);
        // Lays the list out first so its child views exist; every row is read as a TextView.
        layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i)).getText().toString());
        return out;
    }

    /**
     * The row whose name field equals the name; fails when no row shows it.
     */
    private static View rowOf(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (name.equals(text(rv.getChildAt(i), R.id.name))) return rv.getChildAt(i);
        }
        throw new AssertionError(name + " not listed");
    }

    private ActivityController<? extends Activity> ctl(Activity a) {
        // Finds the controller that started this activity, by identity, so lifecycle steps can be
        // driven.
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == a) return c;
        }
        throw new AssertionError("not started here: " + a);
    }

    private static String text(Activity a, int id) {
        // Searches the whole window, so ids inside any part of the screen are found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        View v = root == null ? null : root.findViewById(id);
        // Returns null when the root is null or the view is missing or not a TextView.
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }
}
