/*
 * Bottom-sheet dialog that lets the user pick a source or target language from lists built out of
 * intent extras, with a pinned group on top and a character-by-character search. The constructor
 * calls initData, which reads the intent and starts loadLanguages. loadLanguages builds fromItems
 * from supportSttLanguages and toItems from supportTransLanguages on a computation thread, then
 * its main-thread callback calls setMode to choose one list as currentItems. refreshList filters
 * currentItems through each LanguageItem's highlightSearch and passes the result to
 * LanguageAdapter, whose getView draws section headers from sortKey. A row tap stores the language
 * for the current mode, applies the ug_CN/zh_CN pairing, reports both languages to the listener
 * and dismisses, which disposes any load still running.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.reactivex.Single;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.DialogLanguageSelectedBinding;
import link.zhidou.free.talk.utils.PinYinUtil;
import link.zhidou.lcg.R;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.zdlibrary.log.LogUtils;

/***********
 * 选择语言弹窗
 */
public class LanguageSelectDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final int MODE_FROM = 0;
    public static final int MODE_TO = 1;
    public static final String SUPPORT_TRANS_LANGUAGE_EXTRA = "EXTRA_SUPPORT_TRANS_LANGUAGE";
    public static final String SHOW_AUTO_TRANS_STAR_EXTRA = "EXTRA_SHOW_AUTO_TRANS_STAR";
    /**
     * Sort key shared by pinned items. Because equal keys suppress headers in getView, every item
     * carrying it sits under the single "usual language" header drawn at index 0.
     */
    public static String usualTag = "usual";
    public static final String FROM_LANGUAGE_EXTRA = "EXTRA_FROM_LANGUAGE";
    public static final String TO_LANGUAGE_EXTRA = "EXTRA_TO_LANGUAGE";
    public static final String MODE_EXTRA = "EXTRA_MODE";
    public static final String SUPPORT_STT_LANGUAGE_EXTRA = "EXTRA_SUPPORT_STT_LANGUAGE";
    /**
     * Codes pinned after the current from and to languages, in this order. split uses the regex
     * "\\|" because a bare | is a regex alternation.
     */
    public String languageCodes = "zh_CN|en_US|zh_HK|ja_JP|ko_KR|fr_FR|ru_RU|de_DE|es_ES|pt_PT|ar_EG|hi_IN|ug_CN|hw_CN|kk_KZ";
    public List<LanguageItem> fromItems = new ArrayList<>();
    public List<LanguageItem> toItems = new ArrayList<>();
    /**
     * List shown for the current mode. It points at fromItems or toItems, or at a fresh one-item
     * zh_CN list when the other side is ug_CN.
     */
    public List<LanguageItem> currentItems = new ArrayList<>();
    public List<Language> supportSttLanguages = new ArrayList<>();
    public List<Language> supportTransLanguages = new ArrayList<>();
    public String searchKeyword = "";
    public boolean showAutoTransStar = false;
    public int mode;
    /**
     * Overwritten in initData. When false, every non-pinned language also gets usualTag, so the
     * whole list falls under one header.
     */
    public boolean sttExpanded = true;
    public boolean transExpanded = true;
    public OnLanguagesSelectedListener listener;
    public LanguageAdapter adapter;
    public Language fromLanguage;
    public Language toLanguage;
    public int pendingMode;
    public int themeColor;
    /**
     * Subscriptions that dismiss disposes, so a late callback does not touch a closed dialog.
     */
    public final List<Disposable> disposables = new ArrayList<>();
    public final DialogLanguageSelectedBinding binding;
    public final Intent intent;

    public LanguageSelectDialog(@NonNull Context context, Intent intent) {
        super(context, R.style.zdwidget_dialog);
        // The binding must exist before initData runs, because initData attaches the adapter to
        // lvLangSelect.
        this.binding = DialogLanguageSelectedBinding.bind(LayoutInflater.from(getContext()).inflate(R.layout.dialog_language_selected, null, false));
        setContentView(this.binding.getRoot());
        this.intent = intent;
        initData();
        this.binding.lvLangSelect.setOnItemClickListener(this);
        this.binding.ivSearch.setOnClickListener(this);
        this.pendingMode = MODE_FROM;
        // Colour used for search highlights. refreshList first runs only once the asynchronous
        // load finishes.
        this.themeColor = MApp.get().getResources().getColor(R.color.color_theme);
        this.binding.edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Whitespace-only input is not empty to TextUtils. It marks the icon selected, yet
            // trim leaves an empty keyword, so refreshList shows the full list.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    searchKeyword = "";
                    binding.ivSearch.setSelected(false);
                } else {
                    searchKeyword = s.toString().trim();
                    binding.ivSearch.setSelected(true);
                }
                LogUtils.d("search=" + searchKeyword);
                refreshList();
            }
        });
    }

    /**
     * Uses one language for both sides and an empty translation list. toItems therefore holds only
     * that language if it appears in the STT list.
     */
    public static Intent createIntent(Language language, ArrayList<Language> supportSttLanguages) {
        return createIntentWithLanguages(language, language, supportSttLanguages, new ArrayList<>());
    }

    public static Intent createIntentWithLanguages(Language fromLanguage,
                                                   Language toLanguage, ArrayList<Language> supportSttLanguages,
                                                   ArrayList<Language> supportTransLanguages) {
        Intent intent = new Intent();
        // Both factories always start in MODE_FROM with the auto-recognise star hidden.
        intent.putExtra(MODE_EXTRA, MODE_FROM);
        intent.putExtra(FROM_LANGUAGE_EXTRA, fromLanguage);
        intent.putExtra(TO_LANGUAGE_EXTRA, toLanguage);
        intent.putExtra(SUPPORT_STT_LANGUAGE_EXTRA, supportSttLanguages);
        intent.putExtra(SUPPORT_TRANS_LANGUAGE_EXTRA, supportTransLanguages);
        intent.putExtra(SHOW_AUTO_TRANS_STAR_EXTRA, false);
        return intent;
    }

    @Override
    public void dismiss() {
        // Disposing stops the loadLanguages callback from calling setMode or dismiss after the
        // dialog has closed.
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        disposables.clear();
        super.dismiss();
    }

    public final void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Both list extras must be present, because size() is called on them straight away. The casts
     * are unchecked.
     */
    public void initData() {
        mode = intent.getIntExtra(MODE_EXTRA, MODE_FROM);
        fromLanguage = (Language) intent.getSerializableExtra(FROM_LANGUAGE_EXTRA);
        toLanguage = (Language) intent.getSerializableExtra(TO_LANGUAGE_EXTRA);
        showAutoTransStar = intent.getBooleanExtra(SHOW_AUTO_TRANS_STAR_EXTRA, false);
        supportSttLanguages = (List<Language>) intent.getSerializableExtra(SUPPORT_STT_LANGUAGE_EXTRA);
        supportTransLanguages = (List<Language>) intent.getSerializableExtra(SUPPORT_TRANS_LANGUAGE_EXTRA);
        // A list of more than 20 languages gets alphabetical headers: with 25 languages
        // sttExpanded is true. With 12 languages every entry is tagged usual.
        sttExpanded = supportSttLanguages.size() > 20;
        transExpanded = supportTransLanguages.size() > 20;
        adapter = new LanguageAdapter();
        binding.lvLangSelect.setAdapter(adapter);
        loadLanguages();
    }

    /**
     * The loading overlay stays visible until the success callback hides it. On any exception the
     * error handler logs the cause and dismisses the dialog instead.
     */
    public final void loadLanguages() {
        binding.flytLoading.setVisibility(View.VISIBLE);
        addDisposable(Single.create(emitter -> {
            // Copies let the removals below leave the intent-supplied lists untouched.
            List<Language> sttLanguages = new ArrayList<>(supportSttLanguages);
            List<Language> transLanguages = new ArrayList<>(supportTransLanguages);
            List<LanguageItem> sttUsualItems = new ArrayList<>();
            List<LanguageItem> transUsualItems = new ArrayList<>();
            // Pinning order is fromLanguage, then toLanguage, then languageCodes. Each remove
            // succeeds only once, so a language is never pinned twice. With from and to both
            // en_US, the second remove fails and en_US appears once.
            if (fromLanguage != null) if (sttLanguages.remove(fromLanguage))
                sttUsualItems.add(new LanguageItem(fromLanguage, usualTag));
            if (sttLanguages.remove(toLanguage))
                sttUsualItems.add(new LanguageItem(toLanguage, usualTag));
            if (fromLanguage != null) if (transLanguages.remove(fromLanguage))
                transUsualItems.add(new LanguageItem(fromLanguage, usualTag));
            if (transLanguages.remove(toLanguage))
                transUsualItems.add(new LanguageItem(toLanguage, usualTag));
            String[] pinnedLanguages = languageCodes.split("\\|");
            for (String code : pinnedLanguages) {
                // Pinned codes absent from a list are simply skipped, because remove returns
                // false.
                Language language = Language.valueOf(code);
                if (sttLanguages.remove(language)) {
                    sttUsualItems.add(new LanguageItem(language, usualTag));
                }
                if (transLanguages.remove(language)) {
                    transUsualItems.add(new LanguageItem(language, usualTag));
                }
            }
            List<LanguageItem> sttItems = new ArrayList<>();
            List<LanguageItem> transItems = new ArrayList<>();
            for (Language language : sttLanguages) {
                if (sttExpanded) sttItems.add(new LanguageItem(language));
                else sttItems.add(new LanguageItem(language, usualTag));
            }
            for (Language language : transLanguages) {
                if (transExpanded) transItems.add(new LanguageItem(language));
                else transItems.add(new LanguageItem(language, usualTag));
            }
            // Orders by the first character only, using the char difference: 'b' - 'a' = 1 puts b
            // after a. Collections.sort is stable, so items with the same initial keep their
            // source order.
            Collections.sort(sttItems, (item1, item2) -> item1.sortKey.charAt(0) - item2.sortKey.charAt(0));
            Collections.sort(transItems, (item1, item2) -> item1.sortKey.charAt(0) - item2.sortKey.charAt(0));
            // Pinned items always come first, followed by the sorted remainder.
            fromItems = new ArrayList<>(sttUsualItems);
            fromItems.addAll(sttItems);
            toItems = new ArrayList<>(transUsualItems);
            toItems.addAll(transItems);
            emitter.onSuccess(true);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(aLong -> {
            setMode(mode);
            binding.flytLoading.setVisibility(View.GONE);
        }, throwable -> {
            LogUtils.d("loadLanguages error: " + LogUtils.getCause(throwable));
            dismiss();
        }));
    }

    /**
     * highlightSearch runs on every item even for an empty keyword. That resets stale spans and
     * matchCount left over from an earlier search.
     */
    public void refreshList() {
        List<LanguageItem> searchResults = new ArrayList<>();
        for (int i = 0; i < currentItems.size(); i++) {
            LanguageItem languageItem = currentItems.get(i);
            languageItem.highlightSearch(searchKeyword, themeColor);
            if (languageItem.matchCount > 0) {
                searchResults.add(languageItem);
            }
        }
        List<LanguageItem> displayItems;
        if (TextUtils.isEmpty(searchKeyword)) {
            displayItems = currentItems;
        } else {
            displayItems = searchResults;
            // A match always scores the keyword length, so counts tie and the stable sort keeps
            // list order.
            Collections.sort(displayItems, (item1, item2) -> item2.matchCount - item1.matchCount);
        }
        // setItems copies the list, so the adapter never shares currentItems or the search
        // results.
        adapter.setItems(displayItems);
        adapter.notifyDataSetChanged();
        // Jumps back to the top after each filter change.
        binding.lvLangSelect.setSelection(0);
    }

    public void setListener(OnLanguagesSelectedListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_FROM) {
            currentItems = fromItems;
            // Uighur (ug_CN) pairs only with zh_CN: if the target is ug_CN, the source list offers
            // zh_CN alone, and the reverse holds in the else branch.
            if (toLanguage == Language.ug_CN) {
                currentItems = new ArrayList<>();
                currentItems.add(new LanguageItem(Language.zh_CN, usualTag));
            }
        } else {
            currentItems = toItems;
            if (fromLanguage != null && fromLanguage == Language.ug_CN) {
                currentItems = new ArrayList<>();
                currentItems.add(new LanguageItem(Language.zh_CN, usualTag));
            }
        }
        // Clearing the text also fires afterTextChanged, which resets the icon and calls
        // refreshList as well.
        binding.edtSearch.setText("");
        searchKeyword = "";
        refreshList();
    }

    public void setSearchVisible(boolean gone) {
        // true shows the search bar and false hides it.
        binding.clytSearch.setVisibility(gone ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (binding.ivSearch == view) {
            // The icon is selected only while text is present, so a tap on it clears the search. A
            // tap with no text does nothing.
            if (binding.ivSearch.isSelected()) {
                binding.ivSearch.setSelected(false);
                binding.edtSearch.setText("");
                searchKeyword = "";
                refreshList();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // The holder is the tag set by getView. Its language field is the row's language.
        LanguageViewHolder holder = (LanguageViewHolder) view.getTag();
        Language language = holder.language;
        if (mode == MODE_FROM) {
            fromLanguage = language;
        } else if (MODE_TO == mode) {
            toLanguage = language;
        }
        // Enforces the ug_CN/zh_CN pairing after the pick. For example, from en_US with ug_CN
        // picked as target gives from = zh_CN. When the source is ug_CN it wins and the target
        // becomes zh_CN.
        if (fromLanguage != null && fromLanguage == Language.ug_CN) {
            toLanguage = Language.zh_CN;
        } else if (toLanguage == Language.ug_CN) {
            fromLanguage = Language.zh_CN;
        }
        if (listener != null) {
            listener.onLanguagesSelected(fromLanguage, toLanguage);
        }
        // Dismissing after notifying also disposes any pending load.
        dismiss();
    }

    public void setTitleVisible(boolean gone) {
        binding.tvTitle.setVisibility(gone ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        if (getWindow() != null) {
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
            // The height is five sixths of the screen: a 2400-pixel-tall display gives 2000
            // pixels, with integer division.
            layoutParams.height = 5 * getContext().getResources().getDisplayMetrics().heightPixels / 6;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.WindowBottomInOutAnim);
        }
        super.show();
    }

    public interface OnLanguagesSelectedListener {
        void onLanguagesSelected(Language fromLanguage, Language toLanguage);
    }

    /**
     * An inner class, so it can call the dialog's getContext() to resolve the display name.
     */
    public class LanguageItem {
        public String text;
        public String sortKey;
        public Language language;
        public boolean autoRecognizeSupported;
        public SpannableString highlightedText;
        public int matchCount = 0;

        /**
         * sortKey is the first character of PinYinUtil.getPinyin(text), or a single space when
         * that is empty. It drives both sorting and section headers.
         */
        public LanguageItem(Language language) {
            this.text = getContext().getResources().getString(language.resIdDesc);
            this.highlightedText = new SpannableString(this.text);
            this.sortKey = PinYinUtil.getPinyin(this.text);
            this.sortKey = TextUtils.isEmpty(this.sortKey) ? " " : this.sortKey.substring(0, 1);
            this.language = language;
            this.autoRecognizeSupported = PolicyManager.isAutoRecognizeSupported(language);
        }

        /**
         * highlightedText stays null until highlightSearch runs. getView reads it only when
         * matchCount > 0, which only highlightSearch sets.
         */
        public LanguageItem(Language language, String sortKey) {
            this.text = getContext().getResources().getString(language.resIdDesc);
            this.sortKey = sortKey;
            this.language = language;
            this.autoRecognizeSupported = PolicyManager.isAutoRecognizeSupported(language);
        }

        /**
         * Every keyword character must be found in order, each after the previous hit. With "eg"
         * against "english", 'e' hits index 0 and 'g' hits index 2, giving matchCount 2. A
         * character that is missing after the previous hit clears all spans
         * and leaves matchCount 0. A match always counts exactly keyword.length().
         */
        public void highlightSearch(String keyword, int textColor) {
            highlightedText = new SpannableString(text);
            matchCount = 0;
            if (TextUtils.isEmpty(keyword)) return;
            String str = text.toLowerCase();
            keyword = keyword.toLowerCase();
            int findIndex = -1;
            int searchIndex;
            for (int i = 0; i < keyword.length(); i++) {
                searchIndex = str.indexOf(keyword.charAt(i), findIndex + 1);
                if (findIndex >= searchIndex) {
                    highlightedText = new SpannableString(text);
                    matchCount = 0;
                    break;
                }
                BackgroundColorSpan colorSpan = new BackgroundColorSpan(textColor);
                matchCount++;
                highlightedText.setSpan(colorSpan, searchIndex, searchIndex + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                findIndex = searchIndex;
            }
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            // Two items are equal when their languages are equal. Text and sortKey are ignored.
            if (!(obj instanceof LanguageItem)) return false;
            return language.equals(((LanguageItem) obj).language);
        }

        @NonNull
        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Holds the row's views and the language last bound to it, so onItemClick can read the choice
     * back from the view tag.
     */
    public static class LanguageViewHolder {
        //描述
        public TextView descView;
        public TextView firstAlphabet;
        public Language language = null;
        public View purchaseIcon;
        public View selectIcon;
        public View startIcon;

        public LanguageViewHolder(View view) {
            this.descView = view.findViewById(R.id.tvDesc);
            this.startIcon = view.findViewById(R.id.ivStart);
            this.selectIcon = view.findViewById(R.id.ivSelect);
            this.purchaseIcon = view.findViewById(R.id.ivPurchase);
            this.firstAlphabet = view.findViewById(R.id.tvFirstAlphabet);
        }
    }

    public class LanguageAdapter extends BaseAdapter {

        public List<LanguageItem> items = new ArrayList<>();

        public void setItems(List<LanguageItem> searchResult) {
            // The copy decouples the adapter from the caller's list.
            items = new ArrayList<>(searchResult);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Treats a null list as zero rows.
            if (items == null) return 0;
            return items.size();
        }

        @Override
        public Object getItem(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {
            LanguageItem item = items.get(index);
            LanguageViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_language, viewGroup, false);
                holder = new LanguageViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (LanguageViewHolder) view.getTag();
            }
            holder.language = item.language;
            // A matched row shows the highlighted copy; any other row shows plain text.
            holder.descView.setText(item.matchCount > 0 ? item.highlightedText : item.text);
            // The check mark goes on the row equal to the language already chosen for the current
            // mode.
            if (mode == MODE_FROM && fromLanguage != null && fromLanguage.equals(item.language)) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else if (MODE_TO == mode && toLanguage.equals(item.language)) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }
            holder.startIcon.setVisibility(showAutoTransStar && item.autoRecognizeSupported ? View.VISIBLE : View.GONE);
            holder.purchaseIcon.setVisibility(View.GONE);
            holder.firstAlphabet.setVisibility(View.GONE);
            // Search results never show section headers.
            if (item.matchCount > 0) {
                return view;
            }
            // Headers appear where sortKey changes. Keys usual, usual, a, a, b put the
            // usual-language header at index 0, "a" at index 2 and "b" at index 4. Index 0 always
            // shows the usual-language label, whatever its key.
            if (index == 0) {
                holder.firstAlphabet.setVisibility(View.VISIBLE);
                holder.firstAlphabet.setText(getContext().getResources().getString(R.string.langselect_usual_language));
                return view;
            }
            String preSortKey = items.get(index - 1).sortKey;
            if (item.sortKey.equals(preSortKey)) {
                holder.firstAlphabet.setVisibility(View.GONE);
                return view;
            }
            holder.firstAlphabet.setVisibility(View.VISIBLE);
            holder.firstAlphabet.setText(item.sortKey);
            return view;
        }
    }
}
