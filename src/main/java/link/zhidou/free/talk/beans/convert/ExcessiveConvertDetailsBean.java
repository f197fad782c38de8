/*
 * Pairs a ConvertDetailsBean with a list of LineInfo lines in public fields, assigned exactly as
 * passed to the constructor.
 */
package link.zhidou.free.talk.beans.convert;

import java.util.List;

import link.zhidou.appdata.bean.convert.ConvertDetailsBean;

public class ExcessiveConvertDetailsBean {
    public ConvertDetailsBean convertDetailsBean;
    public List<LineInfo> lineInfoList;

    public ExcessiveConvertDetailsBean(ConvertDetailsBean converDetailsBean, List<LineInfo> list) {
        this.convertDetailsBean = converDetailsBean;
        this.lineInfoList = list;
    }

}
