/*
 * Enumerates API error kinds, each carrying a human-readable description.
 */
package link.zhidou.appdata.bean;

public enum ApiError {
    INVALID_SIGN("invalid sign"),
    ILLEGAL_CLIENT_PARAMETERS("前端参数异常"),
    DUPLICATED_ORDER("重复订单"),
    INVALID_ORDER("无效订单"),
    INTERNAL("内部错误"),
    INVALID_DEVICE("invalid device"),
    NOT_LOGGED_IN("Not logged in");

    private String description;

    private ApiError(String description) {
        this.description = description;
    }

    /**
     * Returns the same value as getDescription.
     */
    public String description() {
        return description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Enum constants are shared singletons, so a new description is seen by every user of that
     * constant.
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
