/*
 * Base adapter for list views that splits row handling in two. The final getView builds a row
 * through the subclass's no-argument getView only when no recycled view is offered, and scales
 * that new row once by Library.screenWidthScale. It then calls initData on every call to bind the
 * row for the given position. getImgDrawable loads an image from a path relative to
 * KutingshuoLibrary.FILE_HOME.
 */
package com.nordaza.beijing.base;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nordaza.beijing.util.IOUtils;
import com.nordaza.beijing.util.RelayoutViewTool;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 对不同的 ListView 重新绘制定义的抽象方法
 */
public abstract class ExBaseAdapter extends BaseAdapter {

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // Scaling only newly created rows keeps recycled rows from being scaled again each time
        // they are reused.
        if (convertView == null) {
            convertView = getView();
            RelayoutViewTool.relayoutViewWithScale(convertView, Library.screenWidthScale);
        }

        initData(position, convertView, parent);

        return convertView;
    }

    public abstract View getView();

    public abstract void initData(int position, View convertView, ViewGroup parent);

    /**
     * Returns null if the file cannot be opened or decoded; both failure branches only log, so
     * callers must handle a null drawable.
     */
    public Drawable getImgDrawable(String str) {
        Drawable drawable = null;
        InputStream is = null;
        try {
            is = new FileInputStream(KutingshuoLibrary.FILE_HOME + str);
            drawable = Drawable.createFromStream(is, null);
        } catch (IOException e) {
            Log.e("sgdf", "Load splash failed!", e);
        } catch (Exception e) {
            Log.e("sgdf", "Load    failed!", e);
        } finally {
            IOUtils.closeQuietly(is);
        }
        return drawable;
    }
}
