/*
 * Base list adapter that splits row handling in two. The final getView(int, View, ViewGroup)
 * builds a row through the subclass's getView() only when no recycled view is given, and it always
 * passes the row to initData for binding. getImgDrawable loads a Drawable from a path under the
 * library's file home.
 */
package com.nordaza.code.base;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nordaza.code.util.IOUtils;
import com.nordaza.code.util.RelayoutViewTool;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ExBaseAdapter extends BaseAdapter {

    public abstract View getView();

    public abstract void initData(int position, View convertView, ViewGroup parent);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getView();
            // Scaling runs only when a row is created, so each row is scaled once however often it
            // is reused.
            RelayoutViewTool.relayoutViewWithScale(convertView, Library.screenWidthScale);
        }
        initData(position, convertView, parent);
        return convertView;
    }

    /**
     * Returns null when the file is missing or cannot be decoded. The stream is closed in every
     * case.
     */
    public Drawable getImgDrawable(String path) {
        InputStream is = null;
        Drawable d = null;
        try {
            is = new FileInputStream(KutingshuoLibrary.getInstance().getFileHomePath() + path);
            d = Drawable.createFromStream(is, null);
        } catch (IOException ex) {
            Log.e("sgdf", "Load splash failed!", ex);
        } catch (Exception ex) {
            Log.e("sgdf", "Load    failed!", ex);
        } finally {
            IOUtils.closeQuietly(is);
        }
        return d;
    }
}
