// Stand-in for the host platform's algo DataType: the column types of a data set.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

public enum DataType {
    StringType, LongType, IntegerType, BigDecimalType, DoubleType, DateType, BooleanType;

    /** The type of a value, for columns read from the store. */
    public static DataType of(Object v) {
        if (v instanceof Long) {
            return LongType;
        } else if (v instanceof Integer) {
            return IntegerType;
        } else if (v instanceof BigDecimal) {
            return BigDecimalType;
        } else if (v instanceof Double) {
            return DoubleType;
        } else if (v instanceof Date) {
            return DateType;
        } else if (v instanceof Boolean) {
            return BooleanType;
        }
        return StringType;
    }
}
