/*
 * Holds one comment with its author details, its content and a list of replies. Replies use
 * ReplyListBean, which repeats the same author and content fields. A reply types its own replyList
 * as Object, so the typed nesting stops after two levels.
 */
package com.drarilin.factory.model;

import java.util.List;

import my.function_library.HelperClass.Model.BaseEntity;

/**
 * 查询回复-----------------------------------------------------------------------------
 */

public class ReplyAllModel extends BaseEntity<ReplyAllModel> {

    public String replyId;// 回复评论
    public String commentId; // 评论主人
    public String abnormalId; // 评论 注释
    public String createUserId;
    public String replyName; // 被回复人名称-----------   回复
    public String createName; // 创建人名称
    public String createTime;
    public String createAvatar;
    public String department;
    public String jobTitle;
    public String replyContent; // 评论
    public String id; // 评论人id
    /**
     * Typed replies under this comment; each one is a ReplyListBean.
     */
    public List<ReplyListBean> replyList; // 回复列表

    public static class ReplyListBean {

        /**
         *    replyId → 被回复人
         *         *      第二条 回复
         *         *      第二条 与 之后 是有区别的
         *         *      第二条 存在于 非一楼  也就是存在 被回复者 下面区分重复判断
         */
        public String replyId;
        public String commentId;
        public String abnormalId;
        public String createUserId;
        public String replyName;
        public String createName;
        public String createTime;
        public String createAvatar;
        public String department;
        public String jobTitle;
        public String replyContent;
        public String id;
        /**
         * Typed Object, so any deeper replies are not mapped to ReplyListBean and must be cast
         * before they can be read.
         */
        public Object replyList;

        /**
         * Starts false for each new reply instance and is not one of the reply's data fields
         * above.
         */
        public boolean aBoolean=false;

    }
}
