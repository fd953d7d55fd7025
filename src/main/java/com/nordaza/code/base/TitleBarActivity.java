/*
 * A base activity for screens with a title bar. Every way of setting content ends in
 * setContentView(View), which calls the initHeader hook that subclasses use to fill the bar. The
 * show/set helpers find title-bar views by id and set their text, images, visibility and click
 * listeners. They only work after content is set, because findViewById has nothing to search
 * before that. A single dialog field is shared by startProgressBar and closeProgressBar, both
 * synchronized on the activity. The dialog is built on the outermost parent activity that
 * getTopActivity finds.
 */
package com.nordaza.code.base;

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
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ParcelUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.widget.UIDialogUtil;

import java.util.concurrent.Future;

/**
 * Activity标题栏
 */
public abstract class TitleBarActivity extends Activity  {

    /**
     * The last loading dialog built. startProgressBar checks it so a second dialog is not built
     * while one is showing. closeProgressBar dismisses it and does not set it back to null.
     */
    private Dialog progressBarDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(View view) {
    	// super runs first so the title-bar views in the layout are attached before initHeader
    	// looks them up by id.
    	super.setContentView(view);
        initHeader();
    }

    /**
     * 按屏幕宽度比例重新布局后再设置内容；不需要缩放时请使用setContentViewRelay方法
     */
    @Override
    public void setContentView(int layoutResID) {
        // No parent is passed, so the inflated tree stays detached until setContentView(View) adds
        // it.
        View view =View.inflate(this, layoutResID, (ViewGroup) null);
        // Scaling by Library.screenWidthScale happens before the view is set, so initHeader sees
        // the title bar already resized.
        RelayoutViewTool.relayoutViewWithScale(view, Library.screenWidthScale);
        setContentView(view);
    }
    
    /**
     * The same as setContentView(int) but without scaling; it still ends in setContentView(View)
     * and so still calls initHeader.
     */
    public void setContentViewRelay(int layoutResID) {
        View view =View.inflate(this, layoutResID, (ViewGroup) null);
        setContentView(view);
    }

    /**
     * color is a resource id resolved through getResources().getColor, not a raw color value.
     */
    protected void setTitleBg(int color) {
        LinearLayout common_title_layout = (LinearLayout) findViewById(R.id.titlebar_layout);
        common_title_layout.setBackgroundColor(getResources().getColor(color));
    }

    /**
     * Only sets and shows the left text; no click listener is attached here.
     */
    protected void showLeftButton(String text) {
        TextView common_title_left_txt_name = (TextView) findViewById(R.id.titlebar_left_text);
        common_title_left_txt_name.setText(text);
        common_title_left_txt_name.setVisibility(View.VISIBLE);
    }

    /**
     * The listener goes on the whole left RelativeLayout, so taps anywhere in that area trigger
     * it, not only on the icon.
     */
    protected void showLeftButton(android.view.View.OnClickListener listener) {
        RelativeLayout common_title_layout_left = (RelativeLayout) findViewById(R.id.titlebar_left_layout);
        common_title_layout_left.setOnClickListener(listener);
        ImageView left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        left_img.setVisibility(View.VISIBLE);
    }


    /**
     * Uses a different container id (left_layout_bt) from the other overloads and toggles it
     * together with the left icon.
     */
    protected void showLeftButton(boolean showLeft) {
        LinearLayout common_title_layout_left = (LinearLayout) findViewById(R.id.left_layout_bt);
        ImageView left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        if (showLeft) {
            left_img.setVisibility(View.VISIBLE);
            common_title_layout_left.setVisibility(View.VISIBLE);
        } else {
            left_img.setVisibility(View.GONE);
            common_title_layout_left.setVisibility(View.GONE);
        }
    }

    /**
     * Each view is checked with CheckUtil.isEmpty before use, so a layout that lacks one of the
     * three views still gets the others set; strId is a string resource id.
     */
    protected void showLeftButton(int strId,
                                  android.view.View.OnClickListener listener) {
        RelativeLayout common_title_layout_left = (RelativeLayout) findViewById(R.id.titlebar_left_layout);
        if(!CheckUtil.isEmpty(common_title_layout_left)){
            common_title_layout_left.setOnClickListener(listener);
        }

        ImageView left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        if(!CheckUtil.isEmpty(left_img)){
            left_img.setVisibility(View.VISIBLE);
        }

        TextView left_textview = (TextView) findViewById(R.id.titlebar_left_text);
        if(!CheckUtil.isEmpty(left_textview)){
            left_textview.setText(getString(strId));
            left_textview.setVisibility(View.VISIBLE);
        }

    }

    protected void showTitle(String title) {
        TextView common_title_center_txt_title = (TextView) findViewById(R.id.titlebar_center_text);
        if(!CheckUtil.isEmpty(common_title_center_txt_title)){
            common_title_center_txt_title.setText(title);
            common_title_center_txt_title.setVisibility(View.VISIBLE);
        }
    }

    protected void showRightButton(int strId) {
        TextView common_title_center_txt_title = (TextView) findViewById(R.id.titlebar_right_text);
        if(!CheckUtil.isEmpty(common_title_center_txt_title)){
            common_title_center_txt_title.setText(getString(strId));
            common_title_center_txt_title.setVisibility(View.VISIBLE);
        }
    }

    protected void showRightButton(String text) {
        TextView common_title_center_txt_title = (TextView) findViewById(R.id.titlebar_right_text);
        if(!CheckUtil.isEmpty(common_title_center_txt_title)){
            common_title_center_txt_title.setText(text);
            common_title_center_txt_title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * imgID is set as the background of the right text view, not as the source of the right
     * ImageView.
     */
    protected void showRightButton(int imgID,
                                   android.view.View.OnClickListener listener) {
        RelativeLayout common_title_layout_left = (RelativeLayout) findViewById(R.id.titlebar_right_layout);
        if(!CheckUtil.isEmpty(common_title_layout_left)){
            common_title_layout_left.setOnClickListener(listener);
        }

        TextView common_title_left_txt_name = (TextView) findViewById(R.id.titlebar_right_text);
        if(!CheckUtil.isEmpty(common_title_left_txt_name)){
            common_title_left_txt_name.setBackgroundResource(imgID);
            common_title_left_txt_name.setVisibility(View.VISIBLE);
        }
    }

    protected void showRightButton(int imgID, int strid,
                                   android.view.View.OnClickListener listener) {
        RelativeLayout common_title_layout_left = (RelativeLayout) findViewById(R.id.titlebar_right_layout);
        common_title_layout_left.setOnClickListener(listener);
        TextView common_title_left_txt_name = (TextView) findViewById(R.id.titlebar_right_text);
        ImageView titlebar_right_imgview = (ImageView) findViewById(R.id.titlebar_right_imgview);
        // An id below 1 means "none" for that view. For example, showRightButton(0, R.string.x, l)
        // hides the image and shows only the text.
        if (imgID >= 1) {
            titlebar_right_imgview.setImageResource(imgID);
            titlebar_right_imgview.setVisibility(View.VISIBLE);
        } else {
            titlebar_right_imgview.setVisibility(View.GONE);
        }
        if (strid >= 1) {
            common_title_left_txt_name.setText(getResources().getString(strid));
            common_title_left_txt_name.setVisibility(View.VISIBLE);
        } else {
            common_title_left_txt_name.setVisibility(View.GONE);
        }
    }

    protected void showRightButton(String str,
                                   android.view.View.OnClickListener listener) {
        RelativeLayout common_title_layout_left = (RelativeLayout) findViewById(R.id.titlebar_right_layout);
        common_title_layout_left.setOnClickListener(listener);
        TextView common_title_left_txt_name = (TextView) findViewById(R.id.titlebar_right_text);
        common_title_left_txt_name.setText(str);
        common_title_left_txt_name.setVisibility(View.VISIBLE);
    }

    /**
     * If a dialog is already showing, the call returns at once, so repeated calls do not stack
     * dialogs. Otherwise it inflates the named layout through ParcelUtil, scales it and builds the
     * dialog through UIDialogUtil.
     */
    public synchronized void startProgressBar(int message, final boolean canCancel, boolean canFinish, Future<JsonObject> json) {
        if (progressBarDialog != null && progressBarDialog.isShowing()) {
            return;
        }
        // The outermost parent is used as the context, so an activity embedded in a parent builds
        // the dialog on that parent.
        View view = View.inflate(getTopActivity(),
                ParcelUtil.getLayoutId("library_common_dialog_progressbar"),
                (ViewGroup) null);
        RelayoutViewTool.relayoutViewWithScale(view, Library.screenWidthScale);
        progressBarDialog = UIDialogUtil.getInstance().buildDialog(
                getTopActivity(), view, false);
        TextView titleTest = (TextView) view.findViewById(ParcelUtil.getItemId("library_common_dialog_loading_txt"));
        // message is a string resource id; 0 or below keeps the text that the layout already has.
        if (message > 0)
            titleTest.setText(getString(message));

        progressBarDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back is consumed and closes the dialog only when canCancel is true. Otherwise
                // false is returned and the dialog handles the key in its normal way.
                if (keyCode == KeyEvent.KEYCODE_BACK && canCancel) {
                    closeProgressBar();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns true only when a showing dialog was actually dismissed, so callers can tell whether
     * anything was closed.
     */
    public synchronized boolean closeProgressBar() {
        if (progressBarDialog != null && progressBarDialog.isShowing()) {
            progressBarDialog.dismiss();
            return true;
        }
        return false;
    }

    public Activity getTopActivity() {
        Activity topActivity = this;
        // Follows getParent up the chain; for a top-level activity the loop never runs and this is
        // returned.
        while (topActivity.getParent() != null) {
            topActivity = topActivity.getParent();
        }
        return topActivity;
    }

    /**
     * 添加头部标题
     */
    protected abstract void initHeader();
}
