/*
 * Hosts the About screen, which shows the app version and opens the agreement, privacy, feedback,
 * update-check and contact-us actions. The static URL getters rewrite each constant's trailing
 * language code to match the device locale before a page is opened in WebViewActivity. initView
 * fills the version label and routes clicks to onClick; the logo and the upload-log row both call
 * uploadLog. uploadLog zips the log folders on an IO thread, then on the main thread shares the
 * archive through a FileProvider URI in a send intent.
 */
package link.zhidou.free.talk.ui.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import common.ToastUtils;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import link.zhidou.appdata.DataManager;
import link.zhidou.appupdate.AppUpdateService;
import link.zhidou.appupdate.CheckUpdateCallback;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityAboutBinding;
import link.zhidou.secret.SecretProvider;
import link.zhidou.translate.engine.OfflineManager;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.ContactUsDialog;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity<ActivityAboutBinding> implements View.OnClickListener {
    public static final String URL_USE_HELP = "https://help.app.example/pages/Usehelp/list.html?language=zh";
    public static final String URL_AGREEMENT = "https://help.app.example/pages/Agreement/list.html?language=zh";
    public static final String URL_PRIVACY_POLICY = "https://help.app.example/pages/PrivacyPolicy/list.html?language=zh";
    public static final String URL_FEEDBACK = "https://help.app.example/pages/FeedBack/list.html?language=zh";
    public static final String URL_MEMBER = "https://help.app.example/pages/member/list.html?language=zh";

    /**
     * Each URL constant ends in a two-letter language code; this drops those two characters and
     * appends one chosen from the default locale. For example, language "ja" gives "…language=jp",
     * "zh" keeps "zh", and any other language such as "fr" falls back to "en". The other four
     * getters below use the same rule on their own constant.
     */
    public static String getAgreementUrl() {
        String language = Locale.getDefault().getLanguage();
        return URL_AGREEMENT.substring(0, URL_AGREEMENT.length() - 2) + ("zh".equals(language) ? "zh" : "ja".equals(language) ? "jp" : "en");
    }

    public static String getFeedbackUrl() {
        String language = Locale.getDefault().getLanguage();
        return URL_FEEDBACK.substring(0, URL_FEEDBACK.length() - 2) + ("zh".equals(language) ? "zh" : "ja".equals(language) ? "jp" : "en");
    }

    public static String getUseHelpUrl() {
        String language = Locale.getDefault().getLanguage();
        return URL_USE_HELP.substring(0, URL_USE_HELP.length() - 2) + ("zh".equals(language) ? "zh" : "ja".equals(language) ? "jp" : "en");
    }

    public static String getPrivacyUrl() {
        String language = Locale.getDefault().getLanguage();
        return URL_PRIVACY_POLICY.substring(0, URL_PRIVACY_POLICY.length() - 2) + ("zh".equals(language) ? "zh" : "ja".equals(language) ? "jp" : "en");
    }

    public static String getMemberUrl() {
        String language = Locale.getDefault().getLanguage();
        return URL_MEMBER.substring(0, URL_MEMBER.length() - 2) + ("zh".equals(language) ? "zh" : "ja".equals(language) ? "jp" : "en");
    }

    /**
     * 启动当前页面
     *
     * @param context context
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * Read once in initView and later sent as the body text of the log-upload email, so uploadLog
     * depends on initView having run first.
     */
    public String androidId;

    @Override
    public View getContentView() {
        coloredStatus(getResources().getColor(R.color.white), true);
        mBinding = ActivityAboutBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    @Override
    public void initView() {
        // Cached here for uploadLog, which puts it in the email body.
        androidId = DeviceInfos.getAndroidId(MApp.get());
        try {
            PackageManager packageManager = MApp.get().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(MApp.get().getPackageName(), 0);
            // The label is versionName, with "-" and the user id appended only when a login is
            // cached. With no login the suffix is empty.
            String version = packageInfo.versionName + (DataManager.from(MApp.get()).loginCache() == null ? "" : ("-" + DataManager.from(MApp.get()).loginCache().userId));
            mBinding.tvVersion.setText(version);
            // When the configured base URL contains the checked prefix, the label is replaced with
            // the same text plus a debug-server marker. Any lookup failure, such as a missing
            // package, is only logged and leaves the label unset.
            if (SecretProvider.getBaseUrl(MApp.get()).contains("192.168")) {
                mBinding.tvVersion.setText(version + " -- DebugServer");
            }
        } catch (Exception e) {
            loge(e);
        }
        mBinding.tvAgreement.setOnClickListener(this);
        mBinding.tvPrivacy.setOnClickListener(this);
        mBinding.ivLogo.setOnClickListener(v -> uploadLog());
        mBinding.tvCheckUpdate.setOnClickListener(this);
        mBinding.tvFeedback.setOnClickListener(this);
        mBinding.tvContactUs.setOnClickListener(this);
        mBinding.tvUploadLog.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
        if (mBinding.tvAgreement == v) {
            WebViewActivity.startSelf(this, getResources().getString(R.string.about_agreement), getAgreementUrl());
        } else if (mBinding.tvPrivacy == v) {
            WebViewActivity.startSelf(this, getResources().getString(R.string.about_privacy), getPrivacyUrl());
        } else if (mBinding.tvCheckUpdate == v) {
            // An empty string is sent when nobody is logged in, so the update check still runs for
            // anonymous users.
            String userId = DataManager.from(MApp.get()).loginCache() != null ? DataManager.from(MApp.get()).loginCache().userId + "" : "";
            AppUpdateService.from(this).checkUpdate(10, userId, new CheckUpdateCallback() {
                @Override
                public boolean onCheckUpdateFinished(boolean success, boolean force, String tagName, String description) {
                    // Only an unsuccessful check shows the "already newest version" toast. On
                    // success nothing is shown here, and the callback always returns false.
                    if (!success) {
                        ToastUtils.show(AboutActivity.this, R.string.common_is_newest_version);
                    }
                    return false;
                }
            });
        } else if (mBinding.tvFeedback == v) {
            FeedbackActivity.startSelf(this);
        } else if (mBinding.tvContactUs == v) {
            new ContactUsDialog(this)
                    .setPositiveBtnBgRes(R.drawable.common_theme_selector)
                    .setOnEmailClickListener(v1 -> {
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("FreeTalkTranslation", ((TextView) v1).getText());
                        clipboardManager.setPrimaryClip(mClipData);
                        ToastUtils.show(MApp.get(), getString(R.string.copy_success));
                    }).show();
        } else if (mBinding.tvUploadLog == v) {
            uploadLog();
        }
    }

    /**
     * Gathers the app log directory, the recording cache, and the offline engine's config file and
     * log folder into one zip. Only the app log directory is required: without it the method shows
     * a toast and returns before the loading dialog appears. The other three paths are handed to
     * FileUtils.zip as they are, whether or not they exist.
     */
    public final void uploadLog() {
        log("sendLog");
        File logDir = LogUtils.getLogFileDir(MApp.get());
        File cacheDir = new File(MApp.get().getExternalCacheDir(), "recordCache");
        File iflytekConfigFile = new File(OfflineManager.from(MApp.get()).getIflytekOfflineWorkDir(), "aikitLog.txt");
        File iflytekLogDir = new File(OfflineManager.from(MApp.get()).getIflytekOfflineWorkDir(), "files");
        if (!logDir.exists() || !logDir.isDirectory()) {
            log("sendLog no log");
            ToastUtils.show(MApp.get(), "无日志文件");
            return;
        }
        // The loading dialog is dismissed in both the success and the error callback, so every
        // path after this line closes it.
        LoadingDialog.show(this, 0, "", true, 0L, 0.3f);
        // The zip is named from the current time with the pattern yyyyMMdd-HHmmss, so uploads made
        // in different seconds do not overwrite each other in the external cache directory.
        String name = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
        File zipFile = new File(MApp.get().getExternalCacheDir(), name + ".zip");
        // The zip runs on an IO thread and the result is observed on the main thread, because
        // dialogs, toasts and startActivity must run on the main thread. addDisposable keeps the
        // subscription tied to the activity's lifetime.
        addDisposable(Single.<Boolean>create(emitter -> {
            log("sendLog start zip logs");
            boolean zipRet = FileUtils.zip(zipFile, logDir, cacheDir, iflytekConfigFile, iflytekLogDir);
            log("sendLog zip ret=" + zipRet);
            emitter.onSuccess(zipRet);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    LoadingDialog.dismiss(this);
                    if (!aBoolean) {
                        ToastUtils.show(MApp.get(), "日志打包失败");
                        return;
                    }
                    // FileProvider.getUriForFile throws IllegalArgumentException when this
                    // authority is not declared, or when the file lies outside the provider's
                    // configured paths. That throw would land in the error callback below.
                    String authority = MApp.get().getPackageName() + ".fileprovider";
                    Uri uri = FileProvider.getUriForFile(MApp.get(), authority, zipFile);
                    Intent data = new Intent(Intent.ACTION_SEND);
                    data.putExtra(Intent.EXTRA_STREAM, uri);
                    // For every translator channel except the one checked here (compared ignoring
                    // case), the support address is also copied to the clipboard and a toast says
                    // so, in case the chosen app ignores EXTRA_EMAIL.
                    if (!DeviceInfos.getTranslatorChannel(MApp.get()).equalsIgnoreCase("google")) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("FreeTalkTranslation", "support@app.example");
                        clipboard.setPrimaryClip(clip);
                        ToastUtils.showWithIcon(MApp.get(), R.string.common_target_email_copied, R.mipmap.activity_toast_success);
                    }
                    data.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                    data.putExtra(Intent.EXTRA_TEXT, androidId);
                    data.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.common_send_log));
                    try {
                        log("sendLog start activity 1");
                        // The first attempt targets email apps directly with the rfc822 type. If
                        // no activity can handle it, startActivity throws, and the catch retries
                        // with a generic binary type through a chooser titled with the zip file
                        // name.
                        data.setType("message/rfc822");
                        startActivity(data);
                        log("sendLog start activity 1 done");
                    } catch (Exception e) {
                        log("sendLog start activity 2");
                        data.setType("application/octet-stream");
                        startActivity(Intent.createChooser(data, zipFile.getName()));
                        log("sendLog start activity 2 done");
                    }
                }, throwable -> {
                    // Reached when zipping throws or the success handler fails. Besides the toast,
                    // a dialog shows the external cache path so the user can find any partial zip
                    // by hand.
                    log("sendLog error: " + LogUtils.getCause(throwable));
                    LoadingDialog.dismiss(this);
                    ToastUtils.show(MApp.get(), "日志打包异常");
                    new AlertDialog.Builder(this)
                            .setMessage(MApp.get().getExternalCacheDir().getPath())
                            .setPositiveButton(R.string.common_confirm, (dialog, which) -> dialog.dismiss()).show();
                }));
    }
}
