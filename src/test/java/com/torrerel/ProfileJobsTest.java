/*
 * Robolectric tests for the profile area, driving the app against a stub server. Each test first
 * builds its data through the server's HTTP endpoints with as, newPost and follow. It then logs in
 * from the launcher and reaches screens by clicking their views. Last, it checks both what those
 * screens show and what the server's Store recorded. Shared helpers locate fragments, list rows,
 * popups kept in private fields (read by reflection) and the intents the app sent to other apps.
 * Because answers arrive asynchronously, every check on loaded data polls through idleUntil with
 * WAIT as its limit.
 */
package com.torrerel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrerel.activity.AttentionsActivity;
import com.torrerel.activity.ChoseBgActivity;
import com.torrerel.activity.CropMainActivity;
import com.torrerel.activity.EditProfileActivity;
import com.torrerel.activity.FavPostActivity;
import com.torrerel.activity.FavProductActivity;
import com.torrerel.activity.ForExChangeActivity;
import com.torrerel.activity.MainActivity;
import com.torrerel.activity.MyPublishActivity;
import com.torrerel.activity.OthersProfileActivity;
import com.torrerel.activity.PostDetailActivity;
import com.torrerel.activity.PostEditActivity;
import com.torrerel.core.PreferenceManager;
import com.torrerel.fragment.DiscoveryFragment;
import com.torrerel.fragment.ProfileFragment;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.stub.im.ChatHub;
import com.torrerel.stub.server.Store;
import com.torrerel.utils.DateUtils;
import com.torrerel.utils.UserUtil;
import com.torrerel.widget.wheel.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile, other users, follows and fans, my posts and favourites, exchange. */
public class ProfileJobsTest extends AppTestBase {

    /**
     * Every user here is created with this password, so startLoggedIn can sign in with it and as()
     * can send its md5 hash.
     */
    private static final String PW = "12345678";
    /**
     * Base of every endpoint the helpers and tests post to; an action name such as addPostInfo.do
     * is appended to it.
     */
    private static final String API = "http://api.example:9999/app/";
    /**
     * Limit in milliseconds handed to each idleUntil and awaitNext; 15000 gives each wait fifteen
     * seconds before the test fails.
     */
    private static final long WAIT = 15000;

    // ---- helpers ----

    private static String as(Store.User u) {
        // Builds the credential part of a form body; callers append further fields, each starting
        // with '&'. The password goes as md5(PW), not as plain text.
        return "userId=" + u.userid + "&password=" + md5(PW);
    }

    /**
     * Creates a type-1 post with fixed brandId and createdAt values. It reads result.postId, which
     * the answer carries as a string, and parses it to a long. A JSONException is rethrown
     * unchecked, so callers in loops and array initialisers need not declare it.
     */
    private static long newPost(Store.User u, String content) {
        try {
            return Long.parseLong(new JSONObject(post(API + "addPostInfo.do", as(u) + "&content=" + content
                    + "&brandId=1&type=1&createdAt=101")).getJSONObject("result").getString("postId"));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * With status=1, who follows whom; the tests then expect whom.userid in who's follows and who
     * among whom's fans.
     */
    private static void follow(Store.User who, Store.User whom) {
        post(API + "updateFollowInfo.do", as(who) + "&followId=" + whom.userid + "&status=1&strtype=3");
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs the user in from the launcher and opens the profile tab once it shows his nickname. */
    private MainActivity openProfile(Store.User u) {
        // Tab index 4 is the one the tests use for the profile. Waiting for the nickname means the
        // logged-in user's data has reached the fragment before any test reads counts or texts.
        MainActivity main = startLoggedIn(u.user_name, PW);
        click(tabs(main).getChildAt(4));
        idleUntil("profile header", () -> u.nickname.equals(text(profile(main), R.id.nickname)), WAIT);
        return main;
    }

    private static ViewGroup tabs(MainActivity main) {
        return (ViewGroup) main.findViewById(R.id.tab_indicator);
    }

    /**
     * Returns the fragment's root view. This can be null before the view exists, which text()
     * tolerates.
     */
    private static View profile(MainActivity main) {
        return fragment(main, ProfileFragment.class).getView();
    }

    /**
     * Returns the first attached fragment that is an instance of cls. A missing fragment fails
     * with an AssertionError naming the class, rather than with a later NullPointerException.
     */
    private static Fragment fragment(MainActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Yields null instead of throwing when the root is null, the id is absent or the view is not a
     * TextView. That lets it be polled inside idleUntil while a screen is still loading.
     */
    private static String text(View root, int id) {
        View v = root == null ? null : root.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /**
     * Reads a private field by reflection. Only fields declared on the owner's exact class are
     * found, not inherited ones. Any reflective failure is rethrown as IllegalStateException.
     */
    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view of the popup or view kept in the screen's field (a BottomDialog/PopupWindow or a View). */
    private static View popup(Object owner, String name) {
        // A PopupWindow yields its content view. Anything else is cast to View, so a field of
        // another type throws ClassCastException.
        Object o = field(owner, name);
        return o instanceof PopupWindow ? ((PopupWindow) o).getContentView() : (View) o;
    }

    /** The list row (a child of a RecyclerView below root) that shows the text. */
    private static View row(View root, String text) {
        // Depth-first search. The first RecyclerView met is searched only among its direct
        // children, and the matching child is the row. Other groups are recursed into. Only
        // children that are laid out exist, so rows scrolled off screen are not found; that is why
        // several tests scroll to a position first.
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (findByText(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View r = row(((ViewGroup) root).getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * The second search returns the row once the wait has seen it; idleUntil fails the test if it
     * never appears within WAIT.
     */
    private View awaitRow(View root, String text) {
        idleUntil("row " + text, () -> row(root, text) != null, WAIT);
        return row(root, text);
    }

    /**
     * Counts the adapter's items, not the visible children, so rows off screen count too. Before
     * an adapter is set it returns -1, so waits for a count such as 20 stay false until data is
     * bound.
     */
    private static int rows(Activity a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.swipe_target);
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The next intent the app started, taken from the queue (for screens of other apps). */
    private Intent nextIntent(String what) {
        // Peek waits without consuming; get then removes the intent. Successive calls therefore
        // take started intents one by one, in the order they were started.
        idleUntil(what, () -> shadowOf(app).peekNextStartedActivity() != null, WAIT);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Moves the paused main looper's clock forward and runs the posts that fall due in that span,
     * then idles 50 ms for follow-on work. For example, advance(3000) lets a close scheduled three
     * seconds ahead take place.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        idleFor(50);
    }

    /**
     * A 64x48 image filled with one colour. PNG is lossless, so the bytes round-trip exactly
     * through upload and fetch, and distinct colours let assertShown tell pictures apart.
     */
    private static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Reads the whole body in 8 KB chunks until read returns -1 (or 0), so uploaded bytes can be
     * compared with those the test wrote.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new java.net.URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The colour in the middle of what the image view shows. */
    private static int shownColor(ImageView v) {
        // Draws the view into a bitmap of its own size and samples the centre pixel. The view must
        // already be laid out, since a zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    /**
     * Robolectric gives each test a storage directory of its own, but the app's Constant.FilePath and
     * FileProvider's roots keep the one of the test that first used them: put both on one storage, as on a phone.
     */
    /** Answers the camera that CropMainActivity opens with a picture, and hands its result back to the requester. */
    private void takePhoto(Activity requester, byte[] picture) throws Exception {
        // The requester has just asked for a photo, so the next screen is CropMainActivity, which
        // in turn asks the camera through an ACTION_IMAGE_CAPTURE intent.
        Activity crop = awaitNext("camera screen", WAIT);
        assertTrue(crop instanceof CropMainActivity);
        Intent camera = nextIntent("camera");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the shot into the file the provider's Uri names
        assertEquals("com.torrerel.fileprovider", out.getAuthority());
        // The test stands in for the camera app: it writes the picture into CAMERA_PATH under the
        // Uri's last path segment, the file the crop screen then reads.
        try (OutputStream os = new FileOutputStream(new File(com.torrerel.common.Constant.FilePath.CAMERA_PATH, out.getLastPathSegment()))) {
            os.write(picture);
        }
        // Delivering RESULT_OK with no data tells the crop screen the shot is in its output file;
        // it must then finish with a result of its own.
        shadowOf(crop).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(crop.isFinishing());
        // The crop screen's result is handed to the requester by hand, with the crop's own code
        // and intent, as the one that started it would receive it.
        shadowOf(requester).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    // ---- My profile ----

    @Test
    public void myProfileShowsDataCountsAndExchangeRow() {
        // One stranger follows u, so the header should read 0 follows and 1 fan. The location and
        // signature texts are those of a new user who has set neither.
        Store.User u = newUser(PW);
        follow(newUser(PW), u);
        MainActivity main = openProfile(u);
        View p = profile(main);
        // Waiting for the exchange row gives the profile's requests time to answer before the
        // counts are read.
        idleUntil("exchange row", () -> p.findViewById(R.id.exChange).getVisibility() == View.VISIBLE, WAIT);
        assertEquals("0", text(p, R.id.attention_num));
        assertEquals("1", text(p, R.id.fans_num));
        assertEquals("北京市", text(p, R.id.location));
        // no signature yet: the config's tip stands in its place
        assertEquals("这个人很懒，什么都没有留下", text(p, R.id.description));
    }

    // ---- Change the profile background ----

    @Test
    public void backgroundFromStockPictures() throws Exception {
        Store.User u = newUser(PW);
        MainActivity main = openProfile(u);
        ProfileFragment f = (ProfileFragment) fragment(main, ProfileFragment.class);
        click(profile(main).findViewById(R.id.profile_bg));
        // The background tap opens the fragment's mPortraitPopupView; fromSys leads to the stock
        // pictures.
        click(popup(f, "mPortraitPopupView").findViewById(R.id.fromSys));
        Activity chose = awaitNext("stock pictures", WAIT);
        assertTrue(chose instanceof ChoseBgActivity);
        // The tile labelled 海边 is expected to be the server's background at index 1, whose url the
        // server must then hold as u's background.
        View tile = awaitRow(chose.getWindow().getDecorView(), "海边");
        click(tile);
        idleUntil("picked", chose::isFinishing, WAIT);
        String url = server.state().backgrounds.get(1).avatar;
        assertEquals(url, server.findUser(u.user_name).backgroundImage);
        // ChoseBgActivity stores the choice on the server before finishing; its result is
        // forwarded to main so the profile reloads the user.
        shadowOf(main).receiveResult(chose.getIntent(), shadowOf(chose).getResultCode(), shadowOf(chose).getResultIntent());
        idleUntil("profile reloaded", () -> url.equals(app.getLoginUser().getBackgroundImage()), WAIT);
        // The test compares colours against the bytes fetched from the url, not against a local
        // copy, so it checks what the server serves.
        assertShown((ImageView) profile(main).findViewById(R.id.profile_bg), fetch(url));
    }

    @Test
    public void backgroundFromCameraAndAlbumIsUploaded() throws Exception {
        // Two rounds, camera then album. Each must upload new bytes and make the profile show
        // them; the second round waits for the url to differ from the first.
        Store.User u = newUser(PW);
        MainActivity main = openProfile(u);
        ProfileFragment f = (ProfileFragment) fragment(main, ProfileFragment.class);
        View bg = profile(main).findViewById(R.id.profile_bg);

        byte[] shot = png(Color.RED);
        click(bg);
        click(popup(f, "mPortraitPopupView").findViewById(R.id.camera));
        takePhoto(main, shot);
        idleUntil("camera upload", () -> server.findUser(u.user_name).backgroundImage != null, WAIT);
        String first = server.findUser(u.user_name).backgroundImage;
        assertArrayEquals(shot, fetch(first));
        idleUntil("profile reloaded", () -> first.equals(app.getLoginUser().getBackgroundImage()), WAIT);
        assertShown((ImageView) bg, shot);

        byte[] cropped = png(Color.BLUE);
        click(bg);
        click(popup(f, "mPortraitPopupView").findViewById(R.id.album));
        Intent pick = nextIntent("album");
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's answer is a content Uri. The app then asks for the system crop, and the
        // bytes written to the crop's output are what must be uploaded.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = nextIntent("crop");
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop target is a plain file path in the output extra. Its directory may not exist in
        // the test's storage, hence mkdirs before writing.
        File out = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            os.write(cropped);
        }
        // RESULT_OK with no data, so the app has to read the cropped picture from the output file
        // it named.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
        idleUntil("album upload", () -> !first.equals(server.findUser(u.user_name).backgroundImage), WAIT);
        String second = server.findUser(u.user_name).backgroundImage;
        assertArrayEquals(cropped, fetch(second));
        idleUntil("profile reloaded", () -> second.equals(app.getLoginUser().getBackgroundImage()), WAIT);
        assertShown((ImageView) bg, cropped);
    }

    /** Waits until the image view shows the picture's colour. */
    private static void assertShown(ImageView v, byte[] picture) {
        // Takes the expected picture's centre colour and polls, advancing the clock 200 ms each
        // round so image loading can finish. Each channel may differ by up to 7; for example a
        // wanted (255,0,0) accepts (250,3,0) but not (240,0,0).
        Bitmap b = android.graphics.BitmapFactory.decodeByteArray(picture, 0, picture.length);
        int want = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        idleUntil("picture shown", () -> {
            advance(200);
            int got = shownColor(v);
            return Math.abs(Color.red(got) - Color.red(want)) < 8 && Math.abs(Color.green(got) - Color.green(want)) < 8
                    && Math.abs(Color.blue(got) - Color.blue(want)) < 8;
        }, WAIT);
    }

    // ---- Edit profile ----

    private EditProfileActivity openEditor(MainActivity main) {
        // Tapping the portrait in the profile header opens the editor.
        click(profile(main).findViewById(R.id.portrait));
        Activity a = awaitNext("profile editor", WAIT);
        assertTrue(a instanceof EditProfileActivity);
        return (EditProfileActivity) a;
    }

    /**
     * Positions on the wheels come from the app's own province list by name, not from fixed
     * numbers, so they follow whatever list the app loaded. A missing name fails the test.
     */
    private static int indexOf(List<EProvinceCity> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.get(i).getName())) {
                return i;
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void editProfileStoresEveryField() throws Exception {
        // Changes every field the editor offers: avatar by camera, nickname, gender, birthday,
        // city and signature. It then saves and checks the server record, the in-memory
        // UserUtil.user and the profile header.
        Store.User u = newUser(PW);
        MainActivity main = openProfile(u);
        EditProfileActivity e = openEditor(main);

        byte[] face = png(Color.GREEN);
        click(e.findViewById(R.id.portrait_root));
        click(popup(e, "mPortraitPopupView").findViewById(R.id.camera));
        takePhoto(e, face);
        // The avatar uploads as soon as the photo arrives, before saving, so the test waits for
        // the stored avatar to change from the one newUser gave.
        idleUntil("avatar upload", () -> !u.avatar.equals(server.findUser(u.user_name).avatar), WAIT);
        assertArrayEquals(face, fetch(server.findUser(u.user_name).avatar));

        ((EditText) e.findViewById(R.id.nickname)).setText("新名字" + u.userid);

        click(e.findViewById(R.id.gender_root));
        View g = popup(e, "mGenderPopupView");
        ((WheelView) g.findViewById(R.id.single_wheel)).setCurrentItem(1);
        click(g.findViewById(R.id.confirm));
        assertEquals("男", text(e.getWindow().getDecorView(), R.id.gender));

        click(e.findViewById(R.id.birthday_root));
        View b = popup(e, "mBirthdayPopupView");
        ((WheelView) b.findViewById(R.id.left_wheel)).setCurrentItem(DateUtils.getYear() - 2000);
        ((WheelView) b.findViewById(R.id.middle_wheel)).setCurrentItem(1);
        ((WheelView) b.findViewById(R.id.right_wheel)).setCurrentItem(28);
        click(b.findViewById(R.id.confirm));
        assertEquals("2000-2-29", text(e.getWindow().getDecorView(), R.id.birthday));

        click(e.findViewById(R.id.location_root));
        View c = popup(e, "mCityPopupView");
        List<EProvinceCity> provinces = app.getProvinces();
        int gd = indexOf(provinces, "广东省");
        ((WheelView) c.findViewById(R.id.left_wheel)).setCurrentItem(gd);
        ((WheelView) c.findViewById(R.id.right_wheel)).setCurrentItem(indexOf(provinces.get(gd).getCities(), "深圳市"));
        click(c.findViewById(R.id.confirm));
        assertEquals("深圳市", text(e.getWindow().getDecorView(), R.id.location));

        click(e.findViewById(R.id.sign_root));
        View s = popup(e, "mSignPopupView");
        ((EditText) s.findViewById(R.id.input_sign)).setText("只收限量版");
        click(s.findViewById(R.id.confirm));

        click(e.findViewById(R.id.right_root));
        idleUntil("saved", e::isFinishing, WAIT);
        Store.User saved = server.findUser(u.user_name);
        assertEquals("新名字" + u.userid, saved.nickname);
        assertEquals(1, saved.sex);
        assertEquals("20000229", saved.birthday);
        // The location is stored as a city code, while the screen shows the city's name.
        assertEquals("302", saved.city);
        assertEquals("只收限量版", saved.signature);
        // Saving also updates the cached UserUtil.user, which other screens read without asking
        // the server.
        assertEquals("新名字" + u.userid, UserUtil.user.nickname);
        assertEquals("302", UserUtil.user.city);
        View p = profile(main);
        idleUntil("profile follows", () -> ("新名字" + u.userid).equals(text(p, R.id.nickname)), WAIT);
        assertEquals("深圳市", text(p, R.id.location));
        assertEquals("只收限量版", text(p, R.id.description));
    }

    /** The birthday's day wheel holds the days of the chosen month. */
    @Test
    public void birthdayWheelHoldsTheDaysOfTheMonth() {
        // Checks that each wheel's range follows the wheels before it. With this year selected,
        // months stop at the current month and days at today. Year 2000 has 12 months and a 29-day
        // February; 2001 (index now-1999) has a 28-day February. April (item 3) has 30 days and
        // January (item 0) has 31.
        MainActivity main = openProfile(newUser(PW));
        EditProfileActivity e = openEditor(main);
        click(e.findViewById(R.id.birthday_root));
        View b = popup(e, "mBirthdayPopupView");
        WheelView year = (WheelView) b.findViewById(R.id.left_wheel);
        WheelView month = (WheelView) b.findViewById(R.id.middle_wheel);
        int now = DateUtils.getYear();
        // this year: months and days stop at today
        assertEquals(DateUtils.getMonth(), count(e, "mMonthAdapter"));
        assertEquals(DateUtils.getDay(), count(e, "mDayAdapter"));
        year.setCurrentItem(now - 2000);
        assertEquals(12, count(e, "mMonthAdapter"));
        month.setCurrentItem(1);
        assertEquals(29, count(e, "mDayAdapter"));
        year.setCurrentItem(now - 1999);
        assertEquals(28, count(e, "mDayAdapter"));
        month.setCurrentItem(3);
        assertEquals(30, count(e, "mDayAdapter"));
        month.setCurrentItem(0);
        assertEquals(31, count(e, "mDayAdapter"));
    }

    /** The number of rows the wheel adapter in the screen's field offers. */
    private static int count(Object owner, String field) {
        // Reads the adapter a wheel is bound to from a private field of the screen.
        return ((com.torrerel.widget.wheel.WheelViewAdapter) field(owner, field)).getItemsCount();
    }

    @Test
    public void editProfileKeepsProvinceAndCutsLongSignature() {
        Store.User u = newUser(PW);
        // Sets a birthday on the server first, so the test can show that saving without touching
        // it leaves it unchanged.
        post(API + "updateUserInfo.do", as(u) + "&birthday=19900307");
        MainActivity main = openProfile(u);
        EditProfileActivity e = openEditor(main);
        click(e.findViewById(R.id.sign_root));
        View s = popup(e, "mSignPopupView");
        EditText input = (EditText) s.findViewById(R.id.input_sign);
        // Thirty characters plus three more. The input keeps the first 30 and warns with a toast,
        // and exactly those 30 must reach the server.
        input.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多出来");
        assertEquals(30, input.getText().length());
        assertEquals("签名不能超过30个字", toast());
        click(s.findViewById(R.id.confirm));
        click(e.findViewById(R.id.right_root));
        idleUntil("saved", e::isFinishing, WAIT);
        assertEquals("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十", server.findUser(u.user_name).signature);
        // the birthday was not touched either: it is not sent, so the stored one stays
        assertEquals("19900307", server.findUser(u.user_name).birthday);
        idleUntil("profile follows", () -> server.findUser(u.user_name).signature.equals(text(profile(main), R.id.description)), WAIT);
        // the city was not touched: the saved province stays the one of the user's city (北京市 in 北京)
        EProvinceCity province = (EProvinceCity) PreferenceManager.getInstance(app, "" + u.userid).getSerializable("CurrentProvince", null);
        assertNotNull(province);
        assertEquals("北京", province.getName());
    }

    // ---- Follows and fans ----

    private Activity openList(MainActivity main, int root) {
        // Both the follows and the fans roots in the profile header open AttentionsActivity.
        click(profile(main).findViewById(root));
        Activity a = awaitNext("list", WAIT);
        assertTrue(a instanceof AttentionsActivity);
        return a;
    }

    /**
     * The list's title sits in its toolbar and carries the count, such as 我的关注(1).
     */
    private static String title(Activity a) {
        return text(a.findViewById(R.id.toolbar), R.id.title);
    }

    @Test
    public void followsAndFansListsFollowAndOpenProfiles() {
        // u follows v and w follows u, so u's follows list holds v with 已关注 and u's fans list
        // holds w with +关注.
        Store.User u = newUser(PW), v = newUser(PW), w = newUser(PW);
        follow(u, v);
        follow(w, u);
        MainActivity main = openProfile(u);

        Activity follows = openList(main, R.id.attention_root);
        TextView button = (TextView) awaitRow(follows.getWindow().getDecorView(), v.nickname).findViewById(R.id.attention);
        assertEquals("我的关注(1)", title(follows));
        assertEquals("已关注", button.getText().toString());
        // Each tap first waits for the server to change, then for the button, because the label
        // changes only after the answer arrives.
        click(button);
        idleUntil("unfollowed", () -> !server.findUser(u.user_name).follows.contains(v.userid), WAIT);
        idleUntil("button", () -> "+关注".contentEquals(button.getText()), WAIT);
        click(button);
        idleUntil("followed again", () -> server.findUser(u.user_name).follows.contains(v.userid), WAIT);
        idleUntil("button", () -> "已关注".contentEquals(button.getText()), WAIT);

        Activity fans = openList(main, R.id.fans_root);
        View fan = awaitRow(fans.getWindow().getDecorView(), w.nickname);
        assertEquals("我的粉丝(1)", title(fans));
        assertEquals("+关注", text(fan, R.id.attention));
        // Tapping a fan's header opens that user's profile, which lists him by nickname.
        click(fan.findViewById(R.id.header));
        Activity other = awaitNext("his profile", WAIT);
        assertTrue(other instanceof OthersProfileActivity);
        awaitRow(other.getWindow().getDecorView(), w.nickname);
    }

    @Test
    public void followListRefusalsAndOwnRow() {
        // The order matters: v and u both follow x, u blocks v (type=1), and only then does v
        // follow u. That makes v one of u's fans while on u's block list.
        Store.User u = newUser(PW), v = newUser(PW), x = newUser(PW);
        follow(v, x);
        follow(u, x);
        post(API + "updateBlackList.do", as(u) + "&type=1&targetUserid=" + v.userid);
        follow(v, u);
        Store.User lonely = newUser(PW);
        MainActivity main = openProfile(u);
        // u's fans: v, whom u has blocked; following him is refused and the button stays
        Activity fans = openList(main, R.id.fans_root);
        TextView button = (TextView) awaitRow(fans.getWindow().getDecorView(), v.nickname).findViewById(R.id.attention);
        click(button);
        idleUntil("refusal", () -> "请先将对方移出黑名单".equals(toast()), WAIT);
        assertEquals("+关注", button.getText().toString());
        assertFalse(server.findUser(u.user_name).follows.contains(v.userid));
        // x's fans, seen by u: u's own row has no follow button
        Intent i = new Intent().putExtra("UserId", "" + x.userid).putExtra("ViewSource", 4).putExtra("OptionsType", 1);
        Activity xFans = start(AttentionsActivity.class, i);
        assertEquals(View.GONE, awaitRow(xFans.getWindow().getDecorView(), u.nickname).findViewById(R.id.attention).getVisibility());
        assertEquals(View.VISIBLE, awaitRow(xFans.getWindow().getDecorView(), v.nickname).findViewById(R.id.attention).getVisibility());
        // nobody follows lonely: the empty tip shows
        Activity none = start(AttentionsActivity.class, new Intent().putExtra("UserId", "" + lonely.userid)
                .putExtra("ViewSource", 4).putExtra("OptionsType", 1));
        idleUntil("empty tip", () -> findByText(none.getWindow().getDecorView(), "暂无结果") != null, WAIT);
    }

    // ---- My posts ----

    private MyPublishActivity openMyPosts(MainActivity main) {
        click(profile(main).findViewById(R.id.publish_root));
        Activity a = awaitNext("my posts", WAIT);
        assertTrue(a instanceof MyPublishActivity);
        return (MyPublishActivity) a;
    }

    /** A finger pulling the list up at its end, as to load more. */
    private static void pullUp(Activity a) {
        // Scrolls to the last row, then sends a synthetic touch at 80% of the layout's height. Ten
        // moves of 60 px upward, 10 ms apart, pull 600 px in all before the finger lifts, which
        // the layout takes as a request for the next page.
        RecyclerView list = (RecyclerView) a.findViewById(R.id.swipe_target);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idleFor(100);
        View layout = a.findViewById(R.id.swipeToLoadLayout);
        float x = layout.getWidth() / 2f, y = layout.getHeight() * 0.8f;
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, y - 600, 0));
        idleFor(100);
    }

    @Test
    public void myPostsPageEditAndDelete() {
        // 21 posts, so the first page holds 20 and pulling up loads the one left over.
        Store.User u = newUser(PW);
        long last = 0;
        for (int i = 1; i <= 21; i++) {
            last = newPost(u, "帖子" + i + "号");
        }
        MainActivity main = openProfile(u);
        MyPublishActivity mine = openMyPosts(main);
        idleUntil("first page", () -> rows(mine) == 20, WAIT);
        pullUp(mine);
        idleUntil("second page", () -> rows(mine) == 21, WAIT);

        ((RecyclerView) mine.findViewById(R.id.swipe_target)).scrollToPosition(0);
        View newest = awaitRow(mine.getWindow().getDecorView(), "帖子21号");
        click(newest.findViewById(R.id.menu_root));
        click(popup(mine, "mMenuView").findViewById(R.id.edit));
        Activity edit = awaitNext("post editor", WAIT);
        assertTrue(edit instanceof PostEditActivity);
        // The editor receives the post id as a string extra.
        assertEquals("" + last, edit.getIntent().getStringExtra("PostId"));

        // Deleting sets the post's status to 0 on the server rather than removing it, and the list
        // drops back to 20 rows.
        click(newest.findViewById(R.id.menu_root));
        click(popup(mine, "mMenuView").findViewById(R.id.delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive));
        final long gone = last;
        idleUntil("deleted", () -> server.state().posts.stream().anyMatch(x -> x.postId == gone && x.status == 0), WAIT);
        idleUntil("row removed", () -> rows(mine) == 20, WAIT);
        assertEquals("删除成功", toast());
    }

    @Test
    public void myPostsSecondDeleteTakesTheChosenRow() {
        Store.User u = newUser(PW);
        // Two deletes in a row: the second must remove the row tapped (第二条), while 第一条 keeps a
        // nonzero status.
        long first = newPost(u, "第一条"), second = newPost(u, "第二条"), third = newPost(u, "第三条");
        MainActivity main = openProfile(u);
        MyPublishActivity mine = openMyPosts(main);
        idleUntil("three rows", () -> rows(mine) == 3, WAIT);
        for (long id : new long[] {third, second}) {
            String title = id == third ? "第三条" : "第二条";
            click(awaitRow(mine.getWindow().getDecorView(), title).findViewById(R.id.menu_root));
            click(popup(mine, "mMenuView").findViewById(R.id.delete));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive));
            idleUntil("deleted", () -> server.state().posts.stream().anyMatch(x -> x.postId == id && x.status == 0), WAIT);
        }
        idleUntil("one row", () -> rows(mine) == 1, WAIT);
        assertTrue(server.state().posts.stream().anyMatch(x -> x.postId == first && x.status != 0));
    }

    @Test
    public void myPostsDeleteOfAGonePostShowsTheAnswer() {
        Store.User u = newUser(PW);
        long id = newPost(u, "只有一条");
        MainActivity main = openProfile(u);
        MyPublishActivity mine = openMyPosts(main);
        View row = awaitRow(mine.getWindow().getDecorView(), "只有一条");
        // deleted elsewhere meanwhile: the answer's message shows and the row stays
        post(API + "updatePost.do", as(u) + "&postId=" + id + "&status=0");
        click(row.findViewById(R.id.menu_root));
        click(popup(mine, "mMenuView").findViewById(R.id.delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive));
        idleUntil("error toast", () -> "帖子不存在或已删除".equals(toast()), WAIT);
        assertEquals(1, rows(mine));
    }

    // ---- My favourite posts ----

    @Test
    public void favouritePostsRemoveSeveral() {
        // u collects three of v's posts with type=2, so the favourites grid starts with three
        // rows.
        Store.User u = newUser(PW), v = newUser(PW);
        long[] ids = {newPost(v, "收藏甲"), newPost(v, "收藏乙"), newPost(v, "收藏丙")};
        for (long id : ids) {
            post(API + "changeCollect.do", as(u) + "&type=2&collectedId=" + id);
        }
        MainActivity main = openProfile(u);
        click(profile(main).findViewById(R.id.fav_post_root));
        Activity favs = awaitNext("favourites", WAIT);
        assertTrue(favs instanceof FavPostActivity);
        idleUntil("three favourites", () -> rows(favs) == 3, WAIT);
        View root = favs.getWindow().getDecorView();
        View delete = favs.findViewById(R.id.right_txt_1);
        // nothing picked: refused with a toast
        click(favs.findViewById(R.id.right_txt));
        click(delete);
        assertEquals("请选择要删除的收藏", toast());
        click(row(root, "收藏甲"));
        click(row(root, "收藏丙"));
        // Tapping a row in selection mode marks its checkbox as selected.
        assertTrue(row(root, "收藏甲").findViewById(R.id.checkbox).isSelected());
        click(delete);
        // 甲 and 丙 were removed, so only ids[1] (乙) stays on the server and in the grid.
        idleUntil("removed", () -> server.findUser(u.user_name).favPosts.size() == 1, WAIT);
        assertTrue(server.findUser(u.user_name).favPosts.contains(ids[1]));
        idleUntil("grid", () -> rows(favs) == 1 && row(favs.getWindow().getDecorView(), "收藏乙") != null, WAIT);
    }

    // ---- Points exchange ----

    private ForExChangeActivity openExchange(MainActivity main) {
        View p = profile(main);
        idleUntil("exchange row", () -> p.findViewById(R.id.exChange).getVisibility() == View.VISIBLE, WAIT);
        click(p.findViewById(R.id.exChange));
        Activity a = awaitNext("exchange form", WAIT);
        assertTrue(a instanceof ForExChangeActivity);
        // The wait labelled shops polls for the address field's click listener, so chooseShop is
        // only called once the field responds to taps.
        idleUntil("shops", () -> a.findViewById(R.id.tvAddress).hasOnClickListeners(), WAIT);
        return (ForExChangeActivity) a;
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Opens the shop chooser, a bottom dialog kept in the screen's bottomDialog field, and
     * confirms it with tvSub without moving its selection.
     */
    private static void chooseShop(ForExChangeActivity ex) {
        click(ex.findViewById(R.id.tvAddress));
        click(popup(ex, "bottomDialog").findViewById(R.id.tvSub));
    }

    @Test
    public void exchangeFormStoresTheOrder() {
        Store.User u = newUser(PW);
        ForExChangeActivity ex = openExchange(openProfile(u));
        // Values that pass every check: an 11-digit phone, 4 card digits and a count of 2, within
        // 1 to 5.
        type(ex, R.id.etName, "张三" + u.userid);
        type(ex, R.id.etPhone, "13812345678");
        type(ex, R.id.etVip, "VIP001");
        type(ex, R.id.etCardNum, "1234");
        type(ex, R.id.etNumber, "2");
        chooseShop(ex);
        assertEquals("南京路店", ((TextView) ex.findViewById(R.id.tvAddress)).getText().toString());
        click(ex.findViewById(R.id.btSub));
        // Orders are found by the unique name, since each test creates its own user id.
        idleUntil("order stored", () -> server.state().orders.stream().anyMatch(o -> ("张三" + u.userid).equals(o.get("name"))), WAIT);
        java.util.Map<String, Object> order = server.state().orders.stream().filter(o -> ("张三" + u.userid).equals(o.get("name"))).findFirst().get();
        assertEquals("南京路店", order.get("address"));
        assertEquals("1234", order.get("code"));
        assertEquals("101", order.get("city"));
        idleUntil("success dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), WAIT);
        // After the success dialog, the form closes itself once three seconds of clock have
        // passed.
        advance(3000);
        assertTrue(ex.isFinishing());
    }

    @Test
    public void exchangeFormRefusesEmptyFieldsAndShowsErrorAnswer() {
        Store.User u = newUser(PW);
        ForExChangeActivity ex = openExchange(openProfile(u));
        View submit = ex.findViewById(R.id.btSub);
        // Each step holds a field id as a string (or null to change nothing), the text to type,
        // and the toast expected after submitting. The steps walk through the form's checks in
        // order. Missing or short phone and card values are refused. Counts 6 and 0 are refused,
        // as is a count too large for an int. The last step fails only for the missing shop. The
        // range message's leading space is part of the expected text.
        String[][] steps = {
                {null, null, "亲~请填写姓名"},
                {"" + R.id.etName, "李四", "亲~请填写手机号"},
                {"" + R.id.etPhone, "1381234", "亲~请填写手机号"},
                {"" + R.id.etPhone, "13812345678", "亲~请填写会员号"},
                {"" + R.id.etVip, "VIP002", "亲~请填写身份证后四位"},
                {"" + R.id.etCardNum, "123", "亲~请填写身份证后四位"},
                {"" + R.id.etCardNum, "5678", "亲~请填写兑换数量"},
                {"" + R.id.etNumber, "6", " 亲~最多兑换1-5个"},
                {"" + R.id.etNumber, "0", " 亲~最多兑换1-5个"},
                {"" + R.id.etNumber, "99999999999", " 亲~最多兑换1-5个"},
                {"" + R.id.etNumber, "5", "亲~请选择门店地址"},
        };
        for (String[] step : steps) {
            if (step[0] != null) {
                type(ex, Integer.parseInt(step[0]), step[1]);
            }
            click(submit);
            assertEquals(step[2], toast());
        }
        // None of the refused submits may have stored an order for u.
        assertFalse(server.state().orders.stream().anyMatch(o -> ((Number) o.get("userId")).longValue() == u.userid));
        // the exchange ends while the form is open: the answer's message shows
        chooseShop(ex);
        // With status 2 the server answers that the exchange has ended. The finally block puts
        // status 1 back even if an assertion fails.
        server.setExchangeStatus("2");
        try {
            click(submit);
            idleUntil("ended", () -> "兑换活动已结束".equals(toast()), WAIT);
            assertFalse(ex.isFinishing());
        } finally {
            server.setExchangeStatus("1");
        }
    }

    @Test
    public void endedExchangeOnlyToasts() {
        Store.User u = newUser(PW);
        // The status is set before the profile opens, so the profile reads it as ended. Tapping
        // the row then only toasts and starts no activity.
        server.setExchangeStatus("2");
        try {
            MainActivity main = openProfile(u);
            View p = profile(main);
            idleUntil("exchange row", () -> p.findViewById(R.id.exChange).getVisibility() == View.VISIBLE, WAIT);
            click(p.findViewById(R.id.exChange));
            assertEquals("积分兑换活动已经结束啦~", toast());
            assertNull(shadowOf(app).peekNextStartedActivity());
        } finally {
            server.setExchangeStatus("1");
        }
    }

    // ---- Another user's profile ----

    @Test
    public void othersProfileFollowChatBlockAndHisLists() {
        // u follows v, and v has a post and collects two items. The test reaches v's profile
        // through u's follows list, the way a user would.
        Store.User u = newUser(PW), v = newUser(PW);
        follow(u, v);
        newPost(v, "他的宝贝");
        post(API + "changeCollect.do", as(v) + "&type=3&collectedId=1&number=1");
        post(API + "changeCollect.do", as(v) + "&type=1&collectedId=111&number=1");
        MainActivity main = openProfile(u);
        Activity follows = openList(main, R.id.attention_root);
        click(awaitRow(follows.getWindow().getDecorView(), v.nickname).findViewById(R.id.header));
        Activity other = awaitNext("his profile", WAIT);
        assertTrue(other instanceof OthersProfileActivity);
        View root = other.getWindow().getDecorView();
        awaitRow(root, "他的宝贝");
        View header = awaitRow(root, v.nickname);
        TextView button = (TextView) header.findViewById(R.id.attention);
        assertEquals("已关注", button.getText().toString());
        // Unfollowing from v's header clears v from u's follows on the server.
        click(button);
        idleUntil("button", () -> "+关注".contentEquals(button.getText()), WAIT);
        assertFalse(server.findUser(u.user_name).follows.contains(v.userid));

        click(header.findViewById(R.id.attention_root));
        Activity his = awaitNext("his follows", WAIT);
        // v follows nobody, and u has just unfollowed him, so both of v's lists read 0.
        assertEquals("TA的关注(0)", title(his));
        click(header.findViewById(R.id.fans_root));
        Activity hisFans = awaitNext("his fans", WAIT);
        assertEquals("TA的粉丝(0)", title(hisFans));
        click(header.findViewById(R.id.fav_root));
        Activity hisFavs = awaitNext("his collection", WAIT);
        assertTrue(hisFavs instanceof FavProductActivity);
        // The collection screen is opened for v's id, not for the viewer's.
        assertEquals("" + v.userid, hisFavs.getIntent().getStringExtra("UserId"));
        idleUntil("his product", () -> findByText(hisFavs.getWindow().getDecorView(), "消防局") != null, WAIT);

        click(other.findViewById(R.id.right_img_1));
        Activity chat = awaitNext("chat", WAIT);
        // The chat screen's input and send views are found by tag, and the message is checked in
        // ChatHub under the pair v and u.
        idleUntil("chat input", () -> chat.getWindow().getDecorView().findViewWithTag("rong_input") != null, WAIT);
        ((EditText) chat.getWindow().getDecorView().findViewWithTag("rong_input")).setText("你好，还在吗");
        click(chat.getWindow().getDecorView().findViewWithTag("rong_send"));
        List<io.rong.imlib.model.Message> got = ChatHub.getMessages("" + v.userid, "" + u.userid);
        assertEquals("你好，还在吗", ((io.rong.message.TextMessage) got.get(got.size() - 1).getContent()).getContent());

        click(other.findViewById(R.id.right_img_2));
        // The share popup's block entry adds v to u's blacklist on the server and closes v's
        // profile.
        click(popup(other, "mShareView").findViewById(R.id.black_list_root));
        idleUntil("blocked", () -> "已加入黑名单".equals(toast()), WAIT);
        assertTrue(server.findUser(u.user_name).blacklist.contains(v.userid));
        assertTrue(other.isFinishing());
    }

    @Test
    public void ownProfileOffersNoBlockAndUnknownUserToasts() {
        Store.User u = newUser(PW);
        startLoggedIn(u.user_name, PW);
        // Opening one's own id hides the block entry in the share popup. An id the server does not
        // know ends with the 用户不存在 toast.
        Activity self = start(OthersProfileActivity.class, new Intent().putExtra("UserId", "" + u.userid));
        awaitRow(self.getWindow().getDecorView(), u.nickname);
        assertEquals(View.GONE, popup(self, "mShareView").findViewById(R.id.black_list_root).getVisibility());
        start(OthersProfileActivity.class, new Intent().putExtra("UserId", "999999"));
        idleUntil("unknown user", () -> "用户不存在".equals(toast()), WAIT);
    }

    // ---- Likers of a post ----

    @Test
    public void likersListFollowsALiker() {
        // w likes u's post with postComment type=2, so the post's likers list has one row, w's,
        // with a follow button.
        Store.User u = newUser(PW), w = newUser(PW);
        long id = newPost(u, "被赞的帖子");
        post(API + "postComment.do", as(w) + "&postId=" + id + "&type=2");
        MainActivity main = openProfile(u);
        MyPublishActivity mine = openMyPosts(main);
        click(awaitRow(mine.getWindow().getDecorView(), "被赞的帖子"));
        Activity detail = awaitNext("post detail", WAIT);
        assertTrue(detail instanceof PostDetailActivity);
        idleUntil("likes", () -> detail.findViewById(R.id.likes_root) != null && detail.findViewById(R.id.likes_root).isShown(), WAIT);
        click(detail.findViewById(R.id.likes_root));
        Activity likers = awaitNext("likers", WAIT);
        assertTrue(likers instanceof AttentionsActivity);
        TextView button = (TextView) awaitRow(likers.getWindow().getDecorView(), w.nickname).findViewById(R.id.attention);
        assertEquals("收到的赞(1)", title(likers));
        assertEquals("+关注", button.getText().toString());
        click(button);
        // Following from the likers list adds w to u's follows on the server before the button
        // turns to 已关注.
        idleUntil("followed", () -> server.findUser(u.user_name).follows.contains(w.userid), WAIT);
        idleUntil("button", () -> "已关注".contentEquals(button.getText()), WAIT);
    }

    // ---- Talents ----

    @Test
    public void talentsListFromDiscovery() throws Exception {
        // Talents are reached from the discovery tab, index 1. The expected rows come from the
        // server's own getFollowInfo answer with type=2.
        Store.User u = newUser(PW);
        newPost(newUser(PW), "达人的宝贝");
        MainActivity main = startLoggedIn(u.user_name, PW);
        click(tabs(main).getChildAt(1));
        View d = fragment(main, DiscoveryFragment.class).getView();
        idleUntil("talents", () -> d.findViewById(R.id.talent_more) != null && d.findViewById(R.id.talent_more).isShown(), WAIT);
        click(d.findViewById(R.id.talent_more));
        Activity talents = awaitNext("talents", WAIT);
        assertTrue(talents instanceof AttentionsActivity);
        JSONArray answer = new JSONObject(post(API + "getFollowInfo.do", as(u) + "&targetUserid=" + u.userid + "&type=2")).getJSONArray("result");
        idleUntil("rows", () -> rows(talents) == answer.length(), WAIT);
        assertEquals("达人(" + answer.length() + ")", title(talents));
        View root = talents.getWindow().getDecorView();
        for (int i = 0; i < answer.length(); i++) {
            String name = answer.getJSONObject(i).getString("nickname");
            ((RecyclerView) talents.findViewById(R.id.swipe_target)).scrollToPosition(i);
            idleUntil("talent " + name, () -> row(root, name) != null, WAIT);
        }
    }
}
