/*
 * Holds a reply to send: comment and abnormal ids, content, the replied-to id and name, plus lists
 * of target user ids and names.
 */
package com.drarilin.factory.model;

import java.util.List;

/**
 * 回复
 */

public class ReplyBodyModel {

    public String commentId;
    public String abnormalId;
    public String content;
    public String replyId;
    public String replyName;
    public List<String> toUserIds;
    public List<String> toUserNames;
}
