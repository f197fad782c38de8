/*
 * Picks a language for the source side (mode 0) or the target side (mode 1), using the two lists
 * passed in the intent. setMode switches the side and refresh rebuilds the shown list from the
 * search text. mShown holds the Language objects in the same order as the adapter's names, so a
 * tapped position maps back to its language. select applies the pick, swaps the sides when the
 * pick equals the other side's language, returns both languages and the mode, and finishes.
 */
package link.zhidou.free.talk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dialog.LanguageSelectDialog;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.databinding.ActivityLanguageSelectviewBinding;
import link.zhidou.translate.engine.Language;

/**
 * Picks the source (mode 0) or target (mode 1) language from the supported lists, with a search
 * field; the two title tabs switch the side. Picking the other side's language swaps the two.
 * The result carries both as EXTRA_FROM_LANGUAGE / EXTRA_TO_LANGUAGE.
 */
public class LanguageSelectActivity extends BaseActivity<ActivityLanguageSelectviewBinding> {

    /**
     * 0 lists mFromLanguages and edits mFrom; 1 lists mToLanguages and edits mTo.
     */
    private int mMode;
    private Language mFrom;
    private Language mTo;
    private List<Language> mFromLanguages;
    private List<Language> mToLanguages;
    /**
     * Kept in step with the adapter's strings: row i of the list view is mShown.get(i).
     */
    private final List<Language> mShown = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    /**
     * Null lists become empty ArrayLists, so refresh can iterate them without a null check.
     */
    private static Intent intent(android.content.Context context, int mode, Language from, Language to,
                                 ArrayList<?> fromLanguages, ArrayList<?> toLanguages, boolean autoTrans) {
        return new Intent(context, LanguageSelectActivity.class)
                .putExtra(LanguageSelectDialog.MODE_EXTRA, mode)
                .putExtra(LanguageSelectDialog.FROM_LANGUAGE_EXTRA, from)
                .putExtra(LanguageSelectDialog.TO_LANGUAGE_EXTRA, to)
                .putExtra(LanguageSelectDialog.SUPPORT_STT_LANGUAGE_EXTRA, fromLanguages == null ? new ArrayList<>() : fromLanguages)
                .putExtra(LanguageSelectDialog.SUPPORT_TRANS_LANGUAGE_EXTRA, toLanguages == null ? new ArrayList<>() : toLanguages)
                .putExtra(LanguageSelectDialog.SHOW_AUTO_TRANS_STAR_EXTRA, autoTrans);
    }

    public static void startForResult(Activity activity, int requestCode, int mode, Language from, Language to,
                                      ArrayList<?> fromLanguages, ArrayList<?> toLanguages) {
        activity.startActivityForResult(intent(activity, mode, from, to, fromLanguages, toLanguages, false), requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode, int mode, Language from, Language to,
                                      ArrayList<?> fromLanguages, ArrayList<?> toLanguages) {
        startForResult(fragment, requestCode, mode, from, to, fromLanguages, toLanguages, false);
    }

    /** right = true picks the target language. */
    public static void startForResult(Fragment fragment, int requestCode, boolean right, Language from, Language to,
                                      ArrayList<?> fromLanguages, ArrayList<?> toLanguages) {
        startForResult(fragment, requestCode, right ? 1 : 0, from, to, fromLanguages, toLanguages, false);
    }

    public static void startForResult(Fragment fragment, int requestCode, int mode, Language from, Language to,
                                      ArrayList<?> fromLanguages, ArrayList<?> toLanguages, boolean autoTrans) {
        fragment.startActivityForResult(intent(fragment.requireContext(), mode, from, to, fromLanguages, toLanguages, autoTrans), requestCode);
    }

    public static void startSelectFromFragment(Fragment fragment, int requestCode, int mode, Language from, Language to,
                                               ArrayList<?> fromLanguages, ArrayList<?> toLanguages) {
        startForResult(fragment, requestCode, mode, from, to, fromLanguages, toLanguages, false);
    }

    public static void startSelfForResult(Fragment fragment, int requestCode, int mode, Language from, Language to,
                                          ArrayList<?> fromLanguages, ArrayList<?> toLanguages) {
        startForResult(fragment, requestCode, mode, from, to, fromLanguages, toLanguages, false);
    }

    /** One language only (speech-to-text): the result's EXTRA_FROM_LANGUAGE. */
    public static void startFromFragment(Fragment fragment, int requestCode, Language language, List<Language> languages) {
        // Copied into an ArrayList so the list can be put into the intent as a Serializable extra.
        ArrayList<Language> list = languages == null ? new ArrayList<>() : new ArrayList<>(languages);
        // Single mode passes no target language and an empty target list; initView hides the right
        // tab so mode 1 cannot be reached.
        fragment.startActivityForResult(intent(fragment.requireContext(), 0, language, null, list, new ArrayList<>(), false)
                .putExtra(EXTRA_SINGLE, true), requestCode);
    }

    private static final String EXTRA_SINGLE = "EXTRA_SINGLE";

    @Override
    @SuppressWarnings("unchecked")
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        Intent in = getIntent();
        mMode = in.getIntExtra(LanguageSelectDialog.MODE_EXTRA, 0);
        // The languages and lists come back through getSerializableExtra and are cast, so callers
        // must put Language objects and lists of Language.
        mFrom = (Language) in.getSerializableExtra(LanguageSelectDialog.FROM_LANGUAGE_EXTRA);
        mTo = (Language) in.getSerializableExtra(LanguageSelectDialog.TO_LANGUAGE_EXTRA);
        mFromLanguages = (List<Language>) in.getSerializableExtra(LanguageSelectDialog.SUPPORT_STT_LANGUAGE_EXTRA);
        mToLanguages = (List<Language>) in.getSerializableExtra(LanguageSelectDialog.SUPPORT_TRANS_LANGUAGE_EXTRA);
        if (in.getBooleanExtra(EXTRA_SINGLE, false)) {
            mBinding.tvTitleRight.setVisibility(View.GONE);
        }
        mBinding.llLanguageDetection.setVisibility(View.GONE);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        mBinding.lvLangSelect.setAdapter(mAdapter);
        mBinding.lvLangSelect.setOnItemClickListener((parent, view, position, id) -> select(mShown.get(position)));
        mBinding.ivBack.setOnClickListener(v -> finish());
        mBinding.tvTitleLeft.setOnClickListener(v -> setMode(0));
        mBinding.tvTitleRight.setOnClickListener(v -> setMode(1));
        mBinding.edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refresh();
            }
        });
        // The starting mode sets the tab texts and fills the list; it must run after the adapter
        // is attached.
        setMode(mMode);
    }

    private String name(Language language) {
        return language == null ? "" : getString(language.resIdDesc);
    }

    private void setMode(int mode) {
        mMode = mode;
        mBinding.tvTitleLeft.setSelected(mode == 0);
        mBinding.tvTitleRight.setSelected(mode == 1);
        mBinding.tvTitleLeft.setText(name(mFrom));
        mBinding.tvTitleRight.setText(name(mTo));
        refresh();
    }

    private void refresh() {
        // The search text is trimmed and lowercased and matched as a substring of the lowercased
        // names. For example, " EN " becomes "en" and matches "English"; an empty keyword shows
        // every language.
        String keyword = mBinding.edtSearch.getText().toString().trim().toLowerCase(Locale.getDefault());
        mShown.clear();
        List<String> names = new ArrayList<>();
        for (Language language : mMode == 0 ? mFromLanguages : mToLanguages) {
            String name = name(language);
            if (TextUtils.isEmpty(keyword) || name.toLowerCase(Locale.getDefault()).contains(keyword)) {
                mShown.add(language);
                names.add(name);
            }
        }
        // No alphabet header is shown for the flat list.
        mBinding.tvFirstAlphabet.setVisibility(View.GONE);
        mAdapter.clear();
        mAdapter.addAll(names);
        mAdapter.notifyDataSetChanged();
    }

    private void select(Language language) {
        if (mMode == 0) {
            // Comparison is by reference. With from = A and to = B, picking B in mode 0 gives to =
            // A and from = B, so both sides never hold the same language.
            if (language == mTo) {
                mTo = mFrom;
            }
            mFrom = language;
        } else {
            if (language == mFrom) {
                mFrom = mTo;
            }
            mTo = language;
        }
        // Both languages are returned whatever the mode, so the caller can apply a swap; the mode
        // tells which side was picked.
        setResult(RESULT_OK, new Intent()
                .putExtra(LanguageSelectDialog.FROM_LANGUAGE_EXTRA, mFrom)
                .putExtra(LanguageSelectDialog.TO_LANGUAGE_EXTRA, mTo)
                .putExtra(LanguageSelectDialog.MODE_EXTRA, mMode));
        finish();
    }
}
