/*
 * Holds a role group's names, unit id, timestamps and role count, with its roles as RoleListBean
 * entries.
 */
package com.drarilin.factory.model;

import java.util.List;

public class RoleGroupModel {

    public String id;
    public String groupCnname;
    public String groupEnname;
    /**
     * Starts at 1 on every new instance, so a group reads as state 1 unless another value is set.
     */
    public int state = 1;
    public String institutionalUnitId;
    public String createdTime;
    public String updatedTime;
    public int roleSize;
    public List<RoleListBean> roleList;

    public static class RoleListBean {

        public String id;
        public String roleCnname;
        public String roleEnname;
        public String groupId;
        public String groupName;
        public String createdTime;
        public String updatedTime;
        public int defaultFlag;
        public int chooseFlag;
        public int userSize;
        public Object sysUserDTOList;
        public Object authorityIdList;
        public Object authorityList;
    }
}
