/*
 * Base screen for reading activities: it rescales each inflated layout by the library's
 * screen-width factor before showing it, and opens links either in the in-app WebActivity or in an
 * external viewer.
 */
package com.nordaza.code.activity.read;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.nordaza.code.activity.service.WebActivity;
import com.nordaza.code.base.Library;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;

public class BaseReadActivity extends FragmentActivity {


    /**
     * Left empty, so this activity builds no header.
     */
    protected void initHeader() {
    }

    /**
     * 与TitleBarActivity一样：按屏幕宽度比例重新布局后再设置内容
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent so the whole view tree can be rescaled before it is attached.
        View view = View.inflate(this, layoutResID, (ViewGroup) null);
        RelayoutViewTool.relayoutViewWithScale(view, Library.screenWidthScale);
        // Calls the View overload, so this does not recurse back into this method.
        setContentView(view);
    }

    /**
     * 打开网页：type为0时在应用内的WebActivity中打开，否则交给系统浏览器
     */
    public void skipWebActivity(int type, boolean showShare, String title, String url, String img) {
        // An empty url starts nothing.
        if (CheckUtil.isEmpty(url)) {
            return;
        }
        // Any type other than 0, such as 1, keeps this ACTION_VIEW intent and hands the url to the
        // system.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (type == 0) {
            intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("web_share", showShare);
            intent.putExtra("web_url", url);
            intent.putExtra("web_img", img);
        }
        startActivity(intent);
    }
}
