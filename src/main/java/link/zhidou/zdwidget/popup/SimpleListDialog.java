/*
 * Keeps the entries in a list and rebuilds every row from it whenever setMessage replaces the list
 * or removeMessage filters it. Each row is inflated from the item layout, and a selected entry's
 * row is marked selected and tinted with the theme colour. Click handlers capture their index and
 * entry at render time but read the listener at tap time, so the listener can be set in any order.
 */
package link.zhidou.zdwidget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.databinding.ZdwidgetPopupSimpleListDialogBinding;
import link.zhidou.zdwidget.databinding.ZdwidgetPopupSimpleListDialogItemBinding;
import link.zhidou.zdwidget.popup.base.BaseDialog;

/**
 * A dialog listing entries, one per row; the selected entries are drawn in the theme colour. A
 * tap calls the item listener and dismisses the dialog unless the listener returns true.
 */
public class SimpleListDialog extends BaseDialog {

    public interface OnItemClickListener {
        /**
         * @return true to keep the dialog open
         */
        boolean onItemClick(SimpleListDialog dialog, int position, Entry entry);
    }

    public static class Entry {
        public final String displayText;
        public final Object feedbackObj;
        /**
         * Only affects drawing; tapping a row does not change it.
         */
        public final boolean selected;

        public Entry(String displayText, Object feedbackObj) {
            this(displayText, feedbackObj, false);
        }

        public Entry(String displayText, Object feedbackObj, boolean selected) {
            this.displayText = displayText;
            this.feedbackObj = feedbackObj;
            this.selected = selected;
        }
    }

    private final ZdwidgetPopupSimpleListDialogBinding mBinding;
    private final List<Entry> mEntries = new ArrayList<>();
    private OnItemClickListener mListener;

    public SimpleListDialog(@NonNull Context context) {
        super(context);
        mBinding = ZdwidgetPopupSimpleListDialogBinding.inflate(LayoutInflater.from(context));
        setContentView(mBinding.getRoot());
    }

    public SimpleListDialog setMessage(Entry... entries) {
        mEntries.clear();
        // Copies the array's contents, so later changes to the caller's array do not reach the
        // list.
        mEntries.addAll(Arrays.asList(entries));
        render();
        return this;
    }

    /**
     * Removes the entries whose feedback object equals the given entry's.
     */
    public SimpleListDialog removeMessage(@NonNull Entry entry) {
        // Compares feedback objects with Objects.equals, so two null objects match; every matching
        // entry is removed, not just the first.
        for (Iterator<Entry> it = mEntries.iterator(); it.hasNext(); ) {
            if (Objects.equals(it.next().feedbackObj, entry.feedbackObj)) {
                it.remove();
            }
        }
        render();
        return this;
    }

    public SimpleListDialog setItemClickListener(@Nullable OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    private void render() {
        mBinding.llContent.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Positions are counted again on each render, so after a removal the later entries shift
        // down.
        for (int i = 0; i < mEntries.size(); i++) {
            final int position = i;
            final Entry entry = mEntries.get(i);
            // Passing true attaches the row to the content layout during inflation, so no addView
            // is needed.
            TextView row = ZdwidgetPopupSimpleListDialogItemBinding.inflate(inflater, mBinding.llContent, true).getRoot();
            row.setText(entry.displayText);
            row.setSelected(entry.selected);
            if (entry.selected) {
                row.setTextColor(ContextCompat.getColor(getContext(), R.color.zdwidget_theme));
            }
            row.setOnClickListener(v -> {
                // A null listener or a false return dismisses the dialog.
                if (mListener == null || !mListener.onItemClick(this, position, entry)) {
                    dismiss();
                }
            });
        }
    }
}
