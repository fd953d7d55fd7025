/*
 * Callback through which a book list reports a tapped book's index.
 */
package com.nordaza.beijing.ui.activity.study.adapter;

/***
 * @描述 选择课本adapter
 */
public interface ChooseBookAdapterInterface {
    public void itemClick(int position);
}
