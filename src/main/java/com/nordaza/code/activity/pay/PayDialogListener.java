/*
 * Single-method callback through which a caller receives an id, a page code, a payment status and
 * an amount.
 */
package com.nordaza.code.activity.pay;

public interface PayDialogListener {

    void onPayComplete(int id, int pageCode, int payStatus, float money);
}
