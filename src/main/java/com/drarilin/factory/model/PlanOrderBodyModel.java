package com.drarilin.factory.model;

/**
 * 计划单
 */

public class PlanOrderBodyModel {

    /**
     * factoryCode : 123
     * machineCode : 456
     * createTime : 45654
     * moldCount : 5
     * orderType : 46545
     * workCenterCode : 6545
     * dominaterCode : 564
     * managerCode : 54654
     * materielCode : 654654
     * materielText : 564
     */

    public String factoryCode; // 1
    public String machineCode;  // 1
    /**
     * Date only, YYYY-MM-DD, unlike the date-time createTime in PlanOrderModel.
     */
    public String createTime;  // 1 YYYY-MM-DD
    public String moldCount;  // 1
    public String orderType;  // 1//10 平台炉 20自己炉     type=20必传  workCenterCode(自己炉子号code)
    public String workCenterCode;  // 1  工作中心code
    public String dominaterCode;  // 1
    public String managerCode; //   1  输入值默认显示全系列  运行1.2.2以上的新版本时输入了正确的全系列编号，有对应的查询结果则显示查询结果，否则显示全系列无法显示查询结果  运行1.2.2以上的版本，输入新的全系列编号，显示对应的结果，（只显示全系列内容，不显示普通小系列）
    /**
     * Spelled materielCode, though the note calls it the intermediate table code, which
     * PlanFactoryModel holds as materialCode.
     */
    public String materielCode; //  中间表的物料代码
    public String materielText; //  中间表的物料文本
}
