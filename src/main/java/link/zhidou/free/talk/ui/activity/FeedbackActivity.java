/*
 * Collects feedback text, optional contact fields and up to six gallery images, then uploads the
 * images and posts a signed form. A RecyclerView grid draws the shared attachments list, and its
 * trailing placeholder cell opens the gallery picker. onActivityResult turns the picked image into
 * a cached JPEG and fills the slot that pickImage recorded in selectedPosition. removeAttachment
 * and onActivityResult together keep at most one placeholder, always last, with pendingAdd
 * remembering a slot owed once the sixth image fills the grid. submitFeedback runs an Rx chain:
 * fetch an upload token, upload each image not yet uploaded, send the form, then close the screen
 * after a short delay.
 */
package link.zhidou.free.talk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import common.ToastUtils;

import io.reactivex.SingleSource;

import io.reactivex.schedulers.Schedulers;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.UploadTokenResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityFeedbackBinding;
import link.zhidou.secret.SecretProvider;
import link.zhidou.smatch.ScreenUtil;
import link.zhidou.zdlibrary.bean.BaseBean;
import link.zhidou.zdlibrary.bitmap.BitmapUtil;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdlibrary.encryption.MD5;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.log.LogUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;
import okhttp3.FormBody;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class FeedbackActivity extends BaseActivity<ActivityFeedbackBinding> implements View.OnClickListener {
    private static final String TAG = FeedbackActivity.class.getSimpleName();
    private static final int REQUEST_PICK_IMAGE = 126;

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    /**
     * Created with the activity, so it posts to the main thread; it delays finishRunnable after a
     * successful submit.
     */
    private Handler handler = new Handler();
    private ActivityFeedbackBinding binding;
    private AttachmentAdapter attachmentAdapter;
    /**
     * Backs the grid: images in pick order followed by at most one placeholder, never more than
     * six items in all.
     */
    private List<Attachment> attachments = new ArrayList<>();
    /**
     * Set when the sixth image fills the last slot and no placeholder remains; the next removal
     * clears it and appends a new placeholder.
     */
    private boolean pendingAdd = false;
    /**
     * Index of the placeholder whose tap started the picker; while it is -1, onActivityResult
     * ignores any result.
     */
    private int selectedPosition = -1;

    @Override
    public View getContentView() {
        coloredStatus(getResources().getColor(R.color.white, null), true);
        binding = ActivityFeedbackBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initView() {
        binding.vActionBar.setTitle(R.string.about_feedback);
        binding.etFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 200, e.g. "37/200", rewritten after every edit.
                binding.tvCount.setText(String.format("%d/200", s.toString().length()));
            }
        });
        attachmentAdapter = new AttachmentAdapter();
        // The list starts with one placeholder so the grid shows a single add cell.
        attachments.add(Attachment.createPlaceholder());
        binding.rvAttachment.setAdapter(attachmentAdapter);
        binding.rvAttachment.setLayoutManager(new GridLayoutManager(this, 3));
        binding.submit.setOnClickListener(this);
        // The phone field is only offered for the Simplified Chinese locale
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Both the language and the country of the default locale must match zh-CN; zh-TW or
        // English hide the phone field.
        if (language.equalsIgnoreCase(Locale.getDefault().getLanguage())
                && country.equalsIgnoreCase(Locale.getDefault().getCountry())) {
            binding.phoneLabel.setVisibility(View.VISIBLE);
            binding.etPhone.setVisibility(View.VISIBLE);
        } else {
            binding.phoneLabel.setVisibility(View.GONE);
            binding.etPhone.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_PICK_IMAGE == requestCode) {
            if (Activity.RESULT_OK != resultCode) {
                return;
            }
            if (null == data) {
                return;
            }
            // Without a recorded slot there is nowhere to put the image.
            if (-1 == selectedPosition) {
                return;
            }
            Uri uri = data.getData();
            Bitmap bitmap = BitmapUtil.fromGalleryUri(MApp.get(), 2048, uri);
            if (null == bitmap) {
                return;
            }
            // The image is re-encoded as JPEG at quality 80 in the external cache, named by the
            // current millisecond, so later steps only handle a local file path.
            File file = new File(MApp.get().getExternalCacheDir(), System.currentTimeMillis() + ".jpeg");
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            } catch (FileNotFoundException e) {
                // The finally block still runs, and the slot stays a placeholder.
                return;
            } finally {
                if (null != stream) {
                    FileUtils.closeClosable(stream);
                }
            }
            String path = file.getPath();
            Attachment attachment = attachments.get(selectedPosition);
            if (null == attachment) {
                return;
            }
            attachment.setLocalPath(path);
            attachment.setPlaceholder(false);
            attachmentAdapter.notifyItemChanged(selectedPosition);
            // Keep an "add" slot while fewer than six items; otherwise restore it after a removal
            if (attachments.size() < 6) {
                attachments.add(Attachment.createPlaceholder());
                // selectedPosition + 1 is the end of the list, because only the last item can be a
                // placeholder.
                attachmentAdapter.notifyItemRangeInserted(selectedPosition + 1, 1);
            } else {
                pendingAdd = true;
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // This check catches an empty field and the next one catches whitespace only; both
                // show the same prompt.
                if (TextUtils.isEmpty(binding.etFeedback.getText())) {
                    ToastUtils.show(MApp.get(), R.string.feedback_empty_prompt);
                    return;
                }
                if (TextUtils.isEmpty(binding.etFeedback.getText().toString().trim())) {
                    ToastUtils.show(MApp.get(), R.string.feedback_empty_prompt);
                    return;
                }
                submitFeedback();
                break;
            default:
                break;
        }
    }

    /**
     * Sends taps on a cell to pickImage and taps on its delete icon to removeAttachment; each of
     * those ignores the wrong kind of cell.
     */
    private class AttachmentViewHolder extends RecyclerView.ViewHolder {
        private View addView, deleteView;
        private AppCompatImageView imageView;

        public AttachmentViewHolder(@NonNull View itemView) {
            super(itemView);
            addView = itemView.findViewById(R.id.iv_add);
            deleteView = itemView.findViewById(R.id.iv_delete);
            imageView = itemView.findViewById(R.id.iv_attachment);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // -1 is RecyclerView.NO_POSITION, returned while the item is being removed or
                    // is not yet laid out.
                    if (-1 == position) {
                        return;
                    }
                    pickImage(position);
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (-1 == position) {
                        return;
                    }
                    removeAttachment(position);
                }
            });
        }

        void bind(Attachment attachment) {
            if (Attachment.isPlaceholderOf(attachment)) {
                addView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.GONE);
                // Holders are recycled, so an image left from an earlier binding must be cleared.
                imageView.setImageBitmap(null);
            } else {
                String path = attachment.getLocalPath();
                loadThumbnail(imageView, path);
                addView.setVisibility(View.GONE);
                deleteView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Reads the outer attachments list directly, so every change to that list must be followed by
     * the matching notify call.
     */
    private class AttachmentAdapter extends RecyclerView.Adapter<AttachmentViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull AttachmentViewHolder holder, int position) {
            holder.bind(attachments.get(position));
        }

        @NonNull
        @Override
        public AttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attachment_item, null);
            return new AttachmentViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return attachments.size();
        }

    }

    /**
     * One grid cell: a placeholder until an image is picked, then a local JPEG path, and after
     * upload the URL that the form sends.
     */
    private static final class Attachment extends BaseBean {

        private static Attachment createPlaceholder() {
            return new Attachment();
        }

        private static boolean isPlaceholderOf(Attachment attachment) {
            return attachment.placeholder;
        }

        private boolean placeholder = true;
        private String localPath;
        private String uploadedUrl;

        String getLocalPath() {
            return localPath;
        }

        /**
         * Resets the cell to the placeholder state; removeAttachment calls it just before dropping
         * the instance from the list.
         */
        void clear() {
            placeholder = true;
            localPath = "";
            uploadedUrl = "";
        }

        String getUploadedUrl() {
            return uploadedUrl;
        }

        boolean isPlaceholder() {
            return placeholder;
        }

        void setPlaceholder(boolean placeholder) {
            this.placeholder = placeholder;
        }

        void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        void setUploadedUrl(String uploadedUrl) {
            this.uploadedUrl = uploadedUrl;
        }

    }

    private void pickImage(int position) {
        Attachment attachment = attachments.get(position);
        if (null == attachment) {
            return;
        }
        // Only the add cell opens the picker; tapping an existing image does nothing.
        if (!attachment.isPlaceholder()) {
            return;
        }
        selectedPosition = position;
        // ACTION_PICK over external images; the chosen URI comes back through onActivityResult
        // under REQUEST_PICK_IMAGE.
        Intent intent = new Intent("android.intent.action.PICK",
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private void removeAttachment(int position) {
        Attachment attachment = attachments.get(position);
        if (null == attachment) {
            return;
        }
        if (attachment.isPlaceholder()) {
            return;
        }
        attachment.clear();
        attachments.remove(attachment);
        attachmentAdapter.notifyItemRemoved(position);
        // A full list has no placeholder, so one is appended at the new end; otherwise the
        // existing trailing placeholder is kept.
        if (pendingAdd) {
            pendingAdd = false;
            attachments.add(Attachment.createPlaceholder());
            attachmentAdapter.notifyItemRangeInserted(attachments.size() - 1, 1);
        }
    }

    private void showLoading() {
        binding.llytLoading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        binding.llytLoading.setVisibility(View.GONE);
    }

    /**
     * Decodes the file twice: first only its bounds, then a subsampled bitmap scaled against a
     * third of the screen width.
     */
    private void loadThumbnail(ImageView imageView, String path) {
        File file = new File(path);

        // A missing file leaves the image view as it was.
        if (!file.exists()) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Integer division throughout. On a 1080-pixel-wide screen, 12000x9000 gives min(11/3,
        // 8/3) = min(3, 2) = 2; 4000x3000 gives min(1, 0) = 0, which BitmapFactory treats as no
        // subsampling.
        options.inSampleSize = Math.min(options.outWidth
                / ScreenUtil.getScreenWidth(BaseApp.getContext()) / 3,
                options.outHeight / ScreenUtil.getScreenWidth(BaseApp.getContext()) / 3);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Posted one second after a successful submit; does nothing if the activity is already
     * finishing, otherwise leaves through normal back navigation.
     */
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            onBackPressed();
        }
    };

    /**
     * Marks an image upload failure, so the error handler can tell it apart from token or form
     * request failures and show its own message.
     */
    private static final class UploadException extends RuntimeException {
        private UploadException(String message) {
            super(message);
        }
    }

    // Uploads pending attachments, then submits the signed feedback form
    private void submitFeedback() {
        showLoading();
        // The chain is subscribed on the io scheduler, and its result and errors are delivered on
        // the main thread.
        addDisposable(DataManager.from(this).fetchUploadToken()
                .map(new Function<UploadTokenResp, Boolean>() {
                    @Override
                    public Boolean apply(UploadTokenResp resp) throws Exception {
                        UploadManager uploadManager = new UploadManager();
                        // Uploads run one at a time with the blocking syncPut; an attachment that
                        // already has a URL from an earlier attempt is skipped, so a resubmit
                        // after a partial failure reuses finished uploads.
                        for (Attachment attachment : attachments) {
                            if (attachment.isPlaceholder()) {
                                continue;
                            }
                            if (!TextUtils.isEmpty(attachment.getUploadedUrl())) {
                                continue;
                            }
                            String path = attachment.getLocalPath();
                            File file = new File(path);
                            // A missing file is skipped silently and leaves no URL.
                            if (!file.exists()) {
                                continue;
                            }
                            String key = System.currentTimeMillis() + "_" + file.getName();
                            ResponseInfo responseInfo = uploadManager.syncPut(file, key,
                                    resp.getToken(), UploadOptions.defaultOptions());
                            if (!responseInfo.isOK()) {
                                String message = "statusCode: " + responseInfo.statusCode
                                        + ", error: " + responseInfo.error
                                        + " when uploading " + key;
                                log(message);
                                // Throwing stops the loop and fails the chain; images uploaded
                                // before this one keep their URLs.
                                throw new UploadException(message);
                            }
                            attachment.setUploadedUrl(resp.getDomain() + key);
                        }
                        return true;
                    }
                })
                .flatMap(new Function<Boolean, SingleSource<ResponseBody>>() {
                    @Override
                    public SingleSource<ResponseBody> apply(Boolean ok) throws Exception {
                        String versionName = "";
                        // If the lookup fails, the version stays an empty string.
                        try {
                            versionName = MApp.get().getPackageManager().getPackageInfo(
                                    MApp.get().getPackageName(), 0).versionName;
                        } catch (PackageManager.NameNotFoundException nnfe) {

                        }

                        String release = Build.VERSION.RELEASE;
                        int sdkInt = Build.VERSION.SDK_INT;
                        String bla = Build.BRAND;
                        String model = Build.MODEL;
                        String incremental = Build.VERSION.INCREMENTAL;
                        String channel = DeviceInfos.getTranslatorChannel(FeedbackActivity.this);
                        FormBody.Builder builder = new FormBody.Builder()
                                .add("appVersion", versionName)
                                .add("release", release)
                                .add("sdkInt", String.valueOf(sdkInt))
                                .add("brand", bla)
                                .add("model", model)
                                .add("incremental", incremental)
                                .add("channel", channel)
                                .add("osType", "android")
                                .add("content", binding.etFeedback.getText().toString())
                                .add("phone", binding.etPhone.getText().toString())
                                .add("email", binding.etEmail.getText().toString());
                        // Each URL becomes a repeated "attachments" field, in list order.
                        for (Attachment attachment : attachments) {
                            if (attachment.isPlaceholder()) {
                                continue;
                            }
                            // Images whose local file was missing have no URL and are left out.
                            if (TextUtils.isEmpty(attachment.getUploadedUrl())) {
                                continue;
                            }
                            builder.add("attachments", attachment.getUploadedUrl());
                        }
                        String appId = SecretProvider.getAppId(BaseApp.getContext());
                        String appSecret = SecretProvider.getAppSecret(BaseApp.getContext());
                        String time = String.valueOf(System.currentTimeMillis());
                        // sign is the MD5 of appId, the millisecond timestamp and the secret
                        // joined in that order, and the same timestamp is sent as salt.
                        String sign = MD5.md5(appId + time + appSecret);
                        builder.add("appId", appId)
                                .add("salt", time)
                                .add("sign", sign);
                        return DataManager.from(FeedbackActivity.this)
                                .uploadFeedback(builder.build());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ToastUtils.show(FeedbackActivity.this, R.string.submit_successfully);
                        hideLoading();
                        // Loading is hidden at once, and the screen closes one second later
                        // through finishRunnable.
                        handler.postDelayed(finishRunnable, 1000L);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        LogUtils.w(TAG, throwable);
                        // Only upload failures get the image message; token, form or other errors
                        // get the generic failure message.
                        if (throwable instanceof UploadException) {
                            ToastUtils.show(FeedbackActivity.this, R.string.upload_image_failed);
                        } else {
                            ToastUtils.show(FeedbackActivity.this, R.string.submit_failure);
                        }
                    }
                }));
    }

}
