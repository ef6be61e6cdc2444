/*
 * Drives the running app end to end under Robolectric. Each test creates users and posts on the
 * local test server with plain form posts, then logs in, starts MainActivity, and reads or taps
 * the real views of the home, discovery and transaction tabs and the city pickers. Data is written
 * before login so the first load already sees it, and the fields me and main carry the logged-in
 * user and the activity between the helpers. Checks on loading go through await, which runs the
 * app in 100 ms steps until the screen matches. Started activities are read back as Intents and
 * not run.
 */
package com.torrerel;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrerel.activity.AttentionsActivity;
import com.torrerel.activity.BrandDetailActivity;
import com.torrerel.activity.CommonWebActivity;
import com.torrerel.activity.GuideActivity;
import com.torrerel.activity.HotBrandActivity;
import com.torrerel.activity.ImagePreviewActivity;
import com.torrerel.activity.LoadWebActivity;
import com.torrerel.activity.MainActivity;
import com.torrerel.activity.OthersProfileActivity;
import com.torrerel.activity.PhotoSelectActivity;
import com.torrerel.activity.PostDetailActivity;
import com.torrerel.activity.PostEditActivity;
import com.torrerel.activity.ProvinceCityActivity;
import com.torrerel.activity.SearchActivity;
import com.torrerel.activity.SortCityActivity;
import com.torrerel.core.PreferenceManager;
import com.torrerel.database.DbUtil;
import com.torrerel.fragment.DiscoveryFragment;
import com.torrerel.fragment.HomeFragment;
import com.torrerel.fragment.TransactionFragment;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.stub.server.Store;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.SideBar;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home feed, discovery, the transaction market and city
 * choice, run from the launcher on the real views against the stand-in backend.
 */
public class FeedJobsTest extends AppTestBase {

    /**
     * The one password of every user made here. form sends its MD5, so any user can call the
     * server.
     */
    private static final String PW = "12345678";
    private static final String API = "http://service.example:9999/pmartapp/m/app/";

    /**
     * Set by login; the helpers that read the toolbar, the tabs or the fragments go through it, so
     * they need login first.
     */
    private MainActivity main;
    /**
     * Null at the start of each test, since JUnit makes a fresh instance for each method. login
     * creates it if the test has not, and call posts as this user, so it must be set before any
     * call.
     */
    private Store.User me;

    // ---- jobs ----

    /** Cards of the feed; the order menu changes the list; a blocked user's post is hidden. */
    @Test
    public void homeFeedShowsCardsAndOrderMenuChangesList() throws Exception {
        Store.User author = newUser(PW), blocked = newUser(PW);
        String t = unique("f");
        publish(author, 1, null, "101", "1", t + "show");
        publish(author, 2, "350", "101", "1", t + "sale");
        publish(blocked, 1, null, "101", "1", t + "blocked");
        // The blacklist call below posts as me, so me is created here, before that call and before
        // login.
        me = newUser(PW);
        call("updateBlackList.do", "targetUserid=" + blocked.userid + "&type=1");
        login();
        RecyclerView list = homeList();
        waitForText(list, R.id.content, t + "sale");

        // card looks the post up by its adapter position among the items on screen.
        View sale = card(list, t + "sale");
        assertEquals(author.nickname, text(sale, R.id.name));
        // Home cards show the price with a space after the sign. A show post sends no price and
        // hides the price view completely.
        assertEquals("¥ 350", text(sale, R.id.price));
        assertEquals("北京市", text(sale, R.id.city));
        assertEquals("0", text(sale, R.id.like));
        assertEquals(View.GONE, card(list, t + "show").findViewById(R.id.price).getVisibility());
        assertFalse(texts(list, R.id.content).contains(t + "blocked"));

        chooseOrder(R.id.transaction);
        // The transaction order drops show posts, keeps sale posts, and renames the toolbar title.
        await("transaction order", () -> !cards(list).contains(t + "show") && cards(list).contains(t + "sale"));
        assertEquals("交易", main.getToolbar().title.getText().toString());

        chooseOrder(R.id.attention);    // follows nobody
        // This user follows nobody, so the list is empty and the tip view carries the empty-data
        // text.
        View tip = fragment(HomeFragment.class).getView().findViewById(R.id.tip_view);
        await("empty tip", () -> tip.getVisibility() == View.VISIBLE);
        assertNotNull(findByText(tip, "暂无数据"));
    }

    /** A pull at the end loads the next 20 by the pageNumber cursor; pull to refresh reloads. */
    @Test
    public void homeFeedRefreshesAndLoadsMore() throws Exception {
        Store.User author = newUser(PW);
        String t = unique("p");
        // 21 posts, one more than a page, so exactly one falls on the second page.
        for (int i = 1; i <= 21; i++) {
            publish(author, 1, null, "101", "1", t + "n" + i);
        }
        login();
        RecyclerView list = homeList();
        // Newest first, so n21 is the first card.
        await("first page", () -> cards(list).indexOf(t + "n21") == 0);
        // end is the last adapter position of page one.
        int end = list.getAdapter().getItemCount() - 1;
        assertEquals(t + "n2", contentAt(list, end));    // 20 a page: n21 down to n2

        pull(homeSwipe(), -400);    // at the end of the list
        // The next page appends n1 right after the old end.
        await("next page", () -> list.getAdapter().getItemCount() > end + 1 && (t + "n1").equals(contentAt(list, end + 1)));

        publish(author, 1, null, "101", "1", t + "new");
        // Worked: after the refresh the list is one page again, new followed by n21 down to n3,
        // which is 20 cards. n2 and n1 drop off and n3 sits at the old end.
        swipeRefresh();
        await("refreshed", () -> cards(list).indexOf(t + "new") == 0);
        assertEquals(end + 1, list.getAdapter().getItemCount());
        assertEquals(t + "n3", contentAt(list, end));
    }

    /** A banner (type 4) without link_url opens LoadWebActivity with its post id. */
    @Test
    public void homeBannerOpensItsPost() throws Exception {
        login();
        RecyclerView list = homeList();
        // The banner sits in adapter item 0, so the wait covers both the adapter being set and
        // that item being bound.
        await("banner", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && item(list, 0).findViewById(R.id.banner) != null);
        ViewGroup banner = (ViewGroup) item(list, 0).findViewById(R.id.banner);
        click(banner.getChildAt(0));
        Intent next = opened(LoadWebActivity.class);
        // stored reads the server's record, so the post type and author can be checked against the
        // extras.
        Store.Post post = stored(next.getStringExtra("TopicId"));
        assertEquals(4, post.type);
        assertEquals(String.valueOf(post.userId), next.getStringExtra("targetUserid"));
    }

    /** A card opens PostDetailActivity with its PostId; a picture opens the preview at it. */
    @Test
    public void cardOpensPostAndPicturePreview() throws Exception {
        Store.User author = newUser(PW);
        String t = unique("c");
        // The second picture is made by renaming the first, so the post has two pictures.
        String pic = server.baseUrl() + "/images/seed/bg1.png?750/400";
        String id = publish(author, 1, null, "101", "1", t, pic, pic.replace("bg1", "bg2"));
        login();
        RecyclerView list = homeList();
        waitForText(list, R.id.content, t);

        click(card(list, t).findViewById(R.id.root));
        Intent detail = opened(PostDetailActivity.class);
        assertEquals(id, detail.getStringExtra("PostId"));

        RecyclerView pictures = (RecyclerView) card(list, t).findViewById(R.id.recycler);
        // Item 1 of the picture strip is the second picture, so the preview title reads position
        // over count, 2 of 2.
        click(item(pictures, 1));
        Activity preview = awaitNext("preview", 5000);
        assertTrue(preview instanceof ImagePreviewActivity);
        assertEquals(2, preview.getIntent().getStringArrayListExtra("PreviewImages").size());
        assertEquals("2/2", ((Toolbar) preview.findViewById(R.id.toolbar)).title.getText().toString());
    }

    /** The camera button opens PhotoSelectActivity with ViewSource 48. */
    @Test
    public void cameraButtonStartsPublishing() throws Exception {
        login();
        click(main.getToolbar().findViewById(R.id.right_root));
        Intent next = opened(PhotoSelectActivity.class);
        assertEquals(48, next.getIntExtra("ViewSource", 0));
    }

    /** Banners (type 6), the hot brands, talents and topics from the stand-in. */
    @Test
    public void discoveryShowsBannersBrandsTalentsAndTopics() throws Exception {
        ViewGroup header = discoveryHeader();
        ViewGroup brands = (ViewGroup) header.findViewById(R.id.brand_grid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < brands.getChildCount(); i++) {
            // Collects the title of every brand cell in the grid.
            names.add(text(brands.getChildAt(i), R.id.title));
        }
        assertTrue(names.contains("乐高") && names.contains("万代"));
        assertFalse(names.contains("泡泡玛特"));    // not a hot brand
        assertTrue(talents(header).getChildCount() > 0);
        click(((ViewGroup) header.findViewById(R.id.banner)).getChildAt(0));
        // Discovery banners are type 6 posts, while home banners are type 4.
        assertEquals(6, stored(opened(LoadWebActivity.class).getStringExtra("TopicId")).type);
        List<String> topics = new ArrayList<>();
        // Starts at 1 because adapter item 0 is the header and the topic rows follow it.
        for (int i = 1; i < discoveryList().getAdapter().getItemCount(); i++) {
            topics.add(text(item(discoveryList(), i), R.id.topic_desc));
        }
        assertTrue(topics.contains("乐高城市系列收藏指南") && topics.contains("高达入门：RG 和 MG 怎么选"));
    }

    /** More brands, a brand, a talent, all talents, a topic and the search bar. */
    @Test
    public void discoveryOpensBrandsTalentsTopicsAndSearch() throws Exception {
        ViewGroup header = discoveryHeader();
        click(header.findViewById(R.id.brand_more));
        opened(HotBrandActivity.class);

        // The grid is an AdapterView, so the brand is picked with performItemClick rather than a
        // click on the cell.
        android.widget.GridView brands = (android.widget.GridView) header.findViewById(R.id.brand_grid);
        View wanDai = null;
        for (int i = 0; i < brands.getChildCount(); i++) {
            // If no cell has that title, wanDai stays null and the click below fails.
            if ("万代".equals(text(brands.getChildAt(i), R.id.title))) wanDai = brands.getChildAt(i);
        }
        brands.performItemClick(wanDai, brands.indexOfChild(wanDai), 0);
        Intent brand = opened(BrandDetailActivity.class);
        assertEquals("2", brand.getStringExtra("BrandId"));

        View talent = talents(header).getChildAt(0);
        click(talent);
        Intent profile = opened(OthersProfileActivity.class);
        String userId = profile.getStringExtra("UserId");
        // The talent cell's title must equal the nickname of the user whose id is passed on.
        assertEquals(text(talent, R.id.title), server.state().users.stream()
                .filter(u -> String.valueOf(u.userid).equals(userId)).findFirst().get().nickname);
        click(header.findViewById(R.id.talent_more));
        Intent all = opened(AttentionsActivity.class);
        assertEquals(3, all.getIntExtra("OptionsType", 0));

        // Item 1 is the first topic row.
        click(item(discoveryList(), 1));
        Intent topic = opened(LoadWebActivity.class);
        Store.Post post = stored(topic.getStringExtra("TopicId"));
        assertEquals(3, post.type);
        assertEquals(post.link_url, topic.getStringExtra("TopicUrl"));
        assertEquals(post.title, text(item(discoveryList(), 1), R.id.topic_desc));

        click(main.getToolbar().findViewById(R.id.right_root));
        Intent search = opened(SearchActivity.class);
        // Search from discovery is not limited to a city, unlike search from the transaction tab.
        assertFalse(search.getBooleanExtra("inCity", true));
    }

    /** Trade posts of the current city in a grid; the brand and order filters change the list. */
    @Test
    public void transactionListsCityPostsAndFilters() throws Exception {
        Store.User author = newUser(PW);
        String t = unique("t");
        // swap is type 0 with no price, cheap is brand 2, and the Shanghai post uses city 201, so
        // each filter has something to drop.
        publish(author, 0, null, "101", "1", t + "swap");
        publish(author, 2, "0.01", "101", "2", t + "cheap");
        publish(author, 2, "99999", "101", "1", t + "dear");
        publish(author, 2, "5", "201", "1", t + "shanghai");
        login();
        RecyclerView grid = transactionList();
        waitForText(grid, R.id.title, t + "dear");
        List<String> titles = texts(grid, R.id.title);
        // The grid lists only posts of the current city, 101, so the Shanghai post is absent.
        assertFalse(titles.contains(t + "shanghai"));
        // The default order puts dear, published after cheap, above it.
        assertTrue(titles.indexOf(t + "dear") < titles.indexOf(t + "cheap"));
        // An exchange post shows a label in place of a price. Trade prices have no space after the
        // sign, unlike home cards.
        assertEquals("交换", text(tradeItem(grid, t + "swap"), R.id.price));
        assertEquals("¥0.01", text(tradeItem(grid, t + "cheap"), R.id.price));
        assertEquals("北京市", text(tradeItem(grid, t + "cheap"), R.id.location));

        filter(R.id.brand_root, "万代");
        // The chosen brand keeps cheap, brand 2, and puts it first.
        await("brand filter", () -> texts(grid, R.id.title).indexOf(t + "cheap") == 0);
        assertEquals("万代", text(main, R.id.brand));
        // a pull-down reads the brands again in place of the held ones: the filter lists each once
        fragment(TransactionFragment.class).onRefresh();
        View root = fragment(TransactionFragment.class).getView();
        click(root.findViewById(R.id.brand_root));
        ListView rows = (ListView) root.findViewById(R.id.lv_filter);
        // One row for the all-brands entry plus one row for each stored brand. A refresh that
        // added to the held brands instead of replacing them would make the count larger.
        assertEquals(1 + DbUtil.getBrandService().getAllBrands().size(), rows.getCount());
        layout(rows);
        click(findByText(rows, "万代"));

        // Resets the brand first, so the order filters are tried over all brands.
        filter(R.id.brand_root, "全部");
        filter(R.id.order_root, "只看交换");
        // Exchange-only shows swap and hides sale posts such as dear.
        await("exchange", () -> texts(grid, R.id.title).contains(t + "swap")
                && !texts(grid, R.id.title).contains(t + "dear"));

        filter(R.id.order_root, "价格从低到高");
        await("price up", () -> texts(grid, R.id.title).indexOf(t + "cheap") == 0);
        filter(R.id.order_root, "价格从高到低");
        await("price down", () -> texts(grid, R.id.title).indexOf(t + "dear") == 0);
        // The price orders leave out exchange posts, which have no price.
        assertFalse(texts(grid, R.id.title).contains(t + "swap"));
    }

    /** A full page of 20 turns load-more on; a pull at the end of the grid appends the next posts. */
    @Test
    public void transactionLoadsNextPage() throws Exception {
        Store.User author = newUser(PW);
        String t = unique("m");
        // 35 posts: page one holds n35 to n16, and page two starts at n15.
        for (int i = 1; i <= 35; i++) {
            publish(author, 2, "1", "101", "1", t + "n" + i);
        }
        login();
        RecyclerView grid = transactionList();
        waitForText(grid, R.id.title, t + "n35");
        assertEquals(20, grid.getAdapter().getItemCount());
        // Scrolls to the last item, so the pull up reaches the end of the grid.
        item(grid, 19);
        pull((SwipeToLoadLayout) fragment(TransactionFragment.class).getView().findViewById(R.id.swipeToLoadLayout), -400);
        await("next page", () -> grid.getAdapter().getItemCount() > 20);
        assertEquals(t + "n15", text(item(grid, 20), R.id.title));
    }

    /** A banner (type 5) with a link opens CommonWebActivity; a post opens PostDetailActivity. */
    @Test
    public void transactionBannerAndPostOpen() throws Exception {
        Store.User author = newUser(PW);
        String t = unique("b");
        String id = publish(author, 2, "20", "101", "1", t);
        login();
        RecyclerView grid = transactionList();
        waitForText(grid, R.id.title, t);
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.banner_root).findViewById(R.id.banner);
        await("banner", () -> banner.getChildCount() > 0);
        click(banner.getChildAt(0));
        Intent web = opened(CommonWebActivity.class);
        // This banner has a link, so its page URL goes to CommonWebActivity instead of a post id.
        assertEquals(server.baseUrl() + "/pages/topic.html?id=2", web.getStringExtra("WebUrl"));

        click(tradeItem(grid, t));
        Intent detail = opened(PostDetailActivity.class);
        assertEquals(id, detail.getStringExtra("PostId"));
    }

    /** The city picker stores the city, broadcasts it, and the list reloads for it. */
    @Test
    public void changeCityReloadsTransactionList() throws Exception {
        String t = unique("s");
        RecyclerView grid = transactionListOfTwoCities(t);

        ListView cities = openCityPicker();
        // Child 0 is the nationwide header row. The hot cities, headed "#", follow it.
        assertEquals("#", text(cities.getChildAt(1), R.id.title));    // hot cities first
        View shanghai = findByText(cities, "上海市");
        // A ListView pick is made with performItemClick and the row's position.
        cities.performItemClick(shanghai, cities.getPositionForView(shanghai), 0);
        await("Shanghai list", () -> texts(grid, R.id.title).contains(t + "sh")
                && !texts(grid, R.id.title).contains(t + "bj"));
        assertEquals("上海市", main.getToolbar().title.getText().toString());
        // The choice is saved as a serialized city object, in preferences keyed by the user id.
        EProvinceCity saved = (EProvinceCity) PreferenceManager.getInstance(main, "" + me.userid)
                .getSerializable("CurrentCity", null);
        // 201 is the city id used for the Shanghai posts.
        assertEquals(201, saved.getId());
    }

    /** The search button of the transaction tab opens SearchActivity with inCity true. */
    @Test
    public void searchInCity() throws Exception {
        login();
        tab(2);
        click(main.getToolbar().findViewById(R.id.right_root));
        Intent search = opened(SearchActivity.class);
        assertTrue(search.getBooleanExtra("inCity", false));
        // The transaction tab sends ViewSource 8, while the home camera button sends 48.
        assertEquals(8, search.getIntExtra("ViewSource", 0));
    }

    /** ProvinceCityActivity picks a province, then a city, and returns them to the post editor. */
    @Test
    public void provinceAndCityForPost() throws Exception {
        String t = unique("e");
        me = newUser(PW);
        // me publishes the post, so the detail page treats it as the user's own and offers the
        // edit menu.
        publish(me, 2, "40", "101", "1", t);
        login();
        RecyclerView list = homeList();
        waitForText(list, R.id.content, t);
        click(card(list, t).findViewById(R.id.root));
        Activity detail = awaitNext("detail", 5000);
        // Waits until the own-post menu is shown with empty text.
        await("own post menu", () -> detail.findViewById(R.id.menu).isShown()
                && "".contentEquals(((TextView) detail.findViewById(R.id.menu)).getText()));
        click(detail.findViewById(R.id.menu));
        // The menu opens a popup, and edit is taken from the latest popup window.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.edit));
        PostEditActivity edit = (PostEditActivity) awaitNext("editor", 5000);
        TextView location = (TextView) edit.findViewById(R.id.location);
        // The editor starts with the post's city, 101.
        await("post city", () -> "北京市".contentEquals(location.getText()));

        click(edit.findViewById(R.id.location_root));
        ProvinceCityActivity picker = (ProvinceCityActivity) awaitNext("province page", 5000);
        // The request Intent is kept so that the result can be delivered back to the editor below.
        Intent request = picker.getIntent();
        RecyclerView provinces = pageList(picker, 0);
        click(itemWithText(provinces, "广东省"));
        RecyclerView cities = pageList(picker, 1);
        // The chosen province lists exactly two cities in the server data.
        await("cities", () -> cities.getAdapter().getItemCount() == 2);
        click(itemWithText(cities, "深圳市"));
        // Picking a city finishes the picker at once, with RESULT_OK and both picks as extras.
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("广东省", ((EProvinceCity) result.getSerializableExtra("SelectedProvince")).getName());
        assertEquals(302, ((EProvinceCity) result.getSerializableExtra("SelectedCity")).getId());
        // Robolectric does not route the result by itself. receiveResult hands it to the editor,
        // which then shows the city name.
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals("深圳市", location.getText().toString());
    }

    /** The SideBar letter picked at a touch height, and the city list jumping to it. */
    @Test
    @Config(qualifiers = "w360dp-h320dp-xhdpi")    // a short screen, so that the list can scroll
    public void sideBarPicksLetterAtTouchHeight() throws Exception {
        login();
        ListView cities = openCityPicker();
        SortCityActivity picker = (SortCityActivity) cities.getContext();
        SideBar bar = (SideBar) picker.findViewById(R.id.sidebar);
        TextView letter = (TextView) picker.findViewById(R.id.dialog);
        // The bar is split evenly into 27 slots. Worked: a touch at 0.5 slot lands in slot 0, "A";
        // at 7.5 slots in slot 7, "H"; at the last pixel in slot 26, "#".
        float slot = bar.getHeight() / 27f;

        touch(bar, MotionEvent.ACTION_DOWN, slot * 0.5f);
        assertEquals("A", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        touch(bar, MotionEvent.ACTION_MOVE, slot * 7.5f);
        assertEquals("H", letter.getText().toString());
        touch(bar, MotionEvent.ACTION_MOVE, bar.getHeight() - 1);
        assertEquals("#", letter.getText().toString());
        // Lays the list out again so that the jump shows in its children.
        layout(cities);    // the hot cities (#) come to the top, under the header row "全国"
        assertNotNull(findByText(cities.getChildAt(0), "北京市"));
        touch(bar, MotionEvent.ACTION_UP, bar.getHeight() - 1);
        // Lifting the finger hides the letter bubble.
        assertEquals(View.INVISIBLE, letter.getVisibility());
    }

    // ---- rules and branches the jobs rest on ----

    /** The hot order (orderBy 7) puts the most liked posts first. */
    @Test
    public void hotOrderSortsByLikes() throws Exception {
        Store.User author = newUser(PW);
        String t = unique("h");
        String liked = publish(author, 1, null, "101", "1", t + "liked");
        publish(author, 1, null, "101", "1", t + "plain");
        for (int i = 0; i < 3; i++) {
            // Three other users each send this postComment call. The card then shows 3 likes, so
            // the call counts as a like.
            post(API + "postComment.do", form(newUser(PW)) + "&postId=" + liked + "&type=2&strtype=3");
        }
        login();
        RecyclerView list = homeList();
        waitForText(list, R.id.content, t + "liked");
        // Before the hot order, plain, published later, sits above liked.
        assertTrue(cards(list).indexOf(t + "plain") < cards(list).indexOf(t + "liked"));
        assertEquals("3", text(card(list, t + "liked"), R.id.like));

        chooseOrder(R.id.hot);
        await("hot order", () -> {
            List<String> top = new ArrayList<>();
            // Reads only the first eight adapter items. Non-card items such as the banner give
            // null, which keeps each index equal to its position.
            for (int i = 0; i < 8 && i < list.getAdapter().getItemCount(); i++) {
                View v = item(list, i);
                top.add(v.findViewById(R.id.content) == null ? null : text(v, R.id.content));
            }
            // liked must be among them, and plain must not come before it.
            return top.contains(t + "liked") && !top.subList(0, top.indexOf(t + "liked")).contains(t + "plain");
        });
        assertEquals("热门", main.getToolbar().title.getText().toString());
    }

    /** A topic row opens its own topic also when a header section (talents) is empty. */
    @Test
    public void discoveryTopicRowOpensItsTopicWithoutTalents() throws Exception {
        login();
        for (Store.User u : server.state().users) {
            // Blacklists every other user who has a post of type 0 to 2. That leaves the talents
            // section with no one to show, while topics, type 3, stay.
            if (u.userid != me.userid && server.state().posts.stream().anyMatch(p -> p.userId == u.userid && p.type <= 2)) {
                call("updateBlackList.do", "targetUserid=" + u.userid + "&type=1");
            }
        }
        tab(1);
        RecyclerView list = discoveryList();
        // Waits for topic rows beyond the header and for the brand section to show.
        await("topics", () -> list.getAdapter().getItemCount() > 2
                && item(list, 0).findViewById(R.id.brand_root).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, item(list, 0).findViewById(R.id.talent_root).getVisibility());
        String first = text(item(list, 1), R.id.topic_desc);
        click(item(list, 1));
        // The stored topic's title must equal the clicked row's text, so the row opens the topic
        // at its own position.
        assertEquals(first, stored(opened(LoadWebActivity.class).getStringExtra("TopicId")).title);
    }

    /** "全国" (the header row of the city list) sends no city, so the posts of every city show. */
    @Test
    public void nationwideCityListsEveryCity() throws Exception {
        String t = unique("n");
        RecyclerView grid = transactionListOfTwoCities(t);
        ListView cities = openCityPicker();
        View all = findByText(cities, "全国");
        // The header row sends no city.
        cities.performItemClick(all, cities.getPositionForView(all), 0);
        await("all cities", () -> texts(grid, R.id.title).contains(t + "sh")
                && texts(grid, R.id.title).contains(t + "bj"));
        assertEquals("全国", main.getToolbar().title.getText().toString());
    }

    /** An expired session (password changed elsewhere): the feed shows the error and log-in comes back. */
    @Test
    public void expiredSessionShowsErrorAndGuide() throws Exception {
        login();
        RecyclerView list = homeList();
        await("feed", () -> !cards(list).isEmpty());
        // Changes my password on the server, so the app still signs in with the old one.
        call("updateUserInfo.do", "passwordNew=" + md5("another-password"));
        swipeRefresh();
        View tip = fragment(HomeFragment.class).getView().findViewById(R.id.tip_view);
        await("error tip", () -> tip.getVisibility() == View.VISIBLE && findByText(tip, "登录已失效，请重新登录") != null);
        // After the error the app starts GuideActivity again.
        opened(GuideActivity.class);
    }

    // ---- helpers ----

    /** Starts the app logged in as me (a new user unless the test made one). */
    private void login() {
        // me must exist before startLoggedIn, which signs in with the user name and PW.
        if (me == null) me = newUser(PW);
        main = startLoggedIn(me.user_name, PW);
    }

    private String form(Store.User u) {
        // The user id plus the MD5 of the shared password; every request in this class starts with
        // these fields.
        return "userId=" + u.userid + "&password=" + md5(PW);
    }

    private String call(String endpoint, String params) {
        String answer = post(API + endpoint, form(me) + "&" + params);
        // Fails the test, with the full answer as the message, unless the server reports err 0.
        assertTrue(answer, answer.contains("\"err\":0"));
        return answer;
    }

    /** Publishes a post of u on the stand-in (type 0 exchange, 1 show, 2 sale), with pictures; returns its id. */
    private String publish(Store.User u, int type, String price, String city, String brand, String content,
            String... pics) throws Exception {
        // createdAt carries the city id, and price is sent only when it is non-null.
        String form = form(u) + "&type=" + type + "&createdAt=" + city + "&brandId=" + brand + "&content=" + content
                + (price == null ? "" : "&price=" + price);
        // The new id is read from the JSON answer by matching the postId field.
        Matcher m = Pattern.compile("\"postId\":\"(\\d+)\"").matcher(post(API + "addPostInfo.do", form));
        assertTrue(m.find());
        // Pictures go in a second request, which repeats the form with the new post id and a
        // URL-encoded list joined by semicolons.
        if (pics.length > 0) {
            post(API + "updatePost.do", form + "&postId=" + m.group(1) + "&picList="
                    + URLEncoder.encode(String.join(";", pics), "UTF-8"));
        }
        return m.group(1);
    }

    private <T extends Fragment> T fragment(Class<T> c) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the first attached fragment of that class, and fails if none is attached.
            if (c.isInstance(f)) return c.cast(f);
        }
        throw new AssertionError(c.getSimpleName() + " not created");
    }

    private void tab(int i) {
        // Index 0 is home, 1 discovery and 2 transaction, as the tests use them.
        click(((ViewGroup) main.findViewById(R.id.tab_indicator)).getChildAt(i));
    }

    private RecyclerView homeList() {
        return (RecyclerView) fragment(HomeFragment.class).getView().findViewById(R.id.swipe_target);
    }

    private SwipeToLoadLayout homeSwipe() {
        return (SwipeToLoadLayout) fragment(HomeFragment.class).getView().findViewById(R.id.swipeToLoadLayout);
    }

    private void swipeRefresh() {
        // Scrolls to the top first, so the pull down refreshes instead of scrolling the list.
        item(homeList(), 0);
        pull(homeSwipe(), 400);
    }

    private RecyclerView discoveryList() {
        return (RecyclerView) fragment(DiscoveryFragment.class).getView().findViewById(R.id.swipe_target);
    }

    /** Logs in, opens the discovery tab and waits for its four sections. */
    private ViewGroup discoveryHeader() {
        login();
        tab(1);
        RecyclerView list = discoveryList();
        // A count over 2 means the header plus at least two topics. The header also needs its
        // talents, banner and brand cells.
        await("discovery", () -> list.getAdapter().getItemCount() > 2 && talents(item(list, 0)).getChildCount() > 0
                && ((ViewGroup) item(list, 0).findViewById(R.id.banner)).getChildCount() > 0
                && ((ViewGroup) item(list, 0).findViewById(R.id.brand_grid)).getChildCount() > 0);
        return (ViewGroup) item(list, 0);
    }

    private static ViewGroup talents(View header) {
        // The talents sit in the single child of the scroll view.
        return (ViewGroup) ((ViewGroup) header.findViewById(R.id.talent_scroll)).getChildAt(0);
    }

    private RecyclerView transactionList() {
        tab(2);
        return (RecyclerView) fragment(TransactionFragment.class).getView().findViewById(R.id.recycler_view);
    }

    /** Logged in on the transaction tab, with a post in Beijing (t + "bj") and one in Shanghai (t + "sh");
     *  returns the grid once it shows the Beijing one. */
    private RecyclerView transactionListOfTwoCities(String t) throws Exception {
        Store.User author = newUser(PW);
        publish(author, 2, "30", "101", "1", t + "bj");
        publish(author, 2, "30", "201", "1", t + "sh");
        login();
        RecyclerView grid = transactionList();
        // Beijing is the city shown at start, so only the Beijing post is awaited.
        waitForText(grid, R.id.title, t + "bj");
        return grid;
    }

    /** Opens the transaction filter (brand_root or order_root) and taps the row with that text. */
    private void filter(int tabId, String row) {
        View root = fragment(TransactionFragment.class).getView();
        click(root.findViewById(tabId));
        ListView rows = (ListView) root.findViewById(R.id.lv_filter);
        // The list must be laid out before its rows can be found by text.
        layout(rows);
        click(findByText(rows, row));
    }

    /** Taps the city in the transaction header and returns the list of SortCityActivity. */
    private ListView openCityPicker() {
        tab(2);
        // The city name is the first child of the toolbar's container.
        click(((ViewGroup) main.getToolbar().findViewById(R.id.container)).getChildAt(0));
        Activity picker = awaitNext("city picker", 5000);
        assertTrue(picker instanceof SortCityActivity);
        return (ListView) picker.findViewById(R.id.list_view);
    }

    private void chooseOrder(int id) {
        click(main.getToolbar().findViewById(R.id.left_root));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id));
    }

    private static RecyclerView pageList(ProvinceCityActivity picker, int page) {
        ViewGroup pager = (ViewGroup) picker.findViewById(R.id.viewpager);
        // The city page shows only after a province is picked, so the pager must move before the
        // list is read.
        if (page == 1) {
            await("city page", () -> ((android.support.v4.view.ViewPager) pager).getCurrentItem() == 1);
        }
        // Fragments are taken by index: page 0 holds the provinces, page 1 the cities.
        Fragment f = picker.getSupportFragmentManager().getFragments().get(page);
        return (RecyclerView) f.getView().findViewById(R.id.recycler_view);
    }

    private static View itemWithText(RecyclerView rv, String text) {
        // Each position is scrolled into view in turn, since only bound items can be searched.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = item(rv, i);
            if (findByText(v, text) != null) return v;
        }
        throw new AssertionError(text + " not listed");
    }

    /** Runs the app until the condition holds, looking at the screen every 100 ms. */
    private static void await(String what, java.util.function.BooleanSupplier condition) {
        idleUntil(what, () -> {
            // Each check first lets the app run 100 ms, so a condition is never read before the
            // app has had a turn. 10000 is passed to idleUntil as its limit.
            idleFor(100);
            return condition.getAsBoolean();
        }, 10000);
    }

    /** Waits until the app asked for an activity, checks that it is of that class and returns its Intent. */
    private Intent opened(Class<? extends Activity> cls) {
        // Peeking waits without taking the Intent. getNextStartedActivity then removes it, so the
        // next call to opened sees the next start.
        await(cls.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The post with that id as the stand-in keeps it. */
    private Store.Post stored(String postId) {
        // get fails when no post has that id.
        return server.state().posts.stream().filter(p -> String.valueOf(p.postId).equals(postId)).findFirst().get();
    }

    private static void layout(View v) {
        // Measures and lays out again at the current size, so scrolls and new adapter data reach
        // the children without a frame pass.
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    /** The item view at the adapter position, scrolled onto the screen. */
    private static View item(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        layout(rv);
        // null when the position has no bound holder yet.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        return h == null ? null : h.itemView;
    }

    /** The text of the view with that id in each item on the screen, by adapter position (null where none). */
    private static List<String> texts(RecyclerView rv, int id) {
        // Only the items on screen from the top are read, so later positions are absent.
        rv.scrollToPosition(0);
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            int pos = rv.getChildAdapterPosition(v);
            while (pos >= 0 && out.size() <= pos) out.add(null);
            if (pos >= 0 && v.findViewById(id) != null) out.set(pos, text(v, id));
        }
        return out;
    }

    /** The content of the card at the adapter position, scrolled to. */
    private static String contentAt(RecyclerView rv, int pos) {
        View v = item(rv, pos);
        return v == null || v.findViewById(R.id.content) == null ? null : text(v, R.id.content);
    }

    /** The contents of the feed's cards, in order. */
    private static List<String> cards(RecyclerView rv) {
        List<String> out = texts(rv, R.id.content);
        // Dropping the nulls makes the indices count cards only, so they are not adapter
        // positions.
        out.removeIf(s -> s == null);
        return out;
    }

    private static View card(RecyclerView rv, String content) {
        // texts keeps adapter positions, so its index can be passed to item.
        return item(rv, texts(rv, R.id.content).indexOf(content));
    }

    private static View tradeItem(RecyclerView rv, String title) {
        return item(rv, texts(rv, R.id.title).indexOf(title));
    }

    private static void waitForText(RecyclerView rv, int id, String text) {
        await(text, () -> texts(rv, id).contains(text));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger drag on the swipe container: dy > 0 pulls down (refresh), dy < 0 pulls up (load more). */
    private static void pull(SwipeToLoadLayout swipe, int dy) {
        // Starts 100 px from the top for a pull down and 100 px from the bottom for a pull up.
        // Worked: with dy −400 the finger starts at height − 100 and ends 400 px higher.
        float x = swipe.getWidth() / 2f, y = dy > 0 ? 100 : swipe.getHeight() - 100;
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of dy/10 each, 10 ms apart, then the finger lifts at 120 ms.
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Runs the app briefly so that the layout reacts to the drag.
        idleFor(100);
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // A single event at the horizontal centre; y alone chooses the letter.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0));
    }
}
