/*
 * Maps each filling-type code to the JSON field that must carry the filled value, and checks an
 * imported row against that mapping.
 */
package kd.taxc.tctsa.common.enums;

import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang3.StringUtils;

/**
 * 填报类型：决定填报事项填写金额、数值还是文本
 */
public enum FillingTypeEnum {
    AMOUNT("1", "amount"),//金额
    DECIMAL("2", "decimal"),//数值
    SXCONTENT("3", "sxcontent");//文本

    private String code;
    private String field;

    FillingTypeEnum(String code, String field) {
        this.code = code;
        this.field = field;
    }

    /**
     * 引入的数据是否填写了填报类型对应的字段，未知的填报类型不通过
     */
    public static boolean checkFillingType(String fillingType, JSONObject obj) {
        for (FillingTypeEnum value : FillingTypeEnum.values()) {
            if (value.code.equals(fillingType)) {
                // The first constant whose code matches decides. A missing or empty field fails,
                // so type "2" on a row with no "decimal" value gives false.
                return StringUtils.isNotEmpty(obj.getString(value.field));
            }
        }
        // A null or unknown fillingType falls through to here and fails the check.
        return false;
    }
}
