/*
 * Fragment base whose framework onCreateView calls the no-argument onCreateView, scales the result
 * by Library.screenWidthScale, then runs initWidget, addListener and initData in that order.
 */
package com.nordaza.code.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordaza.code.base.Library;
import com.nordaza.code.util.RelayoutViewTool;

/**
 * Fragment基类：子类用onCreateView()建出界面，随后依次调用initWidget、addListener、initData。
 * 界面与Activity的一样按屏幕宽度比例缩放。
 */
public abstract class LibraryBaseFrament extends Fragment {

    public abstract View onCreateView();

    public abstract void initWidget(View view);

    public abstract void addListener();

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateView();
        RelayoutViewTool.relayoutViewWithScale(view, Library.screenWidthScale);
        initWidget(view);
        addListener();
        // Runs last, so widgets are found and listeners attached before data is bound.
        initData();
        return view;
    }
}
