/*
 * Builds every server address as a string on API_URL_BASE. The /v2 service addresses sit directly
 * on that base, and the others sit on WEB_URL_BASE, which is the same base plus "/m". Changing
 * MallApp's base therefore moves every address together.
 */
package com.dalvinix.mall.constant;

import com.dalvinix.mall.MallApp;

/**
 * The server's addresses, all on MallApp's base.
 */
public class ApiDefine {
    public static final String API_URL_BASE = MallApp.API_URL_BASE;
    public static final String WEB_URL_BASE = API_URL_BASE + "/m";

    /**
     * KRAPI_DISCOVER_CARDS, for one, is where DiscoverFragment posts cate_id, offset and limit,
     * and it reads the answer as a DiscoverBean.
     */
    public static final String KRAPI_INCIDENT = API_URL_BASE + "/v2/incident/record";
    public static final String KRAPI_UPDATE_DEVICE_TOKEN = API_URL_BASE + "/v2/user/update_device_token";
    public static final String GET_NINE_GRID = API_URL_BASE + "/v2/index/nine_grid";
    public static final String KRAPI_DISCOVER_CATES = API_URL_BASE + "/v2/index/discover_cates";
    public static final String KRAPI_DISCOVER_CARDS = API_URL_BASE + "/v2/index/discover_cards";
    public static final String KRAPI_HONGBAO_LIST = API_URL_BASE + "/v2/user/hongbao_list";

    public static final String KRAPI_SEARCH = API_URL_BASE + "/v2/search";
    public static final String KRAPI_THREE_PRODUCT_LIST = API_URL_BASE + "/v2/store/cate_goods";
    public static final String KRAPI_USER_SEND_VERIFY_CODE = API_URL_BASE + "/v2/user/send_code";
    public static final String KRAPI_USER_DYNAMIC_LOGIN = API_URL_BASE + "/v2/user/dynamic_login";
    public static final String KRAPI_USER_BIND_MOBILE = API_URL_BASE + "/v2/user/bind_mobile";
    public static final String KRAPI_USER_CHANGE_MOBILE = API_URL_BASE + "/v2/user/change_mobile";
    public static final String KRAPI_USER_PROFILE = API_URL_BASE + "/v2/user/profile";
    public static final String KRAPI_RUSH_GOODS = API_URL_BASE + "/v2/promotion/rush_goods";
    public static final String KRAPI_GOODS_DETAIL = API_URL_BASE + "/v2/goods/detail";
    public static final String KRAPI_ATTACHMENT_UPLOAD = API_URL_BASE + "/v2/attachment/upload";
    public static final String KRAPI_UPDATE_USER_PROFILE = API_URL_BASE + "/v2/user/update_profile";

    /**
     * Ends in an open user_tag= query, so the caller appends the tag. For a tag t the address
     * becomes WEB_URL_BASE + "/share/code?user_tag=" + t.
     */
    public static final String KRAPI_SHARE_CODE = WEB_URL_BASE + "/share/code?user_tag=";
    public static final String KRAPI_VMALL = WEB_URL_BASE + "/vmall";
    public static final String KRAPI_COUPON_LIST = WEB_URL_BASE + "/coupon/list";
    public static final String KRAPI_EARN_MEMBER = WEB_URL_BASE + "/earn/member";
    public static final String KRAPI_NEWBIE_GUIDE = WEB_URL_BASE + "/newbie/guide";
}
