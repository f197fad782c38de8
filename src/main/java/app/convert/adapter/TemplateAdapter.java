/*
 * Binds template cards with a logo loaded through Glide, a name, a background chosen by selected,
 * and a nested RecyclerView of keyword tags. When the parent list uses a plain
 * LinearLayoutManager, each card is sized to about half the screen width. That width is computed
 * once and cached in cachedItemWidth. The nested TemplateTagAdapter, when given a pool, checks it
 * for a holder of the requested view type before inflating a new one.
 */
package app.convert.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import jf.BaseViewHolder;

import link.zhidou.appdata.bean.convert.TemplateItemBean;
import link.zhidou.lcg.R;

public class TemplateAdapter extends jf.BaseQuickAdapter<TemplateItemBean, BaseViewHolder> {

    public TemplateAdapter() {
        super(R.layout.item_template_layout);
    }

    public static class TemplateTagAdapter extends jf.BaseQuickAdapter<String, BaseViewHolder> {

        /**
         * Assigned by the outer convert to the tag RecyclerView's own recycled view pool. While it
         * is null, holders are always created normally.
         */
        public RecyclerView.RecycledViewPool sharedPool;

        public TemplateTagAdapter() {
            super(R.layout.item_template_tag_layout);
        }

        @Override
        public void convert(BaseViewHolder holder, String templateTagStr) {
            holder.setText(R.id.tag_tv, templateTagStr);
        }

        @Override
        public void onViewRecycled(@NonNull BaseViewHolder holder) {
            super.onViewRecycled(holder);
            // The RecyclerView itself puts the holder into its pool after this call.
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Try to get a recycled ViewHolder from the shared pool first
            if (sharedPool != null) {
                // getRecycledView removes the holder from the pool, so it is handed out once and
                // reused without inflating a layout.
                RecyclerView.ViewHolder recycled = sharedPool.getRecycledView(viewType);
                // instanceof already excludes null. Only BaseViewHolder holders come from the pool; anything
                // else falls through to normal creation.
                if (recycled != null && recycled instanceof BaseViewHolder) {
                    return (BaseViewHolder) recycled;
                }
            }
            // If no recycled holder is available, create a new one
            return super.onCreateViewHolder(parent, viewType);
        }

    }

    /**
     * 0 means not yet computed. Once set, the value is kept for the adapter's lifetime, so later
     * changes to the screen width are not picked up.
     */
    public int cachedItemWidth = 0;

    @Override
    public void convert(BaseViewHolder holder, TemplateItemBean templateItem) {
        if (this.mRecyclerView != null) {
            final RecyclerView.LayoutManager layoutManager = this.mRecyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so the second check excludes grids.
            // Grids and other managers keep the width from the layout file.
            if (layoutManager instanceof LinearLayoutManager && !(layoutManager instanceof GridLayoutManager)) {
                // For example, with a screen 1080 px wide, dp_16 at 48 px and dp_3 at 9 px, the
                // width is (1080 - 48) / 2 - 18 = 498 px.
                if (cachedItemWidth == 0) {
                    // 屏幕宽度减去dp_16后取一半，再减去两倍dp_3
                    cachedItemWidth = ((int) ((float) ((mContext.getResources().getDisplayMetrics().widthPixels) - mContext.getResources().getDimension(R.dimen.dp_16)) / 2f
                    - mContext.getResources().getDimension(R.dimen.dp_3) * 2f));
                }
                // Width and height are written on every bind because the holder may carry params
                // from another row.
                ViewGroup.LayoutParams itemLayoutParams = holder.itemView.getLayoutParams();
                itemLayoutParams.width = cachedItemWidth;
                itemLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.itemView.setLayoutParams(itemLayoutParams);
            }
        }

        RecyclerView templateTagRv = holder.getView(R.id.templateTagRv);
        // INVISIBLE keeps the space the tag list takes up. With no tags, any adapter left from a
        // previous bind stays attached but hidden.
        templateTagRv.setVisibility(View.INVISIBLE);
        List<String> templateTags = templateItem.allKeywords();
        if (templateTags != null && !templateTags.isEmpty()) {
            templateTagRv.setVisibility(View.VISIBLE);
            // A fresh tag adapter is created on every bind, and its pool is set before it is
            // attached.
            TemplateTagAdapter templateTagAdapter = new TemplateTagAdapter();
            templateTagAdapter.setNewData(templateTags);
            // Share the recycled view pool between the parent RecyclerView and the child adapter
            templateTagAdapter.sharedPool = templateTagRv.getRecycledViewPool();
            templateTagRv.setAdapter(templateTagAdapter);
        }
        ImageView templateLogoIv = holder.getView(R.id.templateLogoIv);
        // into on a recycled ImageView replaces any earlier Glide request for that view, so an old
        // logo does not land on a new row.
        Glide.with(this.mContext)
                .load(templateItem.image)
                .into(templateLogoIv);
        holder.setText(R.id.template_expand_name_tv, templateItem.name);
        holder.itemView.setBackgroundResource(templateItem.selected?
                R.drawable.shape_last_used_template_bg:
                R.drawable.shape_last_un_used_template_bg);
    }
}
