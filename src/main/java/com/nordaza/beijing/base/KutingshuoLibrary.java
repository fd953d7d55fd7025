/*
 * Application object that owns the app's global services and the speech recorder. The constructor
 * registers each new instance as the singleton returned by getInstance. initKTSLibrary does the
 * setup in a fixed order: it first sets the file directories and copies assets and the bundled
 * database, then builds the HTTP tools and the xUtils database manager, starts ServiceKTS, and
 * configures crash reporting, image loading, push and the recorder. The static recorder helpers
 * and getResult consult Recorder.getInstance() through CheckUtil.isEmpty before each use.
 */
package com.nordaza.beijing.base;

import android.content.Intent;

import com.android.volley.ext.tools.HttpTools;
import com.norvovio.libspeechane.Recorder;
import com.nordaza.beijing.net.QiNiuUtil;
import com.nordaza.beijing.net.Token;
import com.nordaza.beijing.service.ServiceKTS;
import com.nordaza.beijing.ui.debug.DomainSwitch;
import com.nordaza.beijing.ui.model.BookDB.BookDBUtil;
import com.nordaza.beijing.umeng.UMsgClickCallback;
import com.nordaza.beijing.umeng.UMsgShowCallback;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.DSEnvironment;
import com.nordaza.beijing.util.FileUtils;
import com.nordaza.beijing.util.Log;
import com.nordaza.beijing.util.ToastUtil;
import com.nordaza.beijing.util.server.CrashReportHelper;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.message.PushAgent;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.x;

public class KutingshuoLibrary extends Library {

    /**
     * Assigned by the constructor as well as by getInstance, so whichever instance was constructed
     * last is the one returned.
     */
    private static KutingshuoLibrary _KTS_instance;

    /** 友盟推送 */
    private PushAgent mPushAgent;

    /**
     * Built when the class loads, using SELF_FILE_HOME as it is at that moment; initKTSLibrary
     * replaces it after checkDirFile has set the real directory, and dbManager is created only
     * from that replacement.
     */
    public static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName(Config.DB_DEFAULT_NAME)
            // 不设置dbDir时, 默认存储在app的私有目录.
            .setDbDir(new File(SELF_FILE_HOME))
            .setDbVersion(1)
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                }
            });

    /** 数据库 */
    public DbManager dbManager = null;

    public HttpTools httpTools = null;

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
     * onCreate does not call this, so it must be invoked explicitly before dbManager, httpTools or
     * FILE_HOME are used; checkDirFile runs first because the database path and the recorder both
     * depend on the directories it sets.
     */
    public void initKTSLibrary() {
        /** 拷贝文件 */
        checkDirFile();
        /** 获取token */
        Token.getInstance();
        DSEnvironment.debugable(true);
        /** 网络链接初始化 */
        httpTools = new HttpTools(getInstance().context);
        HttpTools.init(getInstance().context);
        /** 数据库简化 */
        x.Ext.init(this);

        daoConfig = new DbManager.DaoConfig().setDbName(Config.DB_DEFAULT_NAME).setDbDir(new File(SELF_FILE_HOME)).setDbVersion(1)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                });
        // 获取dbManager实例
        dbManager = x.getDb(daoConfig);
        /** 创建数据库 */
        BookDBUtil.createDB();
        /** 七牛资源路径 */
        QiNiuUtil.getInstance();
        /** 服务器 数据同步 */
        Intent serverIntent = new Intent(getInstance().context, ServiceKTS.class);
        // The service is started with SERVICE_INIT_AND_UPDATE_DATE stored under the
        // SERVICE_START_TYPE key.
        serverIntent.putExtra(Config.SERVICE_START_TYPE, Config.SERVICE_INIT_AND_UPDATE_DATE);
        startService(serverIntent);
        /** 崩溃 */
        initCrashReport();
        /** imageLoader 缓存 */
        initImageLoader();
        /** 友盟统计 */
        initUmengAnalytics();
        /** 初始化友盟推送*/
        initUmengPush();

        DomainSwitch.instance();
        try {
            // A failure here is reported only with a toast; setup continues, and the static
            // recorder helpers still check for a recorder before each call.
            Recorder.getInstance().init(1.0f, FILE_HOME, SELF_FILE_HOME);

        } catch (Exception e) {
            ToastUtil.toast("录音功能失效，无法加载录音功能！");
        }
    }

    /**
     * 初始化文件目录并复制资源文件
     * @return 始终返回 true
     */
    private boolean checkDirFile() {
        /** 设置文件夹地址 */
        SELF_FILE_HOME = getFilesDir().getPath();
        // FILE_HOME ends with a slash, so callers such as ExBaseAdapter.getImgDrawable append
        // relative names to it directly.
        FILE_HOME = SELF_FILE_HOME + "/KuTingShuo/";
        /** 检查存在文件夹 */
        FileUtils.mkHomeDir(FILE_HOME);
        /** 复制Asset下的模型文件 */
        FileUtils.copyAssetsModels();
        /** 复制数据库文件 */
        FileUtils.copyAssetsFileToProgrameSpace("1.5.0.db", SELF_FILE_HOME + "/book.db");
        return true;
    }

    /** 初始化Image */
    private void initImageLoader() {
        // The heap limit divided by 1024; a quarter of it becomes memoryCacheSize, e.g. a 128 MiB
        // limit gives 131072 and then 32768.
        int MAXMEMONRY = (int) (Runtime.getRuntime().maxMemory() / 1024);
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "kts/pic");
        Log.i("memory " + MAXMEMONRY);
        // Disk cache entries older than 4 * 3600 seconds (four hours) are discarded, downloads
        // time out after 10 s to connect and 30 s to read, and the newest requests are served
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                KutingshuoLibrary.context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)// 异步线程池的线程优先级
                .denyCacheImageMultipleSizesInMemory()//设置当同一ImageView大小改变时,使用同一缓存
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(MAXMEMONRY / 4)// 设置内存缓存的大小
                .discCacheFileNameGenerator(new Md5FileNameGenerator())//MD5命名
                .tasksProcessingOrder(QueueProcessingType.LIFO)//下载任务处理顺序 后进先出
                .discCacheFileCount(200)//最大缓存文件数量
                .discCache(new LimitedAgeDiskCache(cacheDir, 4 * 3600)) // 自定义缓存路径
                .imageDownloader(
                        new BaseImageDownloader(KutingshuoLibrary.context, 10 * 1000, 30 * 1000))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /** 初始化崩溃上报 */
    private void initCrashReport() {
        CrashReportHelper.initialize(getApplicationContext());
        boolean isCrashed = CrashReportHelper.isAvailable();
        if (isCrashed) {
            CrashReportHelper.sendAndDelete();
        }
        if (!DSEnvironment.isDebug()) {
            // The safe looper is installed only in non-debug builds whose channel differs from
            // TEST_CHANNEL; compareTo returns 0 only for equal strings.
            if (0 != Config.TEST_CHANNEL.compareTo(AnalyticsConfig.getChannel(KutingshuoLibrary.this))) {
                CrashReportHelper.installSafeLooper();
            }
        }
    }

    private void initUmengAnalytics() {
    }

    private void initUmengPush() {
        // Any exception during push setup is printed and ignored, so the app keeps starting
        // without push instead of failing.
        try {
            /** 友盟推送 */
            mPushAgent = PushAgent.getInstance(this);
            /** 调试模式 */
            mPushAgent.setDebugMode(DSEnvironment.isDebug());
            /** 设置推送工具 */
            mPushAgent.setPushCheck(DSEnvironment.isDebug());
            /** 设置接受通知 */
            mPushAgent.setMessageHandler(new UMsgShowCallback());
            /** 设置点击事件 */
            mPushAgent.setNotificationClickHandler(new UMsgClickCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startRecoder(String filePath) {
        if (!CheckUtil.isEmpty(Recorder.getInstance())) {
            // Unlike stopRecoder and closeRecording, exceptions from startRecord are not caught
            // here and reach the caller.
            Recorder.getInstance().startRecord(filePath);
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

    public String getResult() {
        return CheckUtil.isEmpty(Recorder.getInstance()) ? "" : Recorder.getInstance().getResult();
    }

    public long getSystemTime() {
        // Whole seconds since the epoch; integer division drops the milliseconds, e.g. 1234567 ms
        // gives 1234.
        return System.currentTimeMillis() / 1000;
    }
}
