/*
 * Nests headcount statistics in three levels: a top total, per-company entries in
 * companyStatistics, and per-department entries inside each company. Every level carries the same
 * string counts: total, work, register and abnormal.
 */
package com.drarilin.factory.model;

import java.util.List;

import my.function_library.HelperClass.Model.BaseEntity;

/**
 *公司
 */
public class HealthStatisticalModel extends BaseEntity<HealthStatisticalModel> {


    /**
     * name : 四川省
     * total : 48
     * work : 48
     * register : 48
     * abnormal : 48
     */

    public String name;
    public String total;
    public String work;
    public String register;
    public String abnormal;
    public List<CompanyStatisticsBean> companyStatistics;

    /**
     * Shares its count fields with the top level and with DeptStatisticsBean, so all three levels
     * can be read the same way.
     */
    public static class CompanyStatisticsBean {
        /**
         * id : 1
         * total : 48
         * work : 48
         * register : 48
         * abnormal : 48
         */

        public String id;// 车间dept_code 公司org_id
        public String name; // 车间name  公司store
        public String total; // 总人数
        public String work; // 在岗人数
        public String register; // 在岗已登记人数
        public String abnormal; // 在岗异常人数
        /**
         * Department entries for this company; they have no further nesting.
         */
        public List<DeptStatisticsBean> deptStatistics;

        public static class DeptStatisticsBean {
            /**
             * id : 1
             * total : 48
             * work : 48
             * register : 48
             * abnormal : 48
             */

            public String id;
            public String name;
            public String total;
            public String work;
            public String register;
            public String abnormal;

        }
    }
}
