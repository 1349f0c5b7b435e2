package com.drarilin.factory.model;

import my.function_library.HelperClass.Model.BaseEntity;

/**
 * 生产工厂信息
 */
public class PlanFactoryModel extends BaseEntity<PlanFactoryModel> {

    public String bomUse;// 唯一标识1
    public String materielCode;// 物料代码1
    public String workCenterObjId;
    public String workCenterObjType;// 内容属性1
    public String workCenterCode;// 工作中心1
    public String factoryName;// 工厂名称
    /**
     * Date-time kept as text; nothing here parses it.
     */
    public String maintenanceTime;//维护时间YYYY-MM-DDHH MM SS1
    public String bomProjectText;//物料清单主项目文本1
    public String suitCount;// 套件:是否生成1
    public String workCenterDesc;// 工作中心描述1
    public String abilityId;// 基础表ID-排序1
    public String dominaterName;// 部门描述 = 销售部门1
    public String moldDesc;//模具描述1
    public String dominaterCode;//销售部门CODE1
    public String resourceCode;//资源描述1
    public String tonnage;//吨位描述1
    public String factoryCode;//工厂code1
    public String managerDesc;// 资源对应工序描述1
    /**
     * Text flag, Y or N, compared as a string.
     */
    public String statue;// 是否能做模具：Y为可以 N为不可以1
    public String companyName;// 公司名称1
    public String materialOrder;// 物料排序1
    public String materielDesc;//物料描述1
    public String companyCode;//公司代码1
    public String resourceDesc;//资源描述1
    public String managerCode;//物料对应工序1
    /**
     * Not the same field as materielCode despite the near spelling; this one is the intermediate
     * table's code.
     */
    public String materialCode;//中间表的物料代码1
    public String machineCode;//机台号1

    public String abilityIe;   // 实时查询接口扩充的字段——————————————————————————————————


}
