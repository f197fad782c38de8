package app.convert.adapter;

import jf.f_2;

import link.zhidou.appdata.bean.convert.TemplateDescriptionsBean;
import link.zhidou.lcg.R;

public class TemplateTabAdapter extends jf.e_2<TemplateDescriptionsBean, f_2> {

    public TemplateTabAdapter() {
        super(R.layout.item_template_tab_layout);
    }

    @Override
    public void p(f_2 holder, TemplateDescriptionsBean templateDescriptionsBean) {
        // Each row reads only its own tabSelected flag. Keeping a single tab selected is left to
        // whoever updates the beans.
        holder.n(R.id.tab_name_tv, templateDescriptionsBean.getDescription())
                .l(R.id.tab_name_tv, templateDescriptionsBean.tabSelected)
                .s(R.id.tabIndicatorView, templateDescriptionsBean.tabSelected);
    }
}
