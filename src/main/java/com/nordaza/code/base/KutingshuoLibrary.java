/*
 * Application-wide singleton, extending Library, that wires up the app's services. initKTSLibrary
 * runs setup in a fixed sequence: home directory and bundled files, token and HTTP tools, the
 * xUtils database, the domain switch and upload helper, a ServiceKTS start with the init command,
 * then crash reporting, image loading, analytics, push, update checks and the native recorder. The
 * static recorder helpers and getResult use the same Recorder singleton. They turn its failures
 * into printed stack traces, or into an empty result, instead of exceptions.
 */
package com.nordaza.code.base;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.volley.ext.tools.HttpTools;
import com.norvovio.libspeechane.Recorder;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.model.BookDB.BookDBUtil;
import com.nordaza.code.net.QiNiuUtil;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.umeng.UMsgClickCallback;
import com.nordaza.code.umeng.UMsgHelper;
import com.nordaza.code.umeng.UMsgShowCallback;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.DSEnvironment;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.server.CrashReportHelper;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.x;

public class KutingshuoLibrary extends Library {

    private static KutingshuoLibrary _KTS_instance = null;

    final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Creates an instance only when none exists. Because the constructor also stores itself in the
     * static field, an instance built elsewhere first is the one returned here, and any later
     * construction replaces it.
     */
    public static synchronized KutingshuoLibrary getInstance() {
        if (_KTS_instance == null) {
            _KTS_instance = new KutingshuoLibrary();
        }
        return _KTS_instance;
    }

    public KutingshuoLibrary() {
        _KTS_instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * http请求工具
     */
    public HttpTools httpTools = null;


    /**
     * Builds a new HttpTools on every call and runs the static init against the shared context;
     * reInitHttp below keeps an existing instance instead.
     */
    public void initHttp() {
        httpTools = new HttpTools(getInstance().context);
        HttpTools.init(getInstance().context);
    }

    /**
     * Makes a new HttpTools only when CheckUtil reports the field empty, but always repeats the
     * static init.
     */
    public void reInitHttp() {
        if (CheckUtil.isEmpty(httpTools)) {
            httpTools = new HttpTools(getInstance().context);
        }
        HttpTools.init(getInstance().context);
    }

    /**
     * 创建数据库
     */
    public DbManager dbManager = null;
    /**
     * This default applies only until initKTSLibrary replaces it with a config rooted at
     * getSelfHome().
     */
    public static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName(Config.DB_DEFAULT_NAME)
            .setDbDir(new File(""))
            .setDbVersion(2)
            .setDbUpgradeListener(
                    new DbManager.DbUpgradeListener() {

                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

                        }

                    });

    /**
     * Order matters. checkDirFile copies the bundled database to getSelfHome()/book.db before
     * x.getDb opens it, and x.Ext.init runs before x.getDb. A failure in Recorder init is
     * logged, not thrown, which is why the recorder helpers below each wrap their calls in try/catch.
     */
    public void initKTSLibrary() {
        // 检查目录是否存在同时检查声音库，模型文件是否存在
        checkDirFile();
        // token获取
        Token.getInstance();
        //初始化http请求
        initHttp();
        //xUtils数据库加载
        x.Ext.init(this);
        //设置数据库创建路径
        daoConfig = new DbManager.DaoConfig()
                .setDbName(Config.DB_DEFAULT_NAME);
        String home = getSelfHome();
        // The directory must be getSelfHome() and the name book.db, matching where checkDirFile
        // copied the bundled database; otherwise x.getDb would not find that copy.
        daoConfig = daoConfig.setDbDir(new File(home))
                .setDbVersion(1)
                .setDbUpgradeListener(
                        new DbManager.DbUpgradeListener() {
                            @Override
                            public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

                            }

                        });
        // 初始化数据库，一但建库成功就不会再创
        dbManager = x.getDb(daoConfig);
        //操作数据库
        BookDBUtil.createDB();

        // 切换服务器，debug时选择线上线下
        DomainSwitch.instance();
        //七牛云的上传
        QiNiuUtil.getInstance();
        // Starts ServiceKTS with SERVICE_START_TYPE set to SERVICE_INIT_AND_UPDATE_DATE (998),
        // passed as an int extra.
        Intent svrIntent = new Intent(getInstance().context, ServiceKTS.class);
        svrIntent.putExtra(Config.SERVICE_START_TYPE,
                Config.SERVICE_INIT_AND_UPDATE_DATE);
        startService(svrIntent);
        //初始化崩溃统计
        initCrashReport();
        //初始化UIL图片组件
        initImageLoader();
        //初始化友盟的数据统计
        initUmengAnalytics();
        //初始化友盟的推送
        initUmengPush();
        //初始化友盟升级
        initUmengUpdate();
        //初始化录音
        try {
            // The arguments are 1.0f, the file home and getSelfHome(). Any exception is printed,
            // and setup still ends normally.
            Recorder.getInstance().init(1.0f, getFileHomePath(), getSelfHome());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns true, so failures inside the FileUtils calls are not reported through this
     * result; initKTSLibrary ignores the result anyway.
     */
    private boolean checkDirFile() {
        // 创建首次目录
        FileUtils.mkHomeDir(getFileHomePath());
        // 拷贝模型文件
        FileUtils.copyAssetsModels();
        // 创建数据库
        FileUtils.copyAssetsFileToProgrameSpace("1.5.0.db", getSelfHome()
                + "/" + Config.DB_DEFAULT_NAME);
        return true;
    }

    private void initImageLoader() {
        // Maximum heap in kilobytes: for example, 268435456 bytes gives 262144. A quarter of that
        // value (65536) is passed to memoryCacheSize.
        final int MAXMEMONRY = (int) (Runtime.getRuntime().maxMemory() / 1024);
        File cacheDir = StorageUtils.getOwnCacheDirectory(
                getApplicationContext(),
                "kts/pic");
        Log.i("memory " + MAXMEMONRY);
        // The memory cache is a UsingFreqLimitedMemoryCache of 2*1024*1024 = 2097152 bytes. Disk
        // images go under kts/pic with names hashed by Md5FileNameGenerator, expire after 4*3600 =
        // 14400 seconds and are capped at 200 files. LIFO order loads the most recently queued
        // image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPoolSize(3)
                // 设置图片下载和显示的工作线程数
                .threadPriority(Thread.NORM_PRIORITY - 2)
                // 设置线程的优先级
                .denyCacheImageMultipleSizesInMemory()
                // 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个,默认会缓存多个不同大小的相同图
                // 用户可以通过自己的内存缓存实现
                .memoryCache(
                        new UsingFreqLimitedMemoryCache(
                                2 * 1024 * 1024))
                // 内存缓存大小上限
                .memoryCacheSize(MAXMEMONRY / 4)
                // 内存缓存中通用大小
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                        // 将保存的时候的URI名称用MD5加密
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                        // 设置图片队列的加载顺序
                .discCacheFileCount(200)
                        // 缓存的文件数量（磁盘）
                .discCache(new LimitedAgeDiskCache(cacheDir, 4 * 3600))
                        // 设置磁盘缓存时间
                .imageDownloader(
                        new BaseImageDownloader(context, 10 * 1000, 30 * 1000))
                        // connectTimeout (10 s), readTimeout (30 s)
                .build();// 设置到ImageLoader

        ImageLoader.getInstance().init(config);
    }

    /**
     * Sends and deletes any stored crash record first. It then installs the safe looper only
     * outside debug builds, and only when the Umeng channel differs from TEST_CHANNEL ("default");
     * a compareTo result other than 0 means the strings differ.
     */
    private void initCrashReport() {
        // 初始化异常统计库
        CrashReportHelper.initialize(getApplicationContext());
        // 判断是否被系统杀死，或者发生了奔溃
        boolean isCrashed = CrashReportHelper.isAvailable();
        if (isCrashed) {
            // 上传崩溃记录并删除
            CrashReportHelper.sendAndDelete();
        }
        if (!DSEnvironment.isDebug()
                && Config.TEST_CHANNEL.compareTo(AnalyticsConfig
                .getChannel(this)) != 0) {
            // 安装捕获器
            CrashReportHelper.installSafeLooper();
        }
    }

    /**
     * Copies the UMENG_CHANNEL meta-data value into AnalyticsConfig. initCrashReport runs earlier
     * in initKTSLibrary, so its channel check happens before this setChannel call. A missing
     * package only prints a trace, and encryption is enabled either way.
     */
    private void initUmengAnalytics() {
        try {
            ApplicationInfo appInfo = getApplicationContext()
                    .getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            String msg = appInfo.metaData.getString("UMENG_CHANNEL");
            AnalyticsConfig.setChannel(msg);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AnalyticsConfig.enableEncrypt(true);

    }

    private void initFeedBack() {
    }

    private void initUmengPush() {
        try {
            initFeedBack();
            mPushAgent = PushAgent.getInstance(this);
            // The registration callback passes the device token to UMsgHelper. Debug mode and push
            // checking both follow DSEnvironment.isDebug(), and any exception during this setup is
            // only printed.
            mPushAgent.enable(new IUmengRegisterCallback() {

                @Override
                public void onRegistered(String token) {
                    UMsgHelper.updateDeviceToken(token);
                }
            });

            mPushAgent.setDebugMode(DSEnvironment.isDebug());
            mPushAgent.setPushCheck(DSEnvironment.isDebug());
            mPushAgent.setMessageHandler(new UMsgShowCallback());
            mPushAgent.setNotificationClickHandler(new UMsgClickCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUmengUpdate() {
        UpdateConfig.setDebug(DSEnvironment.isDebug());
        UmengUpdateAgent.setUpdateCheckConfig(DSEnvironment.isDebug());
    }

    private PushAgent mPushAgent = null;

    /**
     * This helper also catches UnsatisfiedLinkError, which the JVM throws when a native method's
     * library is not loaded. closeRecording and stopRecoder catch only Exception, so that error
     * would propagate from them.
     */
    public static void startRecoder(String path) {
        try {
            if (!CheckUtil.isEmpty(Recorder.getInstance())) {
                Recorder.getInstance().startRecord(path);
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static void closeRecording() {
        try {
            if (!CheckUtil.isEmpty(Recorder.getInstance())) {
                Recorder.getInstance().closeRecording();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopRecoder() {
        try {
            if (!CheckUtil.isEmpty(Recorder.getInstance())) {
                Recorder.getInstance().stopRecord();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when CheckUtil treats the Recorder instance as empty; otherwise it
     * returns the recorder's own result.
     */
    public String getResult() {
        return !CheckUtil.isEmpty(Recorder.getInstance()) ?
                Recorder.getInstance().getResult() : "";
    }

    /**
     * 获得系统当前时间 s为单位
     */
    public long getSystemTime() {
        // Integer division truncates: for example, 1999 ms after the epoch gives 1.
        long currentTime = System.currentTimeMillis() / 1000;
        return currentTime;
    }


}
