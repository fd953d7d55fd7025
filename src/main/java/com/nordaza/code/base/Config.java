/*
 * Holds the app's shared constants as static fields: server and file URLs, application IDs, string
 * keys for stored values and intent extras, integer service command codes and activity request
 * codes. Other classes read these fields directly. In this document KutingshuoLibrary uses
 * DB_DEFAULT_NAME for its database file, SERVICE_START_TYPE with SERVICE_INIT_AND_UPDATE_DATE to
 * start its service, and TEST_CHANNEL in its crash-report check. Fields declared without final can
 * be reassigned at run time, and every reader sees the current value.
 */
package com.nordaza.code.base;

/**
 * 默认配置类
 */
public class Config {

    /**
     * This field is not final, so a lookup through it and a lookup by the literal
     * "SHOW_LEFT_BUTTON" agree only while the field keeps its initial value.
     */
    public static String SHOW_LEFT_BUTTON = "SHOW_LEFT_BUTTON";

    /**
     * 默认应用ID
     */
    public static final String  DEFAULT_APPLICATION_ID="4096";

    /**
     * 慢请求阈值，单位：毫秒。
     * 该值表示从点击请求至得到资源返回的时间,超过该值,认为该请求为慢请求。
     */
    public static final int    SLOW_REQUEST_THRESHOLD_MS= 10000;

    /**
     * 主页 URL
     */
    public static final String HOME_URL = "http://www.home.example/";

    /**
     * Flash闪屏功能实现所的等待界面显示时长，单位：毫秒
     */
    public static final int FLASH_ACTIVITY_WAIT_TIME = 1000;// 1*1000

    /**
     * 服务器 URL
     */
    public static final String SERVER_URL = "http://api.service.example/";

    /**
     * 文件服务器 URL
     */
    public static final String SERVER_FILE_URL = "http://file.service.example";

    /**
     * 测试应用ID
     */
    public static final String  TEST_APPLICATION_ID="4096";

    /**
     * 测试url
     */
    public static final String TEST_SERVER_URL = "http://test.service.example/";

    /**
     * Web server Url
     */
    public static final  String SERVER_WEB_URL = "http://api.service.example/";

    /**
     * 测试Web server Url
     */
    public static final  String TEST_SERVER_WEB_URL = "http://test.service.example/";


    /**
     * 测试网站文件 URL
     */
    public static final String TEST_FILE_URL = "http://test-file.service.example";

    /**
     * 渠道 测试
     */
    public static final String TEST_CHANNEL = "default";

    /**
     * 默认数据库名字
     */
    public static final String DB_DEFAULT_NAME = "book.db";

    /**
     * 应用是否第一次加载
     */
    public static final String IS_FIRST_LOAD = "IS_FIRST_LOAD";

    /**
     * Maximum input length. Together with NAME_PASS_LENGTH below (5), it bounds a range of 5 to 16
     * characters.
     */
    public static final int NAME_PASS_MAXLENGTH = 16;

    /**
     * 用户名最少输入长度
     */
    public static final int NAME_PASS_LENGTH = 5;

    /**
     * 用户名
     */
    public static final String USER_NAME = "USER_NAME_LOGIN";

    /**
     * 密码
     */
    public static final String USER_PASS = "USER_PASS_LOGIN";

    /**
     * 手机
     */
    public static final String USER_PHONE = "USER_PHONE_LOGIN";

    /**
     * token字段
     */
    public static final String USER_TOKEN = "USER_TOKEN_LOGIN";
    /**
     * 登录ID
     */
    public static final String USER_ID = "USER_ID_LOGIN";


    /**
     * This is a key string, not an ID value: unlike DEFAULT_APPLICATION_ID ("4096"), it names an
     * entry rather than holding one.
     */
    public static final String USER_APPLICATION_ID = "USER_APPLICATION_ID_LOGIN";
    /**
     * 昵称
     */
    public static final String USER_NICKNAME = "USER_NICKNAME";

    /**
     * 用户选择的课本
     */
    public static final String CHOOSE_BOOK = "USER_CHOOSE_BOOK";
    /**
     * 用户选择的课本
     */
    public static final String CHOOSE_BOOK_SELECT="CHOOSE_BOOK";
    /**
     * 用户选择的课本
     */
    public static final String CHOOSE_BOOK_TYPE = "CHOOSE_BOOK_TYPE";
    /**
     * 课本名字
     */
    public static final String CHOOSE_BOOK_NAME = "USER_CHOOSE_BOOK_NAME";

    /**
     * 课本价格
     */
    public static final String CHOOSE_BOOK_PRICE = "CHOOSE_BOOK_PRICE";

    /**
     * The key text is CHOOSE_BOOK_NAME's value plus a suffix. This field and the next four all
     * start with "USER_CHOOSE_BOOK_NAME_" but end differently, so each remains a separate key.
     */
    public static final String CHOOSE_BOOK_IMG = "USER_CHOOSE_BOOK_NAME_IMG";

    public static final String CHOOSE_BOOK_BUY = "USER_CHOOSE_BOOK_NAME_BUY";

    public static final String CHOOSE_BOOK_GRADE = "USER_CHOOSE_BOOK_NAME_GRADE";

    public static final String CHOOSE_BOOK_IMG_HEAD="USER_CHOOSE_BOOK_NAME_IMG_HEAD";

    public static final String CHOOSE_BOOK_IMG_CENTER = "USER_CHOOSE_BOOK_NAME_IMG_CENTER";
    /**
     * 拥有的课本的ID
     */
    public static final String CHOOSE_BOOK_USERID = "CHOOSE_BOOK_USERID";

    /**
     * 云端服务器上的模型是否下载完毕
     */
    public static final int SERVICE_INIT_AND_UPDATE_DATE = 998;

    /**
     * 程序启动，初始文件状态，并上传到服务器上
     */
    public static final int SERVICE_INIT_AND_UPDATE_UNIT = 999;

    /**
     * Command code 0 stands apart from the 998 to 1004 block, so it does not clash with any other
     * service code here.
     */
    public static final int SERVICE_STOP = 0;

    /**
     * The upload and download codes run consecutively from 1000 to 1004. A new code must avoid
     * these values as well as 998, 999 and 0.
     */
    public static final int SERVICE_UPLOAD_UNIT = 1000;

    public static final int SERVICE_UPLOAD_PRACTICE = 1001;

    public static final int SERVICE_DOWNLOAD_UNIT = 1002;

    public static final int SERVICE_DOWNLOAD_PRACTICE = 1003;

    public static final int SERVICE_UPLOAD_UNIT_READ = 1004;

    /**
     * This is an intent-extra key. KutingshuoLibrary.initKTSLibrary puts
     * SERVICE_INIT_AND_UPDATE_DATE (998) under it when starting ServiceKTS.
     */
    public static String SERVICE_START_TYPE = "SERVICE_START_TYPE";

    public static String SERVICE_UPLOAD_SENCE_SCORE = "SERVICE_UPLOAD_SENCE_SCORE";

    /**
     * 做看说的课本或者是课文可用于跳转到课文列表
     */
    public static String LOOKANDSAY_READING_UNIT = "lookandsay_reading_unit";

    /**
     * The key text is upper case, unlike the lower-case lookandsay_ keys around it, so it cannot
     * match any of them.
     */
    public static String PRACTICE_MO_READING_UNIT = "PRACTICE_MO_READING_UNIT";

    /**
     * 做看说的课本或者是课文的名字
     */
    public static String LOOKANDSAY_READING_UNIT_NAME = "lookandsay_reading_unitname";

    /**
     * 做看说的课本或者是课文的类型，课文还是课本（对应所有包含的图片）
     */
    public static String LOOKANDSAY_READING_UNIT_TYPE = "lookandsay_reading_unit_ispoint";

    /**
     * 做看说的课文名字数据
     */
    public static String LOOKANDSAY_READING_UNIT_SUB = "lookandsay_reading_unit_item_sub";

    /**
     * 做看说的课文listview所需要的数据
     */
    public static String LOOKANDSAY_READING_UNIT_ITEM = "lookandsay_reading_unit_item";

    /**
     * 做看说的课文跳转后，跳转页需要的path
     */
    public static String LOOKANDSAY_READING_UNIT_PATH = "lookandsay_reading_unit_path";

    /**
     * 做看说的课文图片
     */
    public static String LOOKANDSAY_READING_UNIT_ITEM_IMG = "lookandsay_reading_unit_item_img";

    /**
     * 做看说的课文listview点击后返回的点击的第几行item出发的事件
     */
    public static String LOOKANDSAY_READING_UNIT_ITEM_CLICK = "lookandsay_reading_unit_item_click";

    /**
     * 做看说跳转后参数，视屏
     */
    public static String LOOKANDSAY_READING_UNIT_VIDEO = "lookandsay_reading_unitvideo";

    /**
     * 做看说的课本或者课文id
     */
    public static String LOOKANDSAY_READING_UNIT_BOOK_ID = "lookandsay_reading_unit_bookid";

    /**
     * 用户点击后跳转的Activity标示
     */
    public static String PRACTICE_LOAD_FROM = "practice_load_from";

    /**
     * 区分是课本的练习还是单元测试的标识
     */
    public static String SECTION_ID = "section_id";

    /**
     * 题目的总数量标识
     */
    public static String PRACTICE_COUNT = "PRACTICE_COUNT";

    /**
     * 单元ID
     */
    public static String UNIT_ID = "UNIT_ID";

    /**
     * 内容页传递弹出后的数据
     */
    public static String PRACTICE_MESSAGE = "PRACTICE_MESSAGE";

    public static String PRACTICE_ID = "PRACTICE_ID";

    public static String PRACTICE_SENTENCE_ID = "PRACTICE_SENTENCE_ID";

    /**
     * 区分内容的item是来自于练习
     */
    public static String PRACTICE_LOAD_FROM_ITEM = "practice_load_from_item";

    /**
     * 区分内容的Sub是来自于练习
     */
    public static String PRACTICE_LOAD_FROM_SUB_ITEM = "practice_load_from_sub_item";

    /**
     * 题目做的状态
     */
    public static String PRACTICE_LOAD_FROM_STATUS = "practice_load_from_answer_status";

    /**
     * 题目是否是从历史报告里传过来
     */
    public static String PRACTICE_REDO_STATUS = "practice_PRACTICE_REDO_STATUS";

    public static final String ACTIVITY_CHANGE_FRAGMENT = "ACTIVITY_CHANGE_FRAGMENT";

    /**
     * The request codes 100, 101, 150 and 151 are all distinct, so results can be told apart by
     * code alone.
     */
    public static final int ACTIVITY_INTENT_CODE_PRACTIVE = 100;

    public static final int ACTIVITY_INTENT_CODE_POINTREAD = 101;

    public static final int ACTIVITY_INTENT_CODE_CART = 150;

    public static final int ACTIVITY_INTENT_CODE_READLISTEN = 151;

    /**
     * This key is joined at compile time from the literal and the code 151, giving
     * "ACTIVITY_INTENT_READLISTEN151". Changing ACTIVITY_INTENT_CODE_READLISTEN changes this key
     * too.
     */
    public static final String ACTIVITY_INTENT_READLISTEN = "ACTIVITY_INTENT_READLISTEN" + ACTIVITY_INTENT_CODE_READLISTEN;

    public static final String ACTIVITY_INTENT_READLISTEN_BOOK = "ACTIVITY_INTENT_READLISTEN_BOOK";

    public static final String SHOPPING_CART_LIST = "SHOPPING_CART_LIST";
    public static final String SHOPPING_CART_PAY_SUCCESS = "SHOPPING_CART_PAY_SUCCESS";

    /**
     * final fixes only the array reference; any caller can still replace one of the four folder
     * names inside it.
     */
    public static final String[] ASSETPATHS = { "sound", "materials", "models", "temp" };

    public static String SPEACH_LIB_DIR = "data";

    public static final String REPORT_RESET = "REPORT_RESET";

    /**
     * The key text starts with an extra P ("PMEMORY_CAN_USED"), so it does not equal the field
     * name.
     */
    public static final String MEMORY_CAN_USED = "PMEMORY_CAN_USED";

    /**
     * 录音机executor计时器
     */
    public static final int RECORDER_TIMER = 100;

    public static final int RECORDER_TIMER_NUM = 10;

    public static final String POINT_READ_USER_ID = "POINT_READ_USER_ID";

    /**
     * 做看说答案或者是上传答案时候数据状态
     */
    public static final String PRACTICE_REPORT_SCORE = "PRACTICE_REPORT_SCORE";

    /**
     * 读课文点击的时间和次数
     */
    public static final String TEXT_READ_COUNT = "TEXT_READ_COUNT";

    public static final String SCHEME_DATE = "sharekutingshuo://";

    /**
     * These three keys carry a "ME" prefix in their text that the field names lack.
     */
    public static final String AMAP_MESSAGE_CITY = "MEAMAP_MESSAGE_CITY";

    public static final String AMAP_MESSAGE_DISTRICT = "MEAMAP_MESSAGE_DISTRICT";

    public static final String AMAP_MESSAGE_PROVINCE = "MEAMAP_MESSAGE_PROVINCE";


}
