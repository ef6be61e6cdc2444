/*
 * Robolectric tests drive the app's brand screens: brand detail, brand posts, brand topics, a
 * topic web page with comments, the followed-brand editor and the product collection. Each test
 * logs a fresh user in, opens a screen through an Intent with extras, and waits on the main looper
 * until the server's replies show. It then checks the views, the next screen the app started, the
 * server's state read through `server`, and the local brand cache in `DbUtil`. Tests that publish
 * posts delete them in `finally` blocks, since later tests read the same server state. Taps, drags
 * and pulls are `MotionEvent`s dispatched through the window's root view, so the views' own touch
 * handling decides the outcome.
 */
package com.torrerel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.torrerel.activity.AttentionsActivity;
import com.torrerel.activity.BrandDetailActivity;
import com.torrerel.activity.BrandPostActivity;
import com.torrerel.activity.BrandTopicActivity;
import com.torrerel.activity.FavBrandActivity;
import com.torrerel.activity.FavProductActivity;
import com.torrerel.activity.LoadWebActivity;
import com.torrerel.activity.MainActivity;
import com.torrerel.activity.OthersProfileActivity;
import com.torrerel.activity.PostDetailActivity;
import com.torrerel.activity.ReportActivity;
import com.torrerel.database.DbUtil;
import com.torrerel.fragment.FavDetailFragment;
import com.torrerel.response.entity.EBrand;
import com.torrerel.stub.server.Store;
import com.torrerel.view.PortraitView;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.DragGrid;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Brand detail, brand posts and topics, a topic page, followed brands, product collection. */
public class BrandJobsTest extends AppTestBase {

    /**
     * The password every fresh user gets from `newUser` and logs in with.
     */
    private static final String PW = "12345678";

    // ---- helpers ----

    /** A tap at the view's center, through its window, as a finger gives it. */
    private static void tap(View v) {
        // Window coordinates of the center, because the events go to the root view and the
        // hierarchy routes them down by position, as with a finger.
        float[] c = center(v);
        View root = v.getRootView();
        touch(root, MotionEvent.ACTION_DOWN, c[0], c[1]);
        // DOWN and UP at the same point, with no time between, form a short tap rather than a long
        // press.
        touch(root, MotionEvent.ACTION_UP, c[0], c[1]);
        // Lets the click handlers and any posted work run before the caller checks the result.
        idleFor(100);
    }

    /**
     * The same log-in with no brands followed beforehand.
     */
    private Store.User loggedIn() {
        return loggedIn(null);
    }

    /** A fresh user, following these brands (";"-joined ppids) from before his log-in, logged in from the launcher. */
    private Store.User loggedIn(String brands) {
        Store.User u = newUser(PW);
        // The follows are posted before `startLoggedIn`, so they already exist on the server when
        // the log-in runs.
        if (brands != null) {
            followBrands(u, brands);
        }
        startLoggedIn(u.user_name, PW);
        // Clears the screens the log-in queued, so `next()` only sees screens the test itself
        // causes afterwards.
        shadowOf(app).clearNextStartedActivities();
        return u;
    }

    /** The user as the stand-in holds him now. */
    private Store.User me(Store.User u) {
        // Looks the user up again by name, so assertions read the server's current record rather
        // than relying on the object captured at creation.
        return server.findUser(u.user_name);
    }

    private static String auth(Store.User u) {
        // The credentials as form fields that open every request body sent from this test.
        return "userId=" + u.userid + "&password=" + u.password;
    }

    private static void followBrands(Store.User u, String ppids) {
        // Sets the user's followed brands on the server to the given list. For example, "1;3"
        // follows brands 1 and 3, and a later call with "3" leaves only brand 3, as
        // `othersCollectionAndBrandEdit` relies on.
        post("http://service.example:9999/shopapp/m/app/changeCollect.do", auth(u) + "&type=3&number=1&collectedId=" + ppids);
    }

    /** Publishes n posts of the brand as the user; returns their ids. */
    private static List<String> publish(Store.User u, String brandId, int n, String text) {
        List<String> ids = new ArrayList<>();
        // Each post's content is `text` plus its index, so `text` "p-" with n = 3 gives "p-0",
        // "p-1" and "p-2"; index n-1 is the last published.
        for (int i = 0; i < n; i++) {
            String r = post("http://api.example:9999/pmartapp/m/paqu/addPostInfo.do",
                    auth(u) + "&content=" + text + i + "&createdAt=101&brandId=" + brandId + "&type=1");
            // Keeps only the digits of the `postId` field of the JSON reply, e.g. a reply
            // containing "postId":"42" yields "42".
            ids.add(r.replaceAll(".*\"postId\":\"(\\d+)\".*", "$1"));
        }
        return ids;
    }

    /** A post this test published itself. */
    private static final class OwnPost {
        final Store.User author;
        final String id, text;

        OwnPost(Store.User author, String id, String text) {
            this.author = author;
            this.id = id;
            this.text = text;
        }

        void delete() {
            // Qualified because the unqualified name `delete` would resolve to this no-argument
            // method of `OwnPost` and not compile.
            BrandJobsTest.delete(author, Arrays.asList(id));
        }
    }

    /** A post of the brand, with a text no other post has, published now by a fresh user, so the brand's newest.
     *  Other tests publish and delete posts of the seed brands in the same stand-in, so a test looks for its own. */
    private OwnPost publishOwn(String brandId) {
        Store.User author = newUser(PW);
        // `unique` makes the text differ from every other post's, so a test can find its own post
        // even though other tests share the server.
        String text = unique("brand-" + brandId + "-post-") + "-";
        // `publish` appends the index "0" to the one post, so the stored content is exactly `text
        // + "0"`.
        return new OwnPost(author, publish(author, brandId, 1, text).get(0), text + "0");
    }

    /** The brand's posts (no topics or banners) the stand-in holds now, newest first. */
    private List<Store.Post> brandPosts(String brandId) {
        List<Store.Post> r = new ArrayList<>();
        for (Store.Post x : server.state().posts) {
            // Status 1 keeps posts that `delete` has not set to 0, and type 2 or lower keeps plain
            // posts; only posts of this brand count.
            if (x.status == 1 && x.type <= 2 && brandId.equals(x.brandId)) {
                r.add(x);
            }
        }
        // Descending `postId`, so with ids 7, 9 and 8 the list is 9, 8, 7.
        r.sort((x, y) -> Long.compare(y.postId, x.postId));
        return r;
    }

    private static void delete(Store.User u, List<String> ids) {
        for (String id : ids) {
            // Status 0 takes the post out of the brand's lists, which is what `brandPosts` filters
            // on.
            post("http://api.example:9999/service/m/app/updatePost.do", auth(u) + "&postId=" + id + "&status=0");
        }
    }

    /**
     * Extras come in key/value pairs. An Integer value becomes an int extra, and any other value
     * is cast to String. For example, `open(X, "UserId", "7", "ViewSource", 5)` puts a String and
     * an int.
     */
    private <T extends Activity> T open(Class<T> cls, Object... extras) {
        Intent i = new Intent();
        // Steps by two, so `extras[k]` is a key and `extras[k + 1]` its value; an odd count runs
        // past the end of the array.
        for (int k = 0; k < extras.length; k += 2) {
            if (extras[k + 1] instanceof Integer) {
                i.putExtra((String) extras[k], (Integer) extras[k + 1]);
            } else {
                i.putExtra((String) extras[k], (String) extras[k + 1]);
            }
        }
        return start(cls, i);
    }

    private static Toolbar toolbar(Activity a) {
        return (Toolbar) a.findViewById(R.id.toolbar);
    }

    private static String title(Activity a) {
        return toolbar(a).title.getText().toString();
    }

    private static View root(Activity a) {
        // The decor view is the window's root, used both for text lookups across the whole screen
        // and as the target of dispatched touches.
        return a.getWindow().getDecorView();
    }

    private static View waitText(View root, String text) {
        // Polls for up to 10000 ms and then returns the found view, ready to be clicked; the
        // quoted text labels the wait if it times out.
        idleUntil("\"" + text + "\"", () -> findByText(root, text) != null, 10000);
        return findByText(root, text);
    }

    /** Lets the clock run, for taps held long and for animations. */
    private static void elapse(long ms) {
        // Advances the main looper's clock, so delayed runnables such as the long-press timeout
        // and animation frames come due and run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        idleFor(50);
    }

    /** The screen the app asked for last; fails when it asked for none. */
    private Intent next(Class<? extends Activity> expected) {
        // Fails if nothing was started; otherwise it compares the full class name of the intent's
        // target.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started, expected " + expected.getSimpleName(), i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        // Clears the queue, so the next call sees only screens started after this one.
        shadowOf(app).clearNextStartedActivities();
        return i;
    }

    /** Scrolls the list as a user would until the row shows, and returns its view. */
    private static View row(RecyclerView rv, int pos) {
        // Scrolling and then idling lets layout place the row; `findViewHolderForAdapterPosition`
        // gives null for a row that is not laid out, which fails the assertion.
        rv.scrollToPosition(pos);
        idleFor(100);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos, h);
        return h.itemView;
    }

    private static int rows(Activity a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.swipe_target);
        // 0 while no adapter is set, so wait conditions can poll before the first load without a
        // null dereference.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static void touch(View target, int action, float x, float y) {
        // Down time and event time are the same current uptime; metaState 0 means no modifier
        // keys.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        target.dispatchTouchEvent(e);
        // The event is returned to the pool once dispatched, since `obtain` hands out pooled
        // instances.
        e.recycle();
    }

    /** Pulls the list up at its end, as a user asks for the next page. */
    private static void pullUp(Activity a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.swipe_target);
        // Brings the last row into view first, so the pull starts from the end of the list.
        row(rv, rv.getAdapter().getItemCount() - 1);
        View decor = root(a);
        int[] at = new int[2];
        rv.getLocationInWindow(at);
        // A drag from 20 px above the list's bottom edge, up 600 px in ten steps of 60. For a list
        // at y = 100 with height 1000, it goes from 1080 up to 480.
        float x = at[0] + rv.getWidth() / 2f, y = at[1] + rv.getHeight() - 20;
        touch(decor, MotionEvent.ACTION_DOWN, x, y);
        for (int k = 1; k <= 10; k++) {
            touch(decor, MotionEvent.ACTION_MOVE, x, y - 60 * k);
        }
        touch(decor, MotionEvent.ACTION_UP, x, y - 600);
        idleFor(100);
    }

    /** The center of a view in window coordinates. */
    private static float[] center(View v) {
        // For a view at (0, 200) sized 100 x 40, the center is (50, 220).
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    private static int cell(AdapterView<?> grid, String text) {
        // Only laid-out children are searched. Adding the first visible position turns child index
        // i into the adapter position, so child 2 with the first visible row 5 gives position 7.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (findByText(grid.getChildAt(i), text) != null) {
                return i + grid.getFirstVisiblePosition();
            }
        }
        // A missing cell fails the test rather than returning a sentinel.
        throw new AssertionError("no cell " + text);
    }

    private static void tapCell(AdapterView<?> grid, String text) {
        int pos = cell(grid, text);
        // Converts the adapter position back to a child index, so the click reaches the view that
        // was found.
        grid.performItemClick(grid.getChildAt(pos - grid.getFirstVisiblePosition()), pos, pos);
        idleFor(100);
    }

    private static List<String> names(DragGrid grid) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each adapter item is an `EBrand`; its `getPpmc()` value is what the tests compare
            // with the brand names shown in the grids.
            r.add(((EBrand) grid.getAdapter().getItem(i)).getPpmc());
        }
        return r;
    }

    private static String get(String url) {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            // The "\A" delimiter matches only the start of input, so `next()` reads the whole
            // response body as one token.
            return in.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            // Wrapped unchecked so callers in tests need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static String lastToast() {
        // Robolectric keeps the text of the latest toast shown; the value is null if none was
        // shown.
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- Brand detail ----

    /** The brand's header, posts and topics; follow and unfollow on the stand-in and in the local cache. */
    @Test
    public void brandDetailShowsBrandAndFollows() {
        // The user follows brand 2 before log-in, so the follow tapped below is for brand 1 and is
        // added to an existing list.
        Store.User u = loggedIn("2");
        OwnPost own = publishOwn("1");
        try {
            brandDetailShowsBrandAndFollows(u, own.text);
        } finally {
            own.delete();
        }
    }

    private void brandDetailShowsBrandAndFollows(Store.User u, String newest) {
        BrandDetailActivity a = open(BrandDetailActivity.class, "BrandId", "1");
        waitText(root(a), "乐高城市系列收藏指南");
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.swipe_target);
        // More than one row means the header at row 0 and at least one post below it.
        idleUntil("posts", () -> rows(a) > 1, 10000);
        // the brand's newest post, just published, comes first after the header
        assertNotNull(findByText(row(rv, 1), newest));
        assertEquals("乐高", title(a));
        TextView follow = (TextView) toolbar(a).getRightTxt();
        // Before the tap the toolbar shows the not-followed label.
        assertEquals(a.getString(R.string.received_likes_attention), follow.getText().toString());

        tap(follow);
        String followed = a.getString(R.string.received_likes_pay_attention);
        idleUntil("followed", () -> followed.contentEquals(follow.getText()), 10000);
        // The new follow is appended after the one that already existed, giving "2" then "1".
        assertEquals(Arrays.asList("2", "1"), me(u).brands);
        // The local cache marks a followed brand with "x" in `getScbs()`, and unfollowing clears
        // the mark to null.
        assertEquals("x", DbUtil.getBrandService().getBrand("1").getScbs());

        tap(follow);
        String notFollowed = a.getString(R.string.received_likes_attention);
        idleUntil("unfollowed", () -> notFollowed.contentEquals(follow.getText()), 10000);
        assertEquals(Arrays.asList("2"), me(u).brands);
        assertNull(DbUtil.getBrandService().getBrand("1").getScbs());
    }

    /** The links of the header and of the posts. */
    @Test
    public void brandDetailLinksOpenTheirScreens() {
        loggedIn();
        OwnPost own = publishOwn("1");
        try {
            brandDetailLinksOpenTheirScreens(own.id, own.text);
        } finally {
            own.delete();
        }
    }

    private void brandDetailLinksOpenTheirScreens(String newestId, String newest) {
        BrandDetailActivity a = open(BrandDetailActivity.class, "BrandId", "1");
        waitText(root(a), "乐高城市系列收藏指南");
        idleUntil("posts", () -> rows(a) > 1, 10000);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.swipe_target);

        View first = row(rv, 1);
        assertNotNull(findByText(first, newest));
        click(first);
        // The post row opens post detail with the id of the post shown in it.
        assertEquals(newestId, next(PostDetailActivity.class).getStringExtra("PostId"));

        View header = row(rv, 0);
        click(header.findViewById(R.id.topic_first));
        Intent topic = next(LoadWebActivity.class);
        // The header's first topic opens the web page of topic 4, with brand 1 passed as
        // `targetUserid` and the URL built from the topic id.
        assertEquals("4", topic.getStringExtra("TopicId"));
        assertEquals("1", topic.getStringExtra("targetUserid"));
        assertTrue(topic.getStringExtra("TopicUrl").endsWith("/pages/topic.html?id=4"));

        click(header.findViewById(R.id.brand_desc));
        assertTrue(next(LoadWebActivity.class).getStringExtra("TopicUrl").endsWith("/pages/brand.html?id=1"));
        click(header.findViewById(R.id.product_list));
        assertTrue(next(LoadWebActivity.class).getStringExtra("TopicUrl").endsWith("/pages/products.html?id=1"));

        click(header.findViewById(R.id.talent_more));
        // The talents' "more" link opens the attentions list with options type 3.
        assertEquals(3, next(AttentionsActivity.class).getIntExtra("OptionsType", -1));
        click(header.findViewById(R.id.topic_more));
        assertEquals("1", next(BrandTopicActivity.class).getStringExtra("BrandId"));

        // The talent container's first child is itself a group, and each of its children is one
        // talent.
        ViewGroup talents = (ViewGroup) ((ViewGroup) header.findViewById(R.id.talent_container)).getChildAt(0);
        View talent = talents.getChildAt(0);
        click(talent);
        String id = next(OthersProfileActivity.class).getStringExtra("UserId");
        // the talent shows his nickname, or his user name when he has none
        Store.User shown = server.state().users.stream().filter(x -> String.valueOf(x.userid).equals(id)).findFirst().get();
        String name = shown.nickname == null || shown.nickname.isEmpty() ? shown.user_name : shown.nickname;
        assertFalse(name.isEmpty());
        assertNotNull(findByText(talent, name));
    }

    /** Brand detail rule: a brand the brand list doesn't hold leaves the title empty and offers no follow button;
     *  the talents still show and hide the loading tip. */
    @Test
    public void brandDetailOfUnknownBrand() {
        loggedIn();
        BrandDetailActivity a = open(BrandDetailActivity.class, "BrandId", "999");
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.swipe_target);
        // The header is the only row when the brand is unknown, and its talent section turns
        // visible once the talents arrive.
        idleUntil("talents", () -> rows(a) == 1 && row(rv, 0).findViewById(R.id.talent_root).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, a.findViewById(R.id.tip_view).getVisibility());
        // No topics show for a brand the server doesn't know.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.topic_root).getVisibility());
        assertEquals("", title(a));
        assertEquals(View.GONE, toolbar(a).getRightTxt().getVisibility());
    }

    // ---- Brand posts ----

    /** From a post's brand tag to the brand's posts, a page of 20 and the rest on a pull at the end. */
    @Test
    public void brandPostsArePaged() {
        Store.User u = loggedIn();
        String text = unique("page-post-") + "-";
        // 21 posts are one more than a page of 20, so a second page must exist.
        List<String> ids = publish(u, "3", 21, text);
        try {
            PostDetailActivity detail = open(PostDetailActivity.class, "PostId", ids.get(0));
            // The post's brand tag opens the brand's posts; `startNext()` creates the screen the
            // tap requested.
            click(waitText(root(detail), "泡泡玛特"));
            Activity a = startNext();
            assertTrue(a instanceof BrandPostActivity);
            idleUntil("first page", () -> rows(a) > 0, 10000);
            assertEquals("泡泡玛特", title(a));
            // Exactly one page of 20 rows before any pull.
            assertEquals(20, rows(a));

            pullUp(a);
            idleUntil("second page", () -> rows(a) > 20, 10000);
            RecyclerView rv = (RecyclerView) a.findViewById(R.id.swipe_target);
            // Newest first: row 0 holds the last published post ("...20"), and row 20, the first
            // row of the second page, holds the first published ("...0").
            assertNotNull(findByText(row(rv, 0), text + "20"));
            assertNotNull(findByText(row(rv, 20), text + "0"));

            click(row(rv, 20));
            assertEquals(ids.get(0), next(PostDetailActivity.class).getStringExtra("PostId"));
            // The toolbar's right text leads from posts to the same brand's topics.
            tap(toolbar(a).getRightTxt());
            assertEquals("3", next(BrandTopicActivity.class).getStringExtra("BrandId"));
        } finally {
            delete(u, ids);
        }
    }

    /** Paging rules: brand detail adds the next page after the first; brand posts refresh from the first page. */
    @Test
    public void nextPagesAddToWhatIsShownAndRefreshStartsAgain() {
        Store.User u = loggedIn();
        String text = unique("page-post-") + "-", fresh = unique("fresh-post-") + "-";
        List<String> ids = publish(u, "3", 21, text);
        List<String> more = new ArrayList<>();
        try {
            BrandDetailActivity d = open(BrandDetailActivity.class, "BrandId", "3");
            // 21 rows here are the header plus a first page of 20 posts.
            idleUntil("first page", () -> rows(d) == 21, 10000);
            pullUp(d);
            idleUntil("second page", () -> rows(d) > 21, 10000);
            // Extra idle time so a late reply cannot add rows after the count is checked.
            idleFor(300);
            // Header plus at most two pages. If brand 3 holds 25 posts the expectation is 26; if
            // it holds 50, it is 41.
            assertEquals(1 + Math.min(40, brandPosts("3").size()), rows(d));  // the header, then two pages
            RecyclerView drv = (RecyclerView) d.findViewById(R.id.swipe_target);
            assertNotNull(findByText(row(drv, 1), text + "20"));
            // Row 21 is the first post of the second page, so the next page was added after the
            // first, not in its place.
            assertNotNull(findByText(row(drv, 21), text + "0"));             // the second page follows the first

            BrandPostActivity p = open(BrandPostActivity.class, "BrandId", "3");
            idleUntil("first page", () -> rows(p) == 20, 10000);
            // Published after the first page loaded, so only a refresh can bring it into the list.
            more.addAll(publish(u, "3", 1, fresh));
            RecyclerView rv = (RecyclerView) p.findViewById(R.id.swipe_target);
            row(rv, 0);
            View decor = root(p);
            float[] c = center(rv);
            // A drag from 300 px above the list's center down to 300 px below it, in steps of 60:
            // a pull-down at the top of the list.
            touch(decor, MotionEvent.ACTION_DOWN, c[0], c[1] - 300);
            for (int k = 1; k <= 10; k++) {
                touch(decor, MotionEvent.ACTION_MOVE, c[0], c[1] - 300 + 60 * k);
            }
            touch(decor, MotionEvent.ACTION_UP, c[0], c[1] + 300);
            // The fresh post at row 0 shows that the refresh reloaded from the first page rather
            // than appending.
            idleUntil("refreshed", () -> findByText(row(rv, 0), fresh + "0") != null, 10000);
        } finally {
            delete(u, ids);
            // Posts from both lists are deleted, including the one published mid-test.
            delete(u, more);
        }
    }

    // ---- Brand topics ----

    /** The brand's topics; one opens its page, the toolbar the brand's posts. */
    @Test
    public void brandTopicsOpenTopicPage() {
        loggedIn();
        BrandTopicActivity a = open(BrandTopicActivity.class, "BrandId", "1");
        waitText(root(a), "乐高城市系列收藏指南");
        assertEquals("乐高", title(a));
        // Brand 2's topic must not show among brand 1's topics.
        assertNull(findByText(root(a), "高达入门：RG 和 MG 怎么选"));

        RecyclerView rv = (RecyclerView) a.findViewById(R.id.swipe_target);
        click(row(rv, 0));
        Intent web = next(LoadWebActivity.class);
        assertEquals("4", web.getStringExtra("TopicId"));
        assertEquals("1", web.getStringExtra("targetUserid"));
        // The topic row opens the same topic page as the brand header's link: id 4 and target user
        // 1.
        assertTrue(web.getStringExtra("TopicUrl").endsWith("/pages/topic.html?id=4"));

        tap(toolbar(a).getRightTxt());
        assertEquals("1", next(BrandPostActivity.class).getStringExtra("BrandId"));
    }

    // ---- A topic page and its comments ----

    /** The topic page loads, a typed comment is stored on the stand-in, and report opens its screen. */
    @Test
    public void topicPageTakesCommentAndReport() {
        Store.User u = loggedIn();
        // Brand 2's first topic is topic 5, whose page the comment goes to.
        BrandTopicActivity topics = open(BrandTopicActivity.class, "BrandId", "2");
        waitText(root(topics), "高达入门：RG 和 MG 怎么选");
        click(row((RecyclerView) topics.findViewById(R.id.swipe_target), 0));
        LoadWebActivity a = (LoadWebActivity) startNext();

        WebView web = (WebView) a.findViewById(R.id.webView);
        // Robolectric records the last URL the `WebView` was asked to load; it is checked against
        // the topic id.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.endsWith("/pages/topic.html?id=5"));
        // Fetches the same page over HTTP directly, because the shadowed `WebView` does not render
        // it.
        assertTrue(get(url).contains("高达入门：RG 和 MG 怎么选"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.comment).getVisibility());
        EditText input = (EditText) a.findViewById(R.id.input);
        input.setText("RG 更适合收藏");
        click(a.findViewById(R.id.send));
        // The stored comment must carry the user, topic 5, kind 0, the typed text and target user
        // 1.
        idleUntil("comment stored", () -> server.state().comments.stream().anyMatch(c ->
                c.userId == u.userid && c.postId == 5 && c.kind == 0 && "RG 更适合收藏".equals(c.content)
                        && c.targetUserid == 1), 10000);
        // The input is emptied after the comment is sent, not before.
        idleUntil("input cleared", () -> input.getText().length() == 0, 10000);

        tap(toolbar(a).getRightImg1());
        // The toolbar image opens a popup whose report item leads to the report screen for topic
        // 5.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.report_root));
        assertEquals("5", next(ReportActivity.class).getStringExtra("PostId"));
    }

    /** Topic page rules: no text sends nothing; a page by id only takes the configured URL; a brand page has no
     *  comment box; a comment on a topic the stand-in doesn't have shows its error. */
    @Test
    public void topicPageRules() {
        Store.User u = loggedIn();
        LoadWebActivity a = open(LoadWebActivity.class, "TopicId", "4", "targetUserid", "1");
        // With only a topic id and no URL extra, the page URL is built from the id.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/pages/topic.html?id=4"));
        ((EditText) a.findViewById(R.id.input)).setText("   ");
        click(a.findViewById(R.id.send));
        idleFor(500);
        assertEquals("请先输入内容", lastToast());
        assertFalse(server.state().comments.stream().anyMatch(c -> c.userId == u.userid));

        LoadWebActivity brand = open(LoadWebActivity.class, "TopicUrl", server.baseUrl() + "/pages/brand.html?id=1");
        // A page opened by URL, such as the brand page, hides the comment bar.
        assertEquals(View.GONE, brand.findViewById(R.id.comment).getVisibility());

        LoadWebActivity gone = open(LoadWebActivity.class, "TopicId", "999999", "targetUserid", "1");
        ((EditText) gone.findViewById(R.id.input)).setText("还在吗");
        click(gone.findViewById(R.id.send));
        // Topic 999999 is absent on the server; its error reply is shown as a toast.
        idleUntil("error shown", () -> "帖子不存在或已删除".equals(lastToast()), 10000);
        // The typed text stays in the input when sending fails.
        assertEquals("还在吗", ((EditText) gone.findViewById(R.id.input)).getText().toString());
    }

    // ---- Choose followed brands ----

    /** After registration (ViewSource 5): tap brands into the followed grid, drag them into order, save. */
    @Test
    public void chooseFollowedBrandsAfterRegistration() {
        Store.User u = loggedIn();
        // `ViewSource` goes as an int extra and `UserId` as a String, as `open` maps them.
        FavBrandActivity a = open(FavBrandActivity.class, "UserId", "" + u.userid, "ViewSource", 5);
        DragGrid sel = (DragGrid) a.findViewById(R.id.sel_grid), all = (DragGrid) a.findViewById(R.id.all_grid);
        idleUntil("brands", () -> all.getChildCount() > 0, 10000);
        // Opening the screen caches every brand the server lists, while no followed brands are
        // cached yet.
        assertEquals(server.state().brandList.size(), DbUtil.getBrandService().getAllBrands().size());
        assertNull(DbUtil.getBrandService().getFavBrands());
        // With nothing chosen, the chosen section is hidden; after registration the footer shows
        // and the back image is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.sel_root).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.footer).getVisibility());
        assertEquals(View.GONE, toolbar(a).getLeftImg().getVisibility());

        View mask = a.findViewById(R.id.mask);
        // The mask is dismissed only when shown, so the taps below reach the grids.
        if (mask.getVisibility() == View.VISIBLE) {
            click(mask);
        }
        tapCell(all, "乐高");
        tapCell(all, "万代");
        idleFor(300);
        // Tapped brands move to the chosen grid in tap order and leave the grid of all brands.
        assertEquals(Arrays.asList("乐高", "万代"), names(sel));
        assertFalse(names(all).contains("乐高"));

        // hold 乐高 and drag it onto 万代
        float[] from = center(sel.getChildAt(0)), to = center(sel.getChildAt(1));
        View decor = root(a);
        touch(decor, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // Holding the press for 1000 ms passes the long-press delay and starts a drag.
        elapse(1000);
        assertEquals(DragGrid.Status.DRAGGING, sel.getStatus());
        for (int k = 1; k <= 5; k++) {
            // Five equal steps along x at the start row. From x = 100 to x = 300 that gives 140,
            // 180, 220, 260 and 300.
            touch(decor, MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * k / 5, from[1]);
            elapse(50);
        }
        // Lets the swap animation finish before release.
        elapse(400);
        touch(decor, MotionEvent.ACTION_UP, to[0], to[1]);
        elapse(400);
        assertEquals(Arrays.asList("万代", "乐高"), names(sel));

        tap(toolbar(a).getRightTxt());
        // The saved order on the server matches the grid order after the drag; the screen then
        // finishes with `RESULT_OK`.
        idleUntil("saved", () -> me(u).brands.equals(Arrays.asList("2", "1")), 10000);
        idleUntil("closed", a::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** Followed-brand rules: a brand taken out goes back to all; the local cache is written for oneself only; the
     *  footer after registration leads on to the main screen. */
    @Test
    public void followedBrandRules() {
        Store.User u = loggedIn();
        // Follows set after log-in are still loaded by the screen, which shows both in the chosen
        // grid.
        followBrands(u, "1;3");
        FavBrandActivity a = open(FavBrandActivity.class, "UserId", "" + u.userid, "ViewSource", 3);
        DragGrid sel = (DragGrid) a.findViewById(R.id.sel_grid), all = (DragGrid) a.findViewById(R.id.all_grid);
        idleUntil("brands", () -> sel.getChildCount() == 2, 10000);
        // Loading one's own follows marks brand 3 in the local cache.
        assertEquals("x", DbUtil.getBrandService().getBrand("3").getScbs());
        // The footer shows only for the registration source 5, not for 3.
        assertEquals(View.GONE, a.findViewById(R.id.footer).getVisibility());
        View mask = a.findViewById(R.id.mask);
        if (mask.getVisibility() == View.VISIBLE) {
            click(mask);
        }

        // a long press shows the delete marks; one takes 泡泡玛特 back to all
        float[] at = center(sel.getChildAt(0));
        touch(root(a), MotionEvent.ACTION_DOWN, at[0], at[1]);
        elapse(1000);
        // A long press released in place leaves the delete marks showing rather than dragging.
        touch(root(a), MotionEvent.ACTION_UP, at[0], at[1]);
        elapse(400);
        PortraitView bubble = (PortraitView) sel.getChildAt(cell(sel, "泡泡玛特"));
        assertEquals(View.VISIBLE, bubble.delete.getVisibility());
        // The delete mark moves that brand from the chosen grid back to the grid of all brands.
        click(bubble.delete);
        assertEquals(Arrays.asList("乐高"), names(sel));
        assertTrue(names(all).contains("泡泡玛特"));
        a.onBackPressed();
        // Back while the marks show ends the edit mode and keeps the screen open.
        assertEquals(DragGrid.Status.READY, sel.getStatus());
        assertFalse(a.isFinishing());
        tap(toolbar(a).getRightTxt());
        // Saving replaces the server's list with what remains chosen.
        idleUntil("saved", () -> me(u).brands.equals(Arrays.asList("1")), 10000);

        // another user's brands don't go into the local cache
        Store.User xiaohong = server.findUser("xiaohong");
        // Source 4 opens a seed user's brands rather than one's own.
        FavBrandActivity other = open(FavBrandActivity.class, "UserId", "" + xiaohong.userid, "ViewSource", 4);
        DragGrid otherSel = (DragGrid) other.findViewById(R.id.sel_grid);
        idleUntil("his brands", () -> otherSel.getChildCount() > 0, 10000);
        assertEquals(Arrays.asList("泡泡玛特"), names(otherSel));
        // Brand 1 is still marked locally after his list loads, so another user's follows don't
        // overwrite one's own cache.
        assertEquals("x", DbUtil.getBrandService().getBrand("1").getScbs());

        // after registration the footer goes on to the main screen
        FavBrandActivity reg = open(FavBrandActivity.class, "UserId", "" + u.userid, "ViewSource", 5);
        // Clears earlier starts, so `next()` below checks the footer's own start.
        shadowOf(app).clearNextStartedActivities();
        click(reg.findViewById(R.id.footer));
        assertTrue(reg.isFinishing());
        assertNotNull(next(MainActivity.class));
        // Going on from registration leaves exactly one entry in the "RegisterFlag" preferences.
        assertEquals(1, app.getSharedPreferences("RegisterFlag", Context.MODE_PRIVATE).getAll().size());
    }

    // ---- Product collection ----

    private FavDetailFragment page(FragmentActivity a, String brandId) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Matches on the fragment's `BrandId` argument, with "" for one's own cabinet tab, and
            // only once its view exists; otherwise null, so waits keep polling.
            if (f instanceof FavDetailFragment && brandId.equals(f.getArguments().getString("BrandId")) && f.getView() != null) {
                return (FavDetailFragment) f;
            }
        }
        return null;
    }

    private View tab(Activity a, String name) {
        // Limited to the tab bar, so product or page text with the same name doesn't match.
        return findByText(a.findViewById(R.id.tab), name);
    }

    private static GridView gridOf(View page, String product) {
        View t = findByText(page, product);
        View v = t;
        // Walks up the parents from the product's text to the grid holding it; the result is null
        // if the text is absent or no `GridView` encloses it.
        while (v != null && !(v instanceof GridView)) {
            v = (View) v.getParent();
        }
        return (GridView) v;
    }

    /** One's own collection: a tab per followed brand; a product's count is set and stored. */
    @Test
    public void ownCollectionSetsCountHeld() {
        Store.User u = loggedIn();
        followBrands(u, "1");
        FavProductActivity a = open(FavProductActivity.class, "UserId", "" + u.userid, "FavProductCount", 0, "ViewSource", 3);
        idleUntil("tabs", () -> tab(a, "乐高") != null, 10000);
        // One's own cabinet tab is always present, plus a tab per followed brand; brand 2 isn't
        // followed here.
        assertNotNull(tab(a, "我的玩具柜"));
        assertNull(tab(a, "万代"));
        // The title formats the held count passed in `FavProductCount`, here 0.
        assertEquals(String.format(a.getString(R.string.fav_detail_title), 0), title(a));

        tap(tab(a, "乐高"));
        idleUntil("products", () -> page(a, "1") != null && findByText(page(a, "1").getView(), "消防局") != null, 10000);
        View brandPage = page(a, "1").getView();
        assertNotNull(findByText(brandPage, "城市系列"));
        // Tapping a product of one's own opens the count dialog.
        tapCell(gridOf(brandPage, "消防局"), "消防局");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        click(d.findViewById(R.id.add));
        click(d.findViewById(R.id.btn_ok));
        // One tap on add, then confirming, stores count 2 for product 111 on the server and closes
        // the dialog.
        idleUntil("count stored", () -> Integer.valueOf(2).equals(me(u).products.get("111")), 10000);
        assertFalse(d.isShowing());
        // The title's count follows the saved total.
        assertEquals(String.format(a.getString(R.string.fav_detail_title), 2), title(a));

        tap(tab(a, "我的玩具柜"));
        idleUntil("my cabinet", () -> page(a, "") != null && findByText(page(a, "").getView(), "消防局") != null, 10000);
        View mine = page(a, "").getView();
        assertNotNull(findByText(mine, "城市系列"));
        // The cabinet lists the product with its count.
        assertNotNull(findByText(mine, "2"));
    }

    /** Another user's collection shows what he holds, and his counts can't be set; editing the brands
     *  goes to FavBrandActivity and reloads the tabs on its result. */
    @Test
    public void othersCollectionAndBrandEdit() {
        Store.User u = loggedIn();
        Store.User xiaohong = server.findUser("xiaohong");
        // Source 4 with another user's id shows his tabs and the count he holds.
        FavProductActivity other = open(FavProductActivity.class, "UserId", "" + xiaohong.userid, "FavProductCount", 3, "ViewSource", 4);
        idleUntil("his tabs", () -> tab(other, "泡泡玛特") != null, 10000);
        idleUntil("his cabinet", () -> page(other, "") != null && findByText(page(other, "").getView(), "消防局") != null, 10000);
        assertNotNull(findByText(page(other, "").getView(), "城市系列"));
        assertNotNull(findByText(page(other, "").getView(), "Molly"));
        tap(tab(other, "泡泡玛特"));
        idleUntil("his brand page", () -> page(other, "3") != null && findByText(page(other, "3").getView(), "Molly 职业系列") != null, 10000);
        View brandPage = page(other, "3").getView();
        Dialog before = ShadowDialog.getLatestDialog();
        tapCell(gridOf(brandPage, "Molly 职业系列"), "Molly 职业系列");
        // Either the tap opened no new dialog, or the one it opened is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing());
        // His counts on the server are unchanged by the tap.
        assertEquals(xiaohong.products, server.findUser("xiaohong").products);

        followBrands(u, "2");
        FavProductActivity mine = open(FavProductActivity.class, "UserId", "" + u.userid, "FavProductCount", 0, "ViewSource", 3);
        idleUntil("tabs", () -> tab(mine, "万代") != null, 10000);
        // The toolbar image opens the brand editor for the viewer's own id.
        tap(toolbar(mine).getRightImg1());
        Intent edit = next(FavBrandActivity.class);
        assertEquals("" + u.userid, edit.getStringExtra("UserId"));
        // Changes the follows on the server while the editor is open, so the reload is seen in the
        // tabs.
        followBrands(u, "3");
        // Delivers the editor's `RESULT_OK` to the waiting screen, which reloads its tabs: brand 3
        // appears and brand 2 goes.
        shadowOf(mine).receiveResult(edit, Activity.RESULT_OK, null);
        idleUntil("tabs reloaded", () -> tab(mine, "泡泡玛特") != null && tab(mine, "万代") == null, 10000);
    }

    /** Count rules: confirming the same number sends nothing; a count taken down to 0 drops the product. */
    @Test
    public void countRules() {
        Store.User u = loggedIn();
        followBrands(u, "2");
        // Gives the user count 1 of product 211 before the screen loads, matching the
        // `FavProductCount` of 1 passed below.
        post("http://service.example:9999/mart/m/shop/changeCollect.do", auth(u) + "&type=1&collectedId=211&number=1");
        FavProductActivity a = open(FavProductActivity.class, "UserId", "" + u.userid, "FavProductCount", 1, "ViewSource", 3);
        idleUntil("tabs", () -> tab(a, "万代") != null, 10000);
        tap(tab(a, "万代"));
        idleUntil("products", () -> page(a, "2") != null && findByText(page(a, "2").getView(), "RG 强袭自由") != null, 10000);
        View brandPage = page(a, "2").getView();

        tapCell(gridOf(brandPage, "RG 强袭自由"), "RG 强袭自由");
        Dialog d = ShadowDialog.getLatestDialog();
        // The server's count changes to 5 behind the open dialog, which still shows the count
        // loaded before.
        post("http://service.example:9999/mart/m/shop/changeCollect.do", auth(u) + "&type=1&collectedId=211&number=5");
        click(d.findViewById(R.id.btn_ok));
        idleFor(1000);
        // Still 5, so confirming an unchanged number sent no request that would overwrite it.
        assertEquals(Integer.valueOf(5), me(u).products.get("211"));

        tapCell(gridOf(brandPage, "RG 强袭自由"), "RG 强袭自由");
        d = ShadowDialog.getLatestDialog();
        click(d.findViewById(R.id.sub));
        click(d.findViewById(R.id.btn_ok));
        // Taking the count down to 0 and confirming removes the product from the server's map.
        idleUntil("dropped", () -> !me(u).products.containsKey("211"), 10000);
        // the saved count reloads one's own cabinet (and the profile), now empty
        idleUntil("cabinet reloaded", () -> findByText(page(a, "").getView(), "RG 强袭自由") == null, 10000);
        // Lets remaining replies finish before the test ends.
        idleFor(1000);
    }
}
