/*
 * Maps a tax type id to up to three short codes used by different declaration areas. Each constant
 * holds the id plus a ccsId, zzsId and jndId. The three static lookups scan the constants in
 * declaration order and return the matching field of the first hit. An empty string in a field
 * means that constant has no code for that area, which differs from each lookup's not-found
 * result.
 */
package kd.taxc.tctsa.common.enums;

import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;
import kd.taxc.tctsa.common.util.TaxcategoryUtil;

public enum ShowDeclareEnum {
    ZZS(BaseTaxCategory.ZZS, "", "1", "zzs"), // 增值税
    FJSF(1031650785223514112L, "", "2", "fjsf"), // 附加税费
    CSWHJSS(6L, "", "3", "cswhjss"), // 城市维护建设
    JYFJ(19L, "", "4", "jyffj"), // 教育费附加
    DFJYFJ(20L, "", "5", "dfjyfj"), // 地方教育费附加
    YHS(BaseTaxCategory.YHS, "yhs", "yhs", "yhs"), // 印花税
    /**
     * A jndId may hold several codes joined by a comma, as here, where one tax type maps to two
     * codes.
     */
    FCS(BaseTaxCategory.FCS, "fcs", "", "fcs,fcscztdsys"), // 房产税
    CZTDSYS(BaseTaxCategory.CZTDSYS, "cztdsys", "", "cztdsys"),//城镇土地使用税
    HJBHS(TaxcategoryUtil.HJBHS, "hbs", "", "hbs"), // 环境保护税
    CCS(BaseTaxCategory.CCS, "ccs", "", "ccs"), // 车船税
    QS(BaseTaxCategory.QS, "qs", "", "qs"), // 契税

    TDZZS(BaseTaxCategory.TDZZS, "tdzzs", "", "tdzzs"), // 土地增值税
    YYS(TaxcategoryUtil.YYS, "yys", "", "yys"), // 烟叶税
    GDZYS(TaxcategoryUtil.GDZYS, "gdzys", "", "gdzys"), // 耕地占用税
    ZYS(TaxcategoryUtil.ZYS, "zys", "", "zys"), // 资源税

    QYSDS(BaseTaxCategory.QYSDS, "", "", "qysds"), // 企业所得税
    XFS(BaseTaxCategory.XFS, "", "", "xfs"), // 消费税
    SZYS(BaseTaxCategory.SZYS, "", "", "szys"),
    GHJF(BaseTaxCategory.GHJF, "", "", "ghjf"),
    WHSYJSF(BaseTaxCategory.WHSYJSF, "", "", "whsyjsf"), // 文化事业建设费
    DFSJJSJJ(TaxcategoryUtil.DFSLJSJJ, "", "", "sljsjj"), // 地方水利建设基金
    CJRJYBZJ(1494840676213682176L, "", "", "totf_cjrjybzj"), // 残疾人就业保障金
    CLGZS(TaxcategoryUtil.CLGZS, "", "", "tvpt"), // 车辆购置税
    CZLJCLF(TaxcategoryUtil.CZLJCLF, "", "", "ljclf"),
    GHCBJ(BaseTaxCategory.GHCBJ, "", "", "ghcbj"),
    DWFHF(TaxcategoryUtil.DWFHF, "", "", "dwfhf"),
    ;



    /**
     * Returns null when no constant matches, but "" for a matching constant without a ccs code,
     * such as ZZS.
     */
    public static String getccsIdBytaxTypeId(Long taxTypeId) {
        for (ShowDeclareEnum value : ShowDeclareEnum.values()) {
            if (taxTypeId.compareTo(value.getTaxTypeId()) == 0) {
                return value.getCcsId();
            }
        }
        return null;
    }

    /**
     * Unlike the other two lookups, a miss returns "0" instead of null.
     */
    public static String getjndIdBytaxTypeId(Long taxTypeId) {
        for (ShowDeclareEnum value : ShowDeclareEnum.values()) {
            if (taxTypeId.compareTo(value.getTaxTypeId()) == 0) {
                return value.getJndId();
            }
        }
        return "0";//代表无不该税种不生成结转申报数据
    }

    /**
     * Returns "1" to "5" for the first five constants and "yhs" for YHS; every other constant
     * yields "", and unknown ids yield null.
     */
    public static String getzzsIdBytaxTypeId(Long taxTypeId) {
        for (ShowDeclareEnum value : ShowDeclareEnum.values()) {
            if (taxTypeId.compareTo(value.getTaxTypeId()) == 0) {
                return value.getZzsId();
            }
        }
        return null;
    }

    private Long taxTypeId;
    private String ccsId;
    private String zzsId;
    private String jndId;

    ShowDeclareEnum(Long taxTypeId, String ccsId, String zzsId, String jndId) {
        this.taxTypeId = taxTypeId;
        this.ccsId = ccsId;
        this.zzsId = zzsId;
        this.jndId = jndId;
    }


    public Long getTaxTypeId() {
        return taxTypeId;
    }

    /**
     * Setters change the shared enum constant, so a new value is seen by every later lookup in the
     * same JVM.
     */
    public void setTaxTypeId(Long taxTypeId) {
        this.taxTypeId = taxTypeId;
    }

    public String getCcsId() {
        return ccsId;
    }

    public void setCcsId(String ccsId) {
        this.ccsId = ccsId;
    }

    public String getZzsId() {
        return zzsId;
    }

    public void setZzsId(String zzsId) {
        this.zzsId = zzsId;
    }

    public String getJndId() {
        return jndId;
    }

    public void setJndId(String jndId) {
        this.jndId = jndId;
    }
}
