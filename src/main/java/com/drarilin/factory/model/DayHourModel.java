/*
 * Pairs a name with a list of strings and adds nothing beyond the inherited base entity.
 */
package com.drarilin.factory.model;

import java.util.List;

import my.function_library.HelperClass.Model.BaseEntity;

public class DayHourModel extends BaseEntity<DayHourModel> {
    public String name;
    public List<String> list;
}
