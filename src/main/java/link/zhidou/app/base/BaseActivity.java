/*
 * Base screen that inflates the ViewBinding named by the subclass's type argument, installs it as
 * content, and then runs initView, initData and initListener in that order. On API 35 and later,
 * setContentView wraps the content under a status-bar spacer view whose height the insets listener
 * sets. coloredStatus paints that spacer, and when called before the spacer exists it saves the
 * request in shared fields for later. The class also offers key and back events to
 * BaseMvvmFragment children first, turns permission results into a name-to-granted map, and
 * disposes tracked RxJava subscriptions in release.
 */
package link.zhidou.app.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuProvider;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import common.BaseMvvmFragment;
import common.FeatureKeys;
import common.FragmentCallListener;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.reflect.MethodUtils;
import link.zhidou.zdlibrary.statusbar.StateAppBar;

import io.reactivex.disposables.Disposable;

public abstract class BaseActivity<T extends ViewBinding> extends FragmentActivity implements FragmentCallListener, IDefaultLogTool, FeatureKeys {
  /**
   * True between onStart and onStop, and reset again in onDestroy.
   */
  protected boolean mIsInForeground = false;
  protected T mBinding;
  /**
   * Spacer standing in for the status bar on API 35 and later. It is null on older levels or
   * before setContentView, which is how coloredStatus and translucentStatus tell the cases apart.
   */
  protected View mVStatus;

  /**
   * These three fields keep a coloredStatus request made before the spacer existed, so the insets
   * listener can replay it once the spacer is sized.
   */
  private boolean statusSetBeforeContentSet = false;
  private int statusColor = 0;
  private boolean lightStatus = false;
  /**
   * Runs on the wrapper built in setContentView. Side and bottom insets become padding, and the
   * top inset becomes the spacer's height; for example, a 96 px status bar gives a 96 px spacer
   * and no top padding.
   */
  private final OnApplyWindowInsetsListener onApplyWindowInsetsListener = (v, insets) -> {
    int left = insets.getSystemWindowInsetLeft();
    int right = insets.getSystemWindowInsetRight();
    int top = insets.getSystemWindowInsetTop();
    int bottom = insets.getSystemWindowInsetBottom();
    log("onApplyWindowInsets LTRB: ("+left+", "+top+", "+right+", "+bottom+")");

    // Padding is only changed when a side or bottom inset is non-zero, and top padding stays 0
    // because the spacer covers that area.
    if(left != 0 || right != 0 || bottom != 0) {
      v.setPadding(left, 0, right, bottom);
    }
    if(mVStatus != null) {
      ViewGroup.LayoutParams lp = mVStatus.getLayoutParams();
      lp.height = top;
      mVStatus.setLayoutParams(lp);
      // The flag is cleared before the replay so the saved color is applied once; mVStatus is set
      // by now, so coloredStatus paints it directly.
      if(statusSetBeforeContentSet) {//标志位：内容视图创建前设置过状态栏颜色，此时补设
        statusSetBeforeContentSet = false;
        coloredStatus(statusColor, lightStatus);
      }
    }
    // Returns the insets as received, leaving them for the rest of the view tree.
    return insets;
  };

  /**
   * Reads the first type argument of the direct superclass and calls that class's static
   * inflate(LayoutInflater) by reflection; for example, MainActivity extends
   * BaseActivity<ActivityMainBinding> yields ActivityMainBinding. A subclass that reaches
   * BaseActivity through another class gets null, as does any reflection failure, which is logged.
   */
  public View getContentView() {
    try{
      Type type = getClass().getGenericSuperclass();
      if(!(type instanceof ParameterizedType)) return null;
      Type beanType = ((ParameterizedType)type).getActualTypeArguments()[0];
      if(!(beanType instanceof Class)) return null;
      // The binding is stored before its root is returned, so initView and later code can use
      // mBinding.
      mBinding = (T) MethodUtils.invokeStaticMethod((Class<?>) beanType, "inflate", getLayoutInflater());
      return mBinding.getRoot();
    }catch (Exception e){
      loge(e);
    }
    return null;
  }

  public abstract void initView();

  public void initData(){}

  public void initListener(){}

  /**
   * Content is set before the three init hooks, so they run against the inflated mBinding.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getContentView());
    initView();
    initData();
    initListener();
  }

  @Override
  public void setContentView(View view) {
    // On API 35 and later, the given view is placed under a zero-height spacer inside a vertical
    // LinearLayout that fills the window. Earlier levels pass the view through unchanged.
    boolean above_sdk_35 = Build.VERSION.SDK_INT >= 35;
    if (above_sdk_35){
      LinearLayout rootLayout = new LinearLayout(this);
      rootLayout.setOrientation(LinearLayout.VERTICAL);
      rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      mVStatus = new View(this);
      mVStatus.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
      rootLayout.addView(mVStatus);
      rootLayout.addView(view);
      // Params are read after addView, which gives the child LinearLayout params, so the cast
      // holds; weight 1 lets the content fill the space below the spacer.
      ViewGroup.LayoutParams params = view.getLayoutParams();
      ((LinearLayout.LayoutParams)params).weight = 1;
      view.setLayoutParams(params);
      // The listener on the wrapper sizes the spacer and pads the content once insets arrive.
      ViewCompat.setOnApplyWindowInsetsListener(rootLayout, onApplyWindowInsetsListener);
      view = rootLayout;
    }
    super.setContentView(view);
  }

  /**
   * On API 35 and later, the color goes to the spacer if it exists. If the spacer is missing, the
   * window color is set now and the request is saved for the insets listener. Below 35, only the
   * window status bar color is set. The lightStatus parameter, which shadows the field of the same
   * name, then picks setLightStatus or setDarkStatus.
   */
  public void coloredStatus(int color, boolean lightStatus){
    if(Build.VERSION.SDK_INT >= 35){
      if(mVStatus == null) {
        this.statusSetBeforeContentSet = true;
        this.statusColor = color;
        this.lightStatus = lightStatus;
        StateAppBar.setStatusBarColor(this, color);
      }else {
        mVStatus.setBackgroundColor(color);
      }
    }else{
      StateAppBar.setStatusBarColor(this, color);
    }
    if(lightStatus){
      setLightStatus();
    }else{
      setDarkStatus();
    }
  }

  public void setDarkStatus(){
    // Replaces all system UI visibility flags with LAYOUT_STABLE alone, which drops the
    // light-status-bar flag.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
  }
  public void setLightStatus(){
    // Replaces all visibility flags with LIGHT_STATUS_BAR alone, so the LAYOUT_STABLE flag set by
    // setDarkStatus is dropped.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
  }

  public void translucentStatus(){
    // If the spacer exists on API 35 and later, it is simply made transparent. Otherwise,
    // including API 35 and later before setContentView, the window's translucent-status flag is
    // added.
    if(Build.VERSION.SDK_INT >= 35) {
      if(mVStatus != null) {
        mVStatus.setBackgroundColor(Color.TRANSPARENT);
        return;
      }
    }
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
  }

  @Override
  public boolean launchRequest(String[] permissions) {
    // Always reports the request as launched; the answer arrives later in
    // onRequestPermissionsResult.
    ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSIONS);
    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Pairs each permission with whether the result at the same index is PERMISSION_GRANTED. For
    // example, CAMERA granted and RECORD_AUDIO denied give {CAMERA=true, RECORD_AUDIO=false}.
    Map<String, Boolean> permissionRequestMap = new HashMap<>();
    for(int i = 0; i< permissions.length; i++) {
      permissionRequestMap.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
    }
    onPermissionsResult(permissionRequestMap);
  }

  /**
   * Request codes for the runtime-permission dialog and for the app-details settings screen;
   * onActivityResult matches only the second.
   */
  private final int REQUEST_CODE_PERMISSIONS = 873;
  private final int REQUEST_CODE_PERMISSIONS_SETTINGS = 872;
  @Override
  public boolean launchSettingsRequest(String[] permissions) {
    // Opens this app's details page in system settings, where the user can change permissions by
    // hand; the return arrives through onActivityResult.
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.fromParts("package", getPackageName(), null);
    intent.setData(uri);
    startActivityForResult(intent, REQUEST_CODE_PERMISSIONS_SETTINGS);
    return true;
  }

  @Override
  @CallSuper
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the settings request is wrapped as an ActivityResult and passed to
    // handleActivityResult; other codes stop after the super call.
    switch (requestCode) {
      case REQUEST_CODE_PERMISSIONS_SETTINGS:
        handleActivityResult(new ActivityResult(resultCode, data));
        break;
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    mIsInForeground = true;
  }
  @Override
  public void onStop() {
    super.onStop();
    mIsInForeground = false;
  }

  @Override
  public void onFragmentCall(int viewId, Object data) {}

  /**
   * Sets a drawable as the whole decor background and hides the system status and navigation bar
   * background views by scaling their width to 0 as they are added, so the image shows behind the
   * bars. The listener only sees children added after this call, and it replaces any hierarchy
   * listener already on the decor view.
   */
  public void imageFullWindow(int res){
    View decorView = getWindow().getDecorView();
    if(decorView instanceof ViewGroup){
      decorView.setBackgroundResource(res);
      ((ViewGroup) decorView).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
          if (child.getId() == android.R.id.statusBarBackground) {
            child.setScaleX(0);
          } else if (child.getId() == android.R.id.navigationBarBackground) {
            child.setScaleX(0);
          }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
      });
    }
  }

  /**
   * Same as imageFullWindow, except that the argument is a color value rather than a resource id.
   */
  public void imageFullWindowWithColor(int res){
    View decorView = getWindow().getDecorView();
    if(decorView instanceof ViewGroup){
      decorView.setBackgroundColor(res);
      ((ViewGroup) decorView).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
          if (child.getId() == android.R.id.statusBarBackground) {
            child.setScaleX(0);
          } else if (child.getId() == android.R.id.navigationBarBackground) {
            child.setScaleX(0);
          }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
      });
    }
  }

  /**
   * Moves the binding root's background to the decor view and makes the root transparent, so one
   * background spans the bars. Does nothing before mBinding exists.
   */
  public void imageFullWindowWithRootBackground(){
    if(mBinding == null) return;
    View decorView = getWindow().getDecorView();
    if(decorView instanceof ViewGroup){
      decorView.setBackground(mBinding.getRoot().getBackground());
      mBinding.getRoot().setBackgroundColor(Color.TRANSPARENT);
      ((ViewGroup) decorView).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
          if (child.getId() == android.R.id.statusBarBackground) {
            child.setScaleX(0);
          } else if (child.getId() == android.R.id.navigationBarBackground) {
            child.setScaleX(0);
          }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
      });
    }
  }

  /**
   * Subclasses that override this must call through so that tracked subscriptions are disposed.
   */
  @CallSuper
  public void release() {
    disposeAll();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mIsInForeground = false;
    release();
  }

  public void keepScreenAlive(){
    keepScreenAlive(true);
  }

  /**
   * true adds FLAG_KEEP_SCREEN_ON and false clears it; the flag only holds while this window is
   * visible.
   */
  public void keepScreenAlive(boolean alive){
    if(alive){
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }

  /**
   * Subscriptions owned by this screen, disposed together in disposeAll. 64 is both the initial
   * capacity and the size at which addDisposable prunes.
   */
  private final List<Disposable> mDisposables = new ArrayList<>(64);

  public void addDisposable(Disposable disposable) {
    // At 64 or more entries, null and already-disposed items are removed first, looping over a
    // copy so removal does not disturb the loop. For example, 64 entries with 10 disposed leave
    // 54, and the new one makes 55. Live entries are kept, so the list can still grow past 64.
    if(mDisposables.size() >= 64) {
      List<Disposable> temp = new ArrayList<>(mDisposables);
      for(Disposable d : temp){
        if(d == null || d.isDisposed()){
          mDisposables.remove(d);
        }
      }
    }
    mDisposables.add(disposable);
  }

  /**
   * Overridden as a no-op, so menu providers registered through this overload are ignored.
   */
  @Override
  public void addMenuProvider(@NonNull MenuProvider provider, @NonNull LifecycleOwner owner, @NonNull Lifecycle.State state) {}

  /**
   * Disposes every live entry, skipping nulls and entries already disposed, then empties the list
   * so later adds start fresh.
   */
  public void disposeAll(){
    for(Disposable disposable : mDisposables) {
      if (disposable != null && !disposable.isDisposed()) {
        disposable.dispose();
      }
    }
    mDisposables.clear();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Fragments are asked in the fragment manager's order. The first BaseMvvmFragment that returns
    // true consumes the event and later ones are not asked; if none does, the activity's default
    // handling runs.
    List<Fragment> fragments = getSupportFragmentManager().getFragments();
    for(Fragment fragment : fragments) {
      if(fragment instanceof BaseMvvmFragment) {
        if(((BaseMvvmFragment) fragment).onKeyDown(keyCode, event)) {
          return true;
        }
      }
    }
    return super.onKeyDown(keyCode, event);
  }
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Same fragment-first dispatch as onKeyDown, applied to key release.
    List<Fragment> fragments = getSupportFragmentManager().getFragments();
    for(Fragment fragment : fragments) {
      if(fragment instanceof BaseMvvmFragment) {
        if(((BaseMvvmFragment) fragment).onKeyUp(keyCode, event)) {
          return true;
        }
      }
    }
    return super.onKeyUp(keyCode, event);
  }
  @Override
  public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    // Same fragment-first dispatch, applied to long presses.
    List<Fragment> fragments = getSupportFragmentManager().getFragments();
    for(Fragment fragment : fragments) {
      if(fragment instanceof BaseMvvmFragment) {
        if(((BaseMvvmFragment) fragment).onKeyLongPress(keyCode, event)) {
          return true;
        }
      }
    }
    return super.onKeyLongPress(keyCode, event);
  }

  @Override
  public void onBackPressed() {
    // A BaseMvvmFragment that returns true stops the default back handling; if none does, the
    // activity's usual back behaviour runs.
    List<Fragment> fragments = getSupportFragmentManager().getFragments();
    for(Fragment fragment : fragments) {
      if(fragment instanceof BaseMvvmFragment) {
        if(((BaseMvvmFragment) fragment).onBackPressed()) {
          return;
        }
      }
    }
    super.onBackPressed();
  }
}
