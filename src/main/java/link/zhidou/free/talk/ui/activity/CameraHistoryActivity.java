/*
 * Shows the user's saved camera-translation history, with a horizontal thumbnail strip and one
 * large result area. initData loads the items for the logged-in user and updates the empty, result
 * and delete views. selectedIndex is shared by the strip, the delete button and updateResult.
 * updateResult draws the selected item either as its original image, optionally overlaid with the
 * translation image, or as its source and translated text. The view is picked by the image/text
 * mode tabs. Only one shown bitmap is kept in resultBitmap and recycled when replaced or when the
 * activity is released.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;

import androidx.annotation.NonNull;

import java.util.List;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityCameraHistoryBinding;
import link.zhidou.free.talk.databinding.ActivityCameraHistoryItemBinding;
import link.zhidou.free.talk.utils.CameraHistoryUtil;
import link.zhidou.smatch.ScreenUtil;

/**
 * 拍照识别的 历史记录的Activity
 */
public class CameraHistoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 启动当前页面
     *
     * @param context context
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, CameraHistoryActivity.class);
        context.startActivity(intent);
    }

    public ActivityCameraHistoryBinding binding;
    public List<CameraHistoryUtil.CameraHistoryItem> historyItems;
    public CameraHistoryAdapter adapter;
    /**
     * Index into historyItems of the item shown large and outlined in the strip. It is kept within
     * range after a delete.
     */
    public int selectedIndex = 0;
    /**
     * Whether the translation layer is drawn over the original image. Tapping the result image
     * flips it.
     */
    public boolean showTrans;
    /**
     * The bitmap currently set on the result image view. It is kept so it can be recycled once a
     * new one replaces it, and on release.
     */
    public Bitmap resultBitmap;
    /**
     * 0 when no login is cached. It is used in every image file path lookup, so it must be set
     * before initData and bindData run.
     */
    public int userId;

    @Override
    public View getContentView() {
        coloredStatus(getResources().getColor(R.color.bg_subpage), true);
        binding = ActivityCameraHistoryBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initView() {
        // Text mode is selected by default, so updateResult shows the text area and hides the
        // image view.
        binding.tvModeImg.setSelected(false);
        binding.tvModeTxt.setSelected(true);
        binding.ivBack.setOnClickListener(this);
        binding.ivDelete.setOnClickListener(this);
        binding.tvModeImg.setOnClickListener(this);
        binding.tvModeTxt.setOnClickListener(this);
        binding.ivResultImg.setOnClickListener(this);

        adapter = new CameraHistoryAdapter();
        binding.rvResult.setAdapter(adapter);
        binding.rvResult.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.ivDelete.setVisibility(historyItems != null && !historyItems.isEmpty() ? View.VISIBLE : View.GONE);

        LoginConfig loginConfig = DataManager.from(MApp.get()).loginCache();
        userId = loginConfig != null ? loginConfig.userId : 0;
    }

    @Override
    public void initData() {
        binding.clytLoading.setVisibility(View.VISIBLE);
        addDisposable(CameraHistoryUtil.loadCameraHistory(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(histories -> {
                    binding.clytLoading.setVisibility(View.GONE);
                    historyItems = histories;
                    // When the list is non-empty, the first item is drawn with the translation
                    // layer on and the zoom reset. An empty list shows only the empty hint.
                    binding.clytResult.setVisibility(histories.size() > 0 ? View.VISIBLE : View.GONE);
                    binding.tvEmpty.setVisibility(historyItems.size() > 0 ? View.GONE : View.VISIBLE);
                    if (historyItems.size() > 0) {
                        updateResult(true, true);
                    }
                    adapter.notifyDataSetChanged();
                    binding.ivDelete.setVisibility(historyItems != null && !historyItems.isEmpty() ? View.VISIBLE : View.GONE);
                }, throwable -> {
                    binding.clytLoading.setVisibility(View.GONE);
                    binding.clytResult.setVisibility(View.GONE);
                    binding.tvEmpty.setVisibility(View.VISIBLE);
                    binding.ivDelete.setVisibility(historyItems != null && !historyItems.isEmpty() ? View.VISIBLE : View.GONE);
                }));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        if (binding.ivBack == v) {
            finish();
        } else if (binding.ivDelete == v) {
            // Removing an item that is selected at the end of the list shifts the selection back.
            // For example, with 3 items and index 2, 2 remain and the index becomes min(2, 1) = 1.
            // When the last item is removed the index is max(0, -1) = 0. The list and display are
            // updated before the stored item is deleted.
            if (historyItems.size() > 0) {
                CameraHistoryUtil.CameraHistoryItem cameraHistoryItem = historyItems.remove(selectedIndex);
                selectedIndex = Math.max(0, Math.min(selectedIndex, historyItems.size() - 1));
                adapter.notifyDataSetChanged();
                updateResult(true, true);
                cameraHistoryItem.delete();
                if (historyItems.size() <= 0) {
                    binding.tvEmpty.setVisibility(View.VISIBLE);
                    binding.clytResult.setVisibility(View.GONE);
                }
                binding.ivDelete.setVisibility(historyItems == null || historyItems.isEmpty() ? View.GONE : View.VISIBLE);
            }
        } else if (binding.tvModeImg == v) {
            // Re-tapping the tab that is already selected does nothing. Switching tabs keeps the
            // zoom and the current overlay state.
            if (!binding.tvModeImg.isSelected()) {
                binding.tvModeImg.setSelected(true);
                binding.tvModeTxt.setSelected(false);
                updateResult(false, showTrans);
            }
        } else if (binding.tvModeTxt == v) {
            if (!binding.tvModeTxt.isSelected()) {
                binding.tvModeImg.setSelected(false);
                binding.tvModeTxt.setSelected(true);
                updateResult(false, showTrans);
            }
        } else if (binding.ivResultImg == v) {
            showTrans = !showTrans;
            updateResult(false, showTrans);
        }
    }

    /**
     * zoomReset resets the image zoom for a newly chosen item. The showTrans parameter is stored
     * into the field only when there is an item to show. With no items, the image and texts are
     * cleared but the mode visibility below is still applied.
     */
    public final void updateResult(boolean zoomReset, boolean showTrans) {
        if (historyItems == null || historyItems.size() <= 0) {
            binding.ivResultImg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            binding.tvOrig.setText("");
            binding.tvTrans.setText("");
        } else {
            this.showTrans = showTrans;
            CameraHistoryUtil.CameraHistoryItem cameraHistoryItem = historyItems.get(selectedIndex);
            binding.tvOrig.setText(cameraHistoryItem.result);
            binding.tvTrans.setText(cameraHistoryItem.transResult);
            // A missing or undecodable original image is replaced by a blank bitmap the size of
            // the screen, so later steps always have a bitmap to work with.
            Bitmap bitmapTmp = BitmapFactory.decodeFile(CameraHistoryUtil.getCameraOrigImageFile(cameraHistoryItem.timestamp, userId).getPath());
            if (bitmapTmp == null) {
                bitmapTmp = Bitmap.createBitmap(ScreenUtil.getScreenWidth(MApp.get()), ScreenUtil.getScreenHeight(MApp.get()), Bitmap.Config.ARGB_8888);
            }
            Bitmap bitmapToShow = bitmapTmp;
            if (showTrans) {
                // draw the translation layer over a mutable copy of the original image
                bitmapToShow = bitmapTmp.copy(Bitmap.Config.ARGB_8888, true);
                // The decoded original is recycled once copied, because the mutable copy is what
                // gets drawn on and shown.
                bitmapTmp.recycle();
                bitmapTmp = BitmapFactory.decodeFile(CameraHistoryUtil.getCameraTransImageFile(cameraHistoryItem.timestamp, userId).getPath());
                if (bitmapTmp == null) {
                    bitmapTmp = Bitmap.createBitmap(ScreenUtil.getScreenWidth(MApp.get()), ScreenUtil.getScreenHeight(MApp.get()), Bitmap.Config.ARGB_8888);
                }
                Canvas canvas = new Canvas(bitmapToShow);
                // The translation image is drawn at the top-left with no scaling, so it lines up
                // only if it has the same size as the original. A missing translation image is
                // replaced by a transparent screen-size bitmap and adds nothing.
                canvas.drawBitmap(bitmapTmp, 0, 0, new Paint());
                bitmapTmp.recycle();
            }
            // The new bitmap is set on the view before the old one is recycled, so the view never
            // holds a recycled bitmap. The check for the same object skips recycling when nothing
            // was replaced.
            binding.ivResultImg.setImageBitmap(bitmapToShow);
            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
            resultBitmap = bitmapToShow;
            if (zoomReset) {
                binding.ivResultImg.resetZoom();
            }
        }
        binding.ivResultImg.setVisibility(binding.tvModeImg.isSelected() ? View.VISIBLE : View.GONE);
        binding.clytResultTxt.setVisibility(binding.tvModeImg.isSelected() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void release() {
        super.release();
        // The view is cleared before the bitmap is recycled, so it cannot draw a recycled bitmap
        // after release.
        binding.ivResultImg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
        }
    }

    public class CameraHistoryAdapter extends RecyclerView.Adapter<CameraHistoryViewHolder> {

        public CameraHistoryAdapter() {
        }

        @Override
        public void onBindViewHolder(@NonNull CameraHistoryViewHolder holder, int position) {
            holder.bindData(position);
        }

        @NonNull
        @Override
        public CameraHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CameraHistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_camera_history_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // Returns 0 until the history has loaded, so the strip starts out empty.
            return historyItems == null ? 0 : historyItems.size();
        }
    }

    public class CameraHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ActivityCameraHistoryItemBinding binding;
        /**
         * Adapter position of the last bind, used by onClick to pick the item.
         */
        public int position;

        public CameraHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = ActivityCameraHistoryItemBinding.bind(itemView);
            itemView.setOnClickListener(this);
        }

        public void bindData(int position) {
            this.position = position;
            CameraHistoryUtil.CameraHistoryItem cameraHistoryItem = historyItems.get(position);
            // The selected item gets the theme-colored border and all other items the white one.
            // This is why both the old and the new item must be rebound when the selection
            // changes.
            if (selectedIndex == position) {
                binding.ivContent.setBackgroundResource(R.drawable.activity_main_camera_history_theme_boarder);
            } else {
                binding.ivContent.setBackgroundResource(R.drawable.activity_main_camera_history_white_boarder);
            }
            // Skipping the memory cache makes a new image saved under the same timestamp path load
            // fresh instead of showing a cached copy.
            Glide.with(binding.ivContent.getContext())
                    .load(CameraHistoryUtil.getCameraOrigImageFile(cameraHistoryItem.timestamp, userId))
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .into(binding.ivContent);
        }

        @Override
        public void onClick(View v) {
            if (selectedIndex == position) return;
            int oriSelectIndex = selectedIndex;
            selectedIndex = position;
            updateResult(true, true);
            // Both the old and the new item are rebound so that only the new one keeps the
            // selected border.
            adapter.notifyItemChanged(oriSelectIndex);
            adapter.notifyItemChanged(selectedIndex);
        }
    }
}
