/*
 * Binds a layout whose entire tree is one TextView, so the root and the tvContent field are the
 * same object. inflate builds it from R.layout.fragment_home_card_free_translate_send_item, and
 * bind only checks for null and casts.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class FragmentHomeCardFreeTranslateSendItemBinding implements ViewBinding {

    /**
     * Same view as tvContent; getRoot and tvContent therefore return one object.
     */
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView tvContent;

    private FragmentHomeCardFreeTranslateSendItemBinding(@NonNull TextView rootView,
            @NonNull TextView tvContent) {
        this.rootView = rootView;
        this.tvContent = tvContent;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeCardFreeTranslateSendItemBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeCardFreeTranslateSendItemBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_home_card_free_translate_send_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeCardFreeTranslateSendItemBinding bind(@NonNull View rootView) {
        // Explicit null check, since this bind has no child lookups that would otherwise fail on a
        // null root.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No search by id: the root itself is the content view, and the cast throws
        // ClassCastException if the root is not a TextView.
        TextView tvContent = (TextView) rootView;

        return new FragmentHomeCardFreeTranslateSendItemBinding((TextView) rootView, tvContent);
    }
}
