/*
 * Carries one tax type's id, name, tax amount and relief amount; all four are set only by the
 * constructor, with no setters, and the id and both amounts are read back through getters.
 */
package kd.taxc.tctsa.common.entity;

import java.math.BigDecimal;

/**
 * 驾驶舱单个税种的税额数据
 */
public class CockpitTaxData {
    //税种id
    private Long typeId;
    //税种名称
    private String typeName;
    //纳税金额
    private BigDecimal amount;
    //减免金额
    private BigDecimal jmAmount;

    public CockpitTaxData(Long typeId, String typeName, BigDecimal amount, BigDecimal jmAmount) {
        this.typeId = typeId;
        this.typeName = typeName;
        this.amount = amount;
        this.jmAmount = jmAmount;
    }

    public Long getTypeId() {
        return typeId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getJmAmount() {
        return jmAmount;
    }
}
