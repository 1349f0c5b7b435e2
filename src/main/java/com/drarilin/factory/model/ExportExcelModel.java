/*
 * Holds a table as a list of header strings plus rows of strings.
 */
package com.drarilin.factory.model;

import java.util.List;

import my.function_library.HelperClass.Model.BaseEntity;

/**
 * 导出
 */
public class ExportExcelModel extends BaseEntity<ExportExcelModel> {
    /**
     * title : ["故障代码","序号","采集标签","机台名称","机台分组","机台类型","所属车间","当前状态","实时数据","数据更新时间","截图时间","翻看机台序号","翻看机台名称","操作人","科室","职务","附件名称"]
     * value : [["奥特曼","507","5042","5071.5023401.YYY.ZZZ.SSS.TTT.CCC.XXX","USNBSP","卧式小型模具","180T以内","1","20240105","2024-01-25 14:16:35.0","1","翻页","翻页","翻页","翻页","翻页","no_name.png"]]
     */

    public List<String> title;
    /**
     * Each inner list is one row. In the sample, the row has the same number of cells as title and
     * lines up with it by position.
     */
    public List<List<String>> value;
}
