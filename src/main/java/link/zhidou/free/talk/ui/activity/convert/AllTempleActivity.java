/*
 * Shows summary templates grouped in tabs, lets the user choose one template, and returns the
 * chosen tab together with that template's index to the caller. initView creates the adapters,
 * wires the click handlers and reads the preselected id; initData then requires a login and loads
 * the groups on the io thread, marking the matching template. It fills both lists on the main
 * thread, using templateAdapter from initView, so initView must run first. selectedTabPos and
 * selectedItemPositions are shared by the click handlers, the detail page result and
 * confirmSelection.
 */
package link.zhidou.free.talk.ui.activity.convert;

import android.content.Intent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;

import app.convert.adapter.TemplateAdapter;
import app.convert.adapter.TemplateTabAdapter;

import common.ToastUtils;

import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.convert.TemplateDescriptionsBean;
import link.zhidou.appdata.bean.convert.TemplateItemBean;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityAllTempleBinding;
import link.zhidou.free.talk.ui.activity.LoginActivity;
import link.zhidou.free.talk.utils.SttConvertManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @Description 全部模板页
 */
public class AllTempleActivity extends BaseActivity<ActivityAllTempleBinding> {

  /**
   * Request code for the template detail page; it is a constant so it can be a case label in
   * onActivityResult.
   */
  private static final int              templateDetailRequestCode = 3;
  /**
   * Request code for the login screen; onActivityResult checks it before the result code, so a
   * cancelled login is still handled.
   */
  private final        int              loginRequestCode          = 0xF021;

  private final TemplateTabAdapter tabAdapter          = new TemplateTabAdapter();
  private       TemplateAdapter    templateAdapter;
  /**
   * Index of the tab whose templates are shown; it stays 0, the first tab, when no preselected id
   * matches.
   */
  private       int                selectedTabPos      = 0;
  /**
   * Maps a tab index to the index of the chosen template in that tab, so each tab keeps its own
   * choice; get returns 0 for a tab with no entry.
   */
  private final SparseIntArray     selectedItemPositions = new SparseIntArray();
  /**
   * Id of the template to preselect, from the "id" extra; only values above 0 are searched for.
   */
  private       int                templateId        = -1;

  @Override
  public void initData() {
    super.initData();

    // Loading stops here without a login; onActivityResult calls initData again after a successful
    // login, or finishes.
    if (!DataManager.from(MApp.get()).isLoggedIn()) {
      LoginActivity.startForResult(this, loginRequestCode);
      return;
    }

    SttConvertManager.getInstance()
    .getTemplate()
    .map(data -> {
      // 根据外面传递的id，匹配之前选中的模板
      if (templateId > 0) {
        // Runs on the io thread before the data reaches the UI. For example, id 42 found as item 1
        // of tab 2 gives selectedTabPos 2 and an entry {2:1}, and sets that item's selected flag.
        for (TemplateDescriptionsBean templateDesc : data) {
          List<TemplateItemBean> items = templateDesc.getSummaryTemplateDescriptionSnapshots();
          if (items == null || items.isEmpty()) {
            continue;
          }
          for (TemplateItemBean item : items) {
            if (item.id != templateId) {
              continue;
            }

            // 记录选中的模板和选中的tab页
            selectedTabPos = data.indexOf(templateDesc);
            selectedItemPositions.put(selectedTabPos, items.indexOf(item));

            item.selected = true;
            // This only leaves the inner loop, so later tabs are still scanned and a later match
            // would overwrite selectedTabPos.
            break;
          }
        }
      }

      log("之前选中的：" + selectedItemPositions);
      return data;
    })
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe(new SingleObserver<List<TemplateDescriptionsBean>>() {
      @Override
      public void onSubscribe(Disposable d) {
        addDisposable(d);
      }

      @Override
      public void onSuccess(List<TemplateDescriptionsBean> templates) {
        tabAdapter.setNewData(templates);

        // An empty result must return early, because get(selectedTabPos) below would throw on an
        // empty list.
        if (templates.isEmpty()) {
          templateAdapter.setNewData(new ArrayList<>());
          updateListVisibility();
          return;
        }

        // Marks the tab found by the map step, or tab 0, and shows its templates.
        TemplateDescriptionsBean selectedTabData = templates.get(selectedTabPos);
        selectedTabData.tabSelected = true;
        tabAdapter.notifyItemChanged(selectedTabPos);
        mBinding.tabRv.scrollToPosition(selectedTabPos);

        templateAdapter.setNewData(selectedTabData.getSummaryTemplateDescriptionSnapshots());

        updateListVisibility();
      }

      @Override
      public void onError(Throwable e) {
        // On failure the list is cleared so the empty text shows; only a ConnectException gets a
        // toast, other errors are only logged.
        templateAdapter.setNewData(new ArrayList<>());

        updateListVisibility();

        loge(e);
        if (e instanceof ConnectException) {
          ToastUtils.show(MApp.get(), R.string.common_error_network);
        }
      }
    });
  }

  /**
   * 刷新列表显示
   */
  private void updateListVisibility() {
    // INVISIBLE keeps the list's layout space, while GONE frees the empty text's space.
    if (templateAdapter.getData().isEmpty()) {
      mBinding.templateRv.setVisibility(View.INVISIBLE);
      mBinding.tvEmpty.setVisibility(View.VISIBLE);
    } else {
      mBinding.templateRv.setVisibility(View.VISIBLE);
      mBinding.tvEmpty.setVisibility(View.GONE);
    }
  }

  @Override
  public void initView() {
    coloredStatus(getResources().getColor(R.color.bg_subpage), true);

    // A missing extra gives 0, which initData treats as no preselection.
    templateId = getIntent().getIntExtra("id",0);

    templateAdapter = new TemplateAdapter();
    mBinding.templateRv.setAdapter(templateAdapter);
    mBinding.tabRv.setAdapter(tabAdapter);

    // 点击收获tab栏目。会按tab页，刷新模板列表
    tabAdapter.setOnItemClickListener((adapter, view, position) -> {
      TemplateDescriptionsBean tab = tabAdapter.getItem(position);
      if (tab == null) {
        return;
      }

      // The clicked tab is marked before the old one is cleared; clicking the current tab gives
      // selectedTab null, so it stays marked.
      tab.tabSelected = true;
      tabAdapter.notifyItemChanged(position);
      templateAdapter.setNewData(tab.getSummaryTemplateDescriptionSnapshots());

      updateListVisibility();

      TemplateDescriptionsBean selectedTab = position == selectedTabPos ? null : tabAdapter.getItem(
      selectedTabPos);
      if (selectedTab == null) {
        selectedTabPos = position;
        return;
      }

      selectedTab.tabSelected = false;
      tabAdapter.notifyItemChanged(selectedTabPos);

      selectedTabPos = position;
    });

    // 设置点击
    templateAdapter.addChildClickViewIds(R.id.templateExpandIv);
    // 模板集合的点击事件
    templateAdapter.setOnItemChildClickListener((adapter, view, position) -> {
      // Opens the detail page for the expand icon; the page's answer comes back through
      // onActivityResult as a "pos" extra.
      TemplateItemBean selectedTemplate = templateAdapter.getItem(position);
      if (selectedTemplate == null) {
        return;
      }

      // 跳转模板详情页
      Intent intent = new Intent(this, TemplateDetailsActivity.class)
      .putExtra("pos", position)
      .putExtra("id", selectedTemplate.id);
      startActivityForResult(intent, templateDetailRequestCode);
    });
    // 模板集合的点击事件
    templateAdapter.setOnItemClickListener((adapter, view, position) -> {
      TemplateItemBean selectedTemplate = templateAdapter.getItem(position);
      if (selectedTemplate == null) {
        return;
      }

      // Marks the clicked template, then clears the earlier choice stored for the current tab.
      selectedTemplate.selected = true;
      templateAdapter.notifyItemChanged(position);

      int oldSelectedPos = selectedItemPositions.get(selectedTabPos);
      if (oldSelectedPos == -1) {
        // 不存在，创建新值
        selectedItemPositions.put(selectedTabPos, position);
        return;
      }

      // Clicking the already chosen template gives null here, so it stays marked and only the map
      // entry is rewritten.
      TemplateItemBean oldSelectedTemplate = oldSelectedPos == position ? null : templateAdapter
      .getItem(oldSelectedPos);
      if (oldSelectedTemplate == null) {
        selectedItemPositions.put(selectedTabPos, position);
        return;
      }

      oldSelectedTemplate.selected = false;
      templateAdapter.notifyItemChanged(oldSelectedPos);
      selectedItemPositions.put(selectedTabPos, position);
    });

    // 点击选中模板
    mBinding.usedTemplateBt.setOnClickListener((v) -> {
      confirmSelection();
    });
  }

  /**
   * 确认选择
   */
  private void confirmSelection() {

    // With no entry for the current tab, get gives 0, so the first template of that tab is
    // returned.
    int selectedTemplatePos = selectedItemPositions.get(selectedTabPos);
    TemplateDescriptionsBean tabData = tabAdapter
    .getItem(selectedTabPos);
    if (tabData == null) {
      ToastUtils.show(BaseApp.getContext(), R.string.please_selected_template);
      return;
    }

    List<TemplateItemBean> tabTemplates = tabData.getSummaryTemplateDescriptionSnapshots();
    // A missing list or an index past its end shows the selection prompt instead of returning a
    // result.
    if (tabTemplates == null || selectedTemplatePos >= tabTemplates.size()) {
      ToastUtils.show(BaseApp.getContext(), R.string.please_selected_template);
      return;
    }

    TemplateItemBean selectedTemplate = tabTemplates.get(selectedTemplatePos);
    if (selectedTemplate == null) {
      ToastUtils.show(BaseApp.getContext(), R.string.please_selected_template);
      return;
    }

    log("最终选中的：" + selectedTemplate);

    // -1 is the value of RESULT_OK; the caller reads the tab bean under "tab" and the template
    // index under "selectedPos".
    setResult(-1,
              new Intent().putExtra("tab", tabData).putExtra("selectedPos", selectedTemplatePos));
    finish();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Checked before resultCode, so the activity closes even when the login screen was cancelled.
    if (requestCode == loginRequestCode) {
      // 如果用户取消了登录，退回页面
      if (!DataManager.from(MApp.get()).isLoggedIn()) {
        finish();
        return;
      }

      initData();
      return;
    }

    if (resultCode != RESULT_OK || data == null) {
      return;
    }

    switch (requestCode) {
      case templateDetailRequestCode:
        // The position from the detail page is stored for the current tab, and confirmSelection
        // returns it at once and closes this page.
        int pos = data.getIntExtra("pos", -1);
        if (pos == -1) {
          return;
        }
        // 更新选中状态
        selectedItemPositions.put(selectedTabPos, pos);
        confirmSelection();
        break;
    }
  }
}
