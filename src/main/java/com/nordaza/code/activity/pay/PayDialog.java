/*
 * Builds and shows a payment dialog for one book, pinned to the bottom of the screen and stretched
 * to full screen width. Its Alipay button opens a payment web page through the calling activity.
 * createDialog stores the context and the built dialog in static fields, and the click handlers
 * read those fields only when a button is pressed. buildDialog creates and shows the AlertDialog
 * first, then installs the custom view, width, gravity and animation. Two further static fields
 * hold a boolean flag and a string, reached through plain getters and setters.
 */
package com.nordaza.code.activity.pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.read.BaseReadActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Library;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.RelayoutViewTool;

public class PayDialog {

    /**
     * Static fields are shared by every caller, so each createDialog call replaces the context and
     * dialog that older click handlers will use.
     */
    private static Context mContext = null;
    private static PayDialog payDialog = null;
    private static Dialog dialog = null;

    public PayDialog() {
    }

    public static synchronized PayDialog getInstance() {
        if (CheckUtil.isEmpty(dialog)) {
            return new PayDialog();
        }
        return payDialog;
    }

    /**
     * Nothing happens when the context is empty; otherwise a new dialog is built on every call,
     * even if an earlier one is only hidden.
     */
    public static void createDialog(final Context context, final String bookId) {
        if (!CheckUtil.isEmpty(context)) {

            mContext = context;

            View view = View.inflate(context, R.layout.pay_dialog, null);
            // Scales the inflated layout by the library's screen-width factor before it is placed
            // in the dialog window.
            RelayoutViewTool.relayoutViewWithScale(view, Library.screenWidthScale);
            dialog = buildDialog(context, view, false);
            LinearLayout pay_dialog_ali_btn = (LinearLayout) dialog.findViewById(R.id.pay_dialog_ali_btn);
            LinearLayout pay_dialog_wechat_btn = (LinearLayout) dialog.findViewById(R.id.pay_dialog_wechat_btn);
            Button pay_dialog_cancel_btn = (Button) dialog.findViewById(R.id.pay_dialog_cancel_btn);

            pay_dialog_ali_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The page URL is built as SERVER_URL + "pay/alipay?bookId=" + bookId +
                    // "&memberId=" + user id, e.g. bookId "12" and id 7 give SERVER_URL +
                    // "pay/alipay?bookId=12&memberId=7". BaseActivity is tested first; a context
                    // of neither type opens nothing.
                    if (mContext instanceof BaseActivity) {
                        ((BaseActivity) mContext).skipWebActivity(0, false, "在线支付", DomainSwitch.instance().SERVER_URL + "pay/alipay?bookId=" + bookId + "&memberId=" + Token.getInstance().userMsgModel.id, null);
                    } else if (mContext instanceof BaseReadActivity) {
                        ((BaseReadActivity) mContext).skipWebActivity(0, false, "在线支付", DomainSwitch.instance().SERVER_URL + "pay/alipay?bookId=" + bookId + "&memberId=" + Token.getInstance().userMsgModel.id, null);
                    }
                    // hide() keeps the dialog object in the static field instead of dismissing it,
                    // both after a payment tap and on cancel.
                    dialog.hide();
                }
            });

            pay_dialog_cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.hide();
                }
            });
            dialog.show();
        }
    }

    /**
     * Passes -1 for gravity and animation, so neither of the optional window settings in the full
     * overload is applied.
     */
    private static Dialog buildDialog(Context mContext, View view, boolean outsideCancelable) {
        return buildDialog(mContext, view, -1, -1, outsideCancelable);
    }

    private static Dialog buildDialog(Context mContext, View view, int gravity, int animationResId, boolean outsideCancelable) {
        AlertDialog dialog = null;
        // When the context is restricted, no dialog is created and null is returned.
        if (!mContext.isRestricted()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            dialog = builder.create();

            final Window window = dialog.getWindow();
            if (gravity >= 0)
                window.setGravity(gravity);
            if (animationResId > 0)
                window.setWindowAnimations(animationResId);

            if (!CheckUtil.isEmpty(dialog)) {
                // The dialog is shown before its window content is replaced, because an
                // AlertDialog installs its own content when first shown and would otherwise
                // overwrite the custom view.
                dialog.show();
            }
            window.setContentView(view);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Sets the window width to the full display width in pixels held by Library.
            lp.width = (int) Library.displayMetrics.widthPixels;
            window.setAttributes(lp);
            // Bottom gravity and the pay_dialog_animation style are set unconditionally, replacing
            // any gravity or animation applied from the parameters above.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.pay_dialog_animation);

            dialog.setCanceledOnTouchOutside(outsideCancelable);
            Log.d("===========library==========", "buildDialog: " + dialog.isShowing());
        }
        return dialog;
    }

    /**
     * Process-wide flag reached through the setter and getter below; nothing else in this class
     * reads or writes it.
     */
    public static boolean payALipayStatus = false;

    public static void setPayALipayStatus(boolean st) {
        payALipayStatus = st;
    }

    public static boolean isPayALipayStatus() {
        return payALipayStatus;
    }

    /**
     * Process-wide string reached through the getter and setter below; it starts empty and this
     * class never changes it otherwise.
     */
    public static String payTracode = "";

    public static String getPayTracode() {
        return payTracode;
    }

    public static void setPayTracode(String tr) {
        payTracode = tr;
    }
}
