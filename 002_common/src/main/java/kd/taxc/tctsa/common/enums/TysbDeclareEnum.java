/*
 * Links each general-declaration levy, identified by a tax category id, to a tax item key and to
 * the localized names under which it can appear. Lookups go both ways: from any one of the names
 * to the id or the item key, and from an id to the names. The names are resolved through
 * ResManager once, when the enum class is initialized. Every lookup scans the constants in
 * declaration order.
 */
package kd.taxc.tctsa.common.enums;

import java.util.Arrays;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;
import kd.taxc.tctsa.common.util.TaxcategoryUtil;

/**
 * 通用申报，税种类型
 */
public enum TysbDeclareEnum {
    GHJF(BaseTaxCategory.GHJF, "ghjf", new String[]{
            ResManager.loadKDString("工会经费", "TysbDeclareEnum_0", "taxc-tctsa-common")
    }),
    GHCBJ(BaseTaxCategory.GHCBJ, "ghcbj", new String[]{
            ResManager.loadKDString("工会筹备金", "TysbDeclareEnum_1", "taxc-tctsa-common")
    }),
    DWFHF(TaxcategoryUtil.DWFHF, "dwfhf", new String[]{
            ResManager.loadKDString("堤围防护费", "TysbDeclareEnum_2", "taxc-tctsa-common")
    }),
    /**
     * Two aliases are accepted here, so both the full name and the short name resolve to this
     * constant.
     */
    DFSLJSJJ(TaxcategoryUtil.DFSLJSJJ, "sljsjj", new String[]{ResManager.loadKDString("地方水利建设基金", "TysbDeclareEnum_3", "taxc-tctsa-common"), ResManager.loadKDString("水利建设基金", "TysbDeclareEnum_4", "taxc-tctsa-common")}),
    CZLJCLF(TaxcategoryUtil.CZLJCLF, "ljclf", new String[]{ResManager.loadKDString("城镇垃圾处理费", "TysbDeclareEnum_5", "taxc-tctsa-common"), ResManager.loadKDString("垃圾处理费", "TysbDeclareEnum_6", "taxc-tctsa-common")});


    private Long taxTypeId;

    private String taxitemId;

    /**
     * Aliases are matched exactly by the name-based lookups.
     */
    private String[] zspmName;

    private TysbDeclareEnum(Long taxTypeId, String taxitemId, String[] zspmNames) {
        this.taxTypeId = taxTypeId;
        this.zspmName = zspmNames;
        this.taxitemId = taxitemId;
    }

    /**
     * Returns 0L when no alias equals the argument, including for null, since the alias arrays
     * hold no nulls.
     */
    public static Long getTaxType(String zspmNameStr) {
        for (TysbDeclareEnum declareEnum : TysbDeclareEnum.values()) {
            if (Arrays.asList(declareEnum.getZspmName()).contains(zspmNameStr)) {
                return declareEnum.getTaxTypeId();
            }
        }
        return 0L;
    }
    /**
     * 根据税种类型返回对应的名称
     */
    public static String[] getzspmNameByTaxId(Long taxTypeId) {
        // Compares by numeric value rather than by identity and returns an empty array for a null
        // or unknown id. Otherwise it hands back the constant's own array, so changes made to that
        // array alter the enum.
        for (TysbDeclareEnum declareEnum : TysbDeclareEnum.values()) {
            if(taxTypeId != null && taxTypeId.compareTo(declareEnum.getTaxTypeId()) == 0){
                return declareEnum.getZspmName();
            }
        }
        return new String[0];
    }

    /**
     * Unlike getTaxType, a miss here returns null.
     */
    public static String gettaxitemIdByzspm(String zspmNameStr) {
        for (TysbDeclareEnum declareEnum : TysbDeclareEnum.values()) {
            if (Arrays.asList(declareEnum.getZspmName()).contains(zspmNameStr)) {
                return declareEnum.getTaxitemId();
            }
        }
        return null;
    }

    public Long getTaxTypeId() {
        return taxTypeId;
    }

    /**
     * These setters change the shared constant for all later lookups.
     */
    public void setTaxTypeId(Long taxTypeId) {
        this.taxTypeId = taxTypeId;
    }

    public String[] getZspmName() {
        return zspmName;
    }

    public void setZspmName(String[] zspmName) {
        this.zspmName = zspmName;
    }

    public String getTaxitemId() {
        return taxitemId;
    }

    public void setTaxitemId(String taxitemId) {
        this.taxitemId = taxitemId;
    }
}
