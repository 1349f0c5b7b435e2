/*
 * Holds one plan order's header (factory, machine, work center, material and manager codes and
 * texts) plus groupingInfo. groupingInfo is a list of priority groups, and each group holds order
 * lines. Each order line has a code, a long count, a resource, its own priority and a type flag.
 */
package com.drarilin.factory.model;

import java.util.List;

import my.function_library.HelperClass.Model.BaseEntity;

/**
 * 计划单
 */
public class PlanOrderModel extends BaseEntity<PlanOrderModel> {

    /**
     * moldCount : 3
     * orderType : 10
     * factoryCode : 0510
     * machineCode : QWDSWAEAWD
     * createTime : 2024-01-19 11:49:00
     * dominaterCode : 123
     * workCenterCode : GZ77SU77
     * managerCode : 9163
     * groupingInfo : [{"priority":"A","list":[{"orderCode":"965899","orderCount":1708656699885404160,"resource":"123","priority":"B"},{"orderCode":"2965899","orderCount":1708656699885404160,"resource":"123","priority":"B"}]}]
     */

    public String moldCount;
    public String orderType;
    public String factoryCode;
    public String machineCode;
    public String createTime;
    public String dominaterCode;
    public String workCenterCode;
    public String workCenterText;
    public String materielCode;
    public String materielText;
    public String managerCode;
    public String managerText;
    /**
     * Priority groups. In the sample, group A holds lines whose own priority is B, so a line's
     * priority need not match its group's.
     */
    public List<GroupingInfoBean> groupingInfo;

    public static class GroupingInfoBean {
        /**
         * priority : A
         * list : [{"orderCode":"965899","orderCount":1708656699885404160,"resource":"123","priority":"B"},{"orderCode":"2965899","orderCount":1708656699885404160,"resource":"123","priority":"B"}]
         */

        public String priority;
        public List<ListBean> list;

        public static class ListBean {
            /**
             * orderCode : 965899
             * orderCount : 1708656699885404160
             * resource : 123
             * priority : B
             */

            public String orderCode;
            /**
             * Declared long because the sample count is larger than the int range allows.
             */
            public long orderCount;
            public String resource;
            public String priority;
            /**
             * Starts false on every new line, so a line counts as shown until something sets this
             * flag.
             */
            public boolean type = false; // true 不显示

        }
    }
}
