/*
 * Carries one fixed-fill record's period, business source, org, tax type, id, bill status, data
 * type, fill status and declaration-table id, and the constructor sets all ten fields. The fields
 * have no access modifier, so classes in this package can read and change them directly; tstatus
 * and sbbid are reachable only that way.
 */
package kd.taxc.tctsa.common.entity;

import java.util.Date;

/**
 * 固定填报数据回写统计税金表bean
 */
public class TsjsbTaxReportWriteBackBean {
    //所属期起
    Date skssqq;
    //所属期止
    Date skssqz;
    //业务来源
    String businesssource;
    //组织
    Long org;
    //税种
    String taxtype;
    //id
    Long id;
    //单据状态
    String billStatus;
    //交易类型
    String datatype;
    //填报状态
    String tstatus;
    //申报表id
    Long sbbid;

    /**
     * billStatus, datatype and tstatus are three String parameters in a row, and several
     * parameters are Long, so swapped arguments still compile; callers must follow this order.
     */
    public TsjsbTaxReportWriteBackBean(Date skssqq, Date skssqz, String businesssource, Long org, String taxtype, Long id, String billStatus, String datatype, String tstatus, Long sbbid) {
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.businesssource = businesssource;
        this.org = org;
        this.taxtype = taxtype;
        this.id = id;
        this.billStatus = billStatus;
        this.datatype = datatype;
        this.tstatus = tstatus;
        this.sbbid = sbbid;
    }

    public Date getSkssqq() {
        return skssqq;
    }

    public Date getSkssqz() {
        return skssqz;
    }

    public String getBusinesssource() {
        return businesssource;
    }

    public Long getOrg() {
        return org;
    }

    public String getTaxtype() {
        return taxtype;
    }

    public Long getId() {
        return id;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public String getDatatype() {
        return datatype;
    }
}
