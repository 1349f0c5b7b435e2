/*
 * Plain public fields for a role: its id, name, group and a list of authority id strings.
 */
package com.drarilin.factory.model;

import java.util.List;

/**
 * 新增、编辑角色请求参数
 */
public class ChangeRoleBody {
    public String id;
    public String roleCnname;
    public String groupId;
    public String groupName;
    public List<String> authorityIdList;
}
