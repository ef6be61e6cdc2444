/*
 * Robolectric tests that drive the app from picking photos to a stored post. An in-memory media
 * store provider, filled by addPicture with JPEG files on external storage, feeds the gallery
 * (PhotoSelectActivity). Picks go on to PublishActivity or the sticker screen TieZhiActivity, and
 * published or edited posts are checked against server.state(). Before each test, mediaStore
 * registers the provider and clears the picture folders. Each test then logs in, which sets the
 * shared field main, and adds pictures before opening the gallery. New screens are taken with
 * startNext or awaitNext, and results are carried back by deliver.
 */
package com.torrerel;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torrerel.activity.CropMainActivity;
import com.torrerel.activity.ImagePreviewActivity;
import com.torrerel.activity.MainActivity;
import com.torrerel.activity.PhotoSelectActivity;
import com.torrerel.activity.PostDetailActivity;
import com.torrerel.activity.PostEditActivity;
import com.torrerel.activity.PublishActivity;
import com.torrerel.activity.TieZhiActivity;
import com.torrerel.adapter.holder.HolderPhotoHeader;
import com.torrerel.common.Constant;
import com.torrerel.database.DbUtil;
import com.torrerel.fragment.HomeFragment;
import com.torrerel.fragment.PhotoFolderFragment;
import com.torrerel.fragment.PhotoSelectFragment;
import com.torrerel.response.entity.EBrand;
import com.torrerel.stub.server.Store;
import com.torrerel.view.CardView;
import com.torrerel.view.Toolbar;
import com.torrerel.view.UploadView;
import com.torrerel.view.tiezhi.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick photos, stickers, publish and edit a post. */
public class PublishJobsTest extends AppTestBase {

    /**
     * The one password for every user: loggedIn logs in with it, and the raw requests in
     * postWithPictures and editRefusals send its md5, so both must stay in step.
     */
    private static final String PW = "12345678";

    /** The device's media store: the images table the gallery queries, as MediaProvider keeps it. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) opens an in-memory database, so the rows exist only as long
         * as this provider instance and nothing reaches disk.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // The columns match the MediaStore.Images.Media keys that addPicture fills: file path,
            // MIME type, modified time in seconds and display name. _id is an integer primary key,
            // so SQLite assigns it on insert.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images (_id integer primary key, _data text, mime_type text,"
                    + " date_modified integer, _display_name text)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The URI is ignored, so every query reads the images table. The caller's projection,
            // selection and sort order pass straight through, which is how the gallery's own
            // ordering and folder filtering take effect.
            return db.query("images", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the caller's URI; the first insert on
            // EXTERNAL_CONTENT_URI gives that URI plus "/1". If the insert fails, db.insert
            // returns -1 and that ends up in the URI.
            return Uri.withAppendedPath(uri, "" + db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The URI is ignored; the selection applies to the images table.
            return db.delete("images", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // The URI is ignored, as in delete; only the selection picks the rows.
            return db.update("images", values, selection, args);
        }
    }

    @Before
    public void mediaStore() {
        // Registering under MediaStore.AUTHORITY makes every resolver call on a MediaStore URI,
        // from the app or from addPicture, reach the provider above.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // These are the top folders addPicture writes under, so picture files from an earlier test
        // can't show up in the next one.
        for (String folder : new String[] {"DCIM", "Pictures"}) {
            deleteAll(new File(Environment.getExternalStorageDirectory(), folder));
        }
    }

    /**
     * Deletes depth-first: the children go before the directory, because File.delete fails on a
     * non-empty directory. listFiles gives null for a plain file or a missing path, so one photo
     * file can be removed too. Failed deletes are ignored.
     */
    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        f.delete();
    }

    /** Writes a picture file on the device's external storage and adds it to the media store. */
    private String addPicture(String folder, int color, long modified) throws Exception {
        // mkdirs also makes nested folders such as DCIM/Camera. The last path segment is the
        // folder name the album page shows, for example "Camera".
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        String name = unique("IMG_") + ".jpg";
        File f = new File(dir, name);
        // 400 by 300 pixels in one colour; decorateWithStickers checks that the saved picture
        // keeps this width.
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Quality 95 keeps the solid colour close enough for the 16-per-channel tolerance of
            // assertColor.
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // modified is in seconds, as the media store's DATE_MODIFIED keeps it, and the file clock
        // wants milliseconds: 1000 becomes 1,000,000.
        f.setLastModified(modified * 1000);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The tests pass rising values (1000, 1001, …), so the picture added last is the newest,
        // and the gallery lists it first.
        v.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        // The absolute path is what the gallery's header and the screens' intent extras carry, so
        // tests compare it directly.
        return f.getAbsolutePath();
    }

    /**
     * Clearing the queued starts after login means the next startNext sees only screens started by
     * the test's own taps.
     */
    private Store.User loggedIn() {
        Store.User u = newUser(PW);
        main = startLoggedIn(u.user_name, PW);
        shadowOf(app).clearNextStartedActivities();
        return u;
    }

    /**
     * Set by loggedIn, or directly by the edit tests; home() reads it, so it must be set before
     * any feed lookup.
     */
    private MainActivity main;

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * The toolbar's right action: the gallery on the home screen, the album page in the gallery,
     * and send on the publish and edit screens.
     */
    private static void tapRight(Activity a) {
        click(a.findViewById(R.id.toolbar).findViewById(R.id.right_root));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the list row (RecyclerView item) that shows the text. */
    private static void tapItem(View root, String text) {
        // Waits up to 10 s for the row to bind, then climbs from the text view to the view whose
        // parent is the RecyclerView, the row item itself, and clicks that.
        idleUntil("\"" + text + "\" listed", () -> findByText(root, text) != null, 10000);
        View v = findByText(root, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        click(v);
    }

    /** A finger put down and lifted at (x, y) on the view. */
    private static void touch(View v, float x, float y) {
        // Both events share the down time t, and the up comes 50 ms later; the 50 ms idle lets the
        // view's posted handlers run before the caller asserts.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(50);
    }

    /** A finger dragged from (x, y) by (dx, dy) on the view. */
    private static void drag(View v, float x, float y, float dx, float dy) {
        // Four MOVE events at quarter steps, then the UP at the full offset; for dx = -40 the
        // moves land at x-10, x-20, x-30 and x-40.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idleFor(50);
    }

    /** Hands the result the finished screen set back to the screen that started it for a result. */
    private static void deliver(Activity caller, Activity finished) {
        // Waits until the finished screen calls finish. receiveResult then matches the result to
        // the caller's request by the finished screen's intent, and the caller's onActivityResult
        // runs. The 100 ms idle lets the caller's follow-up work run.
        idleUntil(finished.getClass().getSimpleName() + " finished", finished::isFinishing, 10000);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idleFor(100);
    }

    private static void confirmDialog() {
        // Clicks the positive button of the newest dialog, such as the delete confirmation shown
        // by a cell's checkbox.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive));
    }

    /**
     * Looks through the gallery's attached fragments for one of the given class and returns its
     * view; an AssertionError follows when none is attached.
     */
    private static View page(PhotoSelectActivity ps, Class<?> fragment) {
        for (Fragment f : ps.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + fragment.getSimpleName());
    }

    /** The photo grid's header (camera tile and the newest four photos), once the grid lists the folder. */
    private static HolderPhotoHeader header(PhotoSelectActivity ps) {
        // The header is the grid's child 0, so the wait needs the adapter set and at least one
        // child laid out.
        RecyclerView grid = (RecyclerView) page(ps, PhotoSelectFragment.class).findViewById(R.id.recycler_view);
        idleUntil("photo grid", () -> grid.getAdapter() != null && grid.getChildCount() > 0, 10000);
        // The view holder gives direct access to the camera tile, item1 to item4 and path, the
        // path shown in the header's last photo tile.
        return (HolderPhotoHeader) grid.getChildViewHolder(grid.getChildAt(0));
    }

    /** Taps the header photos (1 is the newest) and then the done button. */
    private static void pick(PhotoSelectActivity ps, int... slots) {
        // Slot 0 maps to null so that slots are 1-based, like item1 to item4. The clicks run in
        // the order given, and that order becomes the order of the "SelectPhotos" list; pickPhotos
        // shows this.
        HolderPhotoHeader h = header(ps);
        View[] items = {null, h.item1, h.item2, h.item3, h.item4};
        for (int slot : slots) {
            click(items[slot]);
        }
        click(page(ps, PhotoSelectFragment.class).findViewById(R.id.select_done));
    }

    /** The home tab's camera button: the gallery, from 48. */
    private PhotoSelectActivity openGallery() {
        // awaitNext waits up to 5 s for the gallery to start.
        tapRight(main);
        return (PhotoSelectActivity) awaitNext("photo select", 5000);
    }

    private static UploadView cell(Activity publish, int i) {
        // The publish and edit screens' five photo cells, indexed 0 to 4.
        int[] ids = {R.id.upload1, R.id.upload2, R.id.upload3, R.id.upload4, R.id.upload5};
        return (UploadView) publish.findViewById(ids[i]);
    }

    /** The gallery lists the fullest folder, the album page switches folders, two picks go on to publish. */
    @Test
    public void pickPhotos() throws Exception {
        // The timestamps make a2 the newest. Camera holds two photos and Other holds one, so the
        // gallery opens on Camera, the fuller folder.
        loggedIn();
        String a1 = addPicture("DCIM/Camera", Color.RED, 1000);
        String a2 = addPicture("DCIM/Camera", Color.GREEN, 1001);
        String b1 = addPicture("Pictures/Other", Color.BLUE, 1002);
        PhotoSelectActivity ps = openGallery();
        HolderPhotoHeader h = header(ps);
        // With two photos, item1 shows a2 and item2 shows a1, so the path of the last shown photo
        // is a1.
        assertEquals(a1, h.path); // the header's last photo: newest first
        assertEquals(View.VISIBLE, h.item2.getVisibility());
        assertEquals(View.GONE, h.item3.getVisibility());

        // In the gallery the right action opens the album page.
        tapRight(ps);
        RecyclerView folders = (RecyclerView) page(ps, PhotoFolderFragment.class).findViewById(R.id.recycler_view);
        idleUntil("folders", () -> folders.getChildCount() == 2, 5000);
        View other = findByText(folders, "Other");
        // The row's count label sits in the same row as the folder name, hence the step to the
        // parent.
        assertEquals("1张", ((TextView) ((View) other.getParent()).findViewById(R.id.id_dir_item_count)).getText().toString());
        tapItem(folders, "Other");
        idleUntil("other folder", () -> b1.equals(header(ps).path), 5000);
        // Choosing a folder switches the pager back to the photo page at index 0.
        assertEquals(0, ((ViewPager) ps.findViewById(R.id.viewpager)).getCurrentItem());

        tapRight(ps);
        tapItem(folders, "Camera");
        idleUntil("camera folder", () -> a1.equals(header(ps).path), 5000);
        // item1 is a2, the newest photo; tapping it checks its box and sets the counter to "1".
        click(header(ps).item1);
        assertTrue(header(ps).item1.findViewById(R.id.checkbox).isSelected());
        assertEquals("1", ((TextView) page(ps, PhotoSelectFragment.class).findViewById(R.id.select_counter)).getText().toString());
        // Adds slot 2 (a1) and taps done, so the selection order is a2, then a1.
        pick(ps, 2);
        Activity publish = startNext();
        assertTrue(publish instanceof PublishActivity);
        assertEquals(Arrays.asList(a2, a1), publish.getIntent().getStringArrayListExtra("SelectPhotos"));
        // Done starts publish and finishes the gallery.
        assertTrue(ps.isFinishing());
        // Cells 0 and 1 hold the two photos; the next cell is the add cell, whose checkbox stays
        // hidden.
        assertEquals(View.VISIBLE, cell(publish, 1).checkbox.getVisibility());
        assertEquals(View.GONE, cell(publish, 2).checkbox.getVisibility()); // the add cell
    }

    /** Text, sale type with prices, city, brand and tags, photos added and deleted; the post with its pictures reaches the stand-in and the home feed. */
    @Test
    public void publishPost() throws Exception {
        Store.User u = loggedIn();
        // Three photos; slots 1 and 2 are the two newest.
        for (int i = 0; i < 3; i++) {
            addPicture("DCIM/Camera", Color.RED, 1000 + i);
        }
        pick(openGallery(), 1, 2);
        PublishActivity publish = (PublishActivity) startNext();

        // add: the cell after the photos opens the gallery (from 49), which hands the picks back
        click(cell(publish, 2));
        PhotoSelectActivity more = (PhotoSelectActivity) startNext();
        // mViewSource is 49 here and 48 when the gallery is opened from the home tab; the screens
        // branch on it.
        assertEquals(49, more.mViewSource);
        // The gallery hands back two paths, but only one new cell fills: the publish screen ends
        // with three photos.
        pick(more, 3, 2); // the oldest, and the second again
        deliver(publish, more);
        assertEquals(View.VISIBLE, cell(publish, 2).checkbox.getVisibility());
        assertEquals(View.GONE, cell(publish, 3).checkbox.getVisibility());
        // delete the second photo
        click(cell(publish, 1).checkbox);
        confirmDialog();
        assertEquals(View.GONE, cell(publish, 2).checkbox.getVisibility());

        String text = unique("全新出售 ");
        ((EditText) publish.findViewById(R.id.desc)).setText(text);
        SeekBar seek = (SeekBar) publish.findViewById(R.id.seek_bar);
        // A tap near the seek bar's right end sets progress 100, which shows the price row.
        touch(seek, seek.getWidth() - 2, seek.getHeight() / 2f);
        assertEquals(100, seek.getProgress());
        View priceContainer = publish.findViewById(R.id.price_container);
        assertEquals(View.VISIBLE, priceContainer.getVisibility());
        // Opens the on-screen keypad; the digits go to the price first: 3, 5, 0 give 350.
        click(priceContainer);
        for (int id : new int[] {R.id.num3, R.id.num5, R.id.num0}) {
            click(publish.findViewById(id));
        }
        View normal = publish.findViewById(R.id.input_normal_price);
        // Touching the original-price field moves the keypad input there: 5, 0, 0 give 500.
        touch(normal, 5, 5);
        for (int id : new int[] {R.id.num5, R.id.num0, R.id.num0}) {
            click(publish.findViewById(id));
        }
        // ok closes the keypad, and both prices then show with a "¥" prefix.
        click(publish.findViewById(R.id.ok));
        assertEquals("¥350", ((TextView) publish.findViewById(R.id.price)).getText().toString());
        assertEquals("¥500", ((TextView) publish.findViewById(R.id.price_normal)).getText().toString());
        assertEquals(View.GONE, publish.findViewById(R.id.ime_root).getVisibility());

        chooseCity(publish, "广东省", "深圳市");
        assertEquals("深圳市", ((TextView) publish.findViewById(R.id.location)).getText().toString());
        chooseBrand(publish, "乐高");
        assertEquals("乐高", ((TextView) publish.findViewById(R.id.brand)).getText().toString());
        View tags = publish.findViewById(R.id.tag_group);
        // Tags load for the chosen brand, so the test waits for one of them before tapping others.
        idleUntil("brand tags", () -> findByText(tags, "二手") != null, 10000);
        click(findByText(tags, "限量版"));
        click(findByText(tags, "全新未拆"));
        assertTrue(findByText(tags, "全新未拆").isSelected());

        // Send: the screen uploads the pictures, then finishes, and the cell shows its last
        // progress of "100%".
        tapRight(publish);
        idleUntil("publish done", publish::isFinishing, 20000);
        assertEquals("上传成功", toast());
        assertEquals("100%", ((TextView) cell(publish, 1).findViewById(R.id.progress_view)).getText().toString());
        Store.Post post = lastPostOf(u);
        assertEquals(text, post.content);
        // Progress 100 on the seek bar reaches the server as type 2, and the chosen city as "302".
        assertEquals(2, post.type);
        assertEquals("350", post.price);
        assertEquals("500", post.oldPrice);
        assertEquals("302", post.city);
        assertEquals("1", post.brandId);
        // Both tapped tags are stored as their ids joined by ";".
        assertEquals("11;12", post.tags);
        assertEquals(2, post.pics.size());

        View feed = home();
        idleUntil("post in the home feed", () -> findByText(feed, text) != null, 10000);
        // Climbs from the text to the enclosing CardView so that the price and picture list of the
        // same card are read.
        View card = findByText(feed, text);
        while (!(card instanceof CardView)) {
            card = (View) card.getParent();
        }
        // The feed card writes the price with a space after "¥", unlike the publish screen.
        assertEquals("¥ 350", ((TextView) card.findViewById(R.id.price)).getText().toString());
        assertEquals(2, ((RecyclerView) card.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    /** The sticker cells of the picker's first page. */
    private static RecyclerView stickerCells(TieZhiActivity tz, int count) {
        // The picker's recycler is looked up again on each poll. The wait needs the adapter count
        // and the laid-out children both equal to count, so later getChildAt(i) calls land on real
        // cells.
        View picker = tz.findViewById(R.id.tieZhiList);
        idleUntil(count + " stickers", () -> {
            RecyclerView r = (RecyclerView) picker.findViewById(R.id.recycler);
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() == count && r.getChildCount() == count;
        }, 10000);
        return (RecyclerView) picker.findViewById(R.id.recycler);
    }

    /** Opens the sticker screen on one photo picked from the home tab's gallery (from 48). */
    private TieZhiActivity stickerScreen(String photo) {
        // A single pick from the home tab's gallery goes to the sticker screen rather than to
        // publish.
        pick(openGallery(), 1);
        TieZhiActivity tz = (TieZhiActivity) startNext();
        assertEquals(48, tz.getIntent().getIntExtra("from", 0));
        assertEquals(photo, tz.photoPath);
        // The photo decodes in the background, and stickers placed before it shows could not be
        // mapped onto it.
        idleUntil("photo shown", () -> tz.photo.getDrawable() != null, 10000);
        return tz;
    }

    private static void placeSticker(TieZhiActivity tz, RecyclerView cells, int i) {
        // The sticker image loads in the background, so the test waits for imageCount to rise by
        // one instead of counting after the click.
        int before = tz.stickerView.imageCount;
        click(cells.getChildAt(i));
        idleUntil("sticker placed", () -> tz.stickerView.imageCount == before + 1, 10000);
    }

    /** The colour of the saved picture at a point of the sticker layer (view coordinates). */
    private static int colorAt(TieZhiActivity tz, Bitmap saved, float x, float y) {
        // Inverting the photo view's image matrix maps a view point to a pixel of the picture as
        // drawn. The saved picture must have the size of the shown one. For example, with a 2x
        // scale and no offset, the view point (300, 200) maps to pixel (150, 100). The casts
        // truncate.
        Matrix toPhoto = new Matrix();
        tz.photo.getImageViewMatrix().invert(toPhoto);
        float[] p = {x, y};
        toPhoto.mapPoints(p);
        return saved.getPixel((int) p[0], (int) p[1]);
    }

    private static void assertColor(int expected, int actual) {
        // Each of red, green and blue may differ by up to 15, to allow for JPEG loss; alpha is not
        // compared.
        boolean near = Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
        // The mask drops alpha, so the message shows six hex digits.
        assertTrue(String.format("colour #%06x, expected #%06x", actual & 0xffffff, expected & 0xffffff), near);
    }

    /** A picture the stand-in serves. */
    private static Bitmap fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // BitmapFactory.decodeStream returns null for data it can't decode.
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * The category is found by id in the server's state, and sticker i's picture is fetched. Its
     * pixel (0, 0) is the colour the tests expect across the placed sticker.
     */
    private int stickerColor(String category, int i) throws Exception {
        for (Store.StickerCategory c : server.state().stickers) {
            if (c.category_id.equals(category)) {
                return fetch(c.stickers.get(i)).getPixel(0, 0);
            }
        }
        throw new AssertionError("no sticker category " + category);
    }

    /** Categories and stickers from getChartlet.do; a sticker placed, moved, scaled, another deleted; next saves a new picture that goes on to publish (from 48). */
    @Test
    public void decorateWithStickers() throws Exception {
        loggedIn();
        // A colour unlike the stickers', so photo and sticker points can be told apart.
        int photoColor = Color.rgb(200, 40, 40);
        String photo = addPicture("DCIM/Camera", photoColor, 1000);
        TieZhiActivity tz = stickerScreen(photo);
        RecyclerView categories = (RecyclerView) tz.findViewById(R.id.recycler);
        // The categories list loads from the server; the test waits for the "文字" category before
        // the cells.
        idleUntil("categories", () -> findByText(categories, "文字") != null, 10000);
        // The first category shows three stickers.
        RecyclerView cells = stickerCells(tz, 3);
        placeSticker(tz, cells, 0);
        StickerView layer = tz.stickerView;
        // s is half the shorter side of the sticker layer; the worked figures below use w = 480
        // and h = 800, so s = 240.
        float w = layer.getWidth(), h = layer.getHeight(), s = Math.min(w, h) / 2;
        // the square sticker starts in the middle, s wide; move it left by 3s/8, then pull its
        // scale handle (bottom-right corner) out by s/8: 1.25 times as large
        drag(layer, w / 2, h / 2, -3 * s / 8, 0);
        // The moved centre: with s = 240 it is 90 left of the middle.
        float cx = w / 2 - 3 * s / 8, cy = h / 2;
        // Starts on the bottom-right corner, at (270, 520) for w = 480, and pulls it out by 30
        // each way. The half diagonal grows from s/2 to 5s/8, so the sticker becomes 300 wide.
        drag(layer, cx + s / 2, cy + s / 2, s / 8, s / 8);
        // Moving and scaling keep the one sticker.
        assertEquals(1, layer.imageCount);

        tapItem(categories, "文字");
        // The "文字" category shows two stickers; index 1 is placed.
        cells = stickerCells(tz, 2);
        placeSticker(tz, cells, 1);
        // the new sticker (s by s/2, in the middle) is selected: its delete handle is its top-left corner
        touch(layer, w / 2 - s / 2, h / 2 - s / 4);
        // Only the sticker just placed is removed; the moved, scaled one stays.
        assertEquals(1, layer.imageCount);

        // next draws the stickers into a new picture and starts publish with its path.
        click(tz.findViewById(R.id.next));
        Activity publish = awaitNext("publish", 10000);
        assertTrue(publish instanceof PublishActivity);
        assertTrue(tz.isFinishing());
        String saved = publish.getIntent().getStringExtra("SelectPhoto");
        // The new picture is written in CAMERA_PATH.
        assertEquals(new File(Constant.FilePath.CAMERA_PATH), new File(saved).getParentFile());
        Bitmap b = BitmapFactory.decodeFile(saved);
        // 400 is the photo's own width, so the stickers are drawn at the photo's resolution, not
        // at the view's.
        assertEquals(400, b.getWidth());
        int sticker = stickerColor("1", 0);
        // Unmoved, the sticker began at w/2 - 0.5s. Moved, its centre is at w/2 - 0.375s and its
        // half width is 0.625s, so it reaches w/2 - s; w/2 - 0.75s lies between.
        assertColor(sticker, colorAt(tz, b, w / 2 - 0.75f * s, cy)); // reached only when moved
        // Unscaled half height is 0.5s and scaled is 0.625s, so 0.56s lies inside only the scaled
        // sticker.
        assertColor(sticker, colorAt(tz, b, cx, cy + 0.56f * s)); // reached only when scaled
        // The moved sticker ends at w/2 + 0.25s, so w/2 + 3s/8 could only have held the second
        // sticker, which was deleted.
        assertColor(photoColor, colorAt(tz, b, w / 2 + 3 * s / 8, cy)); // the deleted sticker's place
        assertColor(photoColor, colorAt(tz, b, w - 4, cy));
        // The single saved picture fills cell 0.
        assertEquals(View.VISIBLE, cell(publish, 0).checkbox.getVisibility());
    }

    /** The save button draws the sticker onto the photo at its place and shows the saved picture. */
    @Test
    public void savedPictureHoldsPhotoAndSticker() throws Exception {
        loggedIn();
        int photoColor = Color.rgb(40, 160, 40);
        String photo = addPicture("DCIM/Camera", photoColor, 1000);
        TieZhiActivity tz = stickerScreen(photo);
        // Index 2 is the third sticker of the first category, placed in the middle.
        placeSticker(tz, stickerCells(tz, 3), 2);
        float w = tz.stickerView.getWidth(), h = tz.stickerView.getHeight();
        click(tz.findViewById(R.id.save));
        // Save writes a new file and points photoPath at it; the old path stays the original
        // photo.
        idleUntil("saved", () -> !photo.equals(tz.photoPath), 10000);
        // The placed sticker is now part of the picture, so the layer is emptied.
        assertEquals(0, tz.stickerView.imageCount);
        Bitmap b = BitmapFactory.decodeFile(tz.photoPath);
        assertColor(stickerColor("1", 2), colorAt(tz, b, w / 2, h / 2));
        // The sticker spans min(w, h)/4 each side of the middle, so a point 0.75 of that half
        // width further out still shows the photo.
        assertColor(photoColor, colorAt(tz, b, w / 2 - 0.75f * Math.min(w, h) / 2, h / 2));
        // Unlike next, save keeps the sticker screen open.
        assertFalse(tz.isFinishing());
    }

    /** Chooses the brand on the publish or edit screen (SelectBrandActivity, from the local brand cache). */
    private void chooseBrand(Activity screen, String name) {
        // The brand screen returns its choice as a result, so deliver hands it back to the screen
        // that opened it.
        click(screen.findViewById(R.id.brand_root));
        Activity brands = startNext();
        tapItem(root(brands), name);
        deliver(screen, brands);
    }

    private void chooseCity(Activity screen, String province, String city) {
        // Province and city are two taps on the same screen, which then finishes with the city as
        // its result.
        click(screen.findViewById(R.id.location_root));
        Activity cities = startNext();
        tapItem(root(cities), province);
        tapItem(root(cities), city);
        deliver(screen, cities);
    }

    /** Rules and the camera: at most 9 photos, a second tap unselects; the camera shot (CropMainActivity) goes on to stickers, a cancelled shot stays. */
    @Test
    public void gallerySelectionAndCamera() throws Exception {
        loggedIn();
        List<String> photos = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Inserting at index 0 keeps photos newest first: photos.get(0) is the last added, and
            // photos.get(1) the one item2 shows.
            photos.add(0, addPicture("DCIM/Camera", Color.rgb(20 * i, 100, 100), 1000 + i));
        }
        PhotoSelectActivity ps = openGallery();
        HolderPhotoHeader h = header(ps);
        RecyclerView grid = (RecyclerView) page(ps, PhotoSelectFragment.class).findViewById(R.id.recycler_view);
        // 7 children: the header plus the six grid cells the loop below taps.
        idleUntil("all photos", () -> grid.getChildCount() == 7, 5000);
        TextView counter = (TextView) page(ps, PhotoSelectFragment.class).findViewById(R.id.select_counter);
        // Ten taps in all, four header photos and six grid cells, against a limit of 9.
        for (View v : new View[] {h.item1, h.item2, h.item3, h.item4}) {
            click(v);
        }
        for (int i = 1; i < 7; i++) {
            click(grid.getChildAt(i));
        }
        assertEquals("9", counter.getText().toString());
        assertEquals("最多只能选择9张图片", toast());
        // The tenth tap, on the last cell, is refused and leaves that cell unchecked.
        assertFalse(grid.getChildAt(6).findViewById(R.id.checkbox).isSelected());
        // A second tap on a checked photo unchecks it, and the counter falls to 8.
        click(h.item2);
        assertEquals("8", counter.getText().toString());
        assertFalse(h.item2.findViewById(R.id.checkbox).isSelected());
        click(page(ps, PhotoSelectFragment.class).findViewById(R.id.select_done));
        Activity publish = startNext();
        List<String> picked = publish.getIntent().getStringArrayListExtra("SelectPhotos");
        assertEquals(8, picked.size());
        // The unchecked item2 photo is the second newest, so it is the one missing from the list
        // handed on.
        assertFalse(picked.contains(photos.get(1)));

        // First a cancelled shot and then a taken one, each from a freshly opened gallery.
        for (int resultCode : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            ps = openGallery();
            // The camera tile starts CropMainActivity, which in turn starts the capture intent
            // taken on the next line.
            click(header(ps).camera);
            CropMainActivity crop = (CropMainActivity) startNext();
            Intent camera = shadowOf(app).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            if (resultCode == Activity.RESULT_OK) {
                Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
                // Writes a 64 by 48 JPEG to the URI the capture intent asked for, as a camera app
                // would.
                try (OutputStream out = app.getContentResolver().openOutputStream(
                        (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                    shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            // The camera's answer goes to CropMainActivity, and deliver then hands the crop
            // screen's result back to the gallery.
            shadowOf(crop).receiveResult(camera, resultCode, null);
            deliver(ps, crop);
            if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled shot starts nothing, and the gallery stays open.
                assertNull(startNext());
                assertFalse(ps.isFinishing());
            }
        }
        TieZhiActivity tz = (TieZhiActivity) startNext();
        assertEquals(48, tz.getIntent().getIntExtra("from", 0));
        // The shot is copied into CAMERA_PATH, and its 64-pixel width shows it is the picture
        // written above.
        assertEquals(new File(Constant.FilePath.CAMERA_PATH), new File(tz.photoPath).getParentFile());
        assertEquals(64, BitmapFactory.decodeFile(tz.photoPath).getWidth());
    }

    /** From the publish screen: a photo added there goes through stickers and comes back by broadcast (49); a photo tapped there comes back replaced only once stickered (111), and that picture is the one published. */
    @Test
    public void stickeredPhotosReturnToPublish() throws Exception {
        Store.User u = loggedIn();
        // a1 is older than a2, so slots 1 and 2 put a2 in cell 0 and a1 in cell 1.
        String a1 = addPicture("DCIM/Camera", Color.rgb(30, 30, 200), 1000);
        String a2 = addPicture("DCIM/Camera", Color.rgb(30, 200, 30), 1001);
        pick(openGallery(), 1, 2);
        PublishActivity publish = (PublishActivity) startNext();
        // Only the file goes; the provider row stays.
        deleteAll(new File(a1)); // the gallery now holds a2 only
        // Deletes a1 from publish, so cell 1 becomes the add cell.
        click(cell(publish, 1).checkbox);
        confirmDialog(); // publish holds a2

        click(cell(publish, 1));
        // A single pick from the publish screen's gallery also goes to the sticker screen, with
        // from 49.
        pick((PhotoSelectActivity) startNext(), 1); // a2 again: one photo goes to stickers, from 49
        TieZhiActivity tz = (TieZhiActivity) startNext();
        assertEquals(49, tz.getIntent().getIntExtra("from", 0));
        idleUntil("photo shown", () -> tz.photo.getDrawable() != null, 10000);
        placeSticker(tz, stickerCells(tz, 3), 0);
        click(tz.findViewById(R.id.next));
        // This result comes back by broadcast rather than as an activity result, so the test waits
        // on the cell instead of calling deliver.
        idleUntil("photo added by broadcast", () -> cell(publish, 1).checkbox.getVisibility() == View.VISIBLE, 10000);
        // The stickered picture's file name, which the second pass below must not reuse.
        String first = new File(tz.photoPath).getName();
        assertEquals(View.GONE, cell(publish, 2).checkbox.getVisibility());

        // Tapping a filled cell reopens its photo on the sticker screen with from 111; the first
        // pass places no sticker and the second places sticker 1.
        for (boolean withSticker : new boolean[] {false, true}) {
            click(cell(publish, 0));
            TieZhiActivity edit = (TieZhiActivity) startNext();
            assertEquals(111, edit.getIntent().getIntExtra("from", 0));
            assertEquals(a2, edit.photoPath);
            idleUntil("photo shown", () -> edit.photo.getDrawable() != null, 10000);
            if (withSticker) {
                placeSticker(edit, stickerCells(edit, 3), 1);
                // saved pictures are named by the second: not the one the first was saved in
                idleUntil("the next second", () -> !first.equals(edit.getDate() + ".jpg"), 2000);
            }
            click(edit.findViewById(R.id.next));
            idleUntil("sticker screen closed", edit::isFinishing, 10000);
            // With a sticker, the screen returns code 111 and publish swaps the cell's picture;
            // with none, it returns RESULT_CANCELED and the cell keeps a2.
            assertEquals(withSticker ? 111 : Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
            deliver(publish, edit);
        }

        ((EditText) publish.findViewById(R.id.desc)).setText(unique("贴纸 "));
        chooseBrand(publish, "万代");
        tapRight(publish);
        idleUntil("published", publish::isFinishing, 20000);
        Store.Post post = lastPostOf(u);
        // Both pictures are uploaded: the one added by broadcast and the replaced cell 0.
        assertEquals(2, post.pics.size());
        // the two uploads run side by side, so the stand-in may hold them in either order
        int[] centres = new int[2];
        for (int i = 0; i < 2; i++) {
            Bitmap b = fetch(post.pics.get(i));
            centres[i] = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
            // Both pictures are based on a2, so a corner pixel is a2's green in each.
            assertColor(Color.rgb(30, 200, 30), b.getPixel(2, 2));
        }
        int sticker0 = stickerColor("1", 0), sticker1 = stickerColor("1", 1);
        // Only red and green decide which picture holds which sticker; assertColor then checks all
        // three channels, whichever order the uploads landed in.
        boolean swapped = Math.abs(Color.red(centres[0]) - Color.red(sticker0)) < 16
                && Math.abs(Color.green(centres[0]) - Color.green(sticker0)) < 16;
        assertColor(swapped ? sticker0 : sticker1, centres[0]);
        assertColor(swapped ? sticker1 : sticker0, centres[1]);
    }

    /** What the code checks before sending: the text limit, an empty text, no brand, a sale without price, no photo; nothing reaches the stand-in. */
    @Test
    public void publishRefusesIncompletePost() throws Exception {
        Store.User u = loggedIn();
        String photo = addPicture("DCIM/Camera", Color.GRAY, 1000);
        pick(openGallery(), 1);
        TieZhiActivity tz = (TieZhiActivity) startNext();
        // Save with nothing placed writes nothing, and next hands on the original photo's own
        // path.
        click(tz.findViewById(R.id.save)); // nothing placed: nothing saved
        click(tz.findViewById(R.id.next)); // nothing placed: the photo itself goes on
        PublishActivity publish = (PublishActivity) startNext();
        assertEquals(photo, publish.getIntent().getStringExtra("SelectPhoto"));

        EditText desc = (EditText) publish.findViewById(R.id.desc);
        StringBuilder longText = new StringBuilder();
        // 141 characters against a limit of 140: the field keeps 140, shows 0 left and toasts.
        for (int i = 0; i < 141; i++) {
            longText.append('字');
        }
        desc.setText(longText);
        assertEquals(140, desc.getText().length());
        assertEquals("0", ((TextView) publish.findViewById(R.id.input_limit)).getText().toString());
        assertEquals("描述不能超过140个字", toast());

        // The checks run in this order: text, brand, price, then photos. Each step fills the field
        // the previous toast asked for, so the next check is reached.
        desc.setText("");
        tapRight(publish);
        assertEquals("请填写描述", toast());
        desc.setText("出售");
        tapRight(publish);
        assertEquals("请选择品牌", toast());
        chooseBrand(publish, "乐高");
        SeekBar seek = (SeekBar) publish.findViewById(R.id.seek_bar);
        touch(seek, seek.getWidth() - 2, seek.getHeight() / 2f);
        tapRight(publish);
        assertEquals("请填写价格", toast());
        // The middle of the bar, progress 50, needs no price, so the missing-photo check is
        // reached.
        touch(seek, seek.getWidth() / 2f, seek.getHeight() / 2f); // exchange: no price needed
        assertEquals(50, seek.getProgress());
        click(cell(publish, 0).checkbox);
        confirmDialog();
        tapRight(publish);
        assertEquals("请至少添加一张图片", toast());
        // The pause gives any request time to reach the server before the test asserts that no
        // post was stored.
        idleFor(300);
        assertNull(lastPostOf(u));
        assertFalse(publish.isFinishing());
    }

    /** Error answers: a brand the stand-in doesn't know is refused (tags and post); a photo that is gone is told and not sent, and publishing again sends it to the same post. */
    @Test
    public void publishErrorAnswers() throws Exception {
        Store.User u = loggedIn();
        // The brand is added to the local cache only, so it can be chosen on screen while the
        // server doesn't know its id.
        List<EBrand> brands = DbUtil.getBrandService().getAllBrands();
        EBrand gone = new EBrand();
        gone.setPpid("990");
        gone.setPpmc("停产品牌");
        brands.add(gone);
        DbUtil.getBrandService().saveBrands(brands);
        String photo = addPicture("DCIM/Camera", Color.GRAY, 1000);
        pick(openGallery(), 1);
        click(((TieZhiActivity) startNext()).findViewById(R.id.next));
        PublishActivity publish = (PublishActivity) startNext();
        ((EditText) publish.findViewById(R.id.desc)).setText(unique("错误 "));
        chooseBrand(publish, "停产品牌");
        // The tags request for that brand is refused first, with its own toast.
        idleUntil("tags refused", () -> "品牌不存在".equals(toast()), 10000);
        tapRight(publish);
        // Sending with the unknown brand is refused, and no post is stored.
        idleUntil("post refused", () -> "发布失败".equals(toast()), 10000);
        assertNull(lastPostOf(u));

        chooseBrand(publish, "泡泡玛特");
        File f = new File(photo);
        File away = new File(f.getParentFile(), "away.bin");
        // Renaming the file away leaves its path empty while the post still lists it.
        assertTrue(f.renameTo(away));
        tapRight(publish);
        // The post itself is stored (brand "3") before the missing photo is found, so it has no
        // pictures and the screen stays open.
        idleUntil("photo missing", () -> "照片不存在~".equals(toast()), 10000);
        Store.Post post = lastPostOf(u);
        assertEquals("3", post.brandId);
        assertEquals(0, post.pics.size());
        assertFalse(publish.isFinishing());

        // With the file back, sending again announces the upload and finishes.
        assertTrue(away.renameTo(f));
        tapRight(publish);
        assertTrue(ShadowToast.showedToast("开始上传照片~"));
        idleUntil("published", publish::isFinishing, 20000);
        assertEquals(1, lastPostOf(u).pics.size());
        // The second send adds the picture to the post made by the first attempt rather than
        // making a new one.
        assertEquals(post.postId, lastPostOf(u).postId);
    }

    /** A post of the user with two pictures, stored through the stand-in's endpoints. */
    private String postWithPictures(Store.User u, String content) throws Exception {
        // A form post of the post fields; the content is URL-encoded as UTF-8, and the password is
        // sent as its md5.
        String answer = post("http://api.example:9999/pmartapp/m/app/addPostInfo.do", "userId=" + u.userid
                + "&password=" + md5(PW) + "&content=" + URLEncoder.encode(content, "UTF-8")
                + "&createdAt=101&brandId=1&tags=11&type=2&price=350&oldPrice=500");
        // Keeps only the digits of "postId" from the JSON answer: an answer of
        // {"err":0,"postId":"17"} gives "17". Without a match, replaceAll leaves the whole answer.
        String postId = answer.replaceAll(".*\"postId\":\"(\\d+)\".*", "$1");
        for (int color : new int[] {Color.RED, Color.BLUE}) {
            // Two 80 by 60 pictures, one red and one blue, each sent in its own request.
            Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
            b.eraseColor(color);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            HttpURLConnection c = (HttpURLConnection)
                    new URL("http://api.example:9999/pmartapp/m/app/addPostImage.do").openConnection();
            c.setDoOutput(true);
            // Each part opens with "--XyZ", and the body closes with "--XyZ--".
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
            OutputStream out = c.getOutputStream();
            // The text fields come first, then the file part named imageFile, which carries the
            // JPEG bytes.
            String[][] fields = {{"userId", "" + u.userid}, {"password", md5(PW)}, {"postId", postId}};
            for (String[] field : fields) {
                out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n" + field[1] + "\r\n").getBytes("UTF-8"));
            }
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"imageFile\"; filename=\"p.jpg\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            out.write(jpeg.toByteArray());
            out.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
            // The \A delimiter reads the whole answer as one token, and the upload counts only
            // when it carries "err":0.
            assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"err\":0"));
        }
        return postId;
    }

    /** From the home feed: the post's detail screen and its menu's edit. */
    private PostEditActivity openEdit(String content, Activity[] detail) {
        View feed = home();
        idleUntil("my post in the feed", () -> findByText(feed, content) != null, 10000);
        View card = findByText(feed, content);
        while (!(card instanceof CardView)) {
            card = (View) card.getParent();
        }
        // The card's root view opens the post's detail screen.
        click(card.findViewById(R.id.root));
        detail[0] = startNext();
        assertTrue(detail[0] instanceof PostDetailActivity);
        View menu = detail[0].findViewById(R.id.menu);
        // Waits for the detail to show the post before using its menu.
        idleUntil("my post's detail", () -> findByText(root(detail[0]), content) != null, 10000);
        click(menu);
        // The menu opens a popup window, and its edit item starts PostEditActivity.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.edit));
        PostEditActivity edit = (PostEditActivity) startNext();
        // The edit screen loads the post in the background, so the test waits for its text.
        idleUntil("post loaded for edit", () -> content.equals(((TextView) edit.findViewById(R.id.desc)).getText().toString()), 10000);
        return edit;
    }

    /** From the post's detail, the edit screen shows the post; text, type, city, brand, tags and pictures changed are stored by updatePost.do, and the detail screen and the feed show them. */
    @Test
    public void editPost() throws Exception {
        // The post exists before login, so the home feed lists it from the start.
        Store.User u = newUser(PW);
        String content = unique("待修改 ");
        String postId = postWithPictures(u, content);
        main = startLoggedIn(u.user_name, PW);
        shadowOf(app).clearNextStartedActivities();
        Activity[] detail = new Activity[1];
        PostEditActivity edit = openEdit(content, detail);

        SeekBar seek = (SeekBar) edit.findViewById(R.id.seek_bar);
        // A post stored with type 2 and prices opens with the seek bar at 100.
        assertEquals(100, seek.getProgress());
        assertEquals("¥350", ((TextView) edit.findViewById(R.id.price)).getText().toString());
        assertEquals("¥500", ((TextView) edit.findViewById(R.id.price_normal)).getText().toString());
        assertEquals("北京市", ((TextView) edit.findViewById(R.id.location)).getText().toString());
        assertEquals("乐高", ((TextView) edit.findViewById(R.id.brand)).getText().toString());
        View tags = edit.findViewById(R.id.tag_group);
        idleUntil("brand tags", () -> findByText(tags, "二手") != null, 10000);
        assertEquals(View.VISIBLE, cell(edit, 1).checkbox.getVisibility());
        // Two pictures fill cells 0 and 1; the third cell is hidden entirely on this screen.
        assertEquals(View.GONE, cell(edit, 2).getVisibility());

        click(cell(edit, 1));
        Activity preview = startNext();
        assertTrue(preview instanceof ImagePreviewActivity);
        // The preview opens on the tapped picture, the second of two.
        assertEquals("2/2", ((Toolbar) preview.findViewById(R.id.toolbar)).title.getText().toString());

        String changed = unique("已修改 ");
        ((EditText) edit.findViewById(R.id.desc)).setText(changed);
        // The middle of the bar hides the price row.
        touch(seek, seek.getWidth() / 2f, seek.getHeight() / 2f);
        assertEquals(View.GONE, edit.findViewById(R.id.price_container).getVisibility());
        chooseCity(edit, "浙江省", "杭州市");
        assertEquals("杭州市", ((TextView) edit.findViewById(R.id.location)).getText().toString());
        click(cell(edit, 1).checkbox);
        confirmDialog();
        // Deleting the second picture hides its cell.
        assertEquals(View.GONE, cell(edit, 1).getVisibility());
        chooseBrand(edit, "万代");
        assertEquals("万代", ((TextView) edit.findViewById(R.id.brand)).getText().toString());
        // Index 1 of the server's brand list is 万代, and its first tag is the one tapped below.
        Store.Brand bandai = server.state().brandList.get(1);
        assertEquals("万代", bandai.ppmc);
        idleUntil("the new brand's tags", () -> findByText(tags, bandai.tags.get(0).tagName) != null, 10000);
        click(findByText(tags, bandai.tags.get(0).tagName));

        tapRight(edit);
        idleUntil("saved", edit::isFinishing, 10000);
        assertEquals("修改成功", toast());
        Store.Post post = postById(postId);
        assertEquals(changed, post.content);
        // The middle of the bar is stored as type 0, and the new city as "401".
        assertEquals(0, post.type);
        assertEquals("401", post.city);
        assertEquals("2", post.brandId);
        // One tapped tag is stored as its bare id, with no separator.
        assertEquals(bandai.tags.get(0).tagId, post.tags);
        assertEquals(1, post.pics.size());
        // The one remaining picture is still served from the server's post images.
        assertTrue(post.pics.get(0).startsWith(server.baseUrl() + "/images/post/"));

        // Both the detail screen and the home feed reload the post after the save.
        idleUntil("detail refreshed", () -> findByText(root(detail[0]), changed) != null, 10000);
        idleUntil("feed refreshed", () -> findByText(home(), changed) != null, 10000);
    }

    /** Checks and error answers: the first picture can't be deleted, an empty text is refused; a post deleted meanwhile is refused by the stand-in and stays on screen. */
    @Test
    public void editRefusals() throws Exception {
        Store.User u = newUser(PW);
        String content = unique("将删除 ");
        String postId = postWithPictures(u, content);
        main = startLoggedIn(u.user_name, PW);
        shadowOf(app).clearNextStartedActivities();
        PostEditActivity edit = openEdit(content, new Activity[1]);

        // The first picture's delete is refused with a toast, and both pictures stay.
        click(cell(edit, 0).checkbox);
        assertEquals("图片不能为空", toast());
        assertEquals(View.VISIBLE, cell(edit, 1).checkbox.getVisibility());
        EditText desc = (EditText) edit.findViewById(R.id.desc);
        desc.setText("");
        tapRight(edit);
        assertEquals("请填写描述", toast());

        // Sets the post's status to 0 on the server behind the screen's back.
        post("http://api.example:9999/pmartapp/m/app/updatePost.do",
                "userId=" + u.userid + "&password=" + md5(PW) + "&postId=" + postId + "&status=0");
        desc.setText("改不了");
        tapRight(edit);
        // The server refuses the save; the screen stays open, and the stored text is unchanged.
        idleUntil("refused", () -> "帖子不存在或已删除".equals(toast()), 10000);
        assertFalse(edit.isFinishing());
        assertEquals(content, postById(postId).content);
    }

    private View home() {
        // The first attached HomeFragment of main; main must be set.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no home tab");
    }

    private Store.Post postById(String postId) {
        for (Store.Post x : server.state().posts) {
            // postId is compared as a string, so a numeric id matches the String passed in.
            if (String.valueOf(x.postId).equals(postId)) {
                return x;
            }
        }
        // No post with that id gives null.
        return null;
    }

    private Store.Post lastPostOf(Store.User u) {
        // The user's post that comes last in the server's list, or null when the user has none;
        // publishRefusesIncompletePost relies on that null.
        Store.Post last = null;
        for (Store.Post x : server.state().posts) {
            if (x.userId == u.userid) {
                last = x;
            }
        }
        return last;
    }
}
