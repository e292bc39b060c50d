/*
 * Holds the request URLs for the app's server calls as static strings, most of them built by
 * appending an init.php query to BASE_URL. Static fields are initialized in source order when the
 * class first loads, so each base URL must be declared above the strings that use it. The URLs are
 * concatenated once at that point, and because the fields are not final, a later reassignment of
 * BASE_URL leaves every derived URL unchanged.
 */
package com.rennenex.car.constant;

/**
 * Every field is public, static and mutable, so any caller can overwrite an endpoint for the rest
 * of the process.
 */
public class Constants {
    /**
     * Prefix for most endpoints; for example, USER_LOGIN resolves to this value followed by
     * /init.php?m=ina_app&c=user&a=login.
     */
    public static String BASE_URL = "https://api.autoportal.example";
    /**
     * Separate host used only by SUBMIT_INQUERY_PRICE in this class, and it uses plain http rather
     * than https.
     */
    public static String INQUERY_BASE_URL = "http://m.autoportal.example";
    // 估价车源信息
    public static String GET_CAR_INFO = "http://auto.autoportal.example/init.php?m=m&c=ina_app&a=index&id=";

    // 用户估价
    public static String INQUER_PRICE = "http://m.autoportal.example/init.php?m=m&c=ina_app&a=userbaseprice";
    // 版本信息
    public static String GET_VERSION = BASE_URL + "/init.php?m=ina_app&c=other&a=version";
    /**
     * Uses the same c=other controller as GET_VERSION but selects a=guidepage.
     */
    public static String GET_WELCOME_GUIDE = BASE_URL + "/init.php?m=ina_app&c=other&a=guidepage";
    // 设备ID/INIT
    public static String USER_GET_DEVICE = BASE_URL + "/init.php?m=ina_app&c=user&a=device";
    // 用户注册/USER_REG
    public static String USER_REGISTER = BASE_URL + "/init.php?m=ina_app&c=user&a=reg";
    // 用户信息查询/USER/INFO
    public static String USER_GET_USERINFO = BASE_URL + "/init.php?m=ina_app&c=user&a=info";
    // 第三方登陆与绑定/USER/LOGIN
    public static String USER_LOGIN_OTHER = BASE_URL + "/init.php?m=ina_app&c=user&a=bind&ina_auto=" + Getrand();
    /**
     * Like USER_LOGIN_OTHER, this ends with an ina_auto timestamp taken once at class load, so
     * every request reuses that same value. The two timestamps come from separate calls and may
     * differ by a few milliseconds.
     */
    public static String USER_BIND_OTHER = BASE_URL + "/init.php?m=ina_app&c=user&a=bind_plant&ina_auto=" + Getrand();
    /**
     * Unlike the two bind URLs above, this one has no ina_auto parameter, so it stays identical
     * across runs.
     */
    public static String USER_LOGIN = BASE_URL + "/init.php?m=ina_app&c=user&a=login";
    // 短信验证码/USER/CODE
    public static String USER_GET_CODE = BASE_URL + "/init.php?m=ina_app&c=user&a=code";
    // 找回密码接口/USER_FIND_PASSWORD
    public static String USER_FIND_PASSWORD = BASE_URL + "/init.php?m=ina_app&c=user&a=forgotPassword_f";
    // 用户信息修改/USER/RESET
    public static String USER_RESET = BASE_URL + "/init.php?m=ina_app&c=user&a=editInfo";
    // 完善个人资料/USER/PERFECT
    public static String USER_PERFECT = BASE_URL + "/init.php?m=ina_app&c=user&a=perfect_info";
    // 绑定手机号/USER_BIND_PHONE
    public static String USER_BIND_PHONE = BASE_URL + "/init.php?m=ina_app&c=user&a=bind_phone";
    // 检查第三方是否绑定/CHECK/BIND/OTHER
    public static String CHECK_BIND_OTHER = BASE_URL + "/init.php?m=ina_app&c=user&a=is_bind";
    // 重置密码/USER_RESET_PWD
    public static String USER_RESET_PWD = BASE_URL + "/init.php?m=ina_app&c=user&a=editPasswd";
    // 意见反馈/USER_FEED_BACK
    public static String USER_FEED_BACK = BASE_URL + "/init.php?m=ina_app&c=user&a=recommend";
    // 收藏列表/USER_COLLECTION_LIST
    public static String USER_COLLECTION_LIST = BASE_URL + "/init.php?m=ina_app&c=user&a=collectionList";
    // 我的消息列表/MY_NEWS_LIST
    public static String MY_NEWS_LIST = BASE_URL + "/init.php?m=ina_app&c=index&a=mes_list";
    // 系统消息列表/SYSTEM_NEWS_LIST
    public static String SYSTEM_NEWS_LIST = BASE_URL + "/init.php?m=ina_app&c=index&a=mes_system";
    // 删除消息/DELETE_NEWS
    public static String DELETE_NEWS = BASE_URL + "/init.php?m=ina_app&c=index&a=del_message";
    // 消息数量/CHECK_NEWS_NUMBER
    public static String CHECK_NEWS_NUMBER = BASE_URL + "/init.php?m=ina_app&c=index&a=mes_count";
    // 重连接口/GET_SESSION_
    public static String GET_SESSION = BASE_URL + "/init.php?m=ina_app&c=user&a=reconnect";
    // 车系品牌选择/CAR/SIGN/ALL
    public static String CAR_SIGN_ALL = BASE_URL + "/init.php?m=ina_app&c=product&a=allSign";
    // 检索品牌选择/CAR/SIGN/SINGLE
    public static String CAR_SIGN_SINGLE = BASE_URL + "/init.php?m=ina_app&c=product&a=brandVSbseries";
    // GRID品牌筛选/CAR/SIGN/SOLR_CONFIG
    public static String CAR_SIGN_SOLR_CONFIG = BASE_URL + "/init.php?m=ina_app&c=product&a=solr_config_new";
    // 品牌数据检索接口/CAR/SIGN/SOLR_DATA
    public static String CAR_SIGN_SOLR_DATA = BASE_URL + "/init.php?m=ina_app&c=product&a=solr";
    // 车友会/init.php?m=ina_app&c=wk&a=fwk
    public static String NET_CAFE_ALL = BASE_URL + "/init.php?m=ina_app&c=wk&a=fwk";
    // 点赞/init.php?m=ina_app&c=wk&a=addislike
    public static String NET_CAFE_PRISE = BASE_URL + "/init.php?m=ina_app&c=wk&a=addislike";
    // /车友会故事/init.php?m=ina_app&c=wk&a=story
    public static String NET_CAFE_STORY_DETAIL = BASE_URL + "/init.php?m=ina_app&c=wk&a=story";
    // 查看新评论 check_newcomment
    public static String CHECK_NEWCOMMENT = BASE_URL + "/init.php?m=ina_app&c=index&a=focus_comments";
    // 收藏接口/ADD_COLLECTION
    public static String ADD_COLLECTION = BASE_URL + "/init.php?m=ina_app&c=user&a=addCollection";
    // 取消收藏接口/DELETE_COLLECTION
    public static String DELETE_COLLECTION = BASE_URL + "/init.php?m=ina_app&c=user&a=delCollection";
    // 查询点赞与收藏状态
    public static String SELECT_COLLECTION_PRISE = BASE_URL + "/init.php?m=ina_app&c=user&a=islikeVScollection";
    // 获取分享详情/GET/SHARE/INFO
    public static String GET_SHARE_INFO = BASE_URL + "/init.php?m=ina_app&c=user&a=share";
    // 获取最新版本信息/GET/VERSION/INFO
    public static String GET_VERSION_INFO = BASE_URL + "/init.php?m=ina_app&c=product&a=version";
    /**
     * The entries from here to GET_HOME_SEARCH all sit on BASE_URL and differ only in their c and
     * a query values.
     */
    public static String GET_HOME_TOP_INFO = BASE_URL + "/init.php?m=ina_app&c=index&a=index_new";
    public static String GET_HOME_STORYLIST = BASE_URL + "/init.php?m=ina_app&c=index&a=storylist";
    /**
     * Despite its mixed-case name, this constant selects the a=newcar action on the index
     * controller.
     */
    public static String GET_CAR_Model = BASE_URL + "/init.php?m=ina_app&c=index&a=newcar";
    /**
     * Uses the c=vedio controller, the same spelling as the live-show and column-list entries, so
     * the value must keep that spelling to match those paths.
     */
    public static String GET_HOME_VIDEOLIST = BASE_URL + "/init.php?m=ina_app&c=vedio&a=focus";
    /**
     * Selects the index controller's a=active action.
     */
    public static String GET_ACTIVITY_LIST = BASE_URL + "/init.php?m=ina_app&c=index&a=active";
    /**
     * Shares the c=vedio controller with GET_HOME_VIDEOLIST but selects a=vediolist instead of
     * a=focus.
     */
    public static String GET_HOME_VIDEO_COLUMNLIST = BASE_URL + "/init.php?m=ina_app&c=vedio&a=vediolist";
    /**
     * Ends at a=search with no search terms, so any query values have to be appended to this
     * string.
     */
    public static String GET_HOME_SEARCH = BASE_URL + "/init.php?m=ina_app&c=index&a=search";
    // 提交询价信息
    public static String SUBMIT_INQUERY_PRICE = INQUERY_BASE_URL + "/init.php?m=price&c=enquiryInterface&a=sendMessage";
    //APP获取车友会名字
    public static String GET_NAVIGATION = BASE_URL + "/init.php?m=ina_app&c=wk&a=wk_name";
    //新车直播
    public static String GET_LIVE_SHOW = BASE_URL + "/init.php?m=ina_app&c=vedio&a=new_live";
    //往期直播
    public static String GET_MORE_LIVE_SHOW = BASE_URL + "/init.php?m=ina_app&c=vedio&a=last_live";
    //新闻评论列表
    public static String GET_COMMENT_LIST = BASE_URL + "/init.php?m=ina_app&c=index&a=comments_story";
    //读取新闻评论详情
    public static String GET_COMMENT_DETAIL = BASE_URL + "/init.php?m=ina_app&c=index&a=comments_info";
    //新增新闻评论
    public static String ADD_COMMENT = BASE_URL + "/init.php?m=ina_app&c=index&a=get_comments";

    // 以当前时间戳作为防缓存参数
    private static long Getrand() {
        // Returns milliseconds since the epoch, read only while the static fields are initialized
        // and never per request.
        return System.currentTimeMillis();
    }
}
