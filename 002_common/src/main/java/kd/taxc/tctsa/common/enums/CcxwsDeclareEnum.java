/*
 * Groups a fixed set of tax category ids, taken from BaseTaxCategory and TaxcategoryUtil, into one
 * enum so callers can test whether a tax type id belongs to the set. Each constant carries only
 * its id, and the static check scans the constants in declaration order.
 */
package kd.taxc.tctsa.common.enums;

import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;
import kd.taxc.tctsa.common.util.TaxcategoryUtil;

public enum CcxwsDeclareEnum {
    YHS(BaseTaxCategory.YHS), // 印花税
    FCS(BaseTaxCategory.FCS), // 房产税
    CZTDSYS(BaseTaxCategory.CZTDSYS), // 城镇土地使用税

    HJBHS(TaxcategoryUtil.HJBHS), // 环境保护税
    CCS(BaseTaxCategory.CCS), // 车船税
    QS(BaseTaxCategory.QS), // 契税

    TDZZS(BaseTaxCategory.TDZZS), // 土地增值税
    YYS(TaxcategoryUtil.YYS), // 烟叶税
    GDZYS(TaxcategoryUtil.GDZYS), // 耕地占用税
    ZYS(TaxcategoryUtil.ZYS), // 资源税

    SZYS(BaseTaxCategory.SZYS),
    CLGZS(TaxcategoryUtil.CLGZS);

    /**
     * Returns true at the first constant whose id compares equal to taxTypeId, and false if none
     * match; taxTypeId must be non-null because compareTo is called on it.
     */
    public static boolean getccsIdBytaxTypeId(Long taxTypeId) {
        for (CcxwsDeclareEnum value : CcxwsDeclareEnum.values()) {
            if (taxTypeId.compareTo(value.getTaxTypeId()) == 0) {
                return true;
            }
        }
        return false;
    }

    private Long taxTypeId;

    CcxwsDeclareEnum(Long taxTypeId) {
        this.taxTypeId = taxTypeId;
    }



    public Long getTaxTypeId() {
        return taxTypeId;
    }

    public void setTaxTypeId(Long taxTypeId) {
        this.taxTypeId = taxTypeId;
    }
}
