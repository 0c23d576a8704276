package kd.taxc.tctsa.common.util;

/**
 * 税种id
 */
public class TaxcategoryUtil {
    // 资源税
    public static final Long ZYS = 5L;
    // 车辆购置税
    public static final Long CLGZS = 13L;
    // 耕地占用税
    public static final Long GDZYS = 15L;
    // 烟叶税
    public static final Long YYS = 17L;
    // 环境保护税
    public static final Long HJBHS = 18L;
    // 堤围防护费
    public static final Long DWFHF = 1744188677522933760L;
    // 地方水利建设基金
    public static final Long DFSLJSJJ = 1457213022396239872L;
    // 城镇垃圾处理费
    public static final Long CZLJCLF = 1457213271932163072L;
    // 文化事业建设费
    public static final Long WHSYJSF = 1457213499691257856L;
}
