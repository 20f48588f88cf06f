package com.dalvinix.mall.bean;

/**
 * The answer to a login by SMS code: the new session of the user.
 */
public class RegisterBean extends BaseLatestBean<RegisterBean.DataBean> {

    /**
     * The session and who it belongs to.
     */
    public static class DataBean {
        private String access_token;
        private String user_id;
        private String user_tag;
        public int auth_type;
        private String msg;

        public String getAccess_token() {
            return access_token;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_tag() {
            return user_tag;
        }

        public String getMsg() {
            return msg;
        }
    }
}
