/*
 * Holds a headcount summary for one unit in head, plus three user lists split by status: normal,
 * abnormal and not registered. All three lists use the NormalBean type, and each entry is just a
 * user id and a name. The counts in HeadBean are strings, so any arithmetic on them needs parsing
 * first.
 */
package com.drarilin.factory.model;

import java.util.List;

import my.function_library.HelperClass.Model.BaseEntity;

public class HealthStatisticalCorpModel extends BaseEntity<HealthStatisticalCorpModel> {


    /**
     * head : {"id":"1","name":"四川省","total":"48","work":"48","register":"48","abnormal":"48"}
     * normal : [{"userId":"2443096152399","userName":"列表人员-1"},{"userId":"2443096152399","userName":"列表人员-2"},{"userId":"2443096152399","userName":"列表人员-3"},{"userId":"2443096152399","userName":"列表人员-4"}]
     * abnormal : [{"userId":"2443096152399","userName":"列表人员-1"},{"userId":"2443096152399","userName":"列表人员-2"},{"userId":"2443096152399","userName":"列表人员-3"},{"userId":"2443096152399","userName":"列表人员-4"}]
     * notRegistered : [{"userId":"2443096152399","userName":"列表人员-1"},{"userId":"2443096152399","userName":"列表人员-2"},{"userId":"2443096152399","userName":"列表人员-3"},{"userId":"2443096152399","userName":"列表人员-4"}]
     */

    public HeadBean head;
    /**
     * NormalBean is also the type of abnormal and notRegistered, so changing NormalBean changes
     * all three lists.
     */
    public List<NormalBean> normal;
    public List<NormalBean> abnormal;
    public List<NormalBean> notRegistered;

    public static class HeadBean {
        /**
         * id : 1
         * name : 四川省
         * total : 48
         * work : 48
         * register : 48
         * abnormal : 48
         */

        public String id; // 车间dept_code 公司org_id
        public String name; // 车间name  公司store
        /**
         * The counts arrive as strings; in the sample, total, work, register and abnormal all read
         * 48.
         */
        public String total; // 总人数
        public String work; // 在岗人数
        public String register; // 在岗已登记人数
        public String abnormal; // 在岗异常人数
    }

    public static class NormalBean {
        /**
         * userId : 2443096152399
         * userName : 列表人员-1
         */

        public String userId;
        public String userName;

    }
}
