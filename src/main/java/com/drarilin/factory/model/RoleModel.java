/*
 * Holds a role's names, group, timestamps and user count, plus three Object-typed members that
 * callers must cast to use.
 */
package com.drarilin.factory.model;

import my.function_library.HelperClass.Model.BaseEntity;

public class RoleModel extends BaseEntity<RoleModel> {

    public String id;
    public String roleCnname;
    public String roleEnname;
    public String groupId;
    public String groupName;
    public String createdTime;
    public String updatedTime;
    public int userSize;
    public Object sysUserDTOList;
    public Object authorityIdList;
    public Object authorityList;

}
