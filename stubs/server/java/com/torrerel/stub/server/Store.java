// Stand-in for the app's backend: the in-memory state of the stand-in server (not the real service).
package com.torrerel.stub.server;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Everything the stand-in backend knows. Read from seed.json by Gson (the JSON keys are the field
 * names below), then changed by the endpoints in {@link Api}.
 */
public class Store {

    public static class User {
        public long userid;
        public String user_name, nickname, password, mobile_phone, avatar, backgroundImage;
        public String name, email, birthday, city, address, signature;
        public String wx_openid, qq_openid, wb_openid, channel_id, chatToken;
        public int sex;
        public int push_like = 1, push_comment = 1, push_post = 1, push_sound = 1, push_shock = 1;
        public Set<Long> follows = new LinkedHashSet<>();
        public Set<Long> blacklist = new LinkedHashSet<>();
        public Set<Long> favPosts = new LinkedHashSet<>();
        public List<String> brands = new ArrayList<>();                 // followed brand ppids
        public Map<String, Integer> products = new LinkedHashMap<>();  // spid -> number owned
        public Set<Long> readNotices = new LinkedHashSet<>();
        public long created;
    }

    public static class Post {
        public long postId, userId;
        public int type;            // 0 exchange, 1 show, 2 sale, 3 topic, 4/5/6 banners
        public String title, content, price, oldPrice, brandId, tags, city, thumbnail, link_url;
        public List<String> pics = new ArrayList<>();
        public int status = 1;      // 0 deleted
        public int view_count;
        public long created;
    }

    /** kind 0 comment, 1 leave message, 2 like. */
    public static class Comment {
        public long commentId, postId, userId, targetUserid;
        public String parentId = "0", content;
        public int kind;
        public boolean read;
        public long created;
    }

    public static class Brand {
        public String ppid, ppmc, small_logo, large_logo, pic_array, brand_pic_array;
        public boolean flag;
        public List<Series> series = new ArrayList<>();
        public List<Tag> tags = new ArrayList<>();
    }
    public static class Series { public String xlid, xlmc; public List<Product> products = new ArrayList<>(); }
    public static class Product { public String spid, spmc, large_logo; }
    public static class Tag { public String tagId, tagName; }
    public static class City { public int id, parent; public String name, external_identifier; public boolean hot_flag; }
    public static class Option { public String id, name; }
    public static class StickerCategory {
        public String category_id, title, backgroudImage;
        public List<String> stickers = new ArrayList<>();
    }
    public static class Background { public String avatar, title, backgroudImage; }
    public static class Shop { public String NAME; public List<Shop> detail; }
    public static class Notice { public long id; public String title, content, avatar; public long created; }
    public static class Version { public String version, description; }

    // catalogue (seed)
    public List<Brand> brandList = new ArrayList<>();
    public List<City> cities = new ArrayList<>();
    public List<Option> reportReasons = new ArrayList<>();
    public List<StickerCategory> stickers = new ArrayList<>();
    public List<Background> backgrounds = new ArrayList<>();
    public Map<String, String> config = new LinkedHashMap<>();
    public Map<String, String> pages = new LinkedHashMap<>();
    public String exchangeStatus = "1";
    public List<Shop> shops = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public Version version = new Version();
    public String defaultAvatar = "";

    // users and what they made (seed + runtime)
    public List<User> users = new ArrayList<>();
    public List<Post> posts = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Map<String, Object>> reports = new ArrayList<>();
    public List<Map<String, Object>> feedback = new ArrayList<>();
    public List<Map<String, Object>> orders = new ArrayList<>();
    public Map<String, Map<String, String>> smsCodes = new LinkedHashMap<>(); // phone -> type -> code
    public Map<String, String> lastCodes = new LinkedHashMap<>();             // phone -> last code
    public Map<String, Long> unknownPhoneLogins = new LinkedHashMap<>();      // phone -> time of the "未注册" answer
    public long nextUserId = 1000, nextPostId = 1000, nextCommentId = 1000;

    /** Reads the seed (with the base URL already in place of {base}), fills in times and id counters. */
    static Store load(String seedJson) {
        Store s = new Gson().fromJson(seedJson, Store.class);
        long now = System.currentTimeMillis();
        for (User u : s.users) {
            if (u.created == 0) u.created = now - 86400000L;
            s.nextUserId = Math.max(s.nextUserId, u.userid + 1);
        }
        // seed items without a time are one hour (posts) or ten minutes (comments) apart, the last id newest
        for (int i = 0; i < s.posts.size(); i++) {
            Post p = s.posts.get(i);
            if (p.created == 0) p.created = now - (s.posts.size() - i) * 3600000L;
            s.nextPostId = Math.max(s.nextPostId, p.postId + 1);
        }
        for (int i = 0; i < s.comments.size(); i++) {
            Comment c = s.comments.get(i);
            if (c.created == 0) c.created = now - (s.comments.size() - i) * 600000L;
            s.nextCommentId = Math.max(s.nextCommentId, c.commentId + 1);
        }
        for (Notice n : s.notices) if (n.created == 0) n.created = now - n.id * 86400000L;
        return s;
    }

    // ---- look-ups ----

    User user(long id) {
        for (User u : users) if (u.userid == id) return u;
        return null;
    }

    User user(String id) {
        try {
            return id == null ? null : user(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    User userBy(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (User u : users) {
            String v = "user_name".equals(field) ? u.user_name : "mobile_phone".equals(field) ? u.mobile_phone
                    : "wx".equals(field) ? u.wx_openid : "qq".equals(field) ? u.qq_openid : u.wb_openid;
            if (value.equals(v)) return u;
        }
        return null;
    }

    Post post(String id) {
        for (Post p : posts) if (String.valueOf(p.postId).equals(id == null ? null : id.trim())) return p;
        return null;
    }

    Brand brand(String ppid) {
        for (Brand b : brandList) if (b.ppid.equals(ppid)) return b;
        return null;
    }

    Product product(String spid) {
        for (Brand b : brandList) for (Series s : b.series) for (Product p : s.products) if (p.spid.equals(spid)) return p;
        return null;
    }

    int fans(User u) {
        int n = 0;
        for (User o : users) if (o.follows.contains(u.userid)) n++;
        return n;
    }

    int collectCount(User u) {
        int n = u.brands.size();
        for (Long id : u.favPosts) { Post p = post(String.valueOf(id)); if (p != null && p.status == 1) n++; }
        for (Integer k : u.products.values()) if (k > 0) n++;
        return n;
    }

    int count(Post p, int kind) {
        int n = 0;
        for (Comment c : comments) if (c.postId == p.postId && c.kind == kind) n++;
        return n;
    }

    // ---- small helpers ----

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Display time in the app's style: 刚刚, 5分钟前, 3小时前, 2天前, then the date. */
    static String defTime(long t) {
        long d = (System.currentTimeMillis() - t) / 1000;
        if (d < 60) return "刚刚";
        if (d < 3600) return d / 60 + "分钟前";
        if (d < 86400) return d / 3600 + "小时前";
        if (d < 30 * 86400) return d / 86400 + "天前";
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    /** A plain one-colour RGB PNG of the given size (placeholder picture). */
    static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[(w * 3 + 1) * h];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16); raw[i++] = (byte) (rgb >> 8); raw[i++] = (byte) rgb;
            }
        }
        Deflater def = new Deflater();
        def.setInput(raw);
        def.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!def.finished()) z.write(buf, 0, def.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }

    /** Width and height of a PNG or JPEG, or null if neither can be read. */
    static int[] imageSize(byte[] b) {
        if (b.length > 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P')
            return new int[]{be(b, 16, 4), be(b, 20, 4)};
        if (b.length > 4 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            for (int i = 2; i + 9 < b.length; ) {
                if ((b[i] & 0xff) != 0xff) return null;
                int m = b[i + 1] & 0xff;
                if (m >= 0xc0 && m <= 0xcf && m != 0xc4 && m != 0xc8 && m != 0xcc)
                    return new int[]{be(b, i + 7, 2), be(b, i + 5, 2)};
                i += 2 + be(b, i + 2, 2);
            }
        }
        return null;
    }

    private static int be(byte[] b, int off, int len) {
        int v = 0;
        for (int i = 0; i < len; i++) v = (v << 8) | (b[off + i] & 0xff);
        return v;
    }
}
