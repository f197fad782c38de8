/*
 * Describes one tab of template items: a mode, an int tabName, its TemplateItemBean list and a
 * selected flag.
 */
package link.zhidou.free.talk.beans.convert;

import androidx.annotation.NonNull;

import java.util.List;

import link.zhidou.appdata.bean.convert.TemplateItemBean;

public class TemplateTabBean {
    public int tabMode;
    /**
     * Stored as an int, not text.
     */
    public int tabName;
    public List<TemplateItemBean> list;
    public boolean tabSelected;

    /**
     * tabSelected is not set here and stays false until assigned.
     */
    public TemplateTabBean(int tabMode, int tabName, List<TemplateItemBean> list) {

        this.tabMode = tabMode;
        this.tabName = tabName;
        this.list = list;
    }

    @NonNull
    @Override
    public String toString() {
        return "TemplateTabBean{" +
                "tabMode=" + tabMode +
                ", tabName=" + tabName +
                ", list=" + list +
                ", tabSelected=" + tabSelected +
                '}';
    }

}
