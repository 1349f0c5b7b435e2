package com.drarilin.factory.model;

/**
 * Query filters; the noted fields are marked not required, so unset ones stay null.
 */
public class MesOrderBodyModel {
    public String managerCode; // 助记码	String    否
    public String startDate; // 	下达开始日期	String    否	示例值：2024-01-01
    public String materielCode; // 物料代码	String    否
    public String factoryCode; // 工厂代码	String    否 0510
    public String dominaterCode; //	销售部门代码	String    否  050101
    public String orderPriority;
}
