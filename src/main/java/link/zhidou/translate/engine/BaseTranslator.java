/*
 * Base for translator engines: it keeps the application context, supplies one lazily built
 * database handle shared by all subclasses, and normalizes whitespace in text.
 */
package link.zhidou.translate.engine;

import android.content.Context;

import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.log.LogUtils;

import org.xutils.DbManager;
import org.xutils.x;

public abstract class BaseTranslator implements IDefaultLogTool {
    public static final String TAG = "Translator";

    public Context mContext;

    public BaseTranslator(Context context) {
        // Keeping the application context means the translator does not hold on to a shorter-lived
        // context, such as the one passed in.
        mContext = context.getApplicationContext();
    }

    private static DbManager mDbManager;

    /**
     * 翻译引擎的数据库
     *
     * @return db
     */
    public static DbManager getDbManager() {
        // Built on the first call and then returned to every caller; the open listener turns on
        // write-ahead logging for the opened database.
        if (mDbManager == null) {
            mDbManager = x.getDb(new DbManager.DaoConfig()
                    .setDbName("TransEngineDb")
                    .setAllowTransaction(true)
                    .setTableCreateListener((db, table)
                            -> LogUtils.d("Translator", "create: " + table.getName())
                    )
                    .setDbOpenListener(db -> db.getDatabase().enableWriteAheadLogging())
            );
        }
        return mDbManager;
    }

    public static String standardTranslateText(String text) {
        // Tab and carriage-return runs become a space, newline runs become a period, space runs
        // collapse to one, then the ends are trimmed: "a\t\tb\r\nc  d " gives "a b .c d".
        return text.replaceAll("\t+", " ")
                .replaceAll("\r+", " ")
                .replaceAll("\n+", ".")
                .replaceAll(" {2,}", " ")
                .trim();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
