/*
 * Application class that initializes xUtils, AppInitializer and NetworkState at startup and keeps
 * a static reference to itself for getContext and getBaseApp. It registers itself as
 * ActivityLifecycleCallbacks to track live activities, the activity most recently started or
 * resumed, and a resumed flag per activity class. The query and close helpers read this tracked
 * state. It also opens a shared xUtils database lazily, which resetDB drops.
 */
package link.zhidou.app.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import common.AppInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.net.NetworkState;

import org.xutils.DbManager;
import org.xutils.x;

public class BaseApp extends Application implements Application.ActivityLifecycleCallbacks, IDefaultLogTool {
  protected List<Activity> mActivities = new ArrayList<>();
  protected Activity mTopActivity = null;
  /**
   * Set in onCreate, so getContext and getBaseApp return null before then.
   */
  protected static BaseApp sApplication;
  /**
   * Maps each activity class name to whether it is currently resumed; instances of the same class
   * share one entry.
   */
  public final Map<String, Boolean> atyTask = new HashMap<>();

  @Override
  public void onCreate() {
    super.onCreate();
    sApplication = this;
    x.Ext.init(this);
    new AppInitializer(this);
    NetworkState.from(this);
    registerActivityLifecycleCallbacks(this);
  }

  @Override
  public void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
    // during startup.
    MultiDex.install(this);
  }

  public static Context getContext() {
    return sApplication;
  }

  public static BaseApp getBaseApp() {
    return sApplication;
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    unregisterActivityLifecycleCallbacks(this);
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    mActivities.add(activity);
  }

  @Override
  public void onActivityStarted(@NonNull Activity activity) {
    // Both start and resume update the top activity, so it follows whichever activity was started
    // or resumed most recently.
    mTopActivity = activity;
  }

  @Override
  public void onActivityResumed(@NonNull Activity activity) {
    atyTask.put(activity.getClass().getName(), true);
    mTopActivity = activity;
  }

  @Override
  public void onActivityPaused(@NonNull Activity activity) {
    atyTask.put(activity.getClass().getName(), false);
  }

  @Override
  public void onActivityStopped(@NonNull Activity activity) {

  }

  @Override
  public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(@NonNull Activity activity) {
    mActivities.remove(activity);
  }

  public Activity getTopActivity() {
    return mTopActivity;
  }

  public boolean isActivityAtTop(Class<? extends Activity> activity) {
    return mTopActivity != null && mTopActivity.getClass().getName().equals(activity.getName());
  }

  public boolean hasMoreActivitiesExcept(Class<? extends Activity> activity) {
    // True when two or more activities are tracked, or when exactly one is tracked and it is not
    // the given class. For example, with only MainActivity tracked and MainActivity given, the
    // result is false.
    return mActivities.size() > 1 || (mActivities.size() == 1 && !mActivities.get(0).getClass().getName().equals(activity.getName()));
  }

  public void closeAllActivitiesExcept(Class<?> ... activity) {
    // Loops over a copy so changes made to mActivities by lifecycle callbacks cannot disturb the
    // loop. Matching is by class name, and with no classes given every tracked activity is
    // finished.
    List<Activity> temp = new ArrayList<>(mActivities);
    for (Activity a : temp) {
      boolean _continue = false;
      for (Class<?> c : activity) {
        if (a.getClass().getName().equals(c.getName())) {
          _continue = true;
          break;
        }
      }
      if (_continue) continue;
      a.finish();
    }
  }

  private DbManager mDbManager;
  /**
   * Opened on first use with transactions allowed; write-ahead logging is enabled on each open,
   * and table creations are logged.
   */
  public DbManager getDbManager(){
    if(mDbManager == null){
      mDbManager = x.getDb(new DbManager.DaoConfig()
        .setDbName("CustomDatabase")
        .setAllowTransaction(true)
        .setTableCreateListener((db, event) -> {
          log("create: " + event.getName());
        })
        .setDbOpenListener(db -> {
          // 启用写前日志
          db.getDatabase().enableWriteAheadLogging();
        })
      );
    }
    return mDbManager;
  }

  public void resetDB() {
    try {
      getDbManager().dropDb();
      getDbManager().close();
      // Cleared so the next getDbManager call opens the database anew. If dropDb or close throws,
      // the error is logged and the old manager is kept.
      mDbManager = null;
    }catch (Exception e){
      loge(e);
    }
  }
}
