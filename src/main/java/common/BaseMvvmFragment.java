/*
 * Supplies the shared lifecycle of the app's binding-based fragments. For subclasses that also
 * implement FeatureKeys, it also supplies the two launch methods that interface leaves abstract.
 * The permission request and the settings page each use a private request code. The matching
 * callback passes the system's answer to onPermissionsResult or handleActivityResult, where
 * PermissionHelper finishes the flow; results under other codes pass through untouched.
 */
package common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.reflect.MethodUtils;

/**
 * Base fragment, the counterpart of link.zhidou.app.base.BaseActivity: the content binding is
 * inflated from the subclass's type argument, then initView, initData and initListener run.
 * Tracked disposables are disposed in release(), which runs when the fragment is destroyed. The
 * host activity forwards key and back events (true consumes them).
 */
public abstract class BaseMvvmFragment<T extends ViewBinding> extends Fragment implements IDefaultLogTool {
    /**
     * Private request codes that tell this fragment's permission and settings results apart from
     * the subclass's own requests.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 873;
    private static final int REQUEST_CODE_PERMISSIONS_SETTINGS = 872;

    /**
     * Set by getContentView; stays null when inflation failed or when a subclass overrides
     * getContentView without assigning it.
     */
    protected T mBinding;

    private final List<Disposable> mDisposables = new ArrayList<>();

    /**
     * Inflates the binding class named by the direct superclass's type argument (it must have a
     * static inflate(LayoutInflater)). Subclasses without one override this.
     */
    @SuppressWarnings("unchecked")
    public View getContentView(LayoutInflater inflater) {
        try {
            // Only the direct superclass is looked at. For B extends A, where A extends
            // BaseMvvmFragment<X>, B's superclass A is not parameterized, so null is returned and
            // B must override this method.
            Type type = getClass().getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) return null;
            Type bindingType = ((ParameterizedType) type).getActualTypeArguments()[0];
            // A type variable, as in a subclass that is still generic, is not a Class and also
            // gives null.
            if (!(bindingType instanceof Class)) return null;
            mBinding = (T) MethodUtils.invokeStaticMethod((Class<?>) bindingType, "inflate", inflater);
            return mBinding.getRoot();
        } catch (Exception e) {
            loge(e);
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return getContentView(inflater);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hook order is views first, then data, then listeners, so the later hooks can use the
        // views set up here.
        initView(view);
        initData();
        initListener();
    }

    public abstract void initView(View view);

    public void initData() {}

    public void initListener() {}

    public void addDisposable(Disposable disposable) {
        // Finished entries are dropped first so the list does not grow with every request.
        List<Disposable> temp = new ArrayList<>(mDisposables);
        // The copy is iterated because removing from the list while iterating it would throw
        // ConcurrentModificationException. Example: with [a (disposed), b], adding c leaves [b,
        // c].
        for (Disposable d : temp) {
            if (d == null || d.isDisposed()) {
                mDisposables.remove(d);
            }
        }
        mDisposables.add(disposable);
    }

    @CallSuper
    public void release() {
        // Only live disposables are disposed; the list is then emptied, and addDisposable keeps
        // working afterwards.
        for (Disposable disposable : mDisposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        mDisposables.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * The permission request of a {@link FeatureKeys} fragment.
     */
    public boolean launchRequest(String[] permissions) {
        // Fragment.requestPermissions throws when the fragment is not attached, so false is
        // returned instead and the caller ends the pending request.
        if (!isAdded()) return false;
        requestPermissions(permissions, REQUEST_CODE_PERMISSIONS);
        return true;
    }

    public boolean launchSettingsRequest(String[] permissions) {
        if (!isAdded()) return false;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package Uri makes the settings action open this app's own details page.
        intent.setData(Uri.fromParts("package", requireContext().getPackageName(), null));
        startActivityForResult(intent, REQUEST_CODE_PERMISSIONS_SETTINGS);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to launchRequest are passed on, and only in a FeatureKeys fragment.
        if (requestCode != REQUEST_CODE_PERMISSIONS || !(this instanceof FeatureKeys)) return;
        Map<String, Boolean> result = new HashMap<>();
        // The loop is bounded by both arrays. An interrupted request can arrive with both arrays
        // empty, which gives an empty map, and PermissionHelper then checks each permission's
        // current state.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        ((FeatureKeys) this).onPermissionsResult(result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings page carries no grant data; the default handleActivityResult
        // reads the grants again.
        if (requestCode == REQUEST_CODE_PERMISSIONS_SETTINGS && this instanceof FeatureKeys) {
            ((FeatureKeys) this).handleActivityResult(new ActivityResult(resultCode, data));
        }
    }
}
