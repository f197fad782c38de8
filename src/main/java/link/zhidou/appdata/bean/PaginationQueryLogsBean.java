package link.zhidou.appdata.bean;

/**
 * Answer of the card's usage log (Apis.getRttLog): the same paged list as the account's log.
 */
public class PaginationQueryLogsBean extends PaginationQueryLogsBean2 {
}
