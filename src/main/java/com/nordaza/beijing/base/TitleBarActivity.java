/*
 * Base activity that fills in a shared title bar once content is set. setContentView(int) inflates
 * the layout, rescales it by Library.screenWidthScale, and passes it to setContentView(View),
 * which then calls the subclass's initHeader. The showLeftButton, showTitle and showRightButton
 * helpers look up fixed title-bar ids in the current content and set their text, images, listeners
 * and visibility, so they only work after content has been set. One progress dialog field is
 * shared by the synchronized startProgressBar and closeProgressBar, and the dialog is built on the
 * outermost activity found by getTopActivity.
 */
package com.nordaza.beijing.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nordaza.beijing.R;
import com.nordaza.beijing.ui.widget.UIDialogUtil;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.ParcelUtil;
import com.nordaza.beijing.util.RelayoutViewTool;

import java.util.concurrent.Future;

public abstract class TitleBarActivity extends Activity {

    /**
     * Single progress dialog reused by startProgressBar and closeProgressBar; null until the first
     * start.
     */
    private Dialog progressBarDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(View view) {
        // super.setContentView must run before initHeader, so that findViewById inside initHeader
        // can reach the title bar views; both int overloads end up here, so every content change
        // calls initHeader again.
        super.setContentView(view);
        initHeader();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, then the whole tree is scaled by the screen width factor before
        // it is attached.
        View view = View.inflate(this,layoutResID,(ViewGroup) null);
        RelayoutViewTool.relayoutViewWithScale(view,Library.screenWidthScale);
        setContentView(view);
    }

    /**
     * Same as setContentView(int) but skips the width scaling, so the layout keeps its declared
     * dimensions.
     */
    public void setContentViewRelay(int layoutResID) {
        View view = View.inflate(this,layoutResID,(ViewGroup) null);
        setContentView(view);
    }

    /**
     * colorId is a color resource resolved through Resources; the current content must contain
     * titlebar_layout as a LinearLayout.
     */
    protected void setTitleBg(int colorId) {
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.titlebar_layout);
        titleLayout.setBackgroundColor(this.getResources().getColor(colorId));
    }

    /**
     * Called from setContentView(View) each time content is set; subclasses place their title bar
     * show calls here.
     */
    protected abstract void initHeader();

    /**
     * Sets only the left text, attaches no listener and does no null check, so titlebar_left_text
     * must exist in the layout.
     */
    protected void showLeftButton(String string) {
        TextView tvLeft = (TextView) findViewById(R.id.titlebar_left_text);
        tvLeft.setText(string);
        tvLeft.setVisibility(View.VISIBLE);
    }

    /**
     * The listener goes on the whole left layout, so the tap area covers image and text; only the
     * image is made visible and the text is left as it is.
     */
    protected void showLeftButton(View.OnClickListener listener) {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar_left_layout);
        rl.setOnClickListener(listener);
        ImageView titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_left_img.setVisibility(View.VISIBLE);
    }

    /**
     * true makes both the left_layout_bt container and the image VISIBLE; false sets both to GONE,
     * so they take no space.
     */
    protected void showLeftButton(boolean isshou){
        LinearLayout rl = (LinearLayout)findViewById(R.id.left_layout_bt);
        ImageView titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        if(isshou){
            titlebar_left_img.setVisibility(View.VISIBLE);
            rl.setVisibility(View.VISIBLE);
        }else{
            titlebar_left_img.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
        }
    }

    /**
     * Each lookup is checked with CheckUtil.isEmpty before use, so a layout that lacks some of
     * these ids still gets the parts it has; stringId must be a valid string resource.
     */
    protected void showLeftButton(int stringId, View.OnClickListener listener) {
        RelativeLayout titlebar_left_layout = (RelativeLayout) findViewById(R.id.titlebar_left_layout);
        if (!CheckUtil.isEmpty(titlebar_left_layout)) {
            titlebar_left_layout.setOnClickListener(listener);
        }
        ImageView titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        if (!CheckUtil.isEmpty(titlebar_left_img))
            titlebar_left_img.setVisibility(View.VISIBLE);
        TextView titlebar_left_text = (TextView) findViewById(R.id.titlebar_left_text);
        if (!CheckUtil.isEmpty(titlebar_left_text)) {
            titlebar_left_text.setText(getString(stringId));
            titlebar_left_text.setVisibility(View.VISIBLE);
        }

    }

    protected void showTitle(String title) {
        TextView titlebar_center_text = (TextView) findViewById(R.id.titlebar_center_text);
        if (!CheckUtil.isEmpty(titlebar_center_text)) {
            titlebar_center_text.setText(title);
            titlebar_center_text.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Sets the right text only; no listener is attached here, so pair it with an overload that
     * takes one.
     */
    protected void showRightButton(int stringId) {
        TextView titlebar_right_layout = (TextView) findViewById(R.id.titlebar_right_text);
        if (!CheckUtil.isEmpty(titlebar_right_layout)) {
            titlebar_right_layout.setText(getString(stringId));
            titlebar_right_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * ImgID becomes the background of the right text view, not the image view's source; the text
     * itself is not changed.
     */
    protected void showRightButton(int ImgID, View.OnClickListener listener) {
        RelativeLayout titlebar_right_layout1 = (RelativeLayout) findViewById(R.id.titlebar_right_layout);
        if (!CheckUtil.isEmpty(titlebar_right_layout1))
            titlebar_right_layout1.setOnClickListener(listener);
        TextView titlebar_right_layout = (TextView) findViewById(R.id.titlebar_right_text);
        if (!CheckUtil.isEmpty(titlebar_right_layout)) {
            titlebar_right_layout.setBackgroundResource(ImgID);
            titlebar_right_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An id below 1 hides the matching view, for example (0, R.string.x, l) hides the image and
     * shows only text; unlike the checked overloads, all three views must exist here.
     */
    protected void showRightButton(int ImgID, int stringId, View.OnClickListener listener) {
        RelativeLayout titlebar_right_layout1 = (RelativeLayout) findViewById(R.id.titlebar_right_layout);
        titlebar_right_layout1.setOnClickListener(listener);
        TextView titlebar_right_layout = (TextView) findViewById(R.id.titlebar_right_text);
        ImageView titlebar_right_imgview = (ImageView) findViewById(R.id.titlebar_right_imgview);
        if (ImgID >= 1) {
            titlebar_right_imgview.setImageResource(ImgID);
            titlebar_right_imgview.setVisibility(View.VISIBLE);
        } else {
            titlebar_right_imgview.setVisibility(View.GONE);
        }
        if (stringId >= 1) {
            titlebar_right_layout.setText(getResources().getString(stringId));
            titlebar_right_layout.setVisibility(View.VISIBLE);
        } else {
            titlebar_right_layout.setVisibility(View.GONE);
        }
    }

    /**
     * str is set as given, with no emptiness check, and shown even if it is empty.
     */
    protected void showRightButton(String str, View.OnClickListener listener) {
        RelativeLayout titlebar_right_layout1 = (RelativeLayout) findViewById(R.id.titlebar_right_layout);
        titlebar_right_layout1.setOnClickListener(listener);
        TextView titlebar_right_layout = (TextView) findViewById(R.id.titlebar_right_text);

            titlebar_right_layout.setText(str);
            titlebar_right_layout.setVisibility(View.VISIBLE);

    }

    /**
     * Synchronized with closeProgressBar so building and dismissing do not interleave; a new
     * dialog is built only when none exists or the current one is not showing, so repeat calls
     * while one is showing change nothing, not even its text. id > 0 replaces the layout's default
     * loading text, and the layout and text view are looked up by name through ParcelUtil.
     */
    public synchronized void startProgressBar(int id, final boolean isClose, boolean isShouldEnable, Future<JsonObject> future) {
        if (progressBarDialog == null || !progressBarDialog.isShowing()) {
            // Uses the outermost activity as context, so a child activity hosted in a parent
            // builds the dialog against the parent.
            View view = View.inflate(getTopActivity(),
                    com.nordaza.beijing.util.ParcelUtil.getLayoutId("library_common_dialog_progressbar"), (ViewGroup) null);
            RelayoutViewTool.relayoutViewWithScale(view, Library.screenWidthScale);
            progressBarDialog = UIDialogUtil.getInstance().buildDialog(getTopActivity(), view, false);
            TextView dialog_loading_txt = (TextView) view.findViewById(com.nordaza.beijing.util.ParcelUtil
                    .getItemId("library_common_dialog_loading_txt"));
            if (id > 0)
                dialog_loading_txt.setText(getString(id));
            // Back closes the dialog only when isClose was true at start; otherwise returning
            // false leaves the key to the dialog's default handling.
            progressBarDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 返回键在允许取消时关闭进度框
                    if (keyCode == KeyEvent.KEYCODE_BACK && isClose) {
                        closeProgressBar();
                        return true;
                    }
                    return false;
                }
            });

        }
    }


    /**
     * Returns true only when a showing dialog was dismissed; the field keeps the dismissed dialog,
     * so the next startProgressBar sees it not showing and builds a fresh one.
     */
    public synchronized boolean closeProgressBar() {
        if (progressBarDialog != null && progressBarDialog.isShowing()) {
            progressBarDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Follows getParent up to the root; returns this when the activity has no parent.
     */
    public Activity getTopActivity() {
        Activity parent = this;
        while (parent.getParent() != null) {
            parent = parent.getParent();
        }
        return parent;
    }
}
