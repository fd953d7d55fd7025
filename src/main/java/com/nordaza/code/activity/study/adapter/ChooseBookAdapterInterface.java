/*
 * Callback that receives a clicked book's index in the adapter's list.
 */
package com.nordaza.code.activity.study.adapter;

public interface ChooseBookAdapterInterface {

    public abstract void itemClick(int posion);
}
