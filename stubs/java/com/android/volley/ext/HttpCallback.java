/*
 * Stand-in for HttpCallback of the app's modified volley-ext fork (com.android.volley.ext), which
 * is not served anywhere. Callbacks arrive on the main thread: onStart, then onResult or onError,
 * then onFinish; a cancelled download gets onCancelled instead.
 */
package com.android.volley.ext;

public interface HttpCallback {

    void onStart();

    void onFinish();

    /** 请求成功：响应体原样（下载时为保存路径） */
    void onResult(String result);

    /** 网络错误、超时或 HTTP 状态不是 200 */
    void onError(Exception exception);

    void onErrorFaild(Exception exception);

    void onCancelled();

    /** count 总字节数，current 已完成字节数 */
    void onLoading(long count, long current);
}
