/*
 * Central table of shared constants: keys used to pass and save values between screens, values for
 * request parameters, server response codes, and relative request paths grouped in nested
 * interfaces. Nothing here runs; callers look up or compare these values. Changing a string
 * changes what is sent to or expected from the server, and data saved under the old key can no
 * longer be read. Integer and string constants are mixed, so each has to be compared the way its
 * type requires.
 */
package android.decorate.raltetor.com.utils;

public class Constants {
    public static final int COMPANY_AUTHED = 1;//公司已认证的cooperationStatus 值
    public final static String FILTER_TYPE_SELECTALL = "0";// http筛选条件全部
    /**
     * This is the int form of the relogin flag. The server's own relogin code is the string
     * RESPONSE_NEED_RELOGIN, so the two cannot be swapped in comparisons.
     */
    public static final int IS_NEED_RELOGIN = 1;//接口需要重新登录的返回码
    /**
     * This is kept as text, so code that needs the number has to parse it, which gives 24.
     */
    public static final String PAGE_SIZE = "24";//接口分页大小默认值
    public static final String STORENAME = "storeName";//门店名称的key
    public static final String CITY_NAME = "cityName";//换城市--城市名称的key
    public static final String PROVINCE_ID = "province_id";//换城市--省份id的key
    public static final String PROVINCE_NAME = "province_name";//换城市--省份名称的key
    public static final String CITY_ID = "city_id";//换城市--城市id的key
    public static final String SAVE_CITY = "save_city";//换城市--保存当前选中城市名称的key
    /**
     * Source codes 1 to 8 tell which screen started a free-design request. They are strings, so
     * compare them with equals.
     */
    public static final String APP_FREE_DESIGN_FROM_PIC = "1";//请求免费设计师来源--图片库
    public static final String APP_FREE_DESIGN_FROM_CASE = "2";//请求免费设计师来源--案例
    public static final String APP_FREE_DESIGN_FROM_DESIGNER = "3";//请求免费设计师来源--设计师
    public static final String APP_FREE_DESIGN_FROM_HOME = "4";//请求免费设计师来源--首页
    public static final String APP_FREE_DESIGN_FROM_MODULAR = "5";//请求免费设计师来源--模块功能
    public static final String APP_FREE_DESIGN_FROM_GUIDES = "6";//请求免费设计师来源--攻略详情
    public static final String APP_FREE_DESIGN_FROM_BAIKE = "7";//请求免费设计师来源--百科
    public static final String APP_FREE_DESIGN_FROM_REMIND_LAYER = "8";//试算完成后的提示
    /**
     * Response codes are strings, so compare them with equals: == on two distinct String objects
     * with equal text is false.
     */
    public static final String RESPONE_SUCCESS = "1000";//返回码为1000时 接口返回成功
    public static final String RESPONSE_NEED_RELOGIN = "1004";//返回码为1004时 接口需要重新登录的返回码
    public static final String RESPONSE_LIKED = "1022";//返回码为1022时 已点赞
    public static final String POST_DELETED = "9";
    public static final String COMPANY_ID = "company_id";//公司id的key
    public static final String DESIGNER_ID = "designer_id";//设计师id的key
    public static final String STORE_LAT = "store_lat";//门店纬度的key
    public static final String STORE_LONG = "store_long";//门店经度的key
    public static final String STORE_ADDRESS = "store_address";//门店地址的key
    public static final String FLAG_ID = "flag_id";//列表标签id的key
    public static final String FLAG_NAME = "flag_name";//列表标签名称的key
    public static final String ORIGIN_ITEM_ID = "origin_item_id";//原始数据项id的key
    public static final String REF_TYPE = "ref_type";//原始数据项类型的key
    /**
     * REF_TYPE and ORIGIN_ITEM_TYPE share a description but use different key text, so a value
     * stored under one cannot be read back with the other.
     */
    public static final String ORIGIN_ITEM_TYPE = "origin_item_type";//原始数据项类型的key
    public static final String STORE_OBJ = "store_obj";//门店对象的key
    public static final String COMPANY_OBJ = "company_obj";//公司对象的key
    public static final String IS_AGREE = "is_agree";// 是否同意免费量房协议的key
    public static final String ALGORITHMIC = "algorithmic";//	类目id为算法
    public static final String SHARE_TYPE = "share_type";//分享类型的key
    public static final String SHARE_URL = "share_url";//分享链接的key
    public static final String SHARE_CONTENT = "share_content";//分享内容的key
    public static final String SHARE_PHOTO = "share_photo";//分享图片的key
    public static final String SHARE_COVER_IMAGE_URL = "share_cover_image_url";//分享封面url图片的key
    public static final String VERSION = "versioncode";//版本号的key
    public static final String USERURL_L = "user_url_L";//原图地址的key
    public static final String USERURL = "user_url";//头像地址的key
    public static final String USERNAME = "username";//会员名称的key
    /**
     * The key text is "useid", which differs from the constant name. Read and write through this
     * constant so both sides match.
     */
    public static final String USERID = "useid";//会员id的key
    public static final String PASSWORD = "password";//会员密码的key
    public static final String SELLERID = "sellerID";//门店id的key
    /**
     * SELLERID and STOREID both name a store id but use different key text, so they address
     * separate entries.
     */
    public static final String STOREID = "storeId";// 门店id的key
    public static final String ORDERID = "orderId";//签单id的key
    public static final String WJ_UID = "wj_uid";//优点id的key
    /**
     * These share targets are int codes, unlike the String keys above, and 3 and 4 are the only
     * targets defined here.
     */
    public static final int SHARE_TYPE_TIMELINE = 3;//分享类型为朋友圈
    public static final int SHARE_TYPE_SESSION = 4;//分享类型为微信好友
    /**
     * The scopes are one comma-separated string with no spaces, passed whole as the requested
     * authorization scope.
     */
    public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog";//新浪授权范围

    /**
     * Stage codes are strings, mostly in steps of ten. Declaration order is not value order, since
     * 30 follows 40. As text, "2000" sorts before "30", so order stages by parsing them to int,
     * which gives 1, 10, 20, 30, 40, 50, 60, 2000.
     */
    public interface PROJECT_STAGE {
        String NOT_START = "1";//工地开始信息
        String START = "10";//项目开始信息
        String DISMANTLES = "20";//拆改
        String MUD_WOOD = "40";//泥木
        String WATER_ELECTRIC = "30";//水电
        String PAINT = "50";//油漆
        String PRODUCT_INSTALLATION = "60";//产品安装
        String COMPLETED = "2000";//工地完结
    }

    /**
     * Holds action name strings, currently only one, kept apart from the data keys above.
     */
    public interface ACTION {
        String USER_UPDATE_IMG = "user_update_img";//修改头像成功
    }

    /**
     * These are relative request paths with no leading slash or host, so each has to be joined to
     * a base address before use. Where a comment ends in GET or POST, that gives the HTTP method.
     */
    public interface PATH {
        String STARTUP_AD = "raltetor/app/common/advertisement/list";//启动页广告-GET
        String COMMON_MODULAR_LIST = "raltetor/app/common/modular/list/v2";//模块列表-GET
        String UPLOAD_TOKEN = "raltetor/app/common/firstaccess/store";//存储七牛token-POST
        String APPLY_CREATE = "raltetor/app/common/apply/create";// 申请免费设计师-POST
        String APPLY_CREATE_COMPANY = "raltetor/app/jiajuol/company/appoint";//免量房
        String JIAJUOL_INDEX = "raltetor/app/jiajuol/index/azx";//铺货首页-GET
        String GET_DESIGNER_LIST = "raltetor/app/jiajuol/designer/list";//设计师列表数据-GET
        String DESIGNER_DETAIL = "raltetor/app/jiajuol/designer/get";//设计师详情-GET
        String GET_COMPANY_LIST = "raltetor/app/jiajuol/company/list";//公司列表-GET
        String COMPANY_DETAIL = "raltetor/app/jiajuol/company/get";//公司详情-GET
        String BUILDING_LIST = "raltetor/app/jiajuol/building/list";//楼盘列表-GET
        String BUILDING_GET = "raltetor/app/jiajuol/building/get";//楼盘详情-GET
        String CASE_ATTR = "raltetor/app/jiajuol/subject/attr";//案例属性
        String SUBJECT_GET = "raltetor/app/jiajuol/subject/get";//案例详情-GET
        String SUBJECT_FAVORITE_USERLIST = "raltetor/app/jiajuol/subject/favorite/userlist";//案例--喜欢人列表-GET
        String GET_SUBJECT_SIMILARLYLIST = "raltetor/app/jiajuol/subject/similarlylist";//案例相似信息-GET
        String GET_SUBJECT_LIST = "raltetor/app/jiajuol/subject/list";//案例列表-GET
        String SUBJECT_FAVORITE = "raltetor/app/jiajuol/subject/favorite";//案例点赞-GET
        String SUBJECT_USER_FAVORITE = "raltetor/app/jiajuol/subject/user/favorite";//喜欢案例的列表-GET
        String PHOTO_ATTR = "raltetor/app/jiajuol/photo/attr";//攻略属性-GET
        String PHOTO_LIST = "raltetor/app/jiajuol/photo/list";//攻略列表-GET
        /**
         * This is the same path as PHOTO_LIST, so both constants reach one endpoint.
         */
        String GET_PHOTO_LIST = "raltetor/app/jiajuol/photo/list";//攻略-攻略图片列表-GET
        String GET_PHOTO_SIMILARLY_LIST = "raltetor/app/jiajuol/photo/similarly";//攻略相似信息-GET
        String GET_PRODUCT_LIST = "raltetor/app/jiajuol/photo/productlist";//攻略-攻略产品列表-GET
        String PHOTO_USER_FAVORITE = "raltetor/app/jiajuol/photo/user/favorite";//喜欢攻略的列表-GET
        String GET_PHOTO_PRODUCT_SIMILARLY_LIST = "raltetor/app/jiajuol/photo/productsimilarlylist";//细节相思信息-GET
        String STORY_INDEX = "raltetor/app/jiajuol/story/index";//装修日志列表-GET
        String STORY_LIST = "raltetor/app/jiajuol/story/list";//装修日志列表
        String BAIKE_INDEX = "raltetor/app/jiajuol/baike/index";//百科列表-GET
        String BAIKE_LIST = "raltetor/app/jiajuol/baike/list";//百科文章列表
        String COLUMN_LIST = "raltetor/app/jiajuol/column/list";//专栏文章列表-GET
        String BAIKE_COLUMN = "raltetor/app/jiajuol/baike/column";//文章专栏列表-GET
        String RECOMMENDAD_LIST = "raltetor/app/jiajuol/common/recommendadlist";//获取周边门店
        String FETCH_CAL_RESULT = "raltetor/app/common/apply/calculator";//试算提交
        String GUIDEPAGE_DICT = "raltetor/app/jiajuol/guidepage/dict/get";//攻略详情--icon列表
        String BAIKE_ICON = "raltetor/app/jiajuol/baike/icon/new/list";//百科详情--icon列表
        String STORY_ICON_LIST = "raltetor/app/jiajuol/story/icon/list";//装修日志详情--icon列表
        String GUIDELOG_SAVE = "raltetor/app/jiajuol/guidelog/save";//攻略度数据上传--POST

        String GET_CITY_ID_BY_BAIDU_CODE = "raltetor/app/common/city/locate";  // 通过百度APu的cityCode获取该城市在浩品家的Id
        String NORMAL_LOGIN = "raltetor/user/app/login";    // 普通登录
        /**
         * The path contains the literal segment {login_type}, which has to be replaced with the
         * login type before the path is requested.
         */
        String LOGIN_THIRD = "raltetor/user/app/login/{login_type}";    // 第三方登录
        String REGSTER = "raltetor/user/app/register";    // 注册
        String FAST_LOGIN = "raltetor/user/app/fast_login";    // 快速登陆
        String UPDATE_USER_IMG = "raltetor/user/app/home/uploadimgfile";    // 修改头像
        String UPLOAD_IMAGE = "raltetor/app/common/upload";    // 上传图片
        String UPDATE_PHONE = "raltetor/user/app/home/update_phone";    // 修改绑定手机
        String UPDATE_PWD = "raltetor/user/app/home/update_pwd";    // 修改密码
        String GET_USER_INFO = "raltetor/user/app/home/get_user_info";    // 获取当前登录用户的信息
        String UPDATE_USER_INFO = "raltetor/user/app/home/updateinfo";    // 修改用户信息
        String GET_USER_FAVORITE_LIST = "raltetor/user/app/home/collect/list";    // 获取用户点赞列表
        String FETCH_APP_URL = "raltetor/app/common/app/url";  // 获取app主要跳转路径
        String FETCH_APP_INFO = "raltetor/app/common/app/get";  // 获取app主要信息
        String FETCH_CONTACT_US = "raltetor/app/common/about/contactus";  // 联系我们
        String FEED_BACK = "raltetor/app/common/feedback/store";    // 用户反馈
        String FIND_PWD = "raltetor/user/app/find_pwd";    // 忘记密码
        String GET_TEL_CODE = "raltetor/app/common/get_tel_code";    // 获取手机验证码
        String FETCH_CITY_LIST = "raltetor/app/jiajuol/city/list";    // 获取城市列表
        String SERVICE_NUM = "raltetor/app/common/service/num";    // 获取客服热线
        String COMPANY_STORE_LIST = "raltetor/app/jiajuol/company/store/list";    //测量申请时门店列表
        String ADD_USER_PUSH = "raltetor/user/app/home/add_user_push";    //添加用户推送
        String LOGOUT = "raltetor/user/app/login_out";    //退出登录
        String OPERATE_USER_COLLECT = "raltetor/user/app/home/collect";    // 喜欢或取消喜欢攻略
    }
}
