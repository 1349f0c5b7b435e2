/*
 * Holds one label's handling detail: an id, the abnormalId string, text content and a list of
 * option entries.
 */
package com.drarilin.factory.model;

import java.util.List;

import my.function_library.HelperClass.Model.BaseEntity;

/**
 * 标签处理详情
 */
public class ExceptionLabelDetailsModel extends BaseEntity<ExceptionLabelDetailsModel> {

    /**
     * id : 211678501732167680
     * abnormalId : 126370813037289689
     * content : 水水水水水
     */

    public String id;
    public String abnormalId;
    public String content;
    /**
     * Each option entry is an ExceptionLabelDetailsOptionModel carrying its own isSelected flag.
     */
    public List<ExceptionLabelDetailsOptionModel> multiListDtos;
}
