package com.dalvinix.mall.bean;

/**
 * The server's answer to an uploaded file: the id it is kept under.
 */
public class UpImgBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String id;

        public String getId() {
            return id;
        }
    }
}
