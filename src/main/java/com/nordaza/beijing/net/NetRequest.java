/*
 * Wraps the shared HTTP tool from KutingshuoLibrary for plain requests, file downloads and file
 * uploads, and can show modal progress dialogs on the calling Activity. Each call turns the tool's
 * callback events into calls to the caller's single NetRequestCallback: 200 with the result, 500
 * for onError, and 300 for onErrorFaild. The singleton owns one loading dialog, plus one percent
 * dialog with its bar and label. Download and upload progress is written into those shared view
 * fields, so it shows in whichever percent dialog was built last. Dialogs are opened before the
 * request is sent and closed in onFinish or onCancelled.
 */
package com.nordaza.beijing.net;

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
import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.base.KutingshuoLibrary;
import com.nordaza.beijing.base.Library;
import com.nordaza.beijing.ui.widget.UIDialogUtil;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.Log;
import com.nordaza.beijing.util.RelayoutViewTool;

public class NetRequest {
	private static NetRequest instance = null;

	/**
	 * Lazily creates the shared instance. The method is synchronized so that racing first calls
	 * get the same object, which matters because the dialog fields live on it.
	 */
	public static synchronized NetRequest getInstance() {
		if (null == instance) {
			instance = new NetRequest();
		}
		return instance;
	}

	public void request(final RequestInfo info){
		// With no context the method returns at once: nothing is sent and the callback is never
		// called.
		if(info.context == null){
			return;
		}
		// A dialog needs an Activity window, so a non-Activity context still sends the request,
		// just with no loading dialog.
		if(info.isShowBar && info.context instanceof Activity){
			startProgressBar((Activity)info.context, info.showBarMsg, false, false);
		}
		KutingshuoLibrary.getInstance().httpTools.sendRequest(info.requestMethod, info, new HttpCallback() {
			@Override
			public void onStart() {
				Log.i("net onStart");
			}

			@Override
			public void onFinish() {
				Log.i("net onFinish");
				// Dismisses only when this request asked for a bar, so a request with isShowBar
				// false leaves alone a dialog opened by another request.
				closeProgressBar(info.isShowBar);
			}

			@Override
			public void onResult(String result) {
				Log.i("net onResult"+result);
			// Every outcome reaches the caller through requestSuccess: the exception is null on
			// success, and isCache is always false here.
			info.netRequestCallback.requestSuccess(null,200,result,false);
			}

			@Override
			public void onError(Exception e) {
				Log.i("net onError");
			// Errors carry the exception and an empty message, so callers tell them apart by code,
			// 500 here and 300 below.
			info.netRequestCallback.requestSuccess(e,500,"",false);
			}

			@Override
			public void onErrorFaild(Exception e) {
				info.netRequestCallback.requestSuccess(e,300,"",false);
				
			}
			@Override
			public void onCancelled() {
				Log.i("net onCancelled");
				// In this method, cancellation closes the dialog but does not notify the callback.
				closeProgressBar(info.isShowBar);
			}

			@Override
			public void onLoading(long total, long current) {
				Log.i("net onLoading");
			}
		});
	}

	public void downLoadFile(final FileLoadInfo info){
		if(info.context == null){
			return;
		}
		if(info.isShowBar && info.context instanceof Activity){
			// canCancel is false, so the back key never cancels a download; only the dialog's
			// cancel label can.
			startPercentProgressBar(info, false, false);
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
				Log.i("net onResult"+result);
				info.netRequestCallback.requestSuccess(null,200,result,false);
			}

			@Override
			public void onError(Exception e) {
				info.netRequestCallback.requestSuccess(e,500,"",false);
			}

			@Override
			public void onErrorFaild(Exception e) {
				info.netRequestCallback.requestSuccess(e,300,"",false);
			}
			@Override
			public void onCancelled() {
				Log.i("net onCancelled");
				closePercentProgressBar(info.isShowBar);
			}

			@Override
			public void onLoading(long total, long current) {
				Log.i(total+"net onLoading"+current);
				// Example: total 2000, current 500 gives 500 * 100 / 2000 = 25. When current
				// equals total it stays as the raw byte count (2000), and the next line clamps it
				// to 100.
				if(percnet_progress_bar != null){
					current = total == current ? current : (total > 0 ? current * 100 / total : 0);
					current = current >= 100 ? 100 : current;
					percnet_progress_bar.setProgress((int)current);
					if(!CheckUtil.isEmpty(dialog_loading_percnet_txt)){
						dialog_loading_percnet_txt.setText(current+"%");
					}
				}
			}
		});
	}

	/**
	 * Same flow as downLoadFile, but sends info.params to info.url, and the progress label text is
	 * not updated.
	 */
	public void upLoadFile(final FileLoadInfo info){
		if(info.context == null){
			return;
		}
		if(info.isShowBar && info.context instanceof Activity){
			startPercentProgressBar(info, false, false);
		}
		KutingshuoLibrary.getInstance().httpTools.upload(info.url, info.params,
				new HttpCallback() {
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
						info.netRequestCallback.requestSuccess(null,200,result,false);
					}

					@Override
					public void onError(Exception e) {
						Log.i("net onError");
						info.netRequestCallback.requestSuccess(e,500,"",false);
					}

					@Override
					public void onErrorFaild(Exception e) {
						info.netRequestCallback.requestSuccess(e,300,"",false);
					}

					@Override
					public void onCancelled() {
						Log.i("net onCancelled");
						closePercentProgressBar(info.isShowBar);
						// Unlike request and download, a cancelled upload is reported to the
						// caller as code 300 with a null exception.
						info.netRequestCallback.requestSuccess(null,300,"",false);
					}

					@Override
					public void onLoading(long total, long current) {
						Log.i(total + "net onLoading" + current);
						if (percnet_progress_bar != null) {
							// Example: total 4000, current 1000 gives 25; a total of 0 or less
							// gives 0.
							current = total > 0 ? current * 100 / total : 0;
							percnet_progress_bar.setProgress((int) current);
						}
					}
				});
	}

	/**
	 * Receives every outcome, not only success: 200 with the response text, or 500 or 300 with the
	 * exception and an empty message.
	 */
	public static abstract class NetRequestCallback{
		public abstract void requestSuccess(Exception e,int code,String msg,boolean isCache);
	}

	/****************************** 显示加载数据进度 */
	private Dialog progressBarDialog;

	/**
	 * Reuses the existing dialog only when its context equals this Activity's application context,
	 * and then the message is not changed. Otherwise any showing dialog is dismissed and a new one
	 * is inflated with msg. canFinish is not read.
	 */
	public void startProgressBar(Activity context, String msg, boolean canCancel, boolean canFinish) {
		if (!CheckUtil.isEmpty(progressBarDialog) &&
			progressBarDialog.getContext().equals(context.getApplicationContext())) {
			progressBarDialog.show();
		} else {
			closeProgressBar(true);
			progressBarDialog = null;
			View view = View.inflate(context,
					R.layout.dialog_progressbar, null);
			// Scales the inflated layout by the screen width factor before it is put in the
			// dialog.
			RelayoutViewTool.relayoutViewWithScale(view, Library.screenWidthScale);
			progressBarDialog = UIDialogUtil.getInstance().buildDialog(context,view, false);
			TextView titleTest = (TextView) view.findViewById(R.id.dialog_loading_txt);
			titleTest.setText(msg);
			// Back closes the dialog and is consumed only when canCancel is true; request() passes
			// false, so there the key event is returned unconsumed.
			progressBarDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
					boolean canBack = false;
					if (keyCode == KeyEvent.KEYCODE_BACK && canCancel) {
						canBack = true;
						closeProgressBar(true);
					}
					return canBack;
				}
			});
		}
	}

	/**
	 * Returns true only if a showing dialog was actually dismissed. The dialog object is kept so
	 * startProgressBar can reuse it.
	 */
	public boolean closeProgressBar(boolean isClose) {
		boolean canBack = false;
		if (isClose && !CheckUtil.isEmpty(progressBarDialog) && progressBarDialog.isShowing()) {
			progressBarDialog.dismiss();
			canBack = true;
		}
		return canBack;
	}

	/****************************** 显示文件加载百分比进度 */
	private ProgressDialog progressPercentDialog;
	private ProgressBar percnet_progress_bar = null;
	private TextView dialog_loading_percnet_txt = null;
	/**
	 * Builds a new dialog only when none exists or the last one is hidden. A call made while one
	 * is showing shares it, and the listeners keep the first call's info. The label and bar start
	 * at 0%.
	 */
	private synchronized void startPercentProgressBar(final FileLoadInfo info,final boolean canCancel,boolean canFinish) {
		if (progressPercentDialog == null || !progressPercentDialog.isShowing()) {
			View view = View.inflate(info.context, R.layout.dialog_percent_progressbar, null);
			RelayoutViewTool.relayoutViewWithScale(view, Library.screenWidthScale);
			progressPercentDialog = UIDialogUtil.getInstance().buildProgressDialog(info.context, view, false);
			TextView dialog_loading_percnet_cancel = (TextView) view.findViewById(R.id.dialog_loading_percnet_cancel);
			dialog_loading_percnet_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The HTTP callbacks read info.netRequestCallback when they fire, so replacing
					// it here stops the original caller from hearing further results. A later 200
					// then goes only to downLoadFileFinishBack with savePath.
					info.netRequestCallback = new NetRequestCallback() {
						@Override
						public void requestSuccess(Exception e, int code, String msg, boolean isCache) {
							if (code == 200) {
								FileLoadInfo.downLoadFileFinishBack((BaseActivity) info.context, info.savePath);
							}
						}
					};
					// Leaves the download queue before the dialog is closed.
					KutingshuoLibrary.getInstance().httpTools.quitDownloadQueue();
					closePercentProgressBar(true);
				}
			});
			dialog_loading_percnet_txt = (TextView)view.findViewById(R.id.dialog_loading_percnet_txt);
			dialog_loading_percnet_txt.setText("0%");
			percnet_progress_bar = (ProgressBar)view.findViewById(R.id.percnet_progress_bar);
			percnet_progress_bar.setProgress(0);
			progressPercentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean canBack = false;
					if (keyCode == KeyEvent.KEYCODE_BACK && canCancel) {
						canBack = true;
						info.netRequestCallback = new NetRequestCallback() {
							@Override
							public void requestSuccess(Exception e, int code, String msg, boolean isCache) {
								if (code == 200) {
									FileLoadInfo.downLoadFileFinishBack((BaseActivity) info.context, info.savePath);
								}
							}
						};
						KutingshuoLibrary.getInstance().httpTools.quitDownloadQueue();
						closePercentProgressBar(true);
					}
					return canBack;
				}
			});
		}
	}
	/**
	 * Returns true only if it dismissed a showing dialog. The bar and label fields still point at
	 * that dialog's views, so later onLoading calls keep writing to them.
	 */
	private synchronized boolean closePercentProgressBar(boolean isClose) {
		boolean canBack = false;
		if (isClose && progressPercentDialog != null && progressPercentDialog.isShowing()) {
			progressPercentDialog.dismiss();
			canBack = true;
		}
		return canBack;
	}

}
