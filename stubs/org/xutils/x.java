/*
 * Stand-in for xUtils 3 (org.xutils:xutils, not served by Maven Central): org.xutils.x, the entry point
 * that keeps the Application (x.Ext.init) and opens the entity database of a DaoConfig (x.getDb).
 */
package org.xutils;

import android.app.Application;

import org.xutils.db.DbManagerImpl;
import org.xutils.ex.DbException;

public final class x {

    private static Application app;

    private x() {
    }

    public static Application app() {
        if (app == null) {
            throw new IllegalStateException("x.Ext.init(app) was not called");
        }
        return app;
    }

    /** One open manager per database name; a closed one is opened anew. */
    public static DbManager getDb(DbManager.DaoConfig daoConfig) {
        try {
            return DbManagerImpl.getInstance(app(), daoConfig);
        } catch (DbException e) {
            throw new IllegalStateException("cannot open database " + daoConfig.getDbName(), e);
        }
    }

    public static class Ext {
        private Ext() {
        }

        public static void init(Application app) {
            x.app = app;
        }
    }
}
