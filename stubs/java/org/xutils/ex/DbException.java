/*
 * Stand-in for the xUtils3 ORM (org.xutils), written for this app. Checked exception of every
 * DbManager and Selector call.
 */
package org.xutils.ex;

public class DbException extends Exception {

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
