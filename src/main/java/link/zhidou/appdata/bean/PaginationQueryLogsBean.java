package link.zhidou.appdata.bean;

/**
 * Answer of the backend call that returns it in Apis; no field of it is read by the app.
 */
public class PaginationQueryLogsBean extends BaseResp {
}
