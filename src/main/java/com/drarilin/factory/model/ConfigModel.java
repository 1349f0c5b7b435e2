package com.drarilin.factory.model;

import my.function_library.HelperClass.Model.BaseEntity;

public class ConfigModel extends BaseEntity<ConfigModel> {
    /**
     * configId : 1111500000
     * newConfigValue : StatisForm
     * order : 0
     */
    public String categoryId; // 新增是没有 2代表用于 强制APP升级 值0 1
    public String configId;
    /**
     * Read as a flag only on the upgrade entry: 1 forces the upgrade, 0 does not.
     */
    public String configValue; // 0不强制 1强制
    public String configName; // 当前本地版本号
    public String newConfigValue;
    public String order;


}
