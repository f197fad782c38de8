package link.zhidou.translate.engine;

import android.content.Context;

import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.log.LogUtils;

import rj.b_2;
import rj.g_2;

public abstract class BaseTranslator implements IDefaultLogTool {
    public static final String TAG = "Translator";

    public Context mContext;

    public BaseTranslator(Context context) {
        // Keeps the application context rather than the one passed in, so a translator does not
        // hold a caller's Activity.
        mContext = context.getApplicationContext();
    }

    private static b_2 mDbManager;

    /**
     * 翻译引擎的数据库
     *
     * @return db
     */
    public static b_2 getDbManager() {
        if (mDbManager == null) {
            mDbManager = g_2.b(new b_2.a_2()
                    .j("TransEngineDb")
                    .h(true)
                    .n((db, table)
                            -> LogUtils.d("Translator", "create: " + table.f())
                    )
                    .k(db -> db.G0().enableWriteAheadLogging())
            );
        }
        return mDbManager;
    }

    public static String standardTranslateText(String text) {
        // Tabs and carriage returns become spaces, line breaks become a dot, then space runs
        // collapse. For example, "a\t\tb\n\nc " gives "a b.c". A null text throws
        // NullPointerException.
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
