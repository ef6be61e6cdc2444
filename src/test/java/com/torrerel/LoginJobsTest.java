/*
 * Drives the app's log-in, registration, third-party sign-in and phone-binding screens end to end,
 * using the AppTestBase helpers (start, settle, click, startNext, awaitNext, idleUntil) against
 * the test server `server`. Each test starts from the splash screen via guide(). register() then
 * opens RegisterActivity, whose pager pages (0 phone, 1 code, 2 name and password) are reached
 * through page() and awaitPage(). QQ, Weibo and WeChat sign-in are steered by process-wide stub.*
 * system properties that tests set before tapping an icon and clearIdentities removes after every
 * test. Tests that leave the code page's resend timer running end with closeBetweenTicks so the
 * timer stops with the screen.
 */
package com.torrerel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrerel.activity.BindOpenIDActivity;
import com.torrerel.activity.CommonWebActivity;
import com.torrerel.activity.FavBrandActivity;
import com.torrerel.activity.GuideActivity;
import com.torrerel.activity.MainActivity;
import com.torrerel.activity.PasswordLoginActivity;
import com.torrerel.activity.RegisterActivity;
import com.torrerel.activity.SplashActivity;
import com.torrerel.activity.WxAccountActivity;
import com.torrerel.response.entity.EBrand;
import com.torrerel.stub.server.Store;
import com.torrerel.utils.UserUtil;
import com.torrerel.widget.ViewPagerEx;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in by SMS code or password, register, QQ/Weibo/WeChat sign-in, bind a phone, agreement links. */
public class LoginJobsTest extends AppTestBase {

    /**
     * Password for users made by newUser and userWithOpenid; the tests compare md5(PW) with what
     * the server and the app keep.
     */
    private static final String PW = "12345678";
    /**
     * Password typed when creating accounts; eight characters are accepted where the six-character
     * "abc123" draws the invalid_create_pwd toast.
     */
    private static final String NEW_PW = "abcd1234";

    /**
     * Set only by register(), so logInWithPhoneAndCode can check that the guide finishes once the
     * main screen opens.
     */
    private GuideActivity mGuide;

    /**
     * The properties are process-wide, so without clearing them an identity set by one test would
     * steer the next test's sign-in.
     */
    @After
    public void clearIdentities() {
        System.clearProperty("stub.qq.openid");
        System.clearProperty("stub.wb.uid");
        System.clearProperty("stub.wx.installed");
        System.clearProperty("stub.wx.openid");
    }

    // ---- helpers ----

    /** The app from its launcher with no saved user: splash, then the guide. */
    private GuideActivity guide() {
        // Splash is started with the real launcher intent, and settle follows the screens it opens
        // for up to 1500 ms.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity a = settle(start(SplashActivity.class, launcher), 1500);
        // With no saved user the chain must end on the guide; the message names whatever activity
        // showed instead.
        assertTrue("ended on " + a, a instanceof GuideActivity);
        return (GuideActivity) a;
    }

    /** Guide → [登录] (ViewSource 1) or [注册] (ViewSource 5). */
    private RegisterActivity register(boolean signUp) {
        mGuide = guide();
        // signUp selects the register button, otherwise the log-in button; both open
        // RegisterActivity.
        click(mGuide.findViewById(signUp ? R.id.btn_regist : R.id.btn_login));
        RegisterActivity r = (RegisterActivity) startNext();
        // mType holds the ViewSource the guide passed: 5 for sign-up, 1 for log-in.
        assertEquals(signUp ? 5 : 1, r.mType);
        return r;
    }

    private static ViewPagerEx pager(Activity a) {
        return (ViewPagerEx) a.findViewById(R.id.viewpager);
    }

    /** The view of the page showing in the register pager. */
    private static View page(Activity a) {
        ViewPagerEx vp = pager(a);
        // The fragment's view is null until that page has been built, which is why awaitPage
        // checks page(a) != null as well as the index.
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView();
    }

    private static void awaitPage(Activity a, int index) {
        // The current index changes before the new page's view exists, so both conditions are
        // polled together for up to 10 seconds.
        idleUntil("page " + index, () -> pager(a).getCurrentItem() == index && page(a) != null, 10000);
    }

    private static void type(View root, int id, String text) {
        View v = root.findViewById(id);
        // Fields may be the material library's EditText, set through its own setText; every other
        // view is cast to TextView, so an id for any other kind of view throws ClassCastException.
        if (v instanceof com.rey.material.widget.EditText) {
            ((com.rey.material.widget.EditText) v).setText(text);
        } else {
            ((TextView) v).setText(text);
        }
    }

    private static void awaitToast(String text) {
        // Polls until the most recent toast has exactly this text, for replies that arrive after a
        // server round trip.
        idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private String savedUserId() {
        // Null when no user is saved; several rule tests assert null to show a refused step left
        // nobody logged in.
        return app.getSharedPreferences(UserUtil.FILE_NAME, Context.MODE_PRIVATE).getString("userid", null);
    }

    /** The phone page: type the number, [下一步]; waits for the code page. */
    private void enterPhone(RegisterActivity r, String phone) {
        type(page(r), R.id.input_mobile, phone);
        click(page(r).findViewById(R.id.btn_next));
        // Waits for page 1, the code page, so later page(r) calls reach it rather than the phone
        // page.
        awaitPage(r, 1);
    }

    /** A fresh user who holds that third-party identity (registType 2 QQ, 3 Weibo). */
    private Store.User userWithOpenid(String registType, String openid) {
        Store.User u = newUser(PW);
        // Attaches the openid to that user through updateOtherInfo.do with the MD5 password, so a
        // later sign-in reporting this openid finds an existing account.
        post("http://api.example:9999/app/m/service/updateOtherInfo.do", "userId=" + u.userid + "&password=" + md5(PW)
                + "&registType=" + registType + "&operType=0&otherNumber=" + openid);
        return u;
    }

    /** Guide → QQ icon with an identity the stand-in doesn't know → BindOpenIDActivity. */
    private BindOpenIDActivity qqToBind(String openid) {
        // The QQ sign-in then reports this openid, as the bind screen's "openid" extra in qqSignIn
        // confirms.
        System.setProperty("stub.qq.openid", openid);
        click(guide().findViewById(R.id.qqLogin));
        return (BindOpenIDActivity) awaitNext("bind screen", 10000);
    }

    /** Closes the register screen right after a tick of the code page's resend timer, while the timer's
     *  thread sleeps: its ticks need the page attached, and only the page's destruction stops it. */
    private void closeBetweenTicks(RegisterActivity r) {
        // getItem(1) is always the code page, whichever page is showing.
        View captchaPage = ((FragmentPagerAdapter) pager(r).getAdapter()).getItem(1).getView();
        TextView resend = (TextView) captchaPage.findViewById(R.id.btn_captcha);
        String shown = resend.getText().toString();
        // The text is captured first and the wait ends on its first change, so the close lands
        // just after a tick while the timer thread sleeps.
        idleUntil("a tick of the resend timer", () -> !shown.equals(resend.getText().toString()), 5000);
        // controllers holds every activity started by the test; only the one owning r is driven
        // through pause, stop and destroy, which destroys its pages and with them the timer.
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == r) {
                c.pause().stop().destroy();
            }
        }
    }

    // ---- one test per job ----

    /** Phone + SMS code log in a registered user; the code page runs its resend timer. */
    @Test
    public void logInWithPhoneAndCode() {
        Store.User u = newUser(PW);
        RegisterActivity r = register(false);
        enterPhone(r, u.mobile_phone);
        TextView resend = (TextView) page(r).findViewById(R.id.btn_captcha);
        assertEquals(u.mobile_phone, ((TextView) page(r).findViewById(R.id.tv_mobile)).getText().toString());
        // While the countdown runs the button text ends with the seconds suffix and the button
        // stays disabled.
        idleUntil("resend timer", () -> resend.getText().toString().endsWith("秒后重新获取"), 5000);
        assertFalse(resend.isEnabled());

        // lastCode is the most recent code the server issued for that number, so the code request
        // must have completed, which enterPhone ensures.
        type(page(r), R.id.input_captcha, server.lastCode(u.mobile_phone));
        click(page(r).findViewById(R.id.btn_next));
        assertTrue(awaitNext("main screen", 10000) instanceof MainActivity);
        assertEquals("" + u.userid, savedUserId());
        // Reaching the main screen finishes the guide too, not just the register screen.
        assertTrue(mGuide.isFinishing());
    }

    /** User name + password; the MD5 of the password is sent and kept. */
    @Test
    public void logInWithNameAndPassword() {
        Store.User u = newUser(PW);
        RegisterActivity r = register(false);
        // The password log-in link sits on page 0 of the register pager.
        click(page(r).findViewById(R.id.btn_pwd_login));
        PasswordLoginActivity p = (PasswordLoginActivity) startNext();
        assertTrue(r.isFinishing());
        type(p.getWindow().getDecorView(), R.id.input_user_name, u.user_name);
        type(p.getWindow().getDecorView(), R.id.input_user_pwd, PW);
        click(p.findViewById(R.id.btn_next));
        assertTrue(awaitNext("main screen", 10000) instanceof MainActivity);
        SharedPreferences saved = app.getSharedPreferences(UserUtil.FILE_NAME, Context.MODE_PRIVATE);
        assertEquals("" + u.userid, saved.getString("userid", null));
        // The app keeps the MD5 of the password, not the typed text.
        assertEquals(md5(PW), saved.getString("password", null));
    }

    /** Register: phone, code verified, name and password → regist.do → FavBrandActivity → MainActivity. */
    @Test
    public void registerAccount() {
        String phone = uniquePhone(), name = unique("reg");
        RegisterActivity r = register(true);
        FavBrandActivity fav = registerAs(r, phone, name);
        Store.User u = server.findUser(name);
        assertEquals(phone, u.mobile_phone);
        assertEquals(md5(NEW_PW), u.password);
        // FavBrandActivity receives the new user id as a string extra and ViewSource 5 from
        // registration.
        assertEquals("" + u.userid, fav.getIntent().getStringExtra("UserId"));
        assertEquals(5, fav.getIntent().getIntExtra("ViewSource", -1));
        assertEquals("" + u.userid, savedUserId());
        GridView all = (GridView) fav.findViewById(R.id.all_grid), sel = (GridView) fav.findViewById(R.id.sel_grid);
        // The brand grid fills after its request returns, so the test waits for children before
        // reading item 0.
        idleUntil("brands shown", () -> all.getChildCount() > 0, 10000);
        EBrand picked = (EBrand) all.getAdapter().getItem(0);
        all.performItemClick(all.getChildAt(0), 0, 0);
        // Clicking the first brand in the full grid puts the same brand, matched by ppid, first in
        // the selected grid.
        assertEquals(picked.getPpid(), ((EBrand) sel.getAdapter().getItem(0)).getPpid());
        click(fav.findViewById(R.id.footer));
        assertTrue(startNext() instanceof MainActivity);
        // Registration leaves the register screen's resend timer running behind the brand screen.
        closeBetweenTicks(r);
    }

    /** A user who has just registered (no sex given) starts the app again and is logged in. */
    @Test
    public void registeredUserStartsAgain() {
        RegisterActivity r = register(true);
        registerAs(r, uniquePhone(), unique("reg"));
        closeBetweenTicks(r);
        // A null intent is enough here: registration saved the user, so splash goes straight to
        // MainActivity.
        assertTrue(settle(start(SplashActivity.class, null), 1500) instanceof MainActivity);
    }

    private FavBrandActivity registerAs(RegisterActivity r, String phone, String name) {
        enterPhone(r, phone);
        type(page(r), R.id.input_captcha, server.lastCode(phone));
        click(page(r).findViewById(R.id.btn_next));
        // A correct code in sign-up mode moves the pager to page 2, name and password.
        awaitPage(r, 2);
        type(page(r), R.id.input_name, name);
        type(page(r), R.id.input_pwd, NEW_PW);
        click(page(r).findViewById(R.id.btn_next));
        return (FavBrandActivity) awaitNext("brand choice", 10000);
    }

    /** QQ: an unknown openid goes to BindOpenIDActivity with type 2; a known one logs in. */
    @Test
    public void qqSignIn() {
        // Two unique openids: only known is tied to a user, so unknown must lead to binding.
        String unknown = unique("qq-"), known = unique("qq-");
        Store.User u = userWithOpenid("2", known);
        GuideActivity g = guide();
        System.setProperty("stub.qq.openid", unknown);
        click(g.findViewById(R.id.qqLogin));
        Activity bind = awaitNext("bind screen", 10000);
        assertTrue(bind instanceof BindOpenIDActivity);
        assertEquals("2", bind.getIntent().getStringExtra("type"));
        assertEquals(unknown, bind.getIntent().getStringExtra("openid"));
        // The bind screen prefills the nickname field with the QQ default name.
        assertEquals("QQ用户", ((TextView) bind.findViewById(R.id.edit_nickname)).getText().toString());

        System.setProperty("stub.qq.openid", known);
        // The guide g stays running under the bind screen, so the second sign-in is tapped there.
        click(g.findViewById(R.id.qqLogin));
        assertTrue(awaitNext("main screen", 10000) instanceof MainActivity);
        assertEquals("" + u.userid, savedUserId());
    }

    /** Weibo: the same through the Weibo stand-in, type 3. */
    @Test
    public void weiboSignIn() {
        // Digits-only Weibo ids built from unique 11-digit phones: drop the first three digits and
        // prefix "5", giving nine digits.
        String unknown = "5" + uniquePhone().substring(3), known = "5" + uniquePhone().substring(3);
        Store.User u = userWithOpenid("3", known);
        GuideActivity g = guide();
        System.setProperty("stub.wb.uid", unknown);
        click(g.findViewById(R.id.snLogin));
        Activity bind = awaitNext("bind screen", 10000);
        assertTrue(bind instanceof BindOpenIDActivity);
        assertEquals("3", bind.getIntent().getStringExtra("type"));
        assertEquals(unknown, bind.getIntent().getStringExtra("openid"));

        System.setProperty("stub.wb.uid", known);
        click(g.findViewById(R.id.snLogin));
        assertTrue(awaitNext("main screen", 10000) instanceof MainActivity);
        assertEquals("" + u.userid, savedUserId());
    }

    /** Without WeChat installed, only a toast and no auth request. */
    @Test
    public void weChatNotInstalledSendsNoRequest() {
        GuideActivity g = guide();
        // The count of sent WeChat requests is taken before the tap so the assertion checks that
        // none was added.
        int before = WXAPIFactory.SENT_REQUESTS.size();
        System.setProperty("stub.wx.installed", "false");
        click(g.findViewById(R.id.wxLogin));
        // The toast is read immediately because the installed check runs during the click.
        assertEquals("亲，要先安装微信哦", ShadowToast.getTextOfLatestToast());
        assertEquals(before, WXAPIFactory.SENT_REQUESTS.size());
    }

    /** WeChat's answer (WXEntryActivity, token and user info from api.weixin.qq.com): an unknown
     *  openid goes to BindOpenIDActivity with type 1; a known one logs in. */
    @Test
    public void weChatSignIn() {
        String unknown = unique("wx-"), known = unique("wx-");
        Store.User u = userWithOpenid("1", known);
        GuideActivity g = guide();
        System.setProperty("stub.wx.openid", unknown);
        click(g.findViewById(R.id.wxLogin));
        // The most recent request sent to WeChat must ask for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", WXAPIFactory.SENT_REQUESTS.get(WXAPIFactory.SENT_REQUESTS.size() - 1).scope);
        // The first awaitNext is WeChat's answer screen; the bind screen is the one it opens next.
        awaitNext("WeChat's answer", 10000);
        Activity bind = awaitNext("bind screen", 10000);
        assertTrue(bind instanceof BindOpenIDActivity);
        assertEquals("1", bind.getIntent().getStringExtra("type"));
        assertEquals(unknown, bind.getIntent().getStringExtra("openid"));
        assertEquals("微信用户", ((TextView) bind.findViewById(R.id.edit_nickname)).getText().toString());

        System.setProperty("stub.wx.openid", known);
        click(g.findViewById(R.id.wxLogin));
        awaitNext("WeChat's answer", 10000);
        assertTrue(awaitNext("main screen", 10000) instanceof MainActivity);
        assertEquals("" + u.userid, savedUserId());
    }

    /** A registered phone binds the new QQ identity and logs in with it. */
    @Test
    public void bindPhoneToNewIdentity() {
        Store.User u = newUser(PW);
        String openid = unique("qq-");
        BindOpenIDActivity b = qqToBind(openid);
        // tv_mobile on the bind screen is the phone input the code request reads.
        type(b.getWindow().getDecorView(), R.id.tv_mobile, u.mobile_phone);
        click(b.findViewById(R.id.btn_captcha));
        // The code is read only after the sent toast, since lastCode has nothing before the
        // request is answered.
        awaitToast(b.getString(R.string.captcha_sent));
        type(b.getWindow().getDecorView(), R.id.input_captcha, server.lastCode(u.mobile_phone));
        click(b.findViewById(R.id.btn_next));
        assertTrue(awaitNext("main screen", 10000) instanceof MainActivity);
        // Binding stores the openid on the existing server user found by phone.
        assertEquals(openid, server.findUser(u.user_name).qq_openid);
        assertEquals("" + u.userid, savedUserId());
    }

    /** An unregistered phone goes to WxAccountActivity, which registers with registOthers.do. */
    @Test
    public void bindUnregisteredPhoneCreatesAccount() {
        String phone = uniquePhone(), name = unique("wx"), openid = unique("qq-");
        BindOpenIDActivity b = qqToBind(openid);
        type(b.getWindow().getDecorView(), R.id.tv_mobile, phone);
        click(b.findViewById(R.id.btn_captcha));
        awaitToast(b.getString(R.string.captcha_sent));
        type(b.getWindow().getDecorView(), R.id.input_captcha, server.lastCode(phone));
        click(b.findViewById(R.id.btn_next));
        WxAccountActivity w = (WxAccountActivity) awaitNext("account screen", 10000);
        assertEquals(phone, w.getMobile());
        awaitPage(w, 0);
        type(page(w), R.id.input_name, name);
        type(page(w), R.id.input_pwd, "abc123");
        click(page(w).findViewById(R.id.btn_next));
        // The six-character password is refused on the screen before any request, so the toast is
        // read at once.
        assertEquals(w.getString(R.string.invalid_create_pwd), ShadowToast.getTextOfLatestToast());
        type(page(w), R.id.input_pwd, NEW_PW);
        click(page(w).findViewById(R.id.btn_next));
        FavBrandActivity fav = (FavBrandActivity) awaitNext("brand choice", 10000);
        Store.User u = server.findUser(name);
        assertEquals(phone, u.mobile_phone);
        assertEquals(md5(NEW_PW), u.password);
        assertEquals("QQ用户", u.nickname);
        assertEquals("" + u.userid, fav.getIntent().getStringExtra("UserId"));
        assertEquals("" + u.userid, savedUserId());
        assertEquals(openid, u.qq_openid);
        // Only the QQ identity is stored; the WeChat openid stays unset on the server.
        assertNull(u.wx_openid);
        SharedPreferences saved = app.getSharedPreferences(UserUtil.FILE_NAME, Context.MODE_PRIVATE);
        assertEquals(openid, saved.getString("qq_openid", null));
        // The default "" lets an absent key and an empty value both pass.
        assertEquals("", saved.getString("wx_openid", ""));
    }

    /** The agreement and privacy links open CommonWebActivity on the config's URLs. */
    @Test
    public void agreementAndPrivacyLinks() {
        RegisterActivity r = register(true);
        Store s = server.state();
        click(page(r).findViewById(R.id.eula));
        CommonWebActivity web = (CommonWebActivity) startNext();
        // Both links come from the server config: the intent's WebUrl and the WebView's last
        // loaded URL must match it.
        assertEquals(s.config.get("agreement"), web.getIntent().getStringExtra("WebUrl"));
        assertEquals(s.config.get("agreement"), shadowOf((WebView) web.findViewById(R.id.swipe_target)).getLastLoadedUrl());
        click(page(r).findViewById(R.id.priv_tip));
        web = (CommonWebActivity) startNext();
        assertEquals(s.config.get("privacy"), shadowOf((WebView) web.findViewById(R.id.swipe_target)).getLastLoadedUrl());
    }

    // ---- the rules and error paths the jobs rest on ----

    private static String wrong(String code) {
        // Adds one to the first digit modulo 10 and keeps the rest, so the code keeps its length
        // and passes the length check but mismatches; "493021" becomes "593021", "912345" becomes
        // "012345".
        return (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1);
    }

    /** Taps [下一步] and waits for the two answers a failed code log-in gives (LoginUtil, then the retry). */
    private static void nextAndAwaitTwoToasts(View page) {
        // The toast count is taken before the tap, so only the toasts this failed attempt raises
        // are counted.
        int before = ShadowToast.shownToastCount();
        click(page.findViewById(R.id.btn_next));
        idleUntil("two answers", () -> ShadowToast.shownToastCount() >= before + 2, 10000);
    }

    /** A short phone and a short code are refused on the screen, a wrong code with the stand-in's
     *  message; an unregistered phone with its code goes on to create the account. */
    @Test
    public void phoneLoginRules() {
        RegisterActivity r = register(false);
        // A seven-digit number is refused on the screen and the pager stays on page 0.
        type(page(r), R.id.input_mobile, "1390000");
        click(page(r).findViewById(R.id.btn_next));
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager(r).getCurrentItem());

        String phone = uniquePhone();
        enterPhone(r, phone);
        // A three-digit code is refused before any request.
        type(page(r), R.id.input_captcha, "123");
        click(page(r).findViewById(R.id.btn_next));
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());

        type(page(r), R.id.input_captcha, wrong(server.lastCode(phone)));
        // A wrong code gives two toasts; waiting for both keeps the last toast from changing after
        // the assertion.
        nextAndAwaitTwoToasts(page(r));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pager(r).getCurrentItem());

        type(page(r), R.id.input_captcha, server.lastCode(phone));
        click(page(r).findViewById(R.id.btn_next));
        awaitPage(r, 2);
        // In log-in mode an unregistered phone with a correct code goes to page 2 instead of
        // opening a screen, and nothing is saved yet.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertNull(savedUserId());
        closeBetweenTicks(r);
    }

    /** Empty name and password are refused on the screen; a wrong password shows the stand-in's error. */
    @Test
    public void passwordLoginRules() {
        Store.User u = newUser(PW);
        RegisterActivity r = register(false);
        click(page(r).findViewById(R.id.btn_pwd_login));
        PasswordLoginActivity p = (PasswordLoginActivity) startNext();
        View root = p.getWindow().getDecorView();
        click(p.findViewById(R.id.btn_next));
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(root, R.id.input_user_name, u.user_name);
        click(p.findViewById(R.id.btn_next));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(root, R.id.input_user_pwd, PW + "x");
        click(p.findViewById(R.id.btn_next));
        awaitToast("用户名或密码错误");
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertNull(savedUserId());
    }

    /** A registered phone, a wrong code, an empty name, a short password and a taken name are refused. */
    @Test
    public void registerRules() {
        Store.User old = newUser(PW);
        RegisterActivity r = register(true);
        type(page(r), R.id.input_mobile, old.mobile_phone);
        click(page(r).findViewById(R.id.btn_next));
        // The server refuses an already registered phone, so the toast arrives asynchronously and
        // the pager stays on page 0.
        awaitToast("该手机号已注册，请直接登录");
        assertEquals(0, pager(r).getCurrentItem());

        String phone = uniquePhone();
        enterPhone(r, phone);
        type(page(r), R.id.input_captcha, wrong(server.lastCode(phone)));
        click(page(r).findViewById(R.id.btn_next));
        awaitToast("验证码错误");
        assertEquals(1, pager(r).getCurrentItem());
        type(page(r), R.id.input_captcha, server.lastCode(phone));
        click(page(r).findViewById(R.id.btn_next));
        awaitPage(r, 2);

        // Tapping with the name empty is refused on the screen.
        click(page(r).findViewById(R.id.btn_next));
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(page(r), R.id.input_name, unique("reg"));
        type(page(r), R.id.input_pwd, "abc123");
        click(page(r).findViewById(R.id.btn_next));
        assertEquals(r.getString(R.string.invalid_create_pwd), ShadowToast.getTextOfLatestToast());
        // A name that already exists passes the local checks but is refused by the server.
        type(page(r), R.id.input_name, old.user_name);
        type(page(r), R.id.input_pwd, NEW_PW);
        click(page(r).findViewById(R.id.btn_next));
        awaitToast("用户名已存在");
        assertNull(server.findUser(phone));
        assertNull(shadowOf(app).peekNextStartedActivity());
        closeBetweenTicks(r);
    }

    /** A short phone and an empty code are refused on the screen; a wrong code binds nothing. */
    @Test
    public void bindRules() {
        Store.User u = newUser(PW);
        BindOpenIDActivity b = qqToBind(unique("qq-"));
        View root = b.getWindow().getDecorView();
        // Three digits are refused when a code is requested.
        type(root, R.id.tv_mobile, "139");
        click(b.findViewById(R.id.btn_captcha));
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        // With no code typed, the next button is refused on the screen.
        click(b.findViewById(R.id.btn_next));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        type(root, R.id.tv_mobile, u.mobile_phone);
        click(b.findViewById(R.id.btn_captcha));
        awaitToast(b.getString(R.string.captcha_sent));
        type(root, R.id.input_captcha, wrong(server.lastCode(u.mobile_phone)));
        click(b.findViewById(R.id.btn_next));
        awaitToast("验证码错误");
        assertNull(shadowOf(app).peekNextStartedActivity());
        // After the wrong code the user still has no QQ openid, so nothing was bound.
        assertNull(server.findUser(u.user_name).qq_openid);
    }
}
