package link.zhidou.appdata.bean;

import android.text.TextUtils;

/**
 * Answer of every account login: the user, the way they logged in and the access token that the
 * later account requests carry.
 */
public class LoginConfig extends BaseResp {

    public int userId;

    public String accessToken;

    /** 10/11/20/21 password logins, 32 WeChat, 40 Google, 50 web OAuth */
    public int loginType;

    public AccountInfo userRespVO;

    /**
     * Nickname, else user name, else phone number, else e-mail address.
     */
    public CharSequence getDisplayName() {
        if (userRespVO == null) {
            return String.valueOf(userId);
        }
        if (!TextUtils.isEmpty(userRespVO.nickname)) {
            return userRespVO.nickname;
        }
        if (!TextUtils.isEmpty(userRespVO.username)) {
            return userRespVO.username;
        }
        if (!TextUtils.isEmpty(userRespVO.mobile)) {
            return userRespVO.mobile;
        }
        return TextUtils.isEmpty(userRespVO.email) ? String.valueOf(userId) : userRespVO.email;
    }

    /**
     * The account itself, also the answer of Apis.loginInfo.
     */
    public static class AccountInfo extends BaseResp {

        public String username;

        public String nickname;

        public String mobile;

        public String email;

        public String avatar;

        /** serial of the card bound to the account, empty when none */
        public String deviceId;
    }
}
