package com.drarilin.factory.model;

import my.function_library.HelperClass.Model.BaseEntity;

/**
 * 推送信息
 */

public class MessageDetailsBean extends BaseEntity<MessageDetailsBean> {

    /**
     * type : 1
     * businessType : ChatMessage
     * messageId : 80167c7ce1404f8e876827a9687601f7
     * content : {"sendName":"消毒","messageType":"text","content":"消毒"}
     * createTime : 2023-12-13 15:19:35
     * businessId : 24378456553823
     */

    public int type;   // [筛选]  type=1 即时通讯消息
    public String businessType; // 即时通讯消息  测试消息
    public String messageId;
    /**
     * Holds a JSON object as text, as the sample shows; parse it to read sendName, messageType and
     * content.
     */
    public String content;
    public String createTime;
    public String businessId;
}
