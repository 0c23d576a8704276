/*
 * Holds one record written back to the paid-and-arrears table: period dates, source, org, tax
 * type, status, bill number, paid amount, payment date, serial number and entity marker. Tax type
 * is a String here, while the sibling beans use a Long, and the payment date is text rather than a
 * Date. An all-argument constructor fills everything, setters return this, and toString summarizes
 * the record for logs.
 */
package kd.taxc.tctsa.common.entity;

import java.math.BigDecimal;
import java.util.Date;

public class TsjsbWriteBackBean {

    //所属期起
    Date skssqq;
    //所属期止
    Date skssqz;
    //业务来源
    String businesssource;
    //服务号
    String type;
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
    //单据编号
    String billno;
    //实缴金额
    BigDecimal sjje;
    //缴款日期
    String paydate;
    //流水号
    String serialno;
    //实体标识 02：三级三类实缴及欠缴表
    String metaDataid;


    /**
     * Fourteen positional arguments, starting with the two period dates, in a different order from
     * the sibling beans' constructors. Adjacent Strings such as businesssource and type, or
     * billStatus, datatype and billno, can be swapped without a compile error. Values are stored
     * as given, nulls included.
     */
    public TsjsbWriteBackBean(Date skssqq, Date skssqz, String businesssource, String type, Long org, String taxtype, Long id, String billStatus, String datatype, String billno, BigDecimal sjje, String paydate, String serialno, String metaDataid) {
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.businesssource = businesssource;
        this.type = type;
        this.org = org;
        this.taxtype = taxtype;
        this.id = id;
        this.billStatus = billStatus;
        this.datatype = datatype;
        this.billno = billno;
        this.sjje = sjje;
        this.paydate = paydate;
        this.serialno = serialno;
        this.metaDataid = metaDataid;
    }

    /**
     * Returns the stored Date, not a copy.
     */
    public Date getSkssqq() {
        return skssqq;
    }

    /**
     * Setters return this for chaining, as in bean.setSjje(a).setPaydate(p). The fields are
     * package-private, so code in the same package can also write them directly.
     */
    public TsjsbWriteBackBean setSkssqq(Date skssqq) {
        this.skssqq = skssqq;
        return this;
    }

    public Date getSkssqz() {
        return skssqz;
    }

    public TsjsbWriteBackBean setSkssqz(Date skssqz) {
        this.skssqz = skssqz;
        return this;
    }

    public String getBusinesssource() {
        return businesssource;
    }

    public TsjsbWriteBackBean setBusinesssource(String businesssource) {
        this.businesssource = businesssource;
        return this;
    }

    public String getType() {
        return type;
    }

    public TsjsbWriteBackBean setType(String type) {
        this.type = type;
        return this;
    }

    public Long getOrg() {
        return org;
    }

    public TsjsbWriteBackBean setOrg(Long org) {
        this.org = org;
        return this;
    }

    public String getTaxtype() {
        return taxtype;
    }

    public TsjsbWriteBackBean setTaxtype(String taxtype) {
        this.taxtype = taxtype;
        return this;
    }

    public Long getId() {
        return id;
    }

    public TsjsbWriteBackBean setId(Long id) {
        this.id = id;
        return this;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public TsjsbWriteBackBean setBillStatus(String billStatus) {
        this.billStatus = billStatus;
        return this;
    }

    public String getDatatype() {
        return datatype;
    }

    public TsjsbWriteBackBean setDatatype(String datatype) {
        this.datatype = datatype;
        return this;
    }

    public String getBillno() {
        return billno;
    }

    public TsjsbWriteBackBean setBillno(String billno) {
        this.billno = billno;
        return this;
    }

    public BigDecimal getSjje() {
        return sjje;
    }

    public TsjsbWriteBackBean setSjje(BigDecimal sjje) {
        this.sjje = sjje;
        return this;
    }

    public String getPaydate() {
        return paydate;
    }

    public TsjsbWriteBackBean setPaydate(String paydate) {
        this.paydate = paydate;
        return this;
    }

    public String getSerialno() {
        return serialno;
    }

    public TsjsbWriteBackBean setSerialno(String serialno) {
        this.serialno = serialno;
        return this;
    }

    public String getMetaDataid() {
        return metaDataid;
    }

    public TsjsbWriteBackBean setMetaDataid(String metaDataid) {
        this.metaDataid = metaDataid;
        return this;
    }

    @Override
    public String toString() {
        // Prints id, type, taxtype, org, period, amount and payment date, then the serial number
        // with no label after the last comma. billno, businesssource, billStatus, datatype and
        // metaDataid are left out. With id 5, org 7, serialno "A1" and the rest null, it gives
        // ...TsjsbWriteBackBean:id:5,type:null,taxtype:null,org:7,skssqq: null,skssqz: null,sjje:
        // null,paydate: null,A1.
        return this.getClass().getName() + ":id:" + this.id + "," +
                "type:" + this.type + "," +
                "taxtype:" + this.taxtype + "," +
                "org:" + this.org + "," +
                "skssqq: " + this.skssqq + "," +
                "skssqz: " + this.skssqz + "," +
                "sjje: "+this.sjje+","+
                "paydate: "+this.paydate+","+
                this.serialno;
    }
}
