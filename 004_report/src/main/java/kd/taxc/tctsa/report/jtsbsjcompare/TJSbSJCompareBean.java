package kd.taxc.tctsa.report.jtsbsjcompare;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.tctsa.common.enums.TjSbSjEnum;

/**
 * 计提、申报与实缴比对数据
 * Carries either the declared and paid sums of one org, tax type, taxation system and area group,
 * or one report row (obj) of the comparison report.
 */
public class TJSbSJCompareBean {
    private String orgId;
    private String taxationsysId;
    private String taxtypeId;
    private String taxareagroupId;
    private String orgName;
    private String taxtypeName;
    private String taxationsysName;
    private String taxareagroupName;
    private String currency;
    private BigDecimal sjtotal;
    private BigDecimal bqybtse;
    private BigDecimal sjsj;
    /**
     * 报表行
     */
    private Object[] obj;

    public TJSbSJCompareBean() {
    }

    /**
     * The ids come in the order org, taxation system, tax type, area group; the names in the
     * order org, tax type, taxation system, area group.
     */
    public TJSbSJCompareBean(String orgId, String taxationsysId, String taxtypeId, String taxareagroupId, String orgName, String taxtypeName, String taxationsysName, String taxareagroupName, String currency, BigDecimal sjtotal, BigDecimal bqybtse, BigDecimal sjsj) {
        this.orgId = orgId;
        this.taxationsysId = taxationsysId;
        this.taxtypeId = taxtypeId;
        this.taxareagroupId = taxareagroupId;
        this.orgName = orgName;
        this.taxtypeName = taxtypeName;
        this.taxationsysName = taxationsysName;
        this.taxareagroupName = taxareagroupName;
        this.currency = currency;
        this.sjtotal = sjtotal;
        this.bqybtse = bqybtse;
        this.sjsj = sjsj;
    }

    /**
     * 按维度分组报表行
     * Rows are grouped by the column TjSbSjEnum gives for the dimension code, groups in the order
     * their first row appears. A null column gives the key "".
     */
    public static Map<String, List<TJSbSJCompareBean>> changeToTJSbSJCompareBean(List<Object[]> rows, String dimensionCode) {
        int index = TjSbSjEnum.getindexFiledByCode(dimensionCode);
        Map<String, List<TJSbSJCompareBean>> result = new LinkedHashMap<>();
        for (Object[] row : rows) {
            String key = row[index] == null ? "" : row[index].toString();
            TJSbSJCompareBean bean = new TJSbSJCompareBean();
            bean.obj = row;
            result.computeIfAbsent(key, k -> new ArrayList<>()).add(bean);
        }
        return result;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getTaxationsysId() {
        return taxationsysId;
    }

    public String getTaxtypeId() {
        return taxtypeId;
    }

    public String getTaxareagroupId() {
        return taxareagroupId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getTaxtypeName() {
        return taxtypeName;
    }

    public String getTaxationsysName() {
        return taxationsysName;
    }

    public String getTaxareagroupName() {
        return taxareagroupName;
    }

    public BigDecimal getBqybtse() {
        return bqybtse;
    }

    public BigDecimal getSjsj() {
        return sjsj;
    }

    public Object[] getObj() {
        return obj;
    }
}
