/*
 * Uploads local files to Qiniu storage through one UploadManager whose upload address is read from
 * DomainSwitch.SERVER_FILE_URL each time the SDK converts a URL, so a change of file server takes
 * effect without rebuilding the manager. Creating the singleton also starts an asynchronous fetch
 * of a default token into updateToken. Uploads either use that cached token or, through
 * getUploadToken with a file name, fetch a per-file token and upload once it arrives. Upload
 * results are only logged.
 */
package com.nordaza.code.net;

import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.model.QiNiuLoadFileModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.http.UrlConverter;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONObject;

/**
 * 上传七牛
 */
public class QiNiuUtil {

    private static QiNiuUtil qiNiuUnit;

    private QiNiuUtil() {
        // 上传地址跟随服务器设置（DomainSwitch 的文件服务器），每次上传时读取
        uploadManager = new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{"upload"}))
                .urlConverter(new UrlConverter() {
                    @Override
                    public String convert(String url) {
                        // The incoming url is ignored; every upload goes to the file server's
                        // upload path.
                        return DomainSwitch.SERVER_FILE_URL + "/upload";
                    }
                }).build());
        // Starts fetching the default token. Until that succeeds updateToken stays empty, so any
        // upload that relies on it before then sends an empty token.
        getUploadToken();
    }

    public static synchronized QiNiuUtil getInstance() {
        if (qiNiuUnit == null) {
            qiNiuUnit = new QiNiuUtil();
        }
        return qiNiuUnit;
    }

    private static UploadManager uploadManager = null;

    /**
     * Default token shared by every upload that has no token of its own; only a successful
     * response in getUploadToken() writes it.
     */
    private static String updateToken = "";

    public void getUploadToken() {
        NetLoading.getInstance().getUploadToken(KutingshuoLibrary.getInstance(), "", new NetRequest.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String content, boolean isCache) {
                try {
                    // Parsing happens before the status check, so an empty error body can throw.
                    // The catch keeps that inside the callback and leaves the cached token as it
                    // was.
                    QiNiuLoadFileModel downloadQiNiuModel = ModelParser.parseModel(content, QiNiuLoadFileModel.class);
                    if (statusCode == 200
                            && !CheckUtil.isEmpty(downloadQiNiuModel) && downloadQiNiuModel.CheckCodeMsg()) {
                        updateToken = downloadQiNiuModel.data.token;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    public void getUploadToken(final String updateFileName, String network) {
        try {
            // Fetches a per-file token only for a non-empty name and a network equal to "1"; any
            // other value does nothing. A null network throws and is caught below.
            if (!CheckUtil.isEmpty(updateFileName) && network.compareTo("1") == 0) {
                NetLoading.getInstance().getUploadToken(KutingshuoLibrary.getInstance(), updateFileName, new NetRequest.NetRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int statusCode, String content, boolean isCache) {
                        QiNiuLoadFileModel downloadQiNiuModel = ModelParser.parseModel(content, QiNiuLoadFileModel.class);
                        if (statusCode == 200
                                && !CheckUtil.isEmpty(downloadQiNiuModel) && downloadQiNiuModel.CheckCodeMsg()) {
                            // The upload starts only after a 200 and a valid model, using the
                            // token issued for this file.
                            uploadFile(updateFileName, downloadQiNiuModel.data.token);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty token falls back to the cached default. The path is plain concatenation: home path
     * "/data/app/" and name "a.mp3" give "/data/app/a.mp3". The name is also used as the storage
     * key.
     */
    public void uploadFile(String updateFileName, String token) {
        if (CheckUtil.isEmpty(token)) {
            token = updateToken;
        }
        if (CheckUtil.isEmpty(updateFileName)) {
            return;
        }
        File file = new File(KutingshuoLibrary.getInstance().getFileHomePath() + updateFileName);
        uploadManager.put(file, updateFileName, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo responseInfo, JSONObject rep) {
                if (!CheckUtil.isEmpty(responseInfo)) {
                    Log.i(responseInfo.toString());
                }
            }
        }, null);
    }

    /**
     * Same as uploadFile(name, token) but always uses the cached default token.
     */
    public void uploadFile(String updateFileName) {
        if (CheckUtil.isEmpty(updateFileName)) {
            return;
        }
        File file = new File(KutingshuoLibrary.getInstance().getFileHomePath() + updateFileName);
        uploadManager.put(file, updateFileName, updateToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo responseInfo, JSONObject rep) {
                if (!CheckUtil.isEmpty(responseInfo)) {
                    Log.i(responseInfo.toString());
                }
            }
        }, null);
    }


}
