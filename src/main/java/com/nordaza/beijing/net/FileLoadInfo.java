/*
 * Holds the settings for one file download request (url, save path, progress message, callback)
 * and provides static helpers for downloading unit zip packages. downLoadUtilZip checks
 * connectivity, asks the server for a download URL, and builds the archive name.
 * showDownloadDialog then asks the user to confirm, with a mobile-data warning when Wi-Fi is off,
 * and downloads into Library.FILE_HOME. downLoadFileFinish unzips into a folder named after the
 * archive and passes that folder name to BaseUnitActivity; downLoadFileFinishBack unzips a full
 * path without that hand-off.
 */
package com.nordaza.beijing.net;

import android.content.Context;

import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.base.Library;
import com.nordaza.beijing.ui.activity.BaseUnitActivity;
import com.nordaza.beijing.ui.activity.practice.PracticeUnitActivity;
import com.nordaza.beijing.ui.debug.DomainSwitch;
import com.nordaza.beijing.ui.model.QiNiuLoadFileModel;
import com.nordaza.beijing.ui.widget.UIDialogUtil;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.ModelParser;
import com.nordaza.beijing.util.NetworkUtils;
import com.nordaza.beijing.util.ZipUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileLoadInfo {


    public Map<String, Object> params = new HashMap<>();
    boolean isShowBar = true;
    boolean isResurt = true;
    String url = "";

    String savePath = "";


    public NetRequest.NetRequestCallback netRequestCallback = null;
    public Context context = null;
    /**
     * Default progress text, kept whenever a constructor receives an empty message.
     */
    public String showBarMsg = "数据加载中……";


    /**
     * isShowBar and isResurt keep their true defaults; showBarMsg is replaced only when CheckUtil
     * finds it non-empty.
     */
    public FileLoadInfo(Context context, String url, String savePath, String showBarMsg,
                        NetRequest.NetRequestCallback netRequestCallback) {
        this.url = url;
        this.savePath = savePath;
        if (!CheckUtil.isEmpty(showBarMsg))
            this.showBarMsg = showBarMsg;
        this.context = context;
        this.netRequestCallback = netRequestCallback;


    }

    public FileLoadInfo(boolean isShowBar, boolean isResurt, String url,
                        String savePath, String showBarMsg,
                        Context context, NetRequest.NetRequestCallback netRequestCallback) {
        this.isShowBar = isShowBar;
        this.isResurt = isResurt;
        this.url = url;
        this.savePath = savePath;
        if (!CheckUtil.isEmpty(showBarMsg))
            this.showBarMsg = showBarMsg;
        this.context = context;
        this.netRequestCallback = netRequestCallback;
    }


    /**
     * Closes any progress bar first. On Wi-Fi the title and message are shown as given; otherwise
     * the title becomes a network confirmation and the message gets a mobile-data warning
     * appended. Cancel does nothing.
     */
    public static void showDownloadDialog(final BaseActivity base, final String titleStr,
                                          String msg, final String downUrl, final String fileName) {
        boolean isWifiUse = NetworkUtils.isWifiConnected(base);
        UIDialogUtil.getInstance().closeProgressBar(true);
        UIDialogUtil.getInstance().startDefaultDialog(base, isWifiUse ? titleStr : "网络确认",
                isWifiUse ? msg : msg + "\n当前用的是流量是否确认下载!\n", null, "下载", "取消",
                new UIDialogUtil.DialogListener() {
                    @Override
                    public void clickOk(String message) {
                        String fileDir = Library.FILE_HOME + fileName;
                        NetLoading.getInstance().downLoadFile(base, downUrl,
                                fileDir, new NetRequest.NetRequestCallback() {
                                    @Override
                                    public void requestSuccess(Exception error, int statusCode,
                                                               String content, boolean isCache) {
                                        // The error argument is ignored; only status 200 leads to
                                        // unzipping, and any other status shows the retry dialog.
                                        if (statusCode == 200) {
                                            downLoadFileFinish(base, fileName);
                                        } else {
                                            BaseActivity.dialogNetStatusDialog(base,
                                                    "下载失败\n请检查网络或稍候重试!");
                                        }
                                    }
                                });
                    }

                    @Override
                    public void clickCancel() {
                    }
                });
    }

    /**
     * 解压下载好的zip包
     */
    public static void downLoadFileFinish(BaseActivity base, String fileName) {
        // fileName must contain ".zip", cut at its first occurrence: "x_unit_12.zip" unzips into
        // FILE_HOME + "x_unit_12", and "x_unit_12" goes to getUnitSencentdata. Without ".zip",
        // substring(0, -1) throws, and a base that is not a BaseUnitActivity fails the cast; both
        // are caught and printed. A missing file does nothing.
        try {
            File file = new File(Library.FILE_HOME + fileName);
            if (file.exists()) {
                ZipUtil.unzip(new File(Library.FILE_HOME + fileName),
                        new File(Library.FILE_HOME
                        +fileName.substring(0, fileName.indexOf(".zip"))));
                ((BaseUnitActivity)base).getUnitSencentdata(fileName.substring(0, fileName.indexOf(".zip")));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }



    /**
     * 解压下载好的zip包
     */
    public static void downLoadFileFinishBack(final BaseActivity base, final String fileName) {
        // Any failure is only printed; the caller gets no signal.
        try {
            // Here fileName is read as the archive path itself. The output folder is that path
            // without ".zip".
            File file = new File(fileName);
            if (file.exists()) {
                ZipUtil.unzip(new File(fileName), new File(
                        fileName.substring(0, fileName.indexOf(".zip"))));
            }
        } catch (Exception e1) {
            e1.printStackTrace();

        }
    }



    /**
     * 是否有网络
     */
    public static boolean isContentStatus(Context applicationContext) {
        // True if any one of the three network checks passes.
        if (NetworkUtils.isConnectNetwork(applicationContext)
                || NetworkUtils.isWifiConnected(applicationContext)
                || NetworkUtils.isWap(applicationContext)) {
            return true;
        }
        return false;
    }

    /**
     * 下载数据
     */
    public static void downLoadUtilZip(final BaseActivity base, final int chooseItem,
                                       final String unitId,final String bookid, final String name) {
        // name is used only in the confirmation message; with no network the user gets a dialog
        // and no request is made.
        if (!isContentStatus(base)) {
            BaseActivity.dialogNetStatusDialog(base, "没有网络哦,\n快把网络打开吧!");
        } else {
            NetLoading.getInstance().getZipDownloadUrl(base, unitId, "1",
                    new NetRequest.NetRequestCallback() {
                        @Override
                        public void requestSuccess(Exception error, int statusCode, String content,
                                                   boolean isCache) {
                            try {
                                // Parsing happens before the status check, so an unparseable body,
                                // or a null data field, ends in the empty catch below with no
                                // dialog shown.
                                QiNiuLoadFileModel downloadQiNiuModel =
                                        ModelParser.parseModel(content, QiNiuLoadFileModel.class);
                                if (statusCode == 200) {
                                    // A 200 response without a model or URL does nothing.
                                    if (!CheckUtil.isEmpty(downloadQiNiuModel) &&
                                            !CheckUtil.isEmpty(downloadQiNiuModel.data.url)) {
                                        // PracticeUnitActivity gets "_exercise_unit_" in the name,
                                        // so practice and normal archives of the same unit land at
                                        // different paths.
                                        String filename="curriculum_"+DomainSwitch.instance().APPID+"_book_"+bookid+"_unit_"+unitId+".zip";

                                        if(base instanceof PracticeUnitActivity){
                                            filename="curriculum_"+DomainSwitch.instance().APPID+"_book_"+bookid+"_exercise_unit_"+unitId+".zip";
                                        }
                                        FileLoadInfo.showDownloadDialog(base, "下载确认", name
                                                + "  章节!", downloadQiNiuModel.data.url, filename);
                                    }
                                } else {
                                    BaseActivity.dialogNetStatusDialog(base,
                                            "下载失败\n请检查网络或稍候重试!");
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
        }


    }






}
