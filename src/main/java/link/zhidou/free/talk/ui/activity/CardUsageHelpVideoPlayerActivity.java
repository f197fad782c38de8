/*
 * Plays one video from the URL extra in the layout's video view, with a MediaController for the
 * controls. The loading view is shown in initView and hidden when the video is prepared (playback
 * then starts) or when an error occurs. Playback pauses in onStop and is released in onDestroy.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.databinding.ActivityCardUsageHelpVideoPlayerBinding;

/**
 * Plays one tutorial video with the system controls; the loading view shows until it is prepared.
 */
public class CardUsageHelpVideoPlayerActivity extends BaseActivity<ActivityCardUsageHelpVideoPlayerBinding> {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TYPE = "type";

    /** type 1: a video from the usage-help list. */
    public static void startSelf(Context context, String title, String url, int type) {
        context.startActivity(new Intent(context, CardUsageHelpVideoPlayerActivity.class)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url).putExtra(EXTRA_TYPE, type));
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        mBinding.vActionBar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        mBinding.vLoading.setVisibility(View.VISIBLE);
        mBinding.vVideo.setMediaController(new MediaController(this));
        mBinding.vVideo.setOnPreparedListener(mp -> {
            mBinding.vLoading.setVisibility(View.GONE);
            mBinding.vVideo.start();
        });
        mBinding.vVideo.setOnErrorListener((mp, what, extra) -> {
            mBinding.vLoading.setVisibility(View.GONE);
            // Returning false leaves the error to VideoView's default handling, which shows its
            // own error dialog.
            return false;
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL no video is set, so neither listener fires and the loading view stays
        // visible.
        if (url != null) {
            mBinding.vVideo.setVideoURI(Uri.parse(url));
        }
    }

    @Override
    public void onStop() {
        // Pauses before super.onStop so the video does not keep playing while the screen is
        // hidden.
        mBinding.vVideo.pause();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // stopPlayback releases the player before the activity is torn down.
        mBinding.vVideo.stopPlayback();
        super.onDestroy();
    }
}
