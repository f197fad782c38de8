/*
 * Renders a template category tab showing its description. tabSelected both marks the text as
 * selected and shows the indicator view, so exactly the flagged tabs appear active after each
 * rebind.
 */
package app.convert.adapter;

import jf.BaseViewHolder;

import link.zhidou.appdata.bean.convert.TemplateDescriptionsBean;
import link.zhidou.lcg.R;

public class TemplateTabAdapter extends jf.BaseQuickAdapter<TemplateDescriptionsBean, BaseViewHolder> {

    public TemplateTabAdapter() {
        super(R.layout.item_template_tab_layout);
    }

    @Override
    public void convert(BaseViewHolder holder, TemplateDescriptionsBean templateDescriptionsBean) {
        holder.setText(R.id.tab_name_tv, templateDescriptionsBean.getDescription())
                .setSelected(R.id.tab_name_tv, templateDescriptionsBean.tabSelected)
                .setVisible(R.id.tabIndicatorView, templateDescriptionsBean.tabSelected);
    }
}
