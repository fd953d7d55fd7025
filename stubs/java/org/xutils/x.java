/*
 * Stand-in for the xUtils3 ORM (org.xutils), written for this app: x.Ext.init keeps the
 * Application, x.getDb opens (or creates) the database that a DaoConfig names.
 */
package org.xutils;

import android.app.Application;

public final class x {

    private static Application app;

    private x() {
    }

    static Application app() {
        return app;
    }

    public static DbManager getDb(DbManager.DaoConfig daoConfig) {
        return new DbManager(daoConfig);
    }

    public static class Ext {

        private Ext() {
        }

        public static void init(Application app) {
            x.app = app;
        }
    }
}
