package com.drarilin.factory.model;

import java.util.List;

/**
 * 推送信息
 */

public class MessageUnreadQuantityModel {

    /**
     * success : true
     * code : 200
     * codeMessage : 请求成功
     * data : [{"count":0,"type":1}]
     */

    public boolean success;
    public int code;
    public String codeMessage;
    /**
     * One count per message type; in the sample type 1 has count 0.
     */
    public List<DataBean> data;

    public static class DataBean {
        /**
         * count : 0
         * type : 1
         */

        public int count;
        public int type;

    }
}
