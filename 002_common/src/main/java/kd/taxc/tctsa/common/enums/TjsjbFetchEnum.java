/*
 * Groups declaration-form types and tax-type ids under the migration option codes "1", "2" and
 * "3". Two lookups return the form-type array or the id list for an option code, matched exactly.
 */
package kd.taxc.tctsa.common.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 统计税金表数据迁移：按迁移选项取申报表类型和税种id
 */
public enum TjsjbFetchEnum {
    /**
     * 增值税及附加税费
     */
    ZZS("1", new String[]{"zzsybnsr", "zzsybnsr_ybhz", "zzsxgmnsr", "zzsybnsr_fzjg", "zzsybnsr_zjg", "zzsybnsr_yz_zjg",
            "zzsybnsr_yz_fzjg", "zzsybnsr_hz_zjg", "zzsyjskb", "fjsf"}, Arrays.asList(1L, 6L, 19L, 20L)),
    /**
     * 企业所得税
     */
    QYSDS("2", new String[]{"qysdsjb", "qysds_hdzs_jb", "qysdsnb_fzjg", "qysdsnb", "qysds_hdzs_nb"}, Arrays.asList(3L)),
    /**
     * 财产和行为税
     */
    CCXWS("3", new String[]{"ccxws", "yhs", "fcscztdsys"}, Arrays.asList(7L, 9L, 8L, 11L, 5L, 15L, 16L, 10L, 18L, 17L));

    private String type;
    /**
     * Both lookups return this array and the list below as they are, with no copy. Writing into
     * the array changes it for every later lookup, and the Arrays.asList lists cannot grow or
     * shrink.
     */
    private String[] declarationType;
    private List<Long> taxtypeidList;

    TjsjbFetchEnum(String type, String[] declarationType, List<Long> taxtypeidList) {
        this.type = type;
        this.declarationType = declarationType;
        this.taxtypeidList = taxtypeidList;
    }

    /**
     * 迁移选项对应的申报表类型，未知选项返回空数组
     */
    public static String[] getDeclarationType(String type) {
        for (TjsjbFetchEnum value : TjsjbFetchEnum.values()) {
            // Calls equals on the constant's code, so a null type never matches and gets an empty
            // array.
            if (value.type.equals(type)) {
                return value.declarationType;
            }
        }
        return new String[0];
    }

    /**
     * 迁移选项对应的税种id，未知选项返回空集合
     */
    public static List<Long> getTaxtypeidListByType(String type) {
        for (TjsjbFetchEnum value : TjsjbFetchEnum.values()) {
            if (value.type.equals(type)) {
                return value.taxtypeidList;
            }
        }
        // The empty fallback is a new, modifiable ArrayList, unlike the fixed-size lists the
        // constants hold.
        return new ArrayList<>(0);
    }
}
