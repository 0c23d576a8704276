/*
 * Carries one declare message's payload as a serializable bag of strings, ids and an amount, with
 * plain accessors and no validation. Periods and dates are kept as Strings, so their format is
 * whatever the sender wrote. The last four setters return this and can be chained. The earlier
 * setters return void.
 */
package kd.taxc.tctsa.common.entity;

import java.io.Serializable;
import java.math.BigDecimal;

@Deprecated
public class DeclareMQMessageData implements Serializable {


    /**
     * Fixed, so Java serialization does not derive a version id from the class shape. Adding a
     * field keeps old streams readable, while changing this value makes them fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1417224162171079229L;
    private String             businessSource;
    private String declareType;

    private String tableType;

    private String taxType;

    private String dataType;

    /**
     * Boxed Long, so null means no org was set; callers that unbox it must check first.
     */
    private Long org;

    /**
     * Period bounds are held as text, unlike the Date fields of the same names in the write-back
     * beans, so moving values between them needs an explicit parse.
     */
    private String skssqq;

    private String skssqz;

    private String sbbid;

    private String zbid;

    private String billNo;

    private String billStatus;

    private Long fcsTaxItems;

    private Long yhsTaxTtems;

    private String taxTtemsName;

    /**
     * BigDecimal keeps the amount exact. Compare amounts with compareTo, because equals also
     * checks scale, so 1.0 and 1.00 are not equal.
     */
    private BigDecimal sjje;

    private String paydate;

    /**
     * A second pair of date strings alongside skssqq and skssqz, set through the chaining setters
     * below.
     */
    private String startDate;

    private String endDate;

    private String serialno;

    private String entityName;

    public String getBusinessSource() {
        return businessSource;
    }

    public void setBusinessSource(String businessSource) {
        this.businessSource = businessSource;
    }

    public String getDeclareType() {
        return declareType;
    }

    public void setDeclareType(String declareType) {
        this.declareType = declareType;
    }

    public String getTableType() {
        return tableType;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public String getTaxType() {
        return taxType;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Long getOrg() {
        return org;
    }

    public void setOrg(Long org) {
        this.org = org;
    }

    public String getSkssqq() {
        return skssqq;
    }

    public void setSkssqq(String skssqq) {
        this.skssqq = skssqq;
    }

    public String getSkssqz() {
        return skssqz;
    }

    public void setSkssqz(String skssqz) {
        this.skssqz = skssqz;
    }

    public String getSbbid() {
        return sbbid;
    }

    public void setSbbid(String sbbid) {
        this.sbbid = sbbid;
    }

    public String getZbid() {
        return zbid;
    }

    public void setZbid(String zbid) {
        this.zbid = zbid;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public Long getFcsTaxItems() {
        return fcsTaxItems;
    }

    public void setFcsTaxItems(Long fcsTaxItems) {
        this.fcsTaxItems = fcsTaxItems;
    }

    public Long getYhsTaxTtems() {
        return yhsTaxTtems;
    }

    public void setYhsTaxTtems(Long yhsTaxTtems) {
        this.yhsTaxTtems = yhsTaxTtems;
    }

    public String getTaxTtemsName() {
        return taxTtemsName;
    }

    public void setTaxTtemsName(String taxTtemsName) {
        this.taxTtemsName = taxTtemsName;
    }

    public BigDecimal getSjje() {
        return sjje;
    }

    public void setSjje(BigDecimal sjje) {
        this.sjje = sjje;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    public String getSerialno() {
        return serialno;
    }

    /**
     * From here on setters return this, as in new
     * DeclareMQMessageData().setSerialno(s).setStartDate(a).setEndDate(b). A chain cannot continue
     * past one of the void setters above.
     */
    public DeclareMQMessageData setSerialno(String serialno) {
        this.serialno = serialno;
        return this;
    }

    public String getStartDate() {
        return startDate;
    }

    public DeclareMQMessageData setStartDate(String startDate) {
        this.startDate = startDate;
        return this;
    }

    public String getEndDate() {
        return endDate;
    }

    public DeclareMQMessageData setEndDate(String endDate) {
        this.endDate = endDate;
        return this;
    }

    public String getEntityName() {
        return entityName;
    }

    public DeclareMQMessageData setEntityName(String entityName) {
        this.entityName = entityName;
        return this;
    }
}
