package link.zhidou.appdata.bean.convert;

import link.zhidou.appdata.bean.BaseResp;

/**
 * Answer of Apis.templateDetails; no field of it is read by the app.
 */
public class TemplateDetailsBean extends BaseResp {
}
