/*
 * Lists every language that can be used for offline voice translation, shows each one's download
 * state, and lets the user start or pause a download or clear all downloads. initView builds one
 * DownloadItem per supported language, seeded as finished or not from the downloaded list, then
 * registers this activity as an OfflineManager listener. Progress and state changes arrive through
 * onStateChanged, which updates the matching item and redraws only its row. A row click goes
 * through requestDownload, which checks network, login and subscription before a confirm dialog
 * calls startDownload2 or stopDownload2. release unregisters the listener.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Single;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.zhidou.appdata.DataManager;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityOfflineManagerBinding;
import link.zhidou.free.talk.databinding.ActivityOfflineManagerItemBinding;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.OfflineManager;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.zdlibrary.downloader.DownloadFileTask;
import link.zhidou.zdlibrary.net.NetworkState;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

public class OfflineManagerActivity extends BaseActivity<ActivityOfflineManagerBinding> implements OfflineManager.OnOfflineStatusChangedListener {
	private LanguageAdapter adapter;
	/**
	 * One entry per supported language, in priority order; an index in this list is also the
	 * adapter position, which onStateChanged relies on when it calls notifyItemChanged.
	 */
	private List<DownloadItem> languageItems;

	private final int rechargeRequestCode = 4065;
	private final int loginRequestCode = 4066;
	private String sizeUnit = "kb";
	private final int progressColor = Color.parseColor("#52E0D6");

	public static void startSelf(Context context) {
		final Intent i = new Intent(context, OfflineManagerActivity.class);
		context.startActivity(i);
	}

	@Override
	public void initView() {
		coloredStatus(getResources().getColor(R.color.bg_subpage), true);

		// The downloaded list only seeds each item as STATE_FINISHED or STATE_NONE; every later
		// state comes from onStateChanged.
		final List<Language> languages = OfflineManager.from(MApp.get()).getDownloadedLanguages();
		final ArrayList<Language> supportedlanguages = PolicyManager.from(MApp.get()).getSupportedVoiceTransOfflineLanguages();

		languageItems = new ArrayList<>(supportedlanguages.size());
		for (Language item : supportedlanguages) {
			languageItems.add(new DownloadItem(languages.contains(item) ? DownloadFileTask.State.STATE_FINISHED : DownloadFileTask.State.STATE_NONE, item));
		}

		// Sorts ascending by Language.getPriority, so a language with priority 1 comes before one
		// with priority 3; this runs before the adapter is attached because rows index straight
		// into the list.
		Collections.sort(languageItems, (o1, o2) -> Language.getPriority(o1.language) - Language.getPriority(o2.language));
		mBinding.rvContent.setLayoutManager(new LinearLayoutManager(this));
		mBinding.rvContent.setAdapter(adapter = new LanguageAdapter());
		// With no item animator, each notifyItemChanged from a progress callback redraws the row
		// in place without a change animation.
		mBinding.rvContent.setItemAnimator(null);
		mBinding.tvConnect.setOnClickListener(v -> connect());

		updateSettingsButton();
		// The listener is added only after languageItems and the adapter exist, because
		// onStateChanged reads both as soon as any callback arrives.
		OfflineManager.from(MApp.get()).addOnStateChangedListener(this);
		OfflineManager.from(MApp.get()).notifyListenerOnly(this);
	}

	private void startDownload2(DownloadItem item) {
		// The pack is requested for the language returned by getParentDownloadlanguage, which may
		// differ from the tapped row's language; that language's offline type and name form the
		// request.
		Language language = OfflineManager.from(MApp.get()).getParentDownloadlanguage(item.language);
		LoadingDialog.show(this, 0, 0,
			false, 5000, 0.3f);
		// Pack details are fetched on the io scheduler and handled on the main thread; the loading
		// dialog is dismissed on both success and error, and on success the response's checksum,
		// url and backupUrl start the download.
		addDisposable(DataManager.from(MApp.get())
			.offlinePacks(OfflineManager.getOfflineType(language), language.name(), 3)
			.subscribeOn(io.reactivex.schedulers.Schedulers.io())
			.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(offlinePacksResp -> {
				log(offlinePacksResp.toString());
				LoadingDialog.dismiss(this);
				OfflineManager.from(MApp.get()).startDownload(language, offlinePacksResp.checksum, offlinePacksResp.url, offlinePacksResp.backupUrl);
			}, throwable -> {
				loge(throwable);
				LoadingDialog.dismiss(this);
				// The error message is appended to the failure text after a line break.
				common.ToastUtils.show(MApp.get(), getString(R.string.common_download_failed) + '\n' + throwable.getMessage());
			}));
	}

	private void stopDownload2(DownloadItem item) {
		OfflineManager.from(MApp.get()).stopDownload(item.language);
	}

	@Override
	public void onStateChanged(Language language, DownloadFileTask.State state, long contentLen, long len, DownloadFileTask.Error errMsg) {
		log("onStateChanged " + language.name() + ", state=" + state.name() + ", contentLen=" + contentLen + ", len=" + len + ", errMsg=" + errMsg);
		// Callbacks may come from any thread, and the item fields and adapter must only be touched
		// on the UI thread.
		runOnUiThread(() -> {
			// A failed state raises a toast only when the device is offline; other failures show
			// only on the row.
			if (state == DownloadFileTask.State.STATE_FAILED) {
				if (!NetworkState.from(MApp.get()).isConnected()) {
					common.ToastUtils.show(MApp.get(), R.string.common_error_network);
				}
			}
			// Stops at the first item whose language matches; a language that is not in the list
			// changes no row but still refreshes the settings button.
			for (int i = 0; i < languageItems.size(); i++) {
				DownloadItem it = languageItems.get(i);
				if (it.language != language) continue;

				it.state = state;
				it.totalBytes = contentLen;
				it.downloadedBytes = len;

				adapter.notifyItemChanged(i);
				break;
			}

			// Rerun on every callback because an item may have just left or returned to
			// STATE_NONE.
			updateSettingsButton();
		});
	}

	@Override
	public void release() {
		super.release();
		// Without this the manager would keep calling back into a released activity.
		OfflineManager.from(MApp.get()).removeOnStateChangedListener(this);
	}

	/**
	 * The clear-all action is wired only while at least one item is in a state other than
	 * STATE_NONE; if every item is STATE_NONE the click listener is set to null.
	 */
	private void updateSettingsButton() {
		boolean showIcon = false;
		for (DownloadItem item : languageItems) {
			if (item.state != DownloadFileTask.State.STATE_NONE) {
				showIcon = true;
				break;
			}
		}

		if (showIcon) {
			mBinding.vActionBar.setOnSettingsClickListener(v -> showClearAllDialog());
		} else {
			mBinding.vActionBar.setOnSettingsClickListener(null);
		}
	}

	private void showClearAllDialog() {
		SimpleMsgDialog infoDialog = new SimpleMsgDialog(OfflineManagerActivity.this);
		infoDialog.setMessage(R.string.common_download_clear_hint)
			.setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
			.setPositiveButton(R.string.common_confirm, (dialog, which) -> {
				dialog.dismiss();

				Single<Boolean> finalSingle = null;

				for (int i = 0; i < languageItems.size(); i++) {
					DownloadItem item = languageItems.get(i);

					// Items in STATE_NONE are skipped; if all are skipped the chain stays null and
					// the return below ends the handler without showing a loading dialog.
					if (item.state == DownloadFileTask.State.STATE_NONE) continue;
					if (finalSingle == null) {
						finalSingle = OfflineManager.from(MApp.get()).delete(item.language);
					} else {
						// chain the deletions so they run one after another
						finalSingle = finalSingle.flatMap(aBoolean -> OfflineManager.from(MApp.get()).delete(item.language));
					}
				}

				if (finalSingle == null) return;

				LoadingDialog.show(OfflineManagerActivity.this, 0, R.string.common_loading,
					false, 10000, 0.3f);

				// subscribeOn makes the whole chain of deletions run on the io scheduler; row
				// states are not changed here and only change when onStateChanged reports them.
				addDisposable(finalSingle
					.subscribeOn(io.reactivex.schedulers.Schedulers.io())
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(aBoolean -> {
						log("clearAllDownloadTasks finished");
						LoadingDialog.dismiss(OfflineManagerActivity.this);
					}, throwable -> {
						loge(throwable);
						LoadingDialog.dismiss(OfflineManagerActivity.this);
					}));
			}).show();
	}

	/**
	 * Checks run in order: network, then login, then subscription; each failing check shows its
	 * own screen or dialog and stops.
	 */
	private void requestDownload(final DownloadItem item) {
		NetworkState ns = NetworkState.from(MApp.get());

		if (!ns.isConnected()) {
			SimpleMsgDialog infoDialog = new SimpleMsgDialog(OfflineManagerActivity.this);
			infoDialog.setMessage(R.string.common_error_network)
				.setPositiveButton(R.string.common_confirm, (dialog, which) -> dialog.dismiss())
				.show();
			return;
		}

		if (!DataManager.from(MApp.get()).isLoggedIn()) {
			// After logging in, the user must tap the row again to continue.
			LoginActivity.startSelf(this);
			return;
		}

		if (!DataManager.from(MApp.get()).isLoggedIn()) return;

		LoadingDialog.show(this, 0, 0,
			false, 5000, 0.3f);

		addDisposable(DataManager.from(MApp.get())
			.subscriptions2()
			.subscribe(resp -> {
				LoadingDialog.dismiss(this);
				// Either an offline or a translation subscription is enough; the offline engines
				// are activated here, before and regardless of the user's answer in the dialog
				// below.
				if (resp.isUsable(DataManager.SubscriptionType.OFFLINE.category) || resp.isUsable(DataManager.SubscriptionType.TRANS_SUBSCRIBE.category)) {
					OfflineManager.from(MApp.get()).activateOfflineEngine(Language.zh_CN);
					OfflineManager.from(MApp.get()).activateOfflineEngineAfterDownloaded();

					// start is true unless a download is in progress or waiting, so a STATE_FAILED
					// row leads to the start dialog while a STATE_WAITE_START row leads to the
					// pause dialog.
					boolean start = !item.state.isPerformingDownload() && item.state != DownloadFileTask.State.STATE_WAITE_START;
					// The network check is repeated only for the start path, since stopping needs
					// no connection.
					if (start && !NetworkState.from(MApp.get()).isConnected()) {
						common.ToastUtils.showInActivity(OfflineManagerActivity.this, R.string.common_error_network);
						return;
					}

					String message = MApp.get().getString(item.language.resIdDesc) + "\n\n";
					message += MApp.get().getString(start ? R.string.common_download_hint : R.string.common_download_pause_hint);

					boolean finalStart = start;
					SimpleMsgDialog infoDialog = new SimpleMsgDialog(OfflineManagerActivity.this);

					infoDialog.setMessage(message)
						.setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
						.setPositiveButton(R.string.common_confirm, (dialog, which) -> {
							if (finalStart) {
								startDownload2(item);
							} else {
								stopDownload2(item);
							}

							dialog.dismiss();
						}).show();
				} else if (resp.level == 0) {
					SimpleMsgDialog infoDialog = new SimpleMsgDialog(this);
					infoDialog.setTitleRes(R.string.kind_reminder)
						.setMessage(getResources().getString(R.string.function_vip_xxx_needed, getResources().getString(R.string.activity_recharge_vip_basic)))
						.setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
						.setPositiveButton(R.string.function_vip_buy, (dialog, which) -> {
							dialog.dismiss();
							CardSubscriptionRechargeActivity.S0(OfflineManagerActivity.this, rechargeRequestCode, DataManager.SubscriptionType.OFFLINE.category);
						}).show();
				} else {
					SimpleMsgDialog infoDialog = new SimpleMsgDialog(this);
					infoDialog.setMessage(R.string.common_offline_subscription_timeout_need_recharge)
						.setNegativeButton(R.string.common_cancel, (dialog, which) -> {
							dialog.dismiss();
						})
						.setPositiveButton(R.string.common_confirm, (dialog, which) -> {
							CardSubscriptionRechargeActivity.S0(OfflineManagerActivity.this, rechargeRequestCode, DataManager.SubscriptionType.OFFLINE.category);
							dialog.dismiss();
						}).show();
				}
			}, throwable -> {
				// On error the loading dialog is closed and the error is only logged, with no
				// message to the user.
				LoadingDialog.dismiss(this);
				loge(throwable);
			}));
	}

	/**
	 * item is reassigned on every bind, so a click always acts on the language currently shown in
	 * that recycled row.
	 */
	private class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private DownloadItem item;
		private final ActivityOfflineManagerItemBinding itemBinding;

		public LanguageViewHolder(@NonNull View itemView) {
			super(itemView);
			itemBinding = ActivityOfflineManagerItemBinding.bind(itemView);
			itemView.setOnClickListener(this);
		}

		private void bindData(int position) {
			item = languageItems.get(position);
			itemBinding.tvName.setText(item.language.resIdDesc);

			switch (item.state) {
				// default covers STATE_NONE and any state not listed below; it shows the update
				// label when isOfflineFilesNeedUpgrade is true for the language, otherwise the
				// download label.
				default:
					boolean isUpgrade = OfflineManager.from(MApp.get()).isOfflineFilesNeedUpgrade(item.language);
					itemBinding.tvStatus.setText(isUpgrade ? R.string.appupdate_update : R.string.common_download);
					itemBinding.ivStatus.setImageResource(R.mipmap.common_download);
					break;
				case STATE_PAUSED:
					itemBinding.tvStatus.setText(R.string.common_paused);
					itemBinding.ivStatus.setImageResource(R.mipmap.common_download);
					break;
				case STATE_FINISHED:
					itemBinding.tvStatus.setText(R.string.common_downloaded);
					itemBinding.ivStatus.setImageResource(R.mipmap.common_downloaded);
					break;
				case STATE_PAUSING:
					itemBinding.tvStatus.setText(R.string.common_pausing);
					itemBinding.ivStatus.setImageResource(R.mipmap.common_downloading);
					break;
				case STATE_WAITE_START:
					itemBinding.tvStatus.setText(R.string.common_download_waiting);
					itemBinding.ivStatus.setImageResource(R.mipmap.common_downloading);
					break;
				case STATE_STARTED:
					itemBinding.tvStatus.setText(R.string.common_downloading);
					itemBinding.ivStatus.setImageResource(R.mipmap.common_downloading);
					break;
				case STATE_CONNECTING:
					itemBinding.tvStatus.setText(R.string.common_connecting);
					itemBinding.ivStatus.setImageResource(R.mipmap.common_downloading);
					break;
				case STATE_DOWNLOADING:
					// Only this state shows a percentage, built by formatProgress from the byte
					// counts stored by onStateChanged.
					itemBinding.tvStatus.setText(item.formatProgress());
					itemBinding.ivStatus.setImageResource(R.mipmap.common_downloading);
					break;
				case STATE_CHECKING_MD5:
					itemBinding.tvStatus.setText(R.string.common_checking_file);
					itemBinding.ivStatus.setImageResource(R.mipmap.common_downloading);
					break;
				case STATE_UNZIPPING:
					itemBinding.tvStatus.setText(R.string.common_unzipping);
					itemBinding.ivStatus.setImageResource(R.mipmap.common_downloading);
					break;
				case STATE_FAILED:
					itemBinding.tvStatus.setText(R.string.common_download_failed);
					itemBinding.ivStatus.setImageResource(R.mipmap.common_warning);
					break;
			}
		}

		@Override
		public void onClick(View view) {
			// Finished rows ignore taps; a finished pack is removed only through the clear-all
			// dialog.
			if (item.state == DownloadFileTask.State.STATE_FINISHED)
				return;

			requestDownload(item);
		}
	}

	private class LanguageAdapter extends RecyclerView.Adapter<LanguageViewHolder> {
		@NonNull
		@Override
		public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = ActivityOfflineManagerItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot();
			return new LanguageViewHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
			holder.bindData(position);
		}

		@Override
		public int getItemCount() {
			// Returns 0 while the list has not been built yet.
			if (languageItems == null) return 0;
			return languageItems.size();
		}
	}

	/**
	 * Mutable per-language row state; state, totalBytes and downloadedBytes are overwritten by
	 * onStateChanged and read by bindData.
	 */
	private static class DownloadItem {
		private final Language language;
		private DownloadFileTask.State state = DownloadFileTask.State.STATE_NONE;
		private long totalBytes;
		private long downloadedBytes;

		private DownloadItem(DownloadFileTask.State state, Language language) {
			this.state = state;
			this.language = language;
		}

		private String formatProgress() {
			// The zero check avoids dividing by a zero total; otherwise the result is truncated,
			// so 2,500 of 10,000 bytes gives "25%" and 9,999 of 10,000 gives "99%", not "100%".
			if (totalBytes == 0) return "0%";
			return (int) ((downloadedBytes * 100.0f) / (totalBytes)) + "%";
		}
	}
}
