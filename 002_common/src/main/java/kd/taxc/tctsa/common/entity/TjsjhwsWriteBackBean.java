/*
 * Holds one write-back record of ids, period dates and status strings as a mutable bean. Every
 * field is set by the single all-argument constructor and can be replaced through setters that
 * return this. Unlike the other write-back beans it has no toString, so logging it prints Object's
 * default class-name-and-hash form.
 */
package kd.taxc.tctsa.common.entity;

import java.util.Date;

public class TjsjhwsWriteBackBean {
    //单据编号
    String billno;
    //组织
    Long org;

    //税务机关
    Long taxationsys;
    //税种
    Long taxtype;
    //征收项目
    Long taxareagroup;
    //所属日期起
    Date skssqq;
    //所属日期至
    Date skssqz;
    //业务来源
    String businesssource;
    //服务号
    String type;
    //标识id
    Long id;
    //单据状态
    String billStatus;


    /**
     * Takes twelve arguments in field order, with datatype last; its field is declared below the
     * constructor, but Java assigns it the same way wherever it is declared. The four Long
     * parameters from org to taxareagroup sit side by side, and so do the two Dates, so a swapped
     * pair compiles without error. Nothing is checked, so any field may be null.
     */
    public TjsjhwsWriteBackBean(String billno, Long org, Long taxationsys, Long taxtype, Long taxareagroup, Date skssqq, Date skssqz, String businesssource, String type, Long id, String billStatus, String datatype) {
        this.billno = billno;
        this.org = org;
        this.taxationsys = taxationsys;
        this.taxtype = taxtype;
        this.taxareagroup = taxareagroup;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.businesssource = businesssource;
        this.type = type;
        this.id = id;
        this.billStatus = billStatus;
        this.datatype = datatype;
    }


    //交易类型
    String datatype;

    public String getBillno() {
        return billno;
    }

    /**
     * Setters return this, as in bean.setBillStatus(s).setDatatype(d). The fields are
     * package-private, so code in the same package can also write them directly.
     */
    public TjsjhwsWriteBackBean setBillno(String billno) {
        this.billno = billno;
        return this;
    }

    public Long getOrg() {
        return org;
    }

    public TjsjhwsWriteBackBean setOrg(Long org) {
        this.org = org;
        return this;
    }

    public Long getTaxationsys() {
        return taxationsys;
    }

    public TjsjhwsWriteBackBean setTaxationsys(Long taxationsys) {
        this.taxationsys = taxationsys;
        return this;
    }

    public Long getTaxtype() {
        return taxtype;
    }

    public TjsjhwsWriteBackBean setTaxtype(Long taxtype) {
        this.taxtype = taxtype;
        return this;
    }

    public Long getTaxareagroup() {
        return taxareagroup;
    }

    public TjsjhwsWriteBackBean setTaxareagroup(Long taxareagroup) {
        this.taxareagroup = taxareagroup;
        return this;
    }

    /**
     * Returns the stored Date itself, so a caller changing it with setTime also changes this bean.
     */
    public Date getSkssqq() {
        return skssqq;
    }

    public TjsjhwsWriteBackBean setSkssqq(Date skssqq) {
        this.skssqq = skssqq;
        return this;
    }

    public Date getSkssqz() {
        return skssqz;
    }

    public TjsjhwsWriteBackBean setSkssqz(Date skssqz) {
        this.skssqz = skssqz;
        return this;
    }

    public String getBusinesssource() {
        return businesssource;
    }

    public TjsjhwsWriteBackBean setBusinesssource(String businesssource) {
        this.businesssource = businesssource;
        return this;
    }

    public String getType() {
        return type;
    }

    public TjsjhwsWriteBackBean setType(String type) {
        this.type = type;
        return this;
    }

    public Long getId() {
        return id;
    }

    public TjsjhwsWriteBackBean setId(Long id) {
        this.id = id;
        return this;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public TjsjhwsWriteBackBean setBillStatus(String billStatus) {
        this.billStatus = billStatus;
        return this;
    }

    public String getDatatype() {
        return datatype;
    }

    public TjsjhwsWriteBackBean setDatatype(String datatype) {
        this.datatype = datatype;
        return this;
    }
}
