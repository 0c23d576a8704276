/*
 * Describes one report column: its data type, field id, sort order, query field and display field.
 * Every setter returns this, so a column can be built in one chain, such as new
 * RowMetaMsgInfo().setFieldId("f1").setSort(1). Any field left unset stays null, including sort,
 * which is an Integer.
 */
package kd.taxc.tctsa.common.entity;

import kd.bos.algo.DataType;

/**
 * 报表动态列信息
 */
public class RowMetaMsgInfo {
    //数据类型
    private DataType dataType;
    //字段标识
    private String fieldId;
    //排序
    private Integer sort;
    //查询字段
    private String queryFiled;
    //显示字段
    private String displayField;

    public DataType getDataType() {
        return dataType;
    }

    public RowMetaMsgInfo setDataType(DataType dataType) {
        this.dataType = dataType;
        return this;
    }

    public String getFieldId() {
        return fieldId;
    }

    public RowMetaMsgInfo setFieldId(String fieldId) {
        this.fieldId = fieldId;
        return this;
    }

    public Integer getSort() {
        return sort;
    }

    public RowMetaMsgInfo setSort(Integer sort) {
        this.sort = sort;
        return this;
    }

    public String getQueryFiled() {
        return queryFiled;
    }

    public RowMetaMsgInfo setQueryFiled(String queryFiled) {
        this.queryFiled = queryFiled;
        return this;
    }

    public String getDisplayField() {
        return displayField;
    }

    public RowMetaMsgInfo setDisplayField(String displayField) {
        this.displayField = displayField;
        return this;
    }
}
