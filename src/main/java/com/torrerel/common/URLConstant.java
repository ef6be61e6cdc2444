/*
 * A second table of backend endpoint URLs, each built as BASE_URL plus a path, apart from the two
 * WeChat OAuth addresses, which stand alone. BASE_URL repeats the string in
 * Constant.HttpURL.BASE_URL rather than referring to it, so moving the backend means editing both.
 * Several endpoints here also appear in Constant.HttpURL with the same path.
 */
package com.torrerel.common;

public final class URLConstant {

    public static final String BASE_URL = "http://backend.example:9999/pmartapp/m/paqu/";

    public static final String CAPTCHA = BASE_URL + "getVerif.do";

    public static final String REGISTER = BASE_URL + "regist.do";

    public static final String LOGIN = BASE_URL + "login.do";

    /**
     * Same path as Constant.HttpURL.GET_MY_INFO, not the getUserInfoDetails.do path of
     * GET_USER_DETAILS.
     */
    public static final String GET_USER_DETAIL_INFO = BASE_URL + "getUserInfoDetail.do";

    public static final String CHANGE_USER_BG = BASE_URL + "changeUserBG.do";

    public static final String UPDATE_USER_PUSH_SET = BASE_URL + "updatePushSeting.do";

    public static final String UPDATE_CHANEL_ID = BASE_URL + "updateChannelId.do";

    public static final String GET_POST_LIST = BASE_URL + "getPostLists.do";

    /**
     * Absolute WeChat OAuth endpoints that do not use BASE_URL. This one exchanges an
     * authorization code for an access token, and WXUSER_URL then reads the user's profile with
     * that token.
     */
    public static final String WXTOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";

    public static final String WXUSER_URL = "https://api.weixin.qq.com/sns/userinfo";

    public static final String GET_POST_DETAIL = BASE_URL + "getPostDetails.do"; // 获取帖子详情

    public static final String SEARCH_USER = BASE_URL + "searchUser.do"; // 用户搜索

    public static final String GET_POST_LIKES = BASE_URL + "getLoveList.do"; // 点赞列表

    public static final String GET_POST_COMMENT = BASE_URL + "getPostComments.do"; // 帖子评论

    public static final String DELETE_POST_COMMENT = BASE_URL + "deleteComment.do"; // 删除评论

    public static final String REMOVE_POST_LIKE = BASE_URL + "deleteCommentLovely.do"; // 删除点赞

    public static final String SET_POST_COMMENT = BASE_URL + "postComment.do"; // 添加评论

    /**
     * Shares changeCollect.do with the collect constants in Constant.HttpURL, just as DELETE_POST
     * below shares updatePost.do with Constant.HttpURL.EDIT_POST.
     */
    public static final String SET_COLLECT_POST = BASE_URL + "changeCollect.do"; // 添加收藏

    public static final String DELETE_POST = BASE_URL + "updatePost.do";

    public static final String PUBLISH_POST_IMAGE = BASE_URL + "addPostImage.do";

    public static final String GET_FELLOWS = BASE_URL + "getFollowInfo.do"; // 好友列表

    public static final String UPDATE_FOLLOW_STATUS = BASE_URL + "updateFollowInfo.do"; // 加关注

    public static final String BRAND_LIST = BASE_URL + "getBrandList.do"; // 品牌列表

    public static final String USER_BRAND_LIST = BASE_URL + "getUserBrandList.do"; // 发布的品牌列表

    public static final String GET_TIE_ZHI = BASE_URL + "getChartlet.do"; // 贴纸列表

    public static final String GET_SHOP_ADDRESS = BASE_URL + "getAddress.do"; // 门店

    public static final String EXCHANGE_PRODUCT = BASE_URL + "exchangeProduct.do"; // 提交兑换

    public static final String EXCHANGE_STATUS = BASE_URL + "getExchangeStatus.do"; // 获取兑换状态

    public static final String GET_RONGYUN_TOKEN = BASE_URL + "getChatToken.do"; // 融云token

    public static final String SET_BLACK_LIST = BASE_URL + "updateBlackList.do"; // 黑名单操作

    public static final String FEED_BACK = BASE_URL + "postFeedback.do"; // 意见反馈

    public static final String UPDATEOTHERINFO = BASE_URL + "updateOtherInfo.do"; // 修改其他信息

    public static final String CHOSE_IMG_LIST = BASE_URL + "getSystemImage.do"; // 系统图片列表

    /**
     * Duplicates Constant.HttpURL.CHECK_VERSION, as GET_POST_DETAIL and BRAND_LIST here duplicate
     * their HttpURL counterparts.
     */
    public static final String CHECK_VERSION = BASE_URL + "getversion.do";
}
