/*
 * Defines two string-typed report columns, declaration status and payment status. Each is a
 * RowMetaMsgInfo whose field id, query field and display field share one name, and sorts 1 and 2
 * fix their order.
 */
package kd.taxc.tctsa.common.enums;

import kd.bos.algo.DataType;
import kd.taxc.tctsa.common.entity.RowMetaMsgInfo;

/**
 * 申报状态与缴款状态列
 */
public enum SsbColEnum {
    SB_STATUS(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("sbstatus").setSort(1).setQueryFiled("sbstatus").setDisplayField("sbstatus")),//申报状态
    JQ_STATUS(new RowMetaMsgInfo().setDataType(DataType.StringType).setFieldId("jqstatus").setSort(2).setQueryFiled("jqstatus").setDisplayField("jqstatus"));//缴款状态

    private RowMetaMsgInfo rowMetaMsgInfo;

    public RowMetaMsgInfo getRowMetaMsgInfo() {
        return this.rowMetaMsgInfo;
    }

    SsbColEnum(RowMetaMsgInfo rowMetaMsgInfo) {
        this.rowMetaMsgInfo = rowMetaMsgInfo;
    }
}
