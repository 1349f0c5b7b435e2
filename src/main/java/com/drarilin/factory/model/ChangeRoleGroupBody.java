/*
 * Two public string fields, a role group's id and its name, with no logic.
 */
package com.drarilin.factory.model;

/**
 * 新增、编辑角色组请求参数
 */
public class ChangeRoleGroupBody {
    public String id;
    public String groupCnname;
}
