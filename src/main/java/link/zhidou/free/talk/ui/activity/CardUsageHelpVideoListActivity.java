/*
 * Shows a list of help videos in Chinese or English and opens the chosen one in the player screen.
 * initView sets up the RecyclerView and adapter, then loadVideos fills the shared items list for
 * the resource locale. The language popup and a return from another activity call loadVideos
 * again. Each VideoItem reads its duration once through getDuration, which uses preferences keyed
 * by URL with a default for each video; putDuration writes to that store. The adapter and view
 * holder read items directly, so items should change only before a notifyDataSetChanged.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityCardUsageHelpVideoListBinding;
import link.zhidou.free.talk.databinding.ActivityCardUsageHelpVideoListItemBinding;
import link.zhidou.zdlibrary.locale.SysLocale;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdlibrary.string.StringUtil;
import link.zhidou.zdwidget.popup.ItemOptListPopup;

public class CardUsageHelpVideoListActivity extends BaseActivity<ActivityCardUsageHelpVideoListBinding> {
    public static final String URL_AUDIO_TRANSCRIPTION_ZH = "https://files.example/help-audio-transcription-zh.mp4";
    public static final String URL_REAL_TIME_TRANSCRIPTION_ZH = "https://files.example/help-real-time-transcription-zh.mp4";
    public static final String URL_CROSS_APPLICATION_ZH = "https://files.example/help-cross-application-zh.mp4";
    public static final String URL_VIDEO_CALL_ZH = "https://files.example/help-video-call-zh.mp4";
    public static final String URL_AUDIO_TRANSCRIPTION_EN = "https://files.example/help-audio-transcription-en.mp4";
    public static final String URL_REAL_TIME_TRANSCRIPTION_EN = "https://files.example/help-real-time-transcription-en.mp4";
    public static final String URL_CROSS_APPLICATION_EN = "https://files.example/help-cross-application-en.mp4";
    public static final String URL_VIDEO_CALL_EN = "https://files.example/help-video-call-en.mp4";
    /**
     * Backing list of the adapter; loadVideos clears and refills it, with four entries for either
     * language.
     */
    public final List<VideoItem> items = new ArrayList<>();
    /**
     * Language of the list now shown; it is null until the first loadVideos, and showLanguagePopup
     * and onActivityResult rely on it being set.
     */
    public SysLocale  locale;
    public VideoListAdapter adapter;

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, CardUsageHelpVideoListActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
    }

    /**
     * Stored duration of the video in ms, or a built-in default for the known videos.
     */
    public static long getDuration(String url) {

        // Each known URL is also its preference key, so with nothing stored
        // URL_CROSS_APPLICATION_ZH returns 38000 ms. Unknown URLs return 0 without reading
        // preferences.
        if (URL_AUDIO_TRANSCRIPTION_ZH.equals(url)) {
            return SPUtils.getLong(MApp.get(), url, 67000);
        } else if (URL_REAL_TIME_TRANSCRIPTION_ZH.equals(url)) {
            return SPUtils.getLong(MApp.get(), url, 61000);
        } else if (URL_CROSS_APPLICATION_ZH.equals(url)) {
            return SPUtils.getLong(MApp.get(), url, 38000);
        } else if (URL_VIDEO_CALL_ZH.equals(url)) {
            return SPUtils.getLong(MApp.get(), url, 64000);
        } else if (URL_AUDIO_TRANSCRIPTION_EN.equals(url)) {
            return SPUtils.getLong(MApp.get(), url, 65000);
        } else if (URL_REAL_TIME_TRANSCRIPTION_EN.equals(url)) {
            return SPUtils.getLong(MApp.get(), url, 55000);
        } else if (URL_CROSS_APPLICATION_EN.equals(url)) {
            return SPUtils.getLong(MApp.get(), url, 62000);
        } else if (URL_VIDEO_CALL_EN.equals(url)) {
            return SPUtils.getLong(MApp.get(), url, 37000);
        }
        return 0;
    }

    /**
     * Stores the duration of the video in ms; non-positive values are ignored.
     */
    public static void putDuration(String url, long duration) {
        // A stored duration is never replaced by 0 or a negative value through this method, so
        // getDuration keeps returning the earlier value or the default.
        if (duration <= 0) {
            return;
        }
        SPUtils.putLong(MApp.get(), url, duration);
    }

    /**
     * Replaces the list for the given locale and updates the language label. The adapter must
     * already be set, which initView does before its first call.
     */
    public final void loadVideos(SysLocale locale) {
        this.locale = locale;
        items.clear();

        // Only zh selects the Chinese list; any other locale shows English.
        if (SysLocale.zh.equals(locale)) {
            mBinding.tvLang.setText("中文");

            items.add(new VideoItem(R.mipmap.activity_card_usage_help_video_cover,
                    "录音转写",
                    URL_AUDIO_TRANSCRIPTION_ZH));

            items.add(new VideoItem(R.mipmap.activity_card_usage_help_video_cover,
                    "实时转写",
                    URL_REAL_TIME_TRANSCRIPTION_ZH));

            items.add(new VideoItem(R.mipmap.activity_card_usage_help_video_cover,
                    "跨应用翻译",
                    URL_CROSS_APPLICATION_ZH));

            items.add(new VideoItem(R.mipmap.activity_card_usage_help_video_cover,
                    "音视频通话翻译",
                    URL_VIDEO_CALL_ZH));
        } else {

            mBinding.tvLang.setText("English");

            items.add(new VideoItem(R.mipmap.activity_card_usage_help_video_cover,
                    "Transcribe",
                    URL_AUDIO_TRANSCRIPTION_EN));

            items.add(new VideoItem(R.mipmap.activity_card_usage_help_video_cover,
                    "Real-time transcription",
                    URL_REAL_TIME_TRANSCRIPTION_EN));

            items.add(new VideoItem(R.mipmap.activity_card_usage_help_video_cover,
                    "Cross-application",
                    URL_CROSS_APPLICATION_EN));

            items.add(new VideoItem(R.mipmap.activity_card_usage_help_video_cover,
                    "Audio/Video Call Translation",
                    URL_VIDEO_CALL_EN));
        }

        // A full refresh is needed because every item is replaced, and each new VideoItem re-reads
        // its duration.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_subpage), true);

        // The adapter is assigned before loadVideos below, which calls notifyDataSetChanged on it.
        mBinding.rvContent.setAdapter(adapter = new VideoListAdapter());
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(this));

        mBinding.vActionBar.setOnSettingsClickListener(view -> showLanguagePopup());

        loadVideos(SysLocale.getResourceLocale(MApp.get()));
    }

    /**
     * 切换文件语言
     */
    public final void showLanguagePopup() {
        // Builds a two-entry dropdown anchored to the action bar's settings button. The entry
        // matching the current locale is drawn in the theme color and the other in grey.
        ItemOptListPopup languagePopup = new ItemOptListPopup(
                CardUsageHelpVideoListActivity.this,
                getResources().getDimensionPixelSize(R.dimen.dp_110),
                ViewGroup.LayoutParams.WRAP_CONTENT).setBackground(R.drawable.common_white_shape);

        languagePopup.setData(
                new ItemOptListPopup.Entry(SysLocale.zh, "中文", -1, Gravity.CENTER,
                        locale.equals(SysLocale.zh) ? R.color.text_color_theme : R.color.text_color_grey, -1),
                new ItemOptListPopup.Entry(SysLocale.en, "English", -1, Gravity.CENTER,
                        locale.equals(SysLocale.en) ? R.color.text_color_theme : R.color.text_color_grey, -1))
                .setOnItemClickListener((dialog, clickAt, entry) -> {
                    // The entry's feedback object is the SysLocale given as its first constructor
                    // argument, so choosing English reloads with SysLocale.en.
                    loadVideos((SysLocale) entry.feedbackObj);
                    return false;
                })
                .setBackgroundAlpha(0.7f)
                .showAsDropDown(mBinding.vActionBar.mBinding.flytSettings);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilding with the same locale re-reads stored durations, so a duration saved while
        // another screen was open appears in the list.
        loadVideos(this.locale);
    }

    /**
     * One row of the list; durationMs is a snapshot taken from getDuration at construction and is
     * not updated later.
     */
    public static class VideoItem {
        public int icon;
        public String title;
        public String url;
        public long durationMs;

        public VideoItem(int icon,
                         String title,
                         String url) {
            this.icon = icon;
            this.title = title;
            this.durationMs = getDuration(url);
            this.url = url;
        }
    }

    /**
     * Binds one row and opens the player when it is tapped; the row view is both the holder's item
     * view and the click target.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ActivityCardUsageHelpVideoListItemBinding binding;
        public VideoItem item;

        public VideoViewHolder(@NonNull View binding) {
            super(binding);
            this.binding = ActivityCardUsageHelpVideoListItemBinding.bind(binding);
            binding.setOnClickListener(this);
        }

        private void bindData(int position) {
            // The item is kept so that onClick opens the video this holder currently shows, even
            // after recycling.
            this.item = items.get(position);

            binding.ivContent.setImageResource(item.icon);
            binding.tvTitle.setText(item.title);

            // Whole seconds are passed on, truncated: 67000 ms becomes 67 and 61999 ms becomes 61.
            binding.tvDuration.setText(StringUtil.getTimeStr((int) (item.durationMs / 1000)));
        }

        @Override
        public void onClick(View v) {
            CardUsageHelpVideoPlayerActivity.startSelf(CardUsageHelpVideoListActivity.this,
                    item.title, item.url, 1);
        }
    }

    /**
     * Adapter over the activity's items list. It holds no copy, so the count and the rows reflect
     * the list at bind time.
     */
    public class VideoListAdapter extends RecyclerView.Adapter<VideoViewHolder> {

        @NonNull
        @Override
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_card_usage_help_video_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
