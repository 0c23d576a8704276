/*
 * Helpers for report plugins. They read selected base-data ids out of report filter items, and
 * compute tax-burden rates and year-on-year change percentages with HALF_UP rounding. getTbbdl
 * builds on getSflRate and rounds both periods' rates to 2 decimal places before comparing them.
 */
package kd.taxc.tctsa.common.rpt;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.FilterItemInfo;

public class RptUtils {
    private static final BigDecimal HUNDRED = new BigDecimal("100");

    /**
     * 取过滤项中指定字段所选基础资料的id
     */
    public static List<Long> getFilterValueIds(List<FilterItemInfo> filterItems, String propName) {
        if (filterItems != null) {
            for (FilterItemInfo filterItem : filterItems) {
                // propName must not be null, because equals is called on it. Only the first filter
                // item with a matching name is read, and later duplicates are ignored.
                if (filterItem != null && propName.equals(filterItem.getPropName())) {
                    return getFilterValueIds(filterItem);
                }
            }
        }
        return new ArrayList<>();
    }

    public static List<Long> getFilterValueIds(FilterItemInfo filterItem) {
        List<Long> ids = new ArrayList<>();
        Object value = filterItem.getValue();
        if (value instanceof DynamicObject) {
            // A single selection contributes its "id" property.
            ids.add(((DynamicObject) value).getLong("id"));
        } else if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                if (item instanceof DynamicObject) {
                    ids.add(((DynamicObject) item).getLong("id"));
                } else if (item instanceof Number) {
                    ids.add(((Number) item).longValue());
                }
            }
        }
        return ids;
    }

    /**
     * 税负率(%) = (应纳税额 - 减免税额) / 应税收入 * 100；应纳税额或应税收入为空、应税收入为0时返回null
     */
    public static BigDecimal getSflRate(BigDecimal ynse, BigDecimal ynsr, BigDecimal jmse, int scale, int rateScale) {
        if (ynse == null || ynsr == null || ynsr.compareTo(BigDecimal.ZERO) == 0) {
            return null;
        }
        BigDecimal se = jmse == null ? ynse : ynse.subtract(jmse);
        // Divides before multiplying, so precision is capped by scale. With ynse 120, jmse 20 and
        // ynsr 1000, 100/1000 = 0.1, times 100 gives 10. With scale 2, 1/3 gives 0.33 and then
        // 33.00, not 33.33.
        return se.divide(ynsr, scale, RoundingMode.HALF_UP).multiply(HUNDRED).setScale(rateScale, RoundingMode.HALF_UP);
    }

    /**
     * 同比变动率(%) = (本期税负率 - 上年同期税负率) / 上年同期税负率 * 100；任一税负率为空或上年同期税负率为0时返回null
     */
    public static BigDecimal getTbbdl(BigDecimal ynse, BigDecimal ynsr, BigDecimal jmse,
            BigDecimal sntqynse, BigDecimal sntqynsr, BigDecimal sntqjmse) {
        // Both periods use scale 4 and then 2 decimal places, so they are compared as percentages
        // such as 10.00.
        BigDecimal sflRate = getSflRate(ynse, ynsr, jmse, 4, 2);
        BigDecimal sntqSflRate = getSflRate(sntqynse, sntqynsr, sntqjmse, 4, 2);
        if (sflRate == null || sntqSflRate == null || sntqSflRate.compareTo(BigDecimal.ZERO) == 0) {
            return null;
        }
        // With a current rate of 12.00 and a prior rate of 10.00, 2.00 / 10.00 = 0.2000, and times
        // 100 gives 20.00.
        return sflRate.subtract(sntqSflRate).divide(sntqSflRate, 4, RoundingMode.HALF_UP)
                .multiply(HUNDRED).setScale(2, RoundingMode.HALF_UP);
    }
}
