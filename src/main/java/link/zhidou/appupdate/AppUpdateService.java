/*
 * Checks a version endpoint for a newer build of this app, prompts the user, then downloads and
 * installs the APK. checkUpdate wraps the callbacks and runs the HTTP check on an io thread,
 * caching the returned VersionInfo; results come back on the main thread, where callbacks may
 * intercept before showHasNewVersionDialog runs. Accepting the dialog calls
 * downloadAndInstallFromZhiDou, whose DownloadFileTask reports to onStateChanged, which on
 * STATE_FINISHED calls install. install picks the system installer intent or ApkInstaller with a
 * pm fallback, guarded by isInstalling. The cached version info is written on the io thread and
 * read by the dialog, download and install steps.
 */
package link.zhidou.appupdate;

import android.accounts.NetworkErrorException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import common.ApkInstaller;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;

import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdlibrary.downloader.DownloadFileTask;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.locale.SysLocale;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.net.NetworkState;
import link.zhidou.zdlibrary.ref.ComparableWeakRef;
import link.zhidou.zdlibrary.retrofit.ApiFactory;
import link.zhidou.secret.SecretProvider;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

public class AppUpdateService implements IAppUpdate, DownloadFileTask.OnStateChangedListener, IDefaultLogTool {
	private final Context mContext;

	/**
	 * Time the cached info was fetched, in epoch ms; 0 makes the 24-hour freshness test fail, so
	 * the first auto check always goes to the network.
	 */
	private long cachedZhiDouVersionInfoTime = 0;
	/**
	 * Last server answer, shared by the dialog, the download file name and isForceUpdate; it is
	 * replaced on every successful fetch.
	 */
	private VersionResp.VersionInfo cachedZhiDouVersionInfo = null;
	/**
	 * While true, each progress update re-shows the progress dialog; the dialog's confirm button
	 * clears it and showHasNewVersionDialog sets it again.
	 */
	private boolean showDownloadProgress = true;
	private Handler uiHandler;
	/**
	 * The current or last download; kept so a repeat request for the same file is ignored and so
	 * cancel and install can reach it.
	 */
	private DownloadFileTask apkDownloadTask;

	private AppUpdateService(Context context) {
		// Only the application context is kept, so the singleton never holds an Activity.
		this.mContext = context.getApplicationContext();
	}

	/**
	 * Lazily created singleton: the first caller's context is used and later calls return the same
	 * instance, ignoring their argument.
	 */
	public static IAppUpdate from(Context context) {
		mInstance = null == mInstance ? new AppUpdateService(context) : mInstance;
		return mInstance;
	}

	@Override
	public Disposable checkUpdate(@ShowMode final int showMode, @Nullable final String serial, CheckUpdateCallback... checkUpdateCallbacks) {
		// Callbacks are held through weak references so a pending check does not keep them
		// reachable; cleared entries are skipped when results arrive.
		final List<ComparableWeakRef<CheckUpdateCallback>> cbsWeakRef = new ArrayList<>();
		if (checkUpdateCallbacks != null) {
			for (CheckUpdateCallback each : checkUpdateCallbacks) {
				cbsWeakRef.add(new ComparableWeakRef<>(each));
			}
		}

		return checkUpdateZhiDou(showMode, serial, cbsWeakRef);
	}

	private Disposable checkUpdateZhiDou(@ShowMode final int showMode, @Nullable final String serial, final List<ComparableWeakRef<CheckUpdateCallback>> cbsWeakRef) {
		log("checkUpdateZhiDou showMode=" + showMode + ", serial=" + serial);

		// The check body runs on Schedulers.io() and its outcome is delivered on the main thread,
		// where dialogs and callbacks are invoked.
		return Single.create(emitter -> {
				final int currentVersionCode = DeviceInfos.getVersionCode(mContext);
				final boolean timeExpired = System.currentTimeMillis() - cachedZhiDouVersionInfoTime > 24L * 3600 * 1000;
				// Shortcut only for SHOW_MODE_AUTO: a cached answer under 24 hours old whose
				// version_code beats the installed one is reused without a request.
				if (showMode == SHOW_MODE_AUTO && cachedZhiDouVersionInfo != null && cachedZhiDouVersionInfo.version_code > currentVersionCode && !timeExpired) {
					emitter.onSuccess(true);
					return;
				}

				if (!NetworkState.from(mContext).isConnected()) {
					emitter.onError(new NetworkErrorException("Network Access Error"));
					return;
				}

				// Form fields sent to app/version/update; a negative installed version code is
				// clamped to 0, and a null serial is sent as an empty string.
				final FormBody requestBody = new FormBody.Builder()
					.add("package_name", mContext.getPackageName())
					.add("android_id", serial == null ? "" : serial)
					.add("channel", DeviceInfos.getMetaData(mContext, "UPDATE_CHANNEL", "doudou"))
					.add("version_code", String.valueOf(Math.max(currentVersionCode, 0)))
					.add("locale", SysLocale.from(Locale.getDefault()).languageName)
					.build();

				final Request req = new Request.Builder().url(SecretProvider.getBaseUrl(mContext) + "app/version/update").post(requestBody).build();

				// Blocking call with three 5000 ms timeouts; it runs on the io scheduler, so
				// blocking here is allowed.
				final Response response = ApiFactory.getOkHttpClient(5000L, 5000L, 5000L).newCall(req).execute();

				if (response.isSuccessful() && response.body() != null) {
					final String responseStr = response.body().string();
					log("checkUpdateZhiDou responseStr=" + responseStr);
					// The body is read into a string before the response is closed, since closing
					// releases the body stream.
					FileUtils.closeClosable(response);

					log(responseStr);
					final VersionResp.VersionData data = new Gson().fromJson(responseStr, VersionResp.class).data;

					// A body without a data object is reported as ERROR_PARSE_VERSION_INFO through
					// the ParseException mapping below.
					if (data == null) {
						emitter.onError(new ParseException("Fetch Version Failed response=" + responseStr, 0));
						return;
					}

					// No version info on the server becomes a placeholder with version "0", so the
					// name comparison normally finds no update instead of failing.
					if (data.data == null) {
						cachedZhiDouVersionInfo = new VersionResp.VersionInfo();
						cachedZhiDouVersionInfo.version_code = 0;
						cachedZhiDouVersionInfo.version = "0";
					} else {
						cachedZhiDouVersionInfo = data.data;
					}

					cachedZhiDouVersionInfoTime = System.currentTimeMillis();
					emitter.onSuccess(true);
					return;
				}

				FileUtils.closeClosable(response);
				emitter.onError(new IllegalAccessException("Fetch Version Failed code=" + response.code()));
			}).subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(result -> {
				log("version in Nimbus AppStore : " + cachedZhiDouVersionInfo.version);
				// Version names are compared part by part, numerically where both parts are numbers,
				// not by version_code. For example, "1.10" sorts above "1.9".
				final boolean hasNewVersion = compareVersionNames(DeviceInfos.getVersionName(mContext), cachedZhiDouVersionInfo.version) < 0;
				for (ComparableWeakRef<CheckUpdateCallback> wrCb : cbsWeakRef) {
					// The first live callback that returns true stops the rest of the callbacks
					// and suppresses the dialog.
					if (wrCb != null && wrCb.get() != null && wrCb.get().onCheckUpdateFinished(hasNewVersion, false, cachedZhiDouVersionInfo.version, "")) {
						return;
					}
				}

				if (hasNewVersion) {
					final String message = mContext.getString(R.string.appupdate_version_found) + " :\n "
						+ cachedZhiDouVersionInfo.version + "\n" + cachedZhiDouVersionInfo.getDescription();

					// A server-flagged forced update overrides the caller's mode, so the dialog is
					// shown as SHOW_MODE_FORCE even for auto checks.
					if (isForceUpdate()) {
						showHasNewVersionDialog(SHOW_MODE_FORCE, message);
					} else {
						showHasNewVersionDialog(showMode, message);
					}
				}
			}, throwable -> {
				loge(throwable);
				for (ComparableWeakRef<CheckUpdateCallback> wrCb : cbsWeakRef) {
					if (wrCb == null || wrCb.get() == null) {
						continue;
					}
					// Maps the exception type from the check body to an error code:
					// NetworkErrorException to ERROR_NETWORK, ParseException to
					// ERROR_PARSE_VERSION_INFO, IllegalAccessException to
					// ERROR_FETCH_VERSION_INFO, anything else to ERROR_UNKNOWN.
					wrCb.get().onCheckUpdateError(throwable instanceof NetworkErrorException ? CheckUpdateCallback.ERROR_NETWORK : throwable instanceof ParseException ? CheckUpdateCallback.ERROR_PARSE_VERSION_INFO : (throwable instanceof IllegalAccessException ? CheckUpdateCallback.ERROR_FETCH_VERSION_INFO : CheckUpdateCallback.ERROR_UNKNOWN), throwable.getMessage());
				}
			});
	}

	private boolean isForceUpdate() {
		return cachedZhiDouVersionInfo != null && cachedZhiDouVersionInfo.type;
	}

	/**
	 * Returns negative when a is older than b. Missing parts count as "0", so "1.2" equals
	 * "1.2.0"; a part that is not a number on either side, such as "2a" against "2b", falls back
	 * to case-insensitive text order.
	 */
	private static int compareVersionNames(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i].trim() : "0";
			String y = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				c = Long.compare(Long.parseLong(x), Long.parseLong(y));
			} catch (NumberFormatException e) {
				c = x.compareToIgnoreCase(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static AppUpdateService mInstance;

	private void showHasNewVersionDialog(@ShowMode final int showMode, String message) {
		// Auto checks stay silent while the stored "not before" time lies in the future; explicit
		// and forced modes ignore it.
		if (showMode == SHOW_MODE_AUTO && notShowBefore(mContext) > System.currentTimeMillis()) {
			return;
		}

		// If a download is already running, no new dialog is built; progress dialogs are switched
		// back on instead.
		if (apkDownloadTask != null && apkDownloadTask.getState().isPerformingDownload()) {
			showDownloadProgress = true;
			return;
		}

		new UpdateDlgActivity.Builder()
			.setMessage(message)
			.setNegativeButton(mContext.getString(R.string.appupdate_cancel), showMode == SHOW_MODE_FORCE ? null : v -> {
				log("user cancel update");
			}).setPositiveButton(mContext.getString(R.string.appupdate_update), v -> {
				// Accepting clears any "not in a week" suppression before starting the download.
				notShowBefore(mContext, 0);
				AppUpdateService.this.downloadAndInstallFromZhiDou();
			}).showCheckBox(System.currentTimeMillis() < notShowBefore(mContext), mContext.getString(R.string.appupdate_not_show_in_a_week), showMode == SHOW_MODE_AUTO ? (buttonView, isChecked) -> {
				log("onCheckedChanged isChecked=" + isChecked);
				// Checking the box suppresses auto prompts for 7 days (604,800,000 ms from now);
				// unchecking resets the time to 0. The listener is attached only in auto mode.
				notShowBefore(mContext, isChecked ? System.currentTimeMillis() + 7 * 24 * 3600 * 1000 : 0);
			} : null)
			.show(mContext);
	}

	/**
	 * Set while an ApkInstaller or pm install is in flight so installBySysApis cannot start a
	 * second one; installByPm and the ApkInstaller callback clear it.
	 */
	private final AtomicBoolean isInstalling = new AtomicBoolean(false);

	private void install(Context context, File file) {
		if (!file.exists()) {
			Toast.makeText(context, "Upgrade failed! The apk is not exists.", Toast.LENGTH_SHORT).show();
			return;
		}

		// For a forced update, cache directories are cleared through FileUtils before installing;
		// the APK file is passed to the external-cache call.
		if (isForceUpdate()) {
			FileUtils.delete(context.getCacheDir());
			FileUtils.delete(context.getExternalCacheDir(), file);
		}

		int flags = context.getApplicationInfo().flags;
		// Application UIDs start at 10000; an ordinary, non-system app goes through the
		// user-facing installer, while system or updated-system builds use the package installer
		// APIs.
		if (context.getApplicationInfo().uid >= 10000 && (flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
			installBySystemInstaller(context, file);
		} else {
			installBySysApis(context, file);
		}
	}

	private void installByPm(Context context, File file) {
		log("installByPm");
		// This string is only used for the log line; the real command is built as an argument
		// array below.
		final String exegesis = "pm install -i " + context.getPackageName() + " " + file.getAbsolutePath();

		Process process = null;
		try {
			log("installByPm exec: " + exegesis);
			// Arguments are passed separately so that spaces in the path are not split into extra arguments
			process = Runtime.getRuntime().exec(new String[]{"pm", "install", "-i", context.getPackageName(), file.getAbsolutePath()});
			// Waits for pm to exit before reading output; only the first read of up to 1024 bytes
			// from stdout and from stderr is logged.
			process.waitFor();

			StringBuilder tmpBuilder = new StringBuilder();
			InputStream inputStream = process.getInputStream();
			byte[] buffer = new byte[1024];
			int len = inputStream.read(buffer);
			if (len != -1) {
				tmpBuilder.append(new String(buffer, 0, len));
			}
			log("installByPm exec out : " + tmpBuilder);

			tmpBuilder = new StringBuilder();
			inputStream = process.getErrorStream();
			buffer = new byte[1024];
			len = inputStream.read(buffer);
			if (len != -1) {
				tmpBuilder.append(new String(buffer, 0, len));
			}
			log("installByPm exec err : " + tmpBuilder);
		} catch (Exception e) {
			loge(e);
		} finally {
			if (process != null) {
				FileUtils.closeClosable(process.getOutputStream());
				FileUtils.closeClosable(process.getInputStream());
				FileUtils.closeClosable(process.getErrorStream());
				process.destroy();
			}
		}

		// Reset here because installByPm is the last step of both fallback paths in
		// installBySysApis.
		isInstalling.set(false);
	}

	private void installBySysApis(Context context, File file) {
		log("installBySysApis");
		// Only one install may run at a time; a second call while the flag is set returns without
		// doing anything.
		if (!isInstalling.compareAndSet(false, true)) {
			return;
		}

		Uri installUri = null;
		try {
			installUri = Uri.fromFile(file);
			ApkInstaller apkInstaller = new ApkInstaller(context);
			apkInstaller.setOnInstalledListener(result -> {
				log("installBySysApis result : " + result.getStatus());
				// The APK's directory is deleted once the install, or its pm fallback, is done.

				if (result.getStatus() == 1) {
					FileUtils.delete(file.getParentFile());
					isInstalling.set(false);

					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setComponent(new ComponentName(mContext.getPackageName(), mContext.getPackageName() + ".ui.activity.SplashActivity"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					String msg = mContext.getString(R.string.appupdate_install_fail) + " - " + result.getStatus();
					new UpdateDlgActivity.Builder()
						.setMessage(msg)
						.setPositiveButton(mContext.getString(R.string.appupdate_confirm), v -> {
							// do nothing
						}).show(mContext);

					Schedulers.io().scheduleDirect(() -> {
						installByPm(context, file);
						FileUtils.delete(file.getParentFile());
					});
				}
			});

			apkInstaller.install(installUri);
		} catch (Exception e) {
			new UpdateDlgActivity.Builder()
				.setMessage(mContext.getString(R.string.appupdate_install_fail))
				.setPositiveButton(mContext.getString(R.string.appupdate_confirm), v -> {
					// do nothing
				}).show(mContext);

			loge(e);
			// On an exception the same pm fallback runs, which also clears isInstalling when it
			// finishes.
			Schedulers.io().scheduleDirect(() -> installByPm(context, file));
		}
	}

	private void installBySystemInstaller(Context context, File file) {
		log("installBySystemInstaller");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The authority must match a FileProvider declared for packageName + ".fileprovider"; the
		// read grant below lets the installer open this content URI.
		Uri data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(data, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(intent);
	}

	public void downloadAndInstallFromZhiDou() {
		// Nothing to do until a check has cached a version with a download URL.
		if (cachedZhiDouVersionInfo == null || TextUtils.isEmpty(cachedZhiDouVersionInfo.url)) {
			return;
		}
		// Name combines package, version and sign, so a different server version or sign gives a
		// different target file.
		final File targetFile = new File(mContext.getExternalCacheDir(), mContext.getPackageName() + "-" + cachedZhiDouVersionInfo.version + "_" + cachedZhiDouVersionInfo.sign + ".apk");

		DownloadFileTask apkTask = new DownloadFileTask(cachedZhiDouVersionInfo.url, cachedZhiDouVersionInfo.sign, targetFile);

		if (apkDownloadTask != null && apkDownloadTask.getState().isPerformingDownload()) {
			// A running download of the same task is left alone; a different one is detached and
			// stopped so its late updates do not reach this listener.
			if (apkDownloadTask.equals(apkTask)) {
				return;
			}

			apkDownloadTask.removeOnStateChangedListener(this);
			apkDownloadTask.stopDownload();

		}

		// Keeps the existing task object when it equals the new one, otherwise switches to the
		// freshly built task.
		apkDownloadTask = apkTask.equals(apkDownloadTask) ? apkDownloadTask : apkTask;
		apkDownloadTask.startDownload(5, new DownloadFileTask.OnStateChangedListener[]{this});
	}

	@Override
	public void onStateChanged(DownloadFileTask t, DownloadFileTask.State state, long cLen, long dLen, DownloadFileTask.Error errMsg) {
		// Download updates can arrive on any thread, so every UI step is posted to a Handler on
		// the main looper, created on first use.
		if (uiHandler == null) {
			uiHandler = new Handler(Looper.getMainLooper());
		}

		uiHandler.post(() -> {
			log("onStateChanged state=" + state + ", cLen=" + cLen + ", dLen=" + dLen);

			if (state.isPerformingDownload()) {
				if (showDownloadProgress) {
					// Percent from bytes done over total, e.g. dLen 512 of cLen 2048 gives 25; an
					// unknown or zero total shows 0.
					int progress = cLen <= 0 ? 0 : (int) (100f * dLen / cLen);
					new UpdateDlgActivity.Builder()
						.setMessage(String.format(Locale.getDefault(), "%s\n%d %%", mContext.getString(R.string.appupdate_downloading_pkgs), progress))
						.showProgress(progress)
						.setPositiveButton(mContext.getString(R.string.appupdate_confirm), v -> {
							showDownloadProgress = false;
						}).setNegativeButton(mContext.getString(R.string.appupdate_cancel), isForceUpdate() ? null : v -> {
							if (apkDownloadTask != null && apkDownloadTask.getState().isPerformingDownload()) {
								apkDownloadTask.removeOnStateChangedListener(this);
								apkDownloadTask.stopDownload();
							}
						}).show(mContext);
				}
			} else if (state == DownloadFileTask.State.STATE_FAILED) {
				new UpdateDlgActivity.Builder()
					.setMessage(String.format(Locale.getDefault(), "%s\n%s", mContext.getString(R.string.appupdate_download_fail_check_net), errMsg))
					.setPositiveButton(mContext.getString(R.string.appupdate_confirm), v -> {
						log("download error errMsg=" + errMsg);
					}).show(mContext);
			} else if (state == DownloadFileTask.State.STATE_CHECKING_MD5) {
				new UpdateDlgActivity.Builder()
					.setMessage("Checking File")
					.setPositiveButton(mContext.getString(R.string.appupdate_confirm), v -> {
						// do nothing
					}).show(mContext);
			} else if (state == DownloadFileTask.State.STATE_FINISHED) {
				new UpdateDlgActivity.Builder()
					.setMessage(mContext.getString(R.string.appupdate_installing))
					.setPositiveButton(mContext.getString(R.string.appupdate_confirm), v -> {
						// do nothing
					}).show(mContext);

				// Installs the file the task wrote, which is the targetFile from
				// downloadAndInstallFromZhiDou.
				install(mContext, apkDownloadTask.getDstFile());
			}
		});
	}
}
