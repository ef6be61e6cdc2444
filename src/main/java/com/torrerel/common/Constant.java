/*
 * Holds the app's fixed values, grouped into nested static classes: SDK keys and OAuth settings,
 * backend endpoint URLs built by appending a path to one base address, configuration lookup keys,
 * image aspect ratios, integer view codes, storage paths and string keys for passing and storing
 * data. Every field is static and final, so nothing here changes at run time. Fields whose
 * initializers are literals or concatenations of literals are compile-time constants that the Java
 * compiler copies into each class reading them, so editing one means recompiling those readers
 * too. FilePath is the exception, because its paths come from a call to Environment at run time.
 */
package com.torrerel.common;

import android.os.Environment;

public final class Constant {

    // RongYun
    public static final String RONG_APP_KEY = "YOUR_RONG_APP_KEY";
    public static final String MTA_KEY = "YOUR_MTA_KEY";

    // Base
    public static final boolean DEBUG = true;
    public static final String VERSION_CODE = "2016080801";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_STATE = "wechat_sdk_demo_test";
    public static final String WEIXIN_SCOPE = "snsapi_userinfo";

    // Weibo
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * Comma-separated Weibo permission names, kept together as one string.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    // HTTP URL
    public static class HttpURL {

        // Register
        public static final String BASE_URL = "http://backend.example:9999/pmartapp/m/paqu/";

        /**
         * Every endpoint in HttpURL is BASE_URL, which ends in a slash, followed by a path, so
         * CAPTCHA resolves to the base plus getVerif.do.
         */
        public static final String CAPTCHA = BASE_URL + "getVerif.do";

        /**
         * Holds exactly the same string as CAPTCHA, so the two cannot be told apart by URL, and
         * anything separating them has to travel in the request itself.
         */
        public static final String VERIFY_CAPTCHA = BASE_URL + "getVerif.do";

        public static final String REGISTER = BASE_URL + "regist.do";
        
        /**
         * A separate path from REGISTER.
         */
        public static final String REGISTEROTHER = BASE_URL+"registOthers.do";

        // Get Data
        public static final String GET_CONFIG_LIST = BASE_URL + "getConfig.do";

        public static final String GET_BRAND_TAGS = BASE_URL + "getBrandTags.do";

        /**
         * Shares getOptions.do with CITY_LIST, so the URL alone does not say which list is wanted.
         */
        public static final String GET_REPORT_ITEM = BASE_URL + "getOptions.do";

        // User Info
        public static final String GET_USER_INFO = BASE_URL + "getUserInfo.do";

        /**
         * Its path is getUserInfoDetail.do, one letter short of GET_USER_DETAILS below, so the two
         * are distinct endpoints. It also matches URLConstant.GET_USER_DETAIL_INFO.
         */
        public static final String GET_MY_INFO = BASE_URL + "getUserInfoDetail.do";

        public static final String GET_USER_DETAILS = BASE_URL + "getUserInfoDetails.do";

        public static final String UPDATE_MY_INFO = BASE_URL + "updateUserInfo.do";

        public static final String UPDATE_USER_IMAGE = BASE_URL + "addUserImage.do";

        public static final String GET_COLLECT_POST = BASE_URL + "getCollectPost.do";

        public static final String GET_BLACK_LIST = BASE_URL + "getBlackList.do";

        public static final String SET_BLACK_LIST = BASE_URL + "updateBlackList.do";

        public static final String GET_SYSTEM_MESSAGE_INFO = BASE_URL + "getCommentNum.do";

        /**
         * GET_TALENT_LIST and URLConstant.GET_FELLOWS hold this same getFollowInfo.do address.
         */
        public static final String GET_FOLLOW_OR_FANS = BASE_URL + "getFollowInfo.do";

        // Mine Fragment
        public static final String GET_UNREAD_COMMENT = BASE_URL + "getUncheckList.do";

        // Home Fragment
        public static final String GET_POST_DETAIL = BASE_URL + "getPostDetails.do";

        public static final String GET_TALENT_LIST = BASE_URL + "getFollowInfo.do";

        /**
         * Same address as URLConstant.GET_POST_COMMENT.
         */
        public static final String GET_POST_MESSAGE_LIST = BASE_URL + "getPostComments.do";

        public static final String GET_POST_LIKES = BASE_URL + "getLoveList.do";
        
        public static final String SET_LEAVE_MESSAGE = BASE_URL + "postComment.do";

        /**
         * SET_COLLECT_POST, COLLECT_PRODUCT and COLLECT_BRAND all resolve to changeCollect.do.
         */
        public static final String SET_COLLECT_POST = BASE_URL + "changeCollect.do";

        public static final String EDIT_POST = BASE_URL + "updatePost.do";

        /**
         * Identical to EDIT_POST, since both end in updatePost.do.
         */
        public static final String DELETE_POST = BASE_URL + "updatePost.do";

        public static final String REPORT_POST = BASE_URL + "updatePostReport.do";

        public static final String CLEAR_UNREAD_STATUS = BASE_URL + "updateToRead.do";

        // Publish
        public static final String PUBLISH_POST = BASE_URL + "addPostInfo.do";

        /**
         * Images go to their own path, apart from PUBLISH_POST.
         */
        public static final String PUBLISH_POST_IMAGE = BASE_URL + "addPostImage.do";

        // Channel
        public static final String GET_TOPIC_LIST = BASE_URL + "getTopicLists.do";

        public static final String COLLECT_PRODUCT = BASE_URL + "changeCollect.do";

        // Brands
        public static final String BRAND_LIST = BASE_URL + "getBrandList.do";

        public static final String COLLECT_BRAND = BASE_URL + "changeCollect.do";

        // City & Brand Opts
        public static final String CITY_LIST = BASE_URL + "getOptions.do";

        // Version
        public static final String CHECK_VERSION = BASE_URL + "getversion.do";

        // Image Path
        public static final String IMG_PREFIX = "http://backend.example:9999/images/post";
    }

    // XML Value
    public static class ConfigKey {
        /**
         * The string values, not the field names, are the keys, and they differ from the names.
         * For example, PRODUCT_HISTORY_URL uses key brand_list_url and STATEMENT_URL uses
         * disclaimer.
         */
        public static final String AGREEMENT_URL = "agreement";

        public static final String SIGNATURE_TIP = "signatureTips";

        public static final String TOPIC_URL = "topic_url";

        public static final String PRODUCT_HISTORY_URL = "brand_list_url";

        public static final String BRAND_DETAIL_URL = "brand_detail_url";

        public static final String PRIVACY_URL = "privacy";

        public static final String STATEMENT_URL = "disclaimer";

        public static final String CONTACT_US_URL = "contact";
    }

    /**
     * Values below 1 that carry a size comment equal height over width, for example HOME_BANNER
     * 375/1080 ≈ 0.347 and PROFILE_BG 220/384 ≈ 0.573. PRODUCT_IMAGE's 1.6 is instead 576/360,
     * width over height, so the direction has to be checked for each field before scaling.
     */
    public static class ImageScale {
        public static final double SPLASH_BG = 1.75; // Preview image size ratio

        public static final double LOGIN_IMAGE_SCALE = 1.4; // Preview image size ratio

        public static final double PRODUCT_IMAGE = 1.6; // 576*360 preview image size ratio

        public static final double PROFILE_BG = 0.572; // 384*220 preview image size ratio

        public static final double HOME_BANNER = 0.347; // 1080*375 preview image size ratio

        public static final double TRANSACTION_BANNER_SCALE = 0.267; // 1080*288 preview image size ratio

        public static final double TOPIC_BG_SCALE = 0.451;

        public static final double BRAND_DETAIL_BANNER = 0.346; // 1080*373 preview image size ratio

        /**
         * The int literal 1 widens to 1.0, meaning equal width and height.
         */
        public static final double TRANSACTION_ITEM_SCALE = 1; // Preview image size ratio

        public static final double DETAIL_PIC = 0.62;
    }

    /**
     * Every value here is distinct. The numbering leaves gaps (6, 10 to 15, 20 to 31 and 36 to 47
     * are unused), so a new code can take a free number without colliding with an existing one.
     */
    public static class ViewDef {
        public static final int LOGIN = 1;

        public static final int POST_DETAIL = 2;

        public static final int MY_PROFILE = 3;

        public static final int OTHERS_PROFILE = 4;

        public static final int REGISTER = 5;

        public static final int CHANGE_PWD = 7;

        public static final int TRANSACTION_FRAGMENT = 8;

        public static final int DISCOVERY_FRAGMENT = 9;

        public static final int PUBLISH_CHANGE_CITY = 32;

        public static final int PUBLISH_BRAND = 33;

        public static final int PUBLISH_PHOTO_SELECT = 34;

        public static final int PUBLISH_PHOTO_PREVIEW = 35;

        public static final int CAPTURE_CAMERA = 16;

        public static final int ALBUM = 17;

        public static final int IMAGE_CROP = 18;

        public static final int CROP_MAIN = 19;

        public static final int HOME_FRAGMENT = 48;

        public static final int PUBLISH_ACTIVITY = 49;
    }

    public static final String XML_DATA = "paqu_data";

    /**
     * BASE_PATH calls Environment when FilePath itself is first initialized, not when Constant is.
     * The external storage directory is captured once at that point, and TMP_PATH and CAMERA_PATH
     * are built on it as subfolders.
     */
    public static class FilePath {
        public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PaQu";

        public static final String TMP_PATH = BASE_PATH + "/temp";

        public static final String CAMERA_PATH = BASE_PATH + "/Camera";
    }

    /**
     * Every value in KeyDef differs from the others. REGISTER_FINISH holds the same string as
     * PreferenceDef.REGISTER_FLAG, and CURRENT_PROVINCE and CURRENT_CITY match their PreferenceDef
     * twins, so in one shared store they would address the same entries.
     */
    public static class KeyDef {
        public static final String OPTIONS_TYPE = "OptionsType";

        public static final String REGISTER_FINISH = "RegisterFlag";

        public static final String USER_ID = "UserId";

        public static final String SEARCH_KEY = "SearchKey";

        /**
         * Differs from PHOTO_LIST by only a trailing s.
         */
        public static final String PHOTO_PATH = "SelectPhoto";

        public static final String PHOTO_LIST = "SelectPhotos";

        public static final String PHOTO_LIST_RESET = "ResetPhotoList";

        public static final String AVATAR = "Avatar";

        public static final String NICKNAME = "Nickname";

        public static final String USER_GUIDE_FLAG = "UserGuideFlag";

        public static final String CROP_FLAG = "CropFlag";

        public static final String CURRENT_PROVINCE = "CurrentProvince";

        public static final String CURRENT_CITY = "CurrentCity";

        /**
         * Kept distinct from CURRENT_CITY, which holds the same string without the ID suffix.
         */
        public static final String CURRENT_CITY_ID = "CurrentCityID";

        public static final String USER_INFO = "UserInfo";

        public static final String VIEW_SOURCE = "ViewSource";

        public static final String POST_ID = "PostId";

        public static final String POST_ENTITY = "PostEntity";

        public static final String COMMENT_ID = "CommentId";

        public static final String TOPIC_ID = "TopicId";

        public static final String TOPIC_URL = "TopicUrl";

        public static final String WEB_URL = "WebUrl";

        public static final String SELECTED_BRAND = "SelectedBrand";

        public static final String BRAND_ID = "BrandId";

        public static final String SELECTED_CITY = "SelectedCity";

        public static final String SELECTED_PROVINCE = "SelectedProvince";

        public static final String SELECTED_BRAND_LIST = "SelectedBrandList";

        public static final String FOLDER_LIST = "FolderList";

        public static final String CAMERA_SHOT = "CameraShot";

        public static final String PREVIEW_IMAGES = "PreviewImages";

        public static final String PREVIEW_INDEX = "PreviewIndex";

        public static final String PREVIEW_TYPE = "PreviewType";

        public static final String SAVED_MOBILE = "SavedMobile";

        public static final String USER_PASSWORD = "UserPassword";

        public static final String USER_MOBILE = "UserMobile";

        public static final String FAV_PRODUCT_COUNT = "FavProductCount";
    }

    public static class PreferenceDef {
        public static final String USER_CONFIG = "UserConfig";

        public static final String REGISTER_FLAG = "RegisterFlag";

        public static final String CURRENT_PROVINCE = "CurrentProvince";

        public static final String CURRENT_CITY = "CurrentCity";
    }
}
