/*
 * Builds Android dialogs from inflated layouts and shows them, each stretched to the screen width.
 * The show methods inflate a layout, rescale it with Library.screenWidthScale, and build a dialog
 * through buildDialog. They then fill in texts, wire the buttons and the back key, and keep the
 * dialog in one of three public fields. msgDialog is shared by the hint, default, pay, progress
 * and message dialogs, and closeProgressBar dismisses whichever of them it holds. dialog and
 * agreementDialog are paired with closeDialog and closeAgreemnet in the same way. Each show method
 * builds nothing while its field's dialog is still showing.
 */
package com.nordaza.code.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.base.Library;
import com.nordaza.code.net.WebViewPage;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;

/**
 * UI操作工具类
 * 
 * 
 */
public class UIDialogUtil {
	/**
	 * Created lazily by getInstance. The show methods build through getInstance().buildDialog, but
	 * they read and write the dialog fields of the object they are called on.
	 */
	private static UIDialogUtil instance;

	public static UIDialogUtil getInstance() {
		if (instance == null) {
			instance = new UIDialogUtil();
		}
		return instance;
	}

	/**
	 * Passes -1 for gravity and animation. The full overload skips both for -1, so the window
	 * keeps its default position and animation.
	 */
	public Dialog buildDialog(Context mContext, View view,
			boolean outSideCloseAble) {
		return buildDialog(mContext, view, -1, -1, outSideCloseAble);
	}

	/**
	 * Returns null when the context is restricted, and no dialog is built in that case. Otherwise
	 * it shows the dialog, then sets the view as its content and the window width to the screen
	 * width. The content is set after show() because an AlertDialog installs its own layout when
	 * first shown, and that layout would replace a view set earlier.
	 */
	public Dialog buildDialog(Context mContext, View view, int gravity,
			int animationId, boolean outSideCloseAble) {
		AlertDialog dialog = null;
		if (!mContext.isRestricted()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			dialog = builder.create();
			Window window = dialog.getWindow();
			// 0 passes this check and is applied; only negative values such as -1 leave the
			// default gravity.
			if (gravity >= 0) {
				window.setGravity(gravity);
			}
			// Only a positive value is applied as a window animation style, so both 0 and -1 skip
			// it.
			if (animationId > 0) {
				window.setWindowAnimations(animationId);
			}
			if (!CheckUtil.isEmpty(dialog)) {
				dialog.show();
			}
			window.setContentView(view);
			WindowManager.LayoutParams lp = window.getAttributes();
			// Only the width changes, to Library.displayMetrics.widthPixels; the height keeps
			// whatever the window already had.
			lp.width = Library.displayMetrics.widthPixels;
			window.setAttributes(lp);
			dialog.setCanceledOnTouchOutside(outSideCloseAble);
			Log.d("===========library==========",
					"buildDialog: " + dialog.isShowing());
		}
		return dialog;
	}

	/**
	 * Same -1 defaults as the short buildDialog overload.
	 */
	public ProgressDialog buildProgressDialog(Context mContext, View view,
			boolean outSideCloseAble) {
		return buildProgressDialog(mContext, view, -1, -1, outSideCloseAble);
	}

	/**
	 * Follows the same steps as buildDialog: show, then set the content view and a full screen
	 * width. It uses a ProgressDialog and has no restricted-context check.
	 */
	public ProgressDialog buildProgressDialog(Context mContext, View view,
			int gravity, int animationId, boolean outSideCloseAble) {
		ProgressDialog dialog = new ProgressDialog(mContext);
		Window window = dialog.getWindow();
		if (gravity >= 0) {
			window.setGravity(gravity);
		}
		if (animationId > 0) {
			window.setWindowAnimations(animationId);
		}
		dialog.show();
		window.setContentView(view);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = Library.displayMetrics.widthPixels;
		window.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(outSideCloseAble);
		return dialog;
	}

	/**
	 * Returns the dialog without showing it. The caller must show it and set its progress values.
	 */
	public ProgressDialog netBuildProgressDialog(Context mContext) {
		ProgressDialog dialog = new ProgressDialog(mContext);
		// 设置为水平进度条
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage(mContext.getResources().getString(
				R.string.progress_text));
		return dialog;
	}

	/**
	 * Assigned by startPayDialog from the layout it inflates, so they refer to the most recently
	 * built pay dialog's buttons.
	 */
	private RadioButton id_radio_ali_pay = null;
	private RadioButton id_radio_wexin_pay = null;

	/**
	 * Static and independent of the dialog fields. The returned dialog is not shown yet, so the
	 * caller must show and dismiss it. The animation is started on the image before the dialog
	 * appears.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.netloading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView loadingImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation loadingAnimation = AnimationUtils.loadAnimation(
				context, R.anim.netloading_progress);
		// 使用ImageView显示动画
		loadingImage.startAnimation(loadingAnimation);
		// With an empty message, the tip keeps the text from the layout.
		if (!CheckUtil.isEmpty(msg)) {
			tipTextView.setText(msg);// 设置加载信息
		}

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		// Back cannot dismiss it, so the caller must call dismiss.
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;

	}

	/**
	 * Set by registerAgreement and dismissed only through closeDialog.
	 */
	public Dialog dialog = null;
	/**
	 * Set by startAgreement and dismissed only through closeAgreemnet.
	 */
	public Dialog agreementDialog = null;
	/**
	 * Shared by every show method that dismisses through closeProgressBar. While any one of those
	 * dialogs is showing, a call to any of the others does nothing.
	 */
	public Dialog msgDialog = null;

	/**
	 * Single-button hint dialog. isShow chooses between the image and the title: true shows the
	 * image and hides the title, false does the reverse. OK reports "0" to the listener and then
	 * closes. Back closes without calling the listener.
	 */
	public synchronized void showNoWifiHint(Activity context, boolean isShow,
			Drawable drawable, String titleMsg, String message,
			String btOkMsg, final DialogListener dialogListener) {
		// If a msgDialog is already up, the call is dropped rather than replacing its text.
		if (msgDialog == null || !msgDialog.isShowing()) {
			View view = View.inflate(context, R.layout.nocontent_hint, null);
			com.nordaza.code.util.RelayoutViewTool.relayoutViewWithScale(view,
					Library.screenWidthScale);
			// The inflated view is now the window content, so the lookups below still find its
			// children.
			msgDialog = getInstance().buildDialog(context, view,false);
			TextView dialog_hint_title = (TextView) view
					.findViewById(R.id.dialog_hint_title);
			TextView dialog_msg_wifi_hint_tv = (TextView) view
					.findViewById(R.id.dialog_msg_wifi_hint_tv);
			if (!CheckUtil.isEmpty(titleMsg)) {
				dialog_hint_title.setText(titleMsg);
			}
			if (!CheckUtil.isEmpty(message)) {
				dialog_msg_wifi_hint_tv.setText(message);
			}
			ImageView dialog_msg_img = (ImageView) view
					.findViewById(R.id.dialog_msg_img);
			if (isShow) {
				dialog_msg_img.setVisibility(View.VISIBLE);
				dialog_hint_title.setVisibility(View.GONE);
			} else {
				dialog_msg_img.setVisibility(View.GONE);
				dialog_hint_title.setVisibility(View.VISIBLE);
			}

			TextView dialog_ok_bt = (TextView) view
					.findViewById(R.id.dialog_wifi_ok_bt);
			// Set without an empty check, unlike the title and message, so a null text shows an
			// empty button.
			dialog_ok_bt.setText(btOkMsg);
			dialog_ok_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialogListener != null) {
						// The listener runs before the dialog is dismissed, so it still sees
						// msgDialog showing.
						dialogListener.clickOk("0");
					}
					closeProgressBar(true);
				}
			});
			// Returning true consumes back. onKey can fire for both key down and key up; the
			// second closeProgressBar call finds the dialog no longer showing and returns false.
			msgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						closeProgressBar(true);
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * 
	 * @param context
	 * @param msgTitle
	 * @param message
	 * @param drawable
	 * @param btOkMsg
	 * @param btCancelMsg
	 * @param dialogListener
	 */
	public synchronized void startDefaultDialog(Activity context,
			String msgTitle, String message, Drawable drawable, String btOkMsg,
			String btCancelMsg, final DialogListener dialogListener) {
		// Two-button dialog. An empty title, message or drawable hides its view instead of leaving
		// layout defaults. OK reports "0" and cancel calls clickCancel, each before closing. Back
		// closes without calling the listener.
		if (msgDialog == null || !msgDialog.isShowing()) {
			View view = View.inflate(context, R.layout.dialog_default, null);
			com.nordaza.code.util.RelayoutViewTool.relayoutViewWithScale(view,
					Library.screenWidthScale);
			msgDialog = getInstance().buildDialog(context, view,false);
			TextView dialog_msgtitle_text = (TextView) view
					.findViewById(R.id.dialog_msgtitle_text);
			if (CheckUtil.isEmpty(msgTitle)) {
				dialog_msgtitle_text.setVisibility(View.GONE);
			} else {
				dialog_msgtitle_text.setText(msgTitle);
			}
			TextView dialog_msg_text = (TextView) view
					.findViewById(R.id.dialog_msg_text);
			if (CheckUtil.isEmpty(message)) {
				dialog_msg_text.setVisibility(View.GONE);
			} else {
				dialog_msg_text.setText(message);
			}
			ImageView dialog_msg_img = (ImageView) view
					.findViewById(R.id.dialog_msg_img);
			// Goes through CheckUtil.isEmpty for the drawable as well as for the strings.
			if (CheckUtil.isEmpty(drawable)) {
				dialog_msg_img.setVisibility(View.GONE);
			} else {
				dialog_msg_img.setImageDrawable(drawable);
			}

			TextView dialog_ok_bt = (TextView) view
					.findViewById(R.id.dialog_ok_bt);
			dialog_ok_bt.setText(btOkMsg);
			TextView dialog_cancel_bt = (TextView) view
					.findViewById(R.id.dialog_cancel_bt);
			dialog_cancel_bt.setText(btCancelMsg);
			dialog_ok_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialogListener != null) {
						dialogListener.clickOk("0");
					}
					closeProgressBar(true);
				}
			});
			dialog_cancel_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialogListener != null) {
						dialogListener.clickCancel();
					}
					closeProgressBar(true);
				}
			});

			msgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						closeProgressBar(true);
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * 支付提示框 不可点击返回取消
	 * @param context
	 * @param msgTitle 弹出框标题
	 * @param message 内容
	 * @param drawable 图片
	 * @param btOkMsg 确定按钮文本
	 * @param btCancelMsg 取消按钮文本
	 * @param dialogListener 接口回调
	 */
	public synchronized void startDefaultDialogPay(Activity context,
			String msgTitle, String message, Drawable drawable, String btOkMsg,
			String btCancelMsg, final DialogListener dialogListener) {
		// Same layout and buttons as startDefaultDialog. Back is consumed without closing, so only
		// the two buttons can dismiss it.
		if (msgDialog == null || !msgDialog.isShowing()) {
			View view = View.inflate(context, R.layout.dialog_default, null);
			com.nordaza.code.util.RelayoutViewTool.relayoutViewWithScale(view,
					Library.screenWidthScale);
			msgDialog = getInstance().buildDialog(context, view,false);
			TextView dialog_msgtitle_text = (TextView) view
					.findViewById(R.id.dialog_msgtitle_text);
			if (CheckUtil.isEmpty(msgTitle)) {
				dialog_msgtitle_text.setVisibility(View.GONE);
			} else {
				dialog_msgtitle_text.setText(msgTitle);
			}
			TextView dialog_msg_text = (TextView) view
					.findViewById(R.id.dialog_msg_text);
			if (CheckUtil.isEmpty(message)) {
				dialog_msg_text.setVisibility(View.GONE);
			} else {
				dialog_msg_text.setText(message);
			}
			ImageView dialog_msg_img = (ImageView) view
					.findViewById(R.id.dialog_msg_img);
			if (CheckUtil.isEmpty(drawable)) {
				dialog_msg_img.setVisibility(View.GONE);
			} else {
				dialog_msg_img.setImageDrawable(drawable);
			}

			TextView dialog_ok_bt = (TextView) view
					.findViewById(R.id.dialog_ok_bt);
			dialog_ok_bt.setText(btOkMsg);
			TextView dialog_cancel_bt = (TextView) view
					.findViewById(R.id.dialog_cancel_bt);
			dialog_cancel_bt.setText(btCancelMsg);
			dialog_ok_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialogListener != null) {
						dialogListener.clickOk("0");
					}
					closeProgressBar(true);
				}
			});
			dialog_cancel_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialogListener != null) {
						dialogListener.clickCancel();
					}
					closeProgressBar(true);
				}
			});
			msgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning true swallows back, and nothing else is done, so the dialog stays
					// open.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * 支付提示框 可点击返回取消
	 * 
	 * @param context
	 * @param msgTitle
	 * @param message
	 * @param drawable
	 * @param btOkMsg
	 * @param btCancelMsg
	 * @param dialogListener
	 */
	public synchronized void startPayDialog(Activity context, String msgTitle,
			String message, Drawable drawable, String btOkMsg,
			String btCancelMsg, final DialogListener dialogListener) {
		// Two-button dialog built from the dialog_pay layout, which also holds two radio buttons
		// kept in the fields above. OK reports "0" and cancel calls clickCancel, each before
		// closing. Back closes without calling the listener.
		if (msgDialog == null || !msgDialog.isShowing()) {
			View view = View.inflate(context, R.layout.dialog_pay, null);
			com.nordaza.code.util.RelayoutViewTool.relayoutViewWithScale(view,
					Library.screenWidthScale);
			msgDialog = getInstance().buildDialog(context, view,false);
			TextView dialog_msgtitle_text = (TextView) view
					.findViewById(R.id.dialog_msgtitle_text);
			if (CheckUtil.isEmpty(msgTitle)) {
				dialog_msgtitle_text.setVisibility(View.GONE);
			} else {
				dialog_msgtitle_text.setText(msgTitle);
			}
			id_radio_ali_pay = (RadioButton) view
					.findViewById(R.id.id_radio_ali_pay);
			id_radio_wexin_pay = (RadioButton) view
					.findViewById(R.id.id_radio_wexin_pay);
			TextView dialog_msg_text = (TextView) view
					.findViewById(R.id.dialog_msg_text);
			if (CheckUtil.isEmpty(message)) {
				dialog_msg_text.setVisibility(View.GONE);
			} else {
				dialog_msg_text.setText(message);
			}
			ImageView dialog_msg_img = (ImageView) view
					.findViewById(R.id.dialog_msg_img);
			// Unlike the default dialogs, an empty drawable makes the image visible with the
			// layout's own picture instead of hiding it.
			if (CheckUtil.isEmpty(drawable)) {
				dialog_msg_img.setVisibility(View.VISIBLE);
			} else {
				dialog_msg_img.setImageDrawable(drawable);
			}

			TextView dialog_ok_bt = (TextView) view
					.findViewById(R.id.dialog_ok_bt);
			dialog_ok_bt.setText(btOkMsg);
			TextView dialog_cancel_bt = (TextView) view
					.findViewById(R.id.dialog_cancel_bt);
			dialog_cancel_bt.setText(btCancelMsg);
			dialog_ok_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialogListener != null) {
						dialogListener.clickOk("0");
					}
					closeProgressBar(true);
				}
			});
			dialog_cancel_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialogListener != null) {
						dialogListener.clickCancel();
					}
					closeProgressBar(true);
				}
			});

			msgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						closeProgressBar(true);
						return true;
					}
					return false;
				}
			});

		}
	}

	/**
	 * 动态注册使用本方法注册
	 * 
	 * @param context
	 * @param url
	 * @param btmsg
	 * @param resource
	 * @param canCancel
	 * @param canFinish
	 */
	public synchronized void registerAgreement(Activity context, String url,
			String btmsg, int resource, final boolean canCancel, boolean canFinish) {
		// Uses the separate dialog field, so it can open while a msgDialog is showing. It loads
		// url into the layout's WebView with zoom controls enabled and keeps link clicks inside
		// it. The button always closes the dialog.
		if (dialog == null || !dialog.isShowing()) {
			View view = View.inflate(context, resource, null);
			com.nordaza.code.util.RelayoutViewTool.relayoutViewWithScale(view,
					Library.screenWidthScale);
			dialog = getInstance().buildDialog(context, view,false);

			WebView wv_dialog = (WebView) view
					.findViewById(R.id.wv_agreement_dialog_webview);
			TextView tv_dialog = (TextView) view
					.findViewById(R.id.tv_agreement_dialog);
			tv_dialog.setText(btmsg);
			wv_dialog.loadUrl(url);
			wv_dialog.getSettings().setBuiltInZoomControls(true);
			wv_dialog.setWebViewClient(new AgreementWebClient());

			tv_dialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeDialog(true);
				}
			});
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// When canCancel is false, returning false passes back on to the dialog's own
					// key handling.
					if (keyCode == KeyEvent.KEYCODE_BACK && canCancel) {
						closeDialog(true);
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * Loads every clicked link into the same WebView and returns true, so navigation stays in the
	 * dialog.
	 */
	class AgreementWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Returns true only when force is set and the dialog was showing; with force false nothing is
	 * dismissed. The field is not cleared, so the next registerAgreement relies on isShowing being
	 * false.
	 */
	private synchronized boolean closeDialog(boolean force) {
		boolean flag = false;
		if (force) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 特殊协议处理方式
	 * 
	 * @param context
	 * @param btmsg
	 * @param resource
	 * @param canCancel
	 * @param canFinish
	 */
	public synchronized void startAgreement(Activity context, String btmsg,
			int resource, final boolean canCancel, boolean canFinish) {
		// Uses agreementDialog and loads the page returned by WebViewPage.getWebUrl(1) with zoom
		// controls off. The button always closes it; back closes it only when canCancel is true.
		if (agreementDialog == null || !agreementDialog.isShowing()) {
			View view = View.inflate(context, resource, null);
			com.nordaza.code.util.RelayoutViewTool.relayoutViewWithScale(view,
					Library.screenWidthScale);
			agreementDialog = getInstance().buildDialog(context, view,false);
			WebView dialog_loading_txt = (WebView) view
					.findViewById(R.id.dialog_loading_txt);
			dialog_loading_txt.loadUrl(WebViewPage.getInstance()
					.getWebUrl(1));
			dialog_loading_txt.getSettings().setBuiltInZoomControls(false);
			TextView dialog_loading_bt = (TextView) view
					.findViewById(R.id.dialog_loading_bt);
			dialog_loading_bt.setText(btmsg);
			dialog_loading_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeAgreemnet(true);
				}
			});
			agreementDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && canCancel) {
						closeAgreemnet(true);
						return true;
					}
					return false;
				}
			});

		}
	}

	/**
	 * 网络请求数据进度框
	 * 
	 * @param context
	 * @param message
	 * @param btmsg
	 * @param resource
	 * @param canCancel
	 * @param canFinish
	 */
	public synchronized void startProgressBar(Activity context, String message,
			String btmsg, int resource, final boolean canCancel, boolean canFinish) {
		// Puts message and btmsg into the given layout, which must contain dialog_loading_txt and
		// dialog_loading_bt. The button always closes the dialog; back closes it only when
		// canCancel is true.
		if (msgDialog == null || !msgDialog.isShowing()) {
			View view = View.inflate(context, resource, null);
			com.nordaza.code.util.RelayoutViewTool.relayoutViewWithScale(view,
					Library.screenWidthScale);
			msgDialog = getInstance().buildDialog(context, view,false);
			TextView dialog_loading_txt = (TextView) view
					.findViewById(R.id.dialog_loading_txt);
			dialog_loading_txt.setText(message);
			TextView dialog_loading_bt = (TextView) view
					.findViewById(R.id.dialog_loading_bt);
			dialog_loading_bt.setText(btmsg);
			dialog_loading_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeProgressBar(true);
				}
			});

			msgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && canCancel) {
						closeProgressBar(true);
						return true;
					}
					return false;
				}
			});

		}
	}

	/**
	 * Same rule as closeDialog, applied to agreementDialog.
	 */
	private synchronized boolean closeAgreemnet(boolean force) {
		boolean flag = false;
		if (force) {
			if (agreementDialog != null && agreementDialog.isShowing()) {
				agreementDialog.dismiss();
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Public, so any caller can dismiss whichever dialog msgDialog holds. It returns true only
	 * when one was showing, and returns false when force is false. msgDialog is not cleared, so
	 * the next show call depends on isShowing being false.
	 */
	public synchronized boolean closeProgressBar(boolean force) {
		boolean flag = false;
		if (force) {
			if (msgDialog != null && msgDialog.isShowing()) {
				msgDialog.dismiss();
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 对话框后增加一个按钮
	 * 
	 * @param context
	 * @param message
	 * @param btmsg
	 * @param resource
	 * @param canCancel
	 * @param canFinish
	 */
	public synchronized void startMessageDialog(Activity context,
			String message, String btmsg, int resource, final boolean canCancel,
			boolean canFinish) {
		// Same as startProgressBar, except the texts and handlers are set only when
		// CheckUtil.isEmpty does not report the dialog empty.
		if (msgDialog == null || !msgDialog.isShowing()) {
			View view = View.inflate(context, resource, null);
			com.nordaza.code.util.RelayoutViewTool.relayoutViewWithScale(view,
					Library.screenWidthScale);
			msgDialog = getInstance().buildDialog(context, view,false);
			if (!CheckUtil.isEmpty(msgDialog)) {
				TextView dialog_loading_txt = (TextView) view
						.findViewById(R.id.dialog_loading_txt);
				dialog_loading_txt.setText(message);
				TextView dialog_loading_bt = (TextView) view
						.findViewById(R.id.dialog_loading_bt);
				dialog_loading_bt.setText(btmsg);
				dialog_loading_bt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						closeProgressBar(true);
					}
				});

				msgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && canCancel) {
							closeProgressBar(true);
							return true;
						}
						return false;
					}
				});

			}
		}
	}

	/**
	 * In the shown code, clickOk always receives "0". clickCancel is called only by cancel
	 * buttons, and the back key never calls either method.
	 */
	public interface DialogListener {
		public void clickOk(String s);

		public void clickCancel();
	}
}
