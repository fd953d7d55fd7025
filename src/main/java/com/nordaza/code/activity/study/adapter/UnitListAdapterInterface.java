/*
 * Declares click callbacks by row position, by row and child position, for buttons, and one
 * without any position.
 */
package com.nordaza.code.activity.study.adapter;

public interface UnitListAdapterInterface {

    void itemClick(int position);
    void itemChildItemClick(int position, int cposition);
    void itemButtonClick(int position, int cposition);
    void itemButtonClick(int position);
    void itemClickToPay();
}
