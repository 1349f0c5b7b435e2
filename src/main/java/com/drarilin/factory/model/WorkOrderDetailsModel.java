/*
 * Plain data holders for one work order's details. A single job-info record and a list of
 * daily-output rows are kept side by side, and each field stays a string as received.
 */
package com.drarilin.factory.model;

import java.util.List;

import my.function_library.HelperClass.Model.BaseEntity;

/** 工位机 */
public class WorkOrderDetailsModel extends BaseEntity<WorkOrderDetailsModel> {
    /** 具体信息 */
    public JobInfoBean jobInfo;
    /** 日产量列表信息 */
    public List<WorkOrderModel> list;


    /**
     * Job summary with all values held as strings, counts and rates included, so any arithmetic on
     * them needs parsing first.
     */
    public static class JobInfoBean {
        /** 生产日期 */
        public String productionDate;
        /** 作业任务单号 */
        public String jobNumber;
        /** 累计完成数量 */
        public String finishNum;
        /** 计划完成数量 */
        public String planNum;
        /** 产品ID */
        public String productId;
        /** 完成率 */
        public String completionRate;
        /** 产品 */
        public String product;
        /** 合格率 */
        public String qualificationRate;
        /** 作业时间 */
        public String workTime;
        /** 工单状态 */
        public String soStatus;
    }
}
