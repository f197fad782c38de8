/*
 * Wraps a single list of template descriptions, which stays null until setDetailList stores the
 * caller's reference.
 */
package link.zhidou.appdata.bean.convert;

import java.util.List;

public class TemplateBean {

    private List<TemplateDescriptionsBean> detailList;

    public List<TemplateDescriptionsBean> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<TemplateDescriptionsBean> detailList) {
        this.detailList = detailList;
    }

}
