package jf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * List adapter with one row layout: subclasses bind an item in {@link #convert}. Rows and
 * the child views registered with {@link #addChildClickViewIds} report clicks with the adapter
 * position.
 */
public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener<T> {
        void onItemClick(@NonNull BaseQuickAdapter<T, ?> adapter, @NonNull View view, int position);
    }

    public interface OnItemChildClickListener<T> {
        void onItemChildClick(@NonNull BaseQuickAdapter<T, ?> adapter, @NonNull View view, int position);
    }

    private final int mLayoutResId;
    private List<T> mData = new ArrayList<>();
    private final LinkedHashSet<Integer> mChildClickViewIds = new LinkedHashSet<>();
    private OnItemClickListener<T> mOnItemClickListener;
    private OnItemChildClickListener<T> mOnItemChildClickListener;

    /** Set while attached to a RecyclerView. */
    protected RecyclerView mRecyclerView;
    /** Context of the RecyclerView (or of the first parent a row was created in). */
    protected Context mContext;

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this.mLayoutResId = layoutResId;
    }

    protected abstract void convert(VH holder, T item);

    @NonNull
    public List<T> getData() {
        return mData;
    }

    /**
     * The item at position, or null when position is outside the list.
     */
    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /**
     * Replaces the list (null means empty) and rebinds every row.
     */
    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /**
     * Copies the items into a list of the adapter's own, so the caller may clear its list after.
     */
    public void setData(@Nullable List<T> data) {
        setNewData(data == null ? null : new ArrayList<>(data));
    }

    /**
     * Appends the items at the end of the list.
     */
    public void addData(@Nullable Collection<? extends T> data) {
        if (data == null || data.isEmpty()) return;
        if (!(mData instanceof ArrayList)) {
            mData = new ArrayList<>(mData);
        }
        int start = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void addChildClickViewIds(@IdRes int... viewIds) {
        for (int id : viewIds) {
            mChildClickViewIds.add(id);
        }
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener<T> listener) {
        mOnItemChildClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        VH holder = (VH) new BaseViewHolder(itemView);
        bindClickListeners(holder);
        return holder;
    }

    private void bindClickListeners(VH holder) {
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(this, v, position);
            }
        });
        for (int id : mChildClickViewIds) {
            View child = holder.itemView.findViewById(id);
            if (child == null) continue;
            if (!child.isClickable()) {
                child.setClickable(true);
            }
            child.setOnClickListener(v -> {
                int position = holder.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION && mOnItemChildClickListener != null) {
                    mOnItemChildClickListener.onItemChildClick(this, v, position);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }
}
