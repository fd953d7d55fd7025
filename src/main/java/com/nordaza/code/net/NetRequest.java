/*
 * Wraps the shared HTTP tools held by KutingshuoLibrary for plain requests, downloads and uploads,
 * turning each outcome into one call of NetRequestCallback.requestSuccess with a status code: 200
 * with the body on success, 500 on onError or a thrown exception, and 300 on onErrorFaild. While a
 * call runs it can show one of two dialogs kept in fields of the singleton: a message dialog for
 * requests and a percentage dialog for file transfers. Because those fields are shared, every call
 * reuses the same dialogs and the most recent percentage views. Each dialog is closed from
 * onFinish, onCancelled or the catch block, and only when the call asked for a bar.
 */
package com.nordaza.code.net;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.RequestInfo;
import com.nordaza.beijing.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.base.Library;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.widget.UIDialogUtil;

public class NetRequest {
    /**
     * Single message dialog shared by all requests; startProgressBar replaces it when it is absent
     * or was built for a different context.
     */
    private Dialog progressBarDialog = null;    // 等待进度条

    private static NetRequest instance;

    /**
     * Progress bar and percent label of the most recently built percentage dialog; download and
     * upload progress callbacks write into these, so concurrent transfers drive the same views.
     */
    private ProgressBar percnet_progress_bar = null;
    private TextView dialog_loading_percnet_txt = null;
    private ProgressDialog progressPercentDialog = null;

    /**
     * Lazy singleton; synchronized so that two threads calling at once get the same instance and
     * therefore share the dialog fields.
     */
    public static synchronized NetRequest getInstance() {
        if (instance == null) {
            instance = new NetRequest();
        }
        return instance;
    }


    /**
     * Single callback for every outcome: callers tell success from failure by statusCode and e,
     * since failures also arrive through requestSuccess, with an empty content string.
     */
    public static abstract class NetRequestCallback {
        /**
         * @param e          异常e
         * @param statusCode 请求status
         * @param content    返回的内容
         * @param isCache    是否是缓存
         */
        public abstract void requestSuccess(final Exception e, final int statusCode, final String content, boolean isCache);
    }

    /**
     * Sends one request described by info through the shared HTTP tools. A null context makes this
     * a no-op: no request is sent and the callback is never called. The bar is shown only when
     * isShowBar is set and the context is an Activity, because the dialog needs one.
     */
    public void request(final RequestInfo info) {
        if (info.context != null) {
            if (info.isShowBar && info.context instanceof Activity) {
                startProgressBar((Activity) info.context, info.showBarMsg, false, false);
            }
            try {
                // Creates the HTTP tools on first use so that the send below has something to
                // call.
                if (CheckUtil.isEmpty(KutingshuoLibrary.getInstance().httpTools)) {
                    KutingshuoLibrary.getInstance().initHttp();
                }

                KutingshuoLibrary.getInstance().httpTools.sendRequest(info.requestMethod, info, new HttpCallback() {
                    @Override
                    public void onStart() {
                        Log.i("net onStart");
                    }

                    @Override
                    public void onFinish() {
                        Log.i("net onFinish");
                        // onFinish and onCancelled both close the bar; closeProgressBar returns
                        // false when the dialog is no longer showing, so a second close does
                        // nothing.
                        closeProgressBar(info.isShowBar);
                    }

                    @Override
                    public void onResult(String result) {
                        Log.i("net onResult" + result);
                        // Success is always passed on as 200 with isCache false; this path never
                        // signals a cached response.
                        info.netRequestCallback.requestSuccess(null, 200, result, false);
                    }

                    @Override
                    public void onError(Exception exception) {
                        Log.i("net onError");
                        // The two failure paths are kept apart by code: onError gives 500 and
                        // onErrorFaild gives 300, both with empty content.
                        info.netRequestCallback.requestSuccess(exception, 500, "", false);
                    }

                    @Override
                    public void onErrorFaild(Exception exception) {
                        info.netRequestCallback.requestSuccess(exception, 300, "", false);
                    }

                    @Override
                    public void onCancelled() {
                        Log.i("net onCancelled");
                        closeProgressBar(info.isShowBar);
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        Log.i("net onLoading");
                    }
                });
            } catch (Exception e) {
                // A throw while preparing or sending closes the bar and reports 500 with the
                // exception. It then asks the library to re-initialise HTTP before the next call.
                if (!CheckUtil.isEmpty(info)) {
                    closeProgressBar(info.isShowBar);
                    if (!CheckUtil.isEmpty(info.netRequestCallback)) {
                        info.netRequestCallback.requestSuccess(e, 500, "", false);
                    }
                }
                KutingshuoLibrary.getInstance().reInitHttp();
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads info.url to info.savePath behind a percentage dialog; as in request, a null
     * context sends nothing and calls no callback.
     */
    public void downLoadFile(final FileLoadInfo info) {
        if (info.context != null) {
            if (info.isShowBar && info.context instanceof Activity) {
                startPercentProgressBar(info, false, false);
            }
            try {
                if (CheckUtil.isEmpty(KutingshuoLibrary.getInstance().httpTools)) {
                    KutingshuoLibrary.getInstance().initHttp();
                }
                KutingshuoLibrary.getInstance().httpTools.download(info.url, info.savePath, false, new HttpCallback() {
                    @Override
                    public void onStart() {
                        Log.i("net onStart");
                    }

                    @Override
                    public void onFinish() {
                        Log.i("net onFinish");
                        closePercentProgressBar(info.isShowBar);
                    }

                    @Override
                    public void onResult(String result) {
                        Log.i("net onResult" + result);
                        info.netRequestCallback.requestSuccess(null, 200, result, false);
                    }

                    @Override
                    public void onError(Exception exception) {
                        info.netRequestCallback.requestSuccess(exception, 500, "", false);
                    }

                    @Override
                    public void onErrorFaild(Exception exception) {
                        info.netRequestCallback.requestSuccess(exception, 300, "", false);
                    }

                    @Override
                    public void onCancelled() {
                        Log.i("net onCancelled");
                        closePercentProgressBar(info.isShowBar);
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        Log.i(count + "net onLoading" + current);
                        // Progress is drawn only once a percentage dialog has been built; its
                        // views stay in the fields after dismissal, so later updates still land on
                        // them.
                        if (percnet_progress_bar != null) {
                            if (count > 0 && count != current) {
                                // Scales bytes to a percentage with integer division. For example,
                                // count 2000 and current 500 give 500 * 100 / 2000 = 25. When count
                                // equals current or is unknown, the raw value is kept and the clamp
                                // below limits it to 100.
                                current = current * 100 / count;
                            }
                            // A value above 100 is clamped to 100.
                            if (current >= 100) {
                                current = 100;
                            }
                            percnet_progress_bar.setProgress((int) current);
                            if (!CheckUtil.isEmpty(dialog_loading_percnet_txt)) {
                                dialog_loading_percnet_txt.setText(current + "%");
                            }
                        }
                    }
                });
            } catch (Exception e) {
                if (!CheckUtil.isEmpty(info)) {
                    closePercentProgressBar(info.isShowBar);
                    // Unlike request, this failure path also quits the download queue before
                    // reporting 500.
                    KutingshuoLibrary.getInstance().httpTools.quitDownloadQueue();
                    if (!CheckUtil.isEmpty(info.netRequestCallback)) {
                        info.netRequestCallback.requestSuccess(e, 500, "", false);
                    }
                }
                KutingshuoLibrary.getInstance().reInitHttp();
            }
        }
    }


    /**
     * Uploads info.params to info.url. This method neither creates the HTTP tools nor catches
     * exceptions, so httpTools must already exist; request or downLoadFile create it on first use.
     */
    public void upLoadFile(final FileLoadInfo info) {
        if (info.context != null) {
            if (info.isShowBar && info.context instanceof Activity) {
                startPercentProgressBar(info, false, false);
            }
            KutingshuoLibrary.getInstance().httpTools.upload(info.url, info.params, new HttpCallback() {
                @Override
                public void onStart() {
                    Log.i("net onStart");
                }

                @Override
                public void onFinish() {
                    Log.i("net onFinish");
                    closePercentProgressBar(info.isShowBar);
                }

                @Override
                public void onResult(String s) {
                    Log.i("net onResult" + s);
                    info.netRequestCallback.requestSuccess(null, 200, s, false);
                }

                @Override
                public void onError(Exception exception) {
                    Log.i("net onError");
                    info.netRequestCallback.requestSuccess(exception, 500, "", false);
                }

                @Override
                public void onErrorFaild(Exception exception) {
                    info.netRequestCallback.requestSuccess(exception, 300, "", false);
                }

                @Override
                public void onCancelled() {
                    Log.i("net onCancelled");
                    closePercentProgressBar(info.isShowBar);
                    // Unlike the other two methods, a cancelled upload is reported to the caller
                    // as 300 with no exception and empty content.
                    info.netRequestCallback.requestSuccess(null, 300, "", false);
                }

                @Override
                public void onLoading(long count, long current) {
                    Log.i(count + "net onLoading" + current);
                    if (percnet_progress_bar != null) {
                        // Percentage by integer division: count 4000 and current 1000 give 1000 *
                        // 100 / 4000 = 25. An unknown total (count 0 or less) shows 0 rather than
                        // dividing by zero. Unlike downloads, the percent label is not updated.
                        percnet_progress_bar.setProgress(count > 0 ? (int) (current * 100 / count) : 0);
                    }
                }
            });
        }
    }

    /**
     * 启动进度条
     */
    public void startProgressBar(Activity context, String msg, boolean cancelable, boolean canceledOnTouchOutside) {
        // A new dialog is built when none exists or when the stored dialog's context differs from
        // the given activity's application context. Otherwise the existing dialog is shown again
        // as it is, so msg takes effect only on a newly built dialog.
        if (CheckUtil.isEmpty(progressBarDialog)
                || !progressBarDialog.getContext().equals(context.getApplicationContext())) {
            // Dismisses any old dialog before the reference is dropped, so it is not left on
            // screen with nothing able to close it.
            closeProgressBar(true);
            progressBarDialog = null;
            final View view = View.inflate(context, R.layout.dialog_progressbar, null);
            // Scales the inflated layout by the shared screen width factor before it goes into the
            // dialog.
            RelayoutViewTool.relayoutViewWithScale(view, Library.screenWidthScale);
            progressBarDialog = UIDialogUtil.getInstance().buildDialog(context, view, false);
            TextView titleTest = (TextView) view.findViewById(R.id.dialog_loading_txt);
            titleTest.setText(msg);
            // Back closes the dialog and consumes the key only when cancelable is true; every call
            // in this class passes false, so the key is returned unhandled.
            progressBarDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean flag = true;
                    if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
                        closeProgressBar(true);
                    } else {
                        flag = false;
                    }
                    return flag;
                }
            });
        } else {
            progressBarDialog.show();
        }
    }

    /**
     * 关闭进度条
     */
    public boolean closeProgressBar(boolean isShowBar) {
        // Returns true only when it actually dismissed a showing dialog. Passing false does
        // nothing, so a request that never showed a bar cannot close one that another request is
        // showing.
        boolean flag = false;
        if (isShowBar && !CheckUtil.isEmpty(progressBarDialog) && progressBarDialog.isShowing()) {
            progressBarDialog.dismiss();
            flag = true;
        }
        return flag;
    }


    /**
     * Builds a new percentage dialog only when none exists or the last one is not showing; while
     * one is visible, a second transfer reuses it and its views. Synchronized with
     * closePercentProgressBar on this singleton, so building and dismissing do not interleave.
     */
    private synchronized void startPercentProgressBar(final FileLoadInfo info, final boolean cancelable, final boolean canceledOnTouchOutside) {
        if (progressPercentDialog == null ||
                !progressPercentDialog.isShowing()) {
            final View view = View.inflate(info.context, R.layout.dialog_percent_progressbar, null);
            RelayoutViewTool.relayoutViewWithScale(view, Library.screenWidthScale);
            progressPercentDialog = UIDialogUtil.getInstance().buildProgressDialog(info.context, view, false);
            TextView dialog_loading_percnet_cancel = (TextView) view.findViewById(R.id.dialog_loading_percnet_cancel);
            dialog_loading_percnet_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel swaps in a callback that ignores errors and, on 200, only calls
                    // downLoadFileFinishBack, so the caller's original callback hears nothing more
                    // about this transfer. The cast requires info.context to be a BaseActivity by
                    // the time a 200 arrives.
                    info.netRequestCallback = new NetRequestCallback() {
                        @Override
                        public void requestSuccess(Exception e, int statusCode, String content, boolean isCache) {
                            if (statusCode == 200) {
                                FileLoadInfo.downLoadFileFinishBack((BaseActivity) info.context, info.savePath);
                            }
                        }
                    };
                    // quitDownloadQueue takes no argument, so it is not tied to this info; the
                    // dialog is closed afterwards.
                    KutingshuoLibrary.getInstance().httpTools.quitDownloadQueue();
                    closePercentProgressBar(true);
                }
            });
            // Kept in fields so that onLoading can update them, and set to 0 so the new dialog
            // starts at 0%.
            dialog_loading_percnet_txt = (TextView) view.findViewById(R.id.dialog_loading_percnet_txt);
            dialog_loading_percnet_txt.setText("0%");
            percnet_progress_bar = (ProgressBar) view.findViewById(R.id.percnet_progress_bar);
            percnet_progress_bar.setProgress(0);
            progressPercentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean flag = true;
                    // With cancelable true, back does the same as the cancel button; with false
                    // the key is not consumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
                        info.netRequestCallback = new NetRequestCallback() {
                            @Override
                            public void requestSuccess(Exception e, int statusCode, String content, boolean isCache) {
                                if (statusCode == 200) {
                                    FileLoadInfo.downLoadFileFinishBack((BaseActivity) info.context, info.savePath);
                                }
                            }
                        };
                        KutingshuoLibrary.getInstance().httpTools.quitDownloadQueue();
                        closePercentProgressBar(true);
                    } else {
                        flag = false;
                    }
                    return flag;
                }
            });
        }
    }


    /**
     * 关闭进度条
     */
    private synchronized boolean closePercentProgressBar(boolean isShowBar) {
        boolean flag = false;
        // Same rules as closeProgressBar, applied to the percentage dialog; its views stay in the
        // fields after dismissal.
        if (isShowBar && progressPercentDialog != null && progressPercentDialog.isShowing()) {
            progressPercentDialog.dismiss();
            flag = true;
        }
        return flag;
    }
}
