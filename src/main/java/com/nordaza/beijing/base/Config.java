/*
 * Holds the shared constants that other classes agree on: string keys under which values are
 * stored or passed between components, integer codes such as service start types and request
 * codes, length and timing limits, and the base addresses of the test and production servers. A
 * key is matched only by its string value, so the code that writes a value and the code that reads
 * it must use the same string; KutingshuoLibrary, for instance, puts SERVICE_INIT_AND_UPDATE_DATE
 * into a service Intent under SERVICE_START_TYPE. Many key fields are static but not final, so
 * assigning one at runtime changes the key for every reader at once.
 */
package com.nordaza.beijing.base;

/**
 * 常用参数保存类
 */
public class Config {

    /**
     * The stored key is the string, not the field name: changing the string makes values saved
     * under the old key unreachable, while renaming the field has no effect on stored data.
     */
    public static final String IS_FIRST_LOAD = "IS_FIRST_LOAD";
    /** 数据库名称 */
    public static final String DB_DEFAULT_NAME = "book.db";
    /** 显示左边按钮 */
    public static String SHOW_LEFT_BUTTON = "SHOW_LEFT_BUTTON";
    /** 显示左边按钮的名字 */
    public static String SHOW_LEFT_BUTTON_NAME = "SHOW_LEFT_BUTTON_NAME";
    /** 看说练读 跳转的主课文Id */
    public static String LOOKANDSAY_READING_UNIT = "lookandsay_reading_unit";
    /** 看说练读 跳转的主课文Id */
    public static String PRACTICE_MO_READING_UNIT = "PRACTICE_MO_READING_UNIT";
    /** 看说练读 跳转的章的名字 */
    public static String LOOKANDSAY_READING_UNIT_NAME = "lookandsay_reading_unitname";
    /** 看说练读 跳转的节的ispoint */
    public static String LOOKANDSAY_READING_UNIT_TYPE = "lookandsay_reading_unit_ispoint";
    /** 看说练读 跳转的子课文(子蓝) */
    public static String LOOKANDSAY_READING_UNIT_SUB = "lookandsay_reading_unit_item_sub";
    /** 看说练读 跳转的子课文(子蓝) */
    public static String LOOKANDSAY_READING_UNIT_ITEM = "lookandsay_reading_unit_item";
    /** 看说练读 看的下载 路径 */
    public static String LOOKANDSAY_READING_UNIT_PATH = "lookandsay_reading_unit_path";
    /** 看说练读 看说练读界面 小黄红绿灯（根据完成情况显示） */
    public static String LOOKANDSAY_READING_UNIT_ITEM_IMG = "lookandsay_reading_unit_item_img";
    /** 看说练读 看说练读界面 小黄红绿灯的点击 */
    public static String LOOKANDSAY_READING_UNIT_ITEM_CLICK = "lookandsay_reading_unit_item_click";
    /** 看说练读 跳转视频课文Id */
    public static String LOOKANDSAY_READING_UNIT_VIDEO = "lookandsay_reading_unitvideo";
    /** 看说练读 跳转的课本Id */
    public static String LOOKANDSAY_READING_UNIT_BOOK_ID = "lookandsay_reading_unit_bookid";
    /**
     * A non-final key whose lower-case string differs from the field name, so code that looks the
     * value up by a literal must use the string, not the field name.
     */
    public static String PRACTICE_LOAD_FROM = "practice_load_from";
    /**
     * SECTION_ID and UNIT_ID are separate strings, so a value put under one is never found under
     * the other.
     */
    public static String SECTION_ID = "section_id";
    /**
     * This string is the field name in upper case, whereas SECTION_ID uses lower case; both
     * conventions exist in this class, so copy the value rather than assume its case.
     */
    public static String UNIT_ID = "UNIT_ID";
    /** 个人中心的班级名 */
    public static final String STUDENT_CLASS_NAME = "STUDENT_CLASS_NAME";
    /** 个人中心的学校名 */
    public static final String STUDENT_SCHOOL_NAME = "STUDENT_SCHOOL_NAME";
    /** 用户信息：账号名称或手机号码 */
    public static final String USER_NAME         = "USER_NAME_LOGIN";
    /** 用户信息: 登录密码 */
    public static final String USER_PASS         = "USER_PASS_LOGIN";
    /** 用户信息：手机号码 */
    public static final String USER_PHONE        = "USER_PHONE_LOGIN";
    /** 用户信息：用户id */
    public static final String USER_ID           = "USER_ID_LOGIN";
    /** 用户信息：昵称*/
    public static final String USER_NICKNAME     = "USER_NICKNAME";
    /** 用户信息：applicationId */
    public static final String USER_APPLICATION_ID = "USER_APPLICATION_ID_LOGIN";
    /** 用户信息：用户token */
    public static final String USER_TOKEN        = "USER_TOKEN_LOGIN";

    /** 用户选择课本：课本id */
    public static final String CHOOSE_BOOK = "USER_CHOOSE_BOOK";
    /** 用户选择课本 */
    public static final String CHOOSE_BOOK_SELECT = "CHOOSE_BOOK";
    /** 用户选择课本：课本名称 */
    public static final String CHOOSE_BOOK_NAME = "USER_CHOOSE_BOOK_NAME";
    /** 用户选择课本：头部图片 */
    public static final String CHOOSE_BOOK_IMG_HEAD = "USER_CHOOSE_BOOK_NAME_IMG_HEAD";
    /** 用户选择课本：中部图片 */
    public static final String CHOOSE_BOOK_IMG_CENTER = "USER_CHOOSE_BOOK_NAME_IMG_CENTER";
    /** 用户选择课本：主图 */
    public static final String CHOOSE_BOOK_IMG = "USER_CHOOSE_BOOK_NAME_IMG";
    /** 用户选择课本：购买信息*/
    public static final String CHOOSE_BOOK_BUY = "USER_CHOOSE_BOOK_NAME_BUY";
    /** 用户选择课本：中高*/
    public static final String CHOOSE_BOOK_TYPE = "CHOOSE_BOOK_TYPE";
    /** 用户选择课本：年级*/
    public static final String CHOOSE_BOOK_GRADE = "USER_CHOOSE_BOOK_NAME_GRADE";

    /** 用户选择书的userId*/
    public static final String CHOOSE_BOOK_USERID = "CHOOSE_BOOK_USERID";

    /** 测试渠道与测试服务器地址 */
    public static final String TEST_CHANNEL             = "kutingshuo";
    /**
     * The test file host has no trailing slash, like SERVER_FILE_URL, so a path appended to it
     * must start with one.
     */
    public static final String TEST_FILE_URL            = "http://test-file.appserver.example";
    /**
     * Unlike the file host, the test API base ends with a slash, so relative request paths are
     * appended without a leading one.
     */
    public static final String TEST_SERVER_URL          = "http://test.appserver.example/";
    /**
     * Holds the same address as TEST_SERVER_URL but is a separate constant, so changing one does
     * not move the other.
     */
    public static final String TEST_SERVER_WEB_URL      = "http://test.appserver.example/";
    /** 正式服务器文件路径 */
    public static final String SERVER_FILE_URL = "http://file.appserver.example";
    /**
     * Production counterpart of TEST_SERVER_URL; both end with a slash, so the same relative paths
     * work against either.
     */
    public static final String SERVER_URL          = "http://api.appserver.example/";
    /**
     * Holds the same address as SERVER_URL; editing one leaves the other unchanged.
     */
    public static final String SERVER_WEB_URL      = "http://api.appserver.example/";
    /**
     * Ends with a slash, like the API bases.
     */
    public static final String HOME_URL            = "http://www.apphome.example/";
    /**
     * Stored as a String rather than a number, so code that needs it as a number must parse it.
     */
    public static final String DEFAULT_APPLICATION_ID = "4096";

    /** 语音库需要 */
    public static final String[] ASSETPATHS = new String[]{"sound", "materials", "models", "temp"};
    /** assets 下的模型路径 */
    public static final String ASSETS_PATH_MODELS = "file:///android_asset/models";
    // 孤立文件夹（无需解压）
    public static String SPEACH_LIB_DIR = "data";
    /** 毫秒 **/
    public static final int FLASH_ACTIVITY_WAIT_TIME = 3000;
    /** 服务 服务开启的类型 */
    public static String SERVICE_START_TYPE = "SERVICE_START_TYPE";
    /** 服务 服务上传场景成绩返回数据 */
    public static String SERVICE_UPLOAD_SENCE_SCORE = "SERVICE_UPLOAD_SENCE_SCORE";
    /** 服务 活动 带入子课文id 跳转课文 */
    public static String PRACTICE_LOAD_FROM_ITEM = "practice_load_from_item";
    /** 服务 活动 携带子蓝课文id 跳转子蓝 */
    public static String PRACTICE_LOAD_FROM_SUB_ITEM = "practice_load_from_sub_item";
    /** 服务 活动 携带重做状态 */
    public static String PRACTICE_REDO_STATUS = "practice_PRACTICE_REDO_STATUS";
    /** 服务 活动 携带练习题def_status */
    public static String PRACTICE_LOAD_FROM_STATUS = "practice_load_from_answer_status";
    /** 服务 活动 携带练习次数 */
    public static String PRACTICE_COUNT = "PRACTICE_COUNT";
    /** 服务 活动 携带日志id */
    public static String PRACTICE_ID = "PRACTICE_ID";
    /** 服务 活动 携带句子id，上一个句子最后上传句子的id */
    public static String PRACTICE_SENTENCE_ID = "PRACTICE_SENTENCE_ID";
    /** 服务 活动 携带Json数据 */
    public static String PRACTICE_MESSAGE = "PRACTICE_MESSAGE";
    /** 服务 上传本篇 */
    public static final int SERVICE_UPLOAD_UNIT = 1000;
    /** 服务  下载本篇 */
    public static final int SERVICE_DOWNLOAD_UNIT = 1002;
    /** 服务 下载练习 */
    public static final int SERVICE_DOWNLOAD_PRACTICE = 1003;
    /** 服务 停止服务 */
    public static final int SERVICE_STOP = 0;
    /** 服务 上传单个 */
    public static final int SERVICE_UPLOAD_PRACTICE = 1001;
    /** Recorder 录音也幅度 获取时间 */
    public static final int RECORDER_TIMER = 100;
    /** Recorder 与录音幅度的比例 */
    public static final int RECORDER_TIMER_NUM = 10;
    /** init 程序初始化 */
    public static final int SERVICE_INIT_AND_UPDATE_UNIT = 999;
    /** init 程序初始化 */
    public static final int SERVICE_INIT_AND_UPDATE_DATE = 998;

    /** 报告随心看跳转参数1 */
    public static final String REPORT_MSG = "REPORT_MSG";
    /** 报告随心看跳转参数2 */
    public static final String REPORT_COMMENT = "REPORT_COMMENT";
    /** 报告随心看跳转是否清空答案参数3 */
    public static final String REPORT_RESET = "REPORT_RESET";
    /** 报告随心看跳转参数 跳转到cws页面，forwordResult*/
    public static final String PRACTICE_REPORT_SCORE = "PRACTICE_REPORT_SCORE";
    /** 报告随心看跳转参数 跳转到cws页面，userName*/
    public static final String REPORT_USER_NAME = "REPORT_USER_NAME";

    /** 活动跳转 type */
    public static final int ACTIVITY_INTENT_CODE_PRACTIVE = 100;
    /** 活动跳转 type */
    public static final int ACTIVITY_INTENT_CODE_POINTREAD = 101;
    /** 活动 是否跳转课文练习的标识 */
    public static final String TEXT_READ_COUNT = "TEXT_READ_COUNT";
    /** 当前进入点读的cid*/
    public static final String POINT_READ_USER_ID = "POINT_READ_USER_ID";
    /** 课文的名字，用于积分 */
    public static final String UNIT_NAME = "UNIT_NAME";
    /** 用于判断手机可用内存 */
    public static final String MEMORY_CAN_USED = "PMEMORY_CAN_USED";
    /** 用户名 密码长度 */
    public static final int NAME_PASS_LENGTH = 5;
    /** 用户名 密码长度 */
    public static final int NAME_PASS_MAXLENGTH = 16;
    /** 慢请求阈值（毫秒） */
    public static final int SLOW_REQUEST_THRESHOLD_MS = 7000;
    /** 地图定位：省 */
    public static final String AMAP_MESSAGE_PROVINCE = "MEAMAP_MESSAGE_PROVINCE";
    /** 地图定位：市 */
    public static final String AMAP_MESSAGE_CITY = "MEAMAP_MESSAGE_CITY";
    /** 地图定位：区 */
    public static final String AMAP_MESSAGE_DISTRICT = "MEAMAP_MESSAGE_DISTRICT";
    /** 分享跳转的 scheme */
    public static final String SCHEME_DATE = "sharekutingshuo://";
}
