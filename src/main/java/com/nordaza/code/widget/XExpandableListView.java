/*
 * ExpandableListView with a fixed, non-selectable footer row whose hint text showOrHideFooter
 * toggles; stopRefresh does nothing, giving the class the same calls as XListView.
 */
package com.nordaza.code.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开列表，底部带一行可显示/隐藏的提示。
 * 与XListView的用法一致，但没有下拉头（没有地方给它设刷新监听），所以stopRefresh无头可收。
 */
public class XExpandableListView extends ExpandableListView {

    private TextView mFooterHint;

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 外层随内容包裹，隐藏提示后高度为0
        LinearLayout footer = new LinearLayout(context);
        mFooterHint = new TextView(context);
        mFooterHint.setGravity(Gravity.CENTER);
        mFooterHint.setTextColor(0xFF888888);
        mFooterHint.setText("没有更多了");
        footer.addView(mFooterHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density)));
        // Passing false makes the footer not selectable, so the list ignores clicks on it.
        addFooterView(footer, null, false);
    }

    public void showOrHideFooter(boolean show) {
        // GONE, unlike INVISIBLE, frees the 48dp, so the wrapping footer collapses to zero height.
        mFooterHint.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 结束刷新。本列表不显示下拉头，没有要收起的东西
     */
    public void stopRefresh() {
    }
}
