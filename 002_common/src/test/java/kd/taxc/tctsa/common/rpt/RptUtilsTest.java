/*
 * Checks the tax-burden rate and its change against worked numbers.
 */
package kd.taxc.tctsa.common.rpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;

import org.junit.Test;

public class RptUtilsTest {

    private static BigDecimal d(String value) {
        return new BigDecimal(value);
    }

    @Test
    public void rateIsTaxLessReductionOverIncomeInPercent() {
        // (7200 - 500) / 120000 * 100 = 5.583..., rounded to 5.58. A null reduction counts as 0,
        // giving 6.00.
        assertEquals(d("5.58"), RptUtils.getSflRate(d("7200"), d("120000"), d("500"), 4, 2));
        assertEquals(d("6.00"), RptUtils.getSflRate(d("7200"), d("120000"), null, 4, 2));
        // Zero income or a null tax amount gives null.
        assertNull(RptUtils.getSflRate(d("7200"), BigDecimal.ZERO, null, 4, 2));
        assertNull(RptUtils.getSflRate(null, d("120000"), null, 4, 2));
    }

    @Test
    public void changeComparesTheRoundedRates() {
        // 6.00% 对 5.56%
        assertEquals(d("7.91"), RptUtils.getTbbdl(d("7200"), d("120000"), null, d("5000"), d("90000"), null));
        // Zero or missing prior income gives null instead of a change.
        assertNull(RptUtils.getTbbdl(d("7200"), d("120000"), null, BigDecimal.ZERO, d("90000"), null));
        assertNull(RptUtils.getTbbdl(d("7200"), d("120000"), null, null, null, null));
    }
}
