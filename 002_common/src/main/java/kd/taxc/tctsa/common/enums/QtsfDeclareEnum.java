/*
 * Lists the tax types treated as other taxes and fees and offers a membership test over their ids,
 * in the same way CcxwsDeclareEnum does for its own set.
 */
package kd.taxc.tctsa.common.enums;

import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;
import kd.taxc.tctsa.common.util.TaxcategoryUtil;

public enum QtsfDeclareEnum {
    GHJF(BaseTaxCategory.GHJF),
    GHCBJ(BaseTaxCategory.GHCBJ),
    DWFHF(TaxcategoryUtil.DWFHF),
    DFSLJSJJ(TaxcategoryUtil.DFSLJSJJ),//地方水利建设基金
    CZLJCLF(TaxcategoryUtil.CZLJCLF),
    WHSYJSF(TaxcategoryUtil.WHSYJSF);//文化事业建设费


    /**
     * Returns true at the first constant whose id compares equal to taxTypeId, otherwise false;
     * taxTypeId must be non-null.
     */
    public static boolean getccsIdBytaxTypeId(Long taxTypeId) {
        for (QtsfDeclareEnum value : QtsfDeclareEnum.values()) {
            if (taxTypeId.compareTo(value.getTaxTypeId()) == 0) {
                return true;
            }
        }
        return false;
    }

    private Long taxTypeId;

    QtsfDeclareEnum(Long taxTypeId) {
        this.taxTypeId = taxTypeId;
    }



    public Long getTaxTypeId() {
        return taxTypeId;
    }

    public void setTaxTypeId(Long taxTypeId) {
        this.taxTypeId = taxTypeId;
    }

}
