/*
 * Holds one record written back to the group summary table, with org and accounting org, tax ids,
 * period dates, currency, paid total, book type, status and entity marker. The all-argument
 * constructor fills every field. Setters return this so changes can be chained, and toString
 * prints a short subset for logging.
 */
package kd.taxc.tctsa.common.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 统计数据集团合并表写入bean
 */
public class TjsjjtzjbWriteBackBean {
    //单据编号
    String billno;
    //组织
    Long org;
    //核算组织
    Long hsorg;

    //税务机关
    Long taxationsys;
    //税种
    Long taxtype;
    //征收项目
    Long taxareagroup;
    //业务事项
    Long provisionmatter;
    //所属日期起
    Date skssqq;
    //所属日期至
    Date skssqz;
    //币别
    Long currency;
    //实缴金额
    BigDecimal sjtotal;
    //账簿类型
    String booktype;
    //业务来源
    String businesssource;
    //服务号
    String type;
    //标识id
    Long id;
    //单据状态
    String billStatus;
    //交易类型
    String datatype;
    //实体标识-01统计数据集团合并表
    String metadataid;

    /**
     * Eighteen positional arguments, with six adjacent Longs from org to provisionmatter and three
     * adjacent Strings from booktype to type. A swapped pair therefore compiles silently and shows
     * up only in the stored data. No argument is checked, so nulls are kept as given.
     */
    public TjsjjtzjbWriteBackBean(String billno, Long org, Long hsorg, Long taxationsys, Long taxtype, Long taxareagroup, Long provisionmatter, Date skssqq, Date skssqz, Long currency, BigDecimal sjtotal, String booktype, String businesssource, String type, Long id, String billStatus, String datatype, String metadataid) {
        this.billno = billno;
        this.org = org;
        this.hsorg = hsorg;
        this.taxationsys = taxationsys;
        this.taxtype = taxtype;
        this.taxareagroup = taxareagroup;
        this.provisionmatter = provisionmatter;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.currency = currency;
        this.sjtotal = sjtotal;
        this.booktype = booktype;
        this.businesssource = businesssource;
        this.type = type;
        this.id = id;
        this.billStatus = billStatus;
        this.datatype = datatype;
        this.metadataid = metadataid;
    }

    public String getBillno() {
        return billno;
    }

    /**
     * Each setter returns this, so an existing bean can be adjusted in one expression such as
     * bean.setBillStatus(s).setSjtotal(v).
     */
    public TjsjjtzjbWriteBackBean setBillno(String billno) {
        this.billno = billno;
        return this;
    }

    public Long getOrg() {
        return org;
    }

    public TjsjjtzjbWriteBackBean setOrg(Long org) {
        this.org = org;
        return this;
    }

    public Long getHsorg() {
        return hsorg;
    }

    public TjsjjtzjbWriteBackBean setHsorg(Long hsorg) {
        this.hsorg = hsorg;
        return this;
    }

    public Long getTaxationsys() {
        return taxationsys;
    }

    public TjsjjtzjbWriteBackBean setTaxationsys(Long taxationsys) {
        this.taxationsys = taxationsys;
        return this;
    }

    public Long getTaxtype() {
        return taxtype;
    }

    public TjsjjtzjbWriteBackBean setTaxtype(Long taxtype) {
        this.taxtype = taxtype;
        return this;
    }

    public Long getTaxareagroup() {
        return taxareagroup;
    }

    public TjsjjtzjbWriteBackBean setTaxareagroup(Long taxareagroup) {
        this.taxareagroup = taxareagroup;
        return this;
    }

    public Long getProvisionmatter() {
        return provisionmatter;
    }

    public TjsjjtzjbWriteBackBean setProvisionmatter(Long provisionmatter) {
        this.provisionmatter = provisionmatter;
        return this;
    }

    /**
     * Returns the held Date, not a copy, so mutating it changes this bean.
     */
    public Date getSkssqq() {
        return skssqq;
    }

    public TjsjjtzjbWriteBackBean setSkssqq(Date skssqq) {
        this.skssqq = skssqq;
        return this;
    }

    public Date getSkssqz() {
        return skssqz;
    }

    public TjsjjtzjbWriteBackBean setSkssqz(Date skssqz) {
        this.skssqz = skssqz;
        return this;
    }

    public Long getCurrency() {
        return currency;
    }

    public TjsjjtzjbWriteBackBean setCurrency(Long currency) {
        this.currency = currency;
        return this;
    }

    /**
     * Null when the bean was built with a null total, so callers adding amounts need a null check
     * or a zero default.
     */
    public BigDecimal getSjtotal() {
        return sjtotal;
    }

    public TjsjjtzjbWriteBackBean setSjtotal(BigDecimal sjtotal) {
        this.sjtotal = sjtotal;
        return this;
    }

    public String getBooktype() {
        return booktype;
    }

    public TjsjjtzjbWriteBackBean setBooktype(String booktype) {
        this.booktype = booktype;
        return this;
    }

    public String getBusinesssource() {
        return businesssource;
    }

    public TjsjjtzjbWriteBackBean setBusinesssource(String businesssource) {
        this.businesssource = businesssource;
        return this;
    }

    public String getType() {
        return type;
    }

    public TjsjjtzjbWriteBackBean setType(String type) {
        this.type = type;
        return this;
    }

    public Long getId() {
        return id;
    }

    public TjsjjtzjbWriteBackBean setId(Long id) {
        this.id = id;
        return this;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public TjsjjtzjbWriteBackBean setBillStatus(String billStatus) {
        this.billStatus = billStatus;
        return this;
    }

    public String getDatatype() {
        return datatype;
    }

    public TjsjjtzjbWriteBackBean setDatatype(String datatype) {
        this.datatype = datatype;
        return this;
    }

    public String getMetadataid() {
        return metadataid;
    }

    public TjsjjtzjbWriteBackBean setMetadataid(String metadataid) {
        this.metadataid = metadataid;
        return this;
    }

    /**
     * Leaves out billno, hsorg, taxationsys, taxareagroup, provisionmatter, currency, booktype,
     * businesssource, billStatus, datatype and metadataid, and prints sjtotal under the label
     * sjje. getClass().getName() gives the full package name. A bean with id 5, taxtype 3, org 7
     * and nothing else set prints ...TjsjjtzjbWriteBackBean:id:5,type:null,taxtype:3,org:7,skssqq:
     * null,skssqz: null,sjje: null.
     */
    @Override
    public String toString() {
        // Log summary of id, type, tax type, org, period and amount. Null fields print as "null",
        // and dates print through Date.toString.
        return this.getClass().getName() + ":id:" + this.id + "," +
                "type:" + this.type + "," +
                "taxtype:" + this.taxtype + "," +
                "org:" + this.org + "," +
                "skssqq: " + this.skssqq + "," +
                "skssqz: " + this.skssqz + "," +
                "sjje: " + this.sjtotal;
    }
}
