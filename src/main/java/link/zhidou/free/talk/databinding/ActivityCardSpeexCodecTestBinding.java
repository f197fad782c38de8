/*
 * Binds the activity_card_speex_codec_test layout, whose root is a LinearLayout, to nine typed
 * child references: seven buttons, the edtDecodeFrameSize text field and the tvSpeexLevel label.
 * inflate creates the tree and passes it to bind. bind looks up each child by id in declaration
 * order and constructs the binding only when every one is present. A missing child ends the
 * lookups and throws with that child's resource name, while a child of the wrong widget type fails
 * at its cast.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityCardSpeexCodecTestBinding implements ViewBinding {
    /**
     * Unlike the ConstraintLayout-rooted bindings in this package, the root here is a
     * LinearLayout, and getRoot returns that type.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button btnDecode;
    @NonNull
    public final Button btnEncode;
    @NonNull
    public final Button btnEncodeAndDecode;
    @NonNull
    public final Button btnPlay;
    @NonNull
    public final Button btnPlayDecode;
    @NonNull
    public final Button btnPlayEncodeAndDecode;
    @NonNull
    public final Button btnRecord;
    /**
     * The binding holds only the EditText view, so any reading or parsing of its text is up to the
     * caller.
     */
    @NonNull
    public final EditText edtDecodeFrameSize;
    @NonNull
    public final TextView tvSpeexLevel;

    /**
     * Private constructor; bind is its only caller, so all nine views arrive already null-checked.
     */
    private ActivityCardSpeexCodecTestBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnDecode, @NonNull Button btnEncode,
            @NonNull Button btnEncodeAndDecode, @NonNull Button btnPlay,
            @NonNull Button btnPlayDecode, @NonNull Button btnPlayEncodeAndDecode,
            @NonNull Button btnRecord, @NonNull EditText edtDecodeFrameSize,
            @NonNull TextView tvSpeexLevel) {
        this.rootView = rootView;
        this.btnDecode = btnDecode;
        this.btnEncode = btnEncode;
        this.btnEncodeAndDecode = btnEncodeAndDecode;
        this.btnPlay = btnPlay;
        this.btnPlayDecode = btnPlayDecode;
        this.btnPlayEncodeAndDecode = btnPlayEncodeAndDecode;
        this.btnRecord = btnRecord;
        this.edtDecodeFrameSize = edtDecodeFrameSize;
        this.tvSpeexLevel = tvSpeexLevel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No-parent overload: the root is inflated detached and gets no LayoutParams from a parent.
     */
    @NonNull
    public static ActivityCardSpeexCodecTestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCardSpeexCodecTestBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        // attachToRoot is always false here, so the returned view is the layout root that bind
        // expects; attaching is handled separately below.
        View root = inflater.inflate(
                link.zhidou.free.talk.R.layout.activity_card_speex_codec_test, parent, false);
        // Requires a non-null parent when true. addView runs before bind, so a failed bind leaves
        // the root attached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCardSpeexCodecTestBinding bind(@NonNull View rootView) {
        int id;
        // The seven button lookups come first, then the EditText and the label. id is updated
        // before each lookup so it names whichever view is missing.
        id = link.zhidou.free.talk.R.id.btnDecode;
        Button btnDecode = (Button)
                ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.btnDecode);
        if (btnDecode != null) {
            id = link.zhidou.free.talk.R.id.btnEncode;
            Button btnEncode = (Button)
                    ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.btnEncode);
            if (btnEncode != null) {
                id = link.zhidou.free.talk.R.id.btnEncodeAndDecode;
                Button btnEncodeAndDecode = (Button)
                        ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.btnEncodeAndDecode);
                if (btnEncodeAndDecode != null) {
                    id = link.zhidou.free.talk.R.id.btnPlay;
                    Button btnPlay = (Button)
                            ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.btnPlay);
                    if (btnPlay != null) {
                        id = link.zhidou.free.talk.R.id.btnPlayDecode;
                        Button btnPlayDecode = (Button)
                                ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.btnPlayDecode);
                        if (btnPlayDecode != null) {
                            id = link.zhidou.free.talk.R.id.btnPlayEncodeAndDecode;
                            Button btnPlayEncodeAndDecode = (Button)
                                    ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.btnPlayEncodeAndDecode);
                            if (btnPlayEncodeAndDecode != null) {
                                id = link.zhidou.free.talk.R.id.btnRecord;
                                Button btnRecord = (Button)
                                        ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.btnRecord);
                                if (btnRecord != null) {
                                    id = link.zhidou.free.talk.R.id.edtDecodeFrameSize;
                                    // The cast to EditText throws ClassCastException if the view
                                    // under this id is of another type, which bypasses the
                                    // missing-view message.
                                    EditText edtDecodeFrameSize = (EditText)
                                            ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.edtDecodeFrameSize);
                                    if (edtDecodeFrameSize != null) {
                                        id = link.zhidou.free.talk.R.id.tvSpeexLevel;
                                        TextView tvSpeexLevel = (TextView)
                                                ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.tvSpeexLevel);
                                        if (tvSpeexLevel != null) {
                                            // The root is cast to LinearLayout; a layout whose
                                            // root is another type fails here even with all
                                            // children present.
                                            return new ActivityCardSpeexCodecTestBinding((LinearLayout) rootView,
                                                    btnDecode, btnEncode, btnEncodeAndDecode, btnPlay, btnPlayDecode,
                                                    btnPlayEncodeAndDecode, btnRecord, edtDecodeFrameSize,
                                                    tvSpeexLevel);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if btnPlayDecode is absent, the lookups for btnPlayEncodeAndDecode,
        // btnRecord, edtDecodeFrameSize and tvSpeexLevel are skipped and the message names
        // btnPlayDecode.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
