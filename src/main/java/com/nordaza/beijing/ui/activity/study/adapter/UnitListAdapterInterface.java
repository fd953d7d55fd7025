/*
 * Callbacks for row, button, child-item and payment taps that an adapter can report to its host.
 */
package com.nordaza.beijing.ui.activity.study.adapter;

/**
   * 适配器监听
 * <p/>
 */

public interface UnitListAdapterInterface {
    public void itemClick(int i);
    public void itemButtonClick(int pos);
    public void itemClickToPay();
    public void itemButtonClick(int pos,int clickId);
    public void itemChildItemClick(int pos,int cpos);
}
