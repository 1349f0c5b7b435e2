package com.drarilin.factory.model;

import my.function_library.HelperClass.Model.BaseEntity;

/**
 * 标签详情 多选 /下拉 意见数据
 */
public class ExceptionLabelDetailsOptionModel extends BaseEntity<ExceptionLabelDetailsOptionModel> {

    public String id;
    public String content;

    /**
     * Compare with 1 rather than as a boolean; it starts at 0.
     */
    public int isSelected; // 0 没选  1 选中
}
