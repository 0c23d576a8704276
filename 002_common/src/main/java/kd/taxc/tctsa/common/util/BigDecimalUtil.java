/*
 * Converts loosely typed values to BigDecimal, treating null and blank as zero. It adds, subtracts
 * and divides such values, guarding division against a zero divisor, and also formats values and
 * checks their precision.
 */
package kd.taxc.tctsa.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

/**
 * 金额计算工具，null 按 0 处理
 */
public class BigDecimalUtil {

    public static BigDecimal toBigDecimal(Object obj) {
        if (obj == null) {
            return BigDecimal.ZERO;
        }
        if (obj instanceof BigDecimal) {
            return (BigDecimal) obj;
        }
        // Other types go through toString and the BigDecimal constructor, so a non-numeric string
        // such as "abc" throws NumberFormatException. Whitespace-only strings count as zero.
        String str = obj.toString().trim();
        if (str.isEmpty()) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(str);
    }

    public static BigDecimal addObject(Object obj1, Object obj2) {
        return toBigDecimal(obj1).add(toBigDecimal(obj2));
    }

    public static BigDecimal subtractObject(Object obj1, Object obj2, int scale) {
        // Only the difference is rounded: 1.005 minus null at scale 2 gives 1.01.
        return toBigDecimal(obj1).subtract(toBigDecimal(obj2)).setScale(scale, RoundingMode.HALF_UP);
    }

    public static BigDecimal divideObject(Object obj1, Object obj2, int scale) {
        // Defaults to HALF_UP through the legacy int constant, which the overload below turns back
        // into a RoundingMode with valueOf.
        return divideObject(obj1, obj2, scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 除数为空或为0时返回null
     */
    public static BigDecimal divideObject(Object obj1, Object obj2, int scale, int roundingMode) {
        // A null or blank divisor, or one equal to zero, returns null instead of raising
        // ArithmeticException.
        BigDecimal divisor = obj2 == null ? null : toBigDecimal(obj2);
        if (divisor == null || divisor.compareTo(BigDecimal.ZERO) == 0) {
            return null;
        }
        // A null dividend counts as zero, so divideObject(null, 4, 2) gives 0.00.
        return toBigDecimal(obj1).divide(divisor, scale, RoundingMode.valueOf(roundingMode));
    }

    public static String format(BigDecimal value, String pattern) {
        // Builds a new DecimalFormat on each call, and value must not be null.
        return new DecimalFormat(pattern).format(value);
    }

    /**
     * 校验精度：整数部分不超过 intLength 位，小数部分不超过 scale 位
     */
    public static void checkPrecision(BigDecimal value, int intLength, int scale) {
        // value must not be null. The sign is dropped and trailing zeros are removed, so -123.4500
        // becomes 123.45, with precision 5 and scale 2, giving 3 integer digits and 2 decimals.
        BigDecimal stripped = value.abs().stripTrailingZeros();
        int valueScale = Math.max(stripped.scale(), 0);
        // For 1200, stripping gives unscaled 12 with scale -2, so there are 2 - (-2) = 4 integer
        // digits and the scale counts as 0. For 0.05 the integer length is 1 - 2 = -1, which
        // passes any limit.
        int valueIntLength = stripped.precision() - stripped.scale();
        if (valueIntLength > intLength || valueScale > scale) {
            // The message shows the original value, sign included, together with both limits.
            throw new KDBizException(String.format(ResManager.loadKDString("数值%1$s超出精度（%2$s，%3$s）。",
                    "BigDecimalUtil_0", "taxc-tctsa-common", new Object[0]), value, intLength, scale));
        }
    }
}
