/*
 * Describes one flow record: its creator, time, type, description and image list, plus a list of
 * label entries. Each label entry can carry its own list of option items. The data therefore nests
 * three levels deep: the flow, its label entries and their option items.
 */
package com.drarilin.factory.model;

import java.util.List;

import my.function_library.HelperClass.Model.BaseEntity;

/**
 * 流程
 */
public class ExceptionFlowModel extends BaseEntity<ExceptionFlowModel> {

    /**
     * id : 6603903389845633024
     * reminderId : 6603903389845633024
     * createAvatar : ddfb0ec7fd2a4b0da3bc69614f58c57c.jpg
     * flowType : 2
     * createTime : 2024-01-06T14:51:04
     * description : 描述
     * flowName : 异常发现流程
     */

    public String id;
    public String reminderId;
    public String createName;
    public String createAvatar;
    public String department;
    public String jobTitle;
    public String flowType;
    public String createTime;
    public String description;
    public String flowName;
    public List<String> flowImgs;
    /**
     * Nested label entries. In the samples above, an entry's flowId equals this flow's id.
     */
    public List<LabelDealsBean> labelDeals;

    public static class LabelDealsBean {
        /**
         * version : 0
         * id : 6603903389975785472
         * dataSource : 1
         * labelType : 1
         * flowId : 6603903389845633024
         * labelId : 7f799f02-f25a-455c-a14e-b3b8f1e0de7f
         * labelName : ddddddddd1
         * content : 测试08
         * multiListDtos : []
         */

        public String version;
        public String id;
        public String dataSource;
        public String labelType;
        public String flowId;
        public String labelId;
        public String labelName;
        public String content;
        /**
         * Option items for this label entry. The sample shows an empty list, so code that reads it
         * should handle a list with no items.
         */
        public List<MultiListDtosBean> multiListDtos;

        public static class MultiListDtosBean {
            /**
             * id : 6603903389975785474
             * content : 测试02
             */

            public String id;
            public String content;

        }
    }


}
