/*
 * Maps each supported tax or fee category to a numeric id, a display color and a localized name,
 * and resolves between them by linear scan over values(). The name comes from a
 * MultiLangEnumBridge built with a Chinese default text, a resource key and the
 * "taxc-tctsa-common" resource bundle. getTaxNameByType and getColorByType go from id to label or
 * color, getTaxTypeId goes from name to id, and getTypeIdList lists every id. Some ids are
 * literals and others come from BaseTaxCategory or TaxcategoryUtil constants, so the full id set
 * depends on those classes.
 */
package kd.taxc.tctsa.common.enums;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;
import kd.taxc.tctsa.common.entity.MultiLangEnumBridge;
import kd.taxc.tctsa.common.util.TaxcategoryUtil;

/**
 * Declaration order matters: every static lookup returns the first constant whose id or name
 * matches. Colors repeat across constants (for example "#40A9FF" is used four times), so a color
 * never identifies a tax type.
 */
public enum TctsaSysTaxTypeEnum {
    /**
     * 增值税
     */
    TAX_ZZS(1,  "#40A9FF", new MultiLangEnumBridge(ResManager.loadKDString("增值税","TctsaSysTaxTypeEnum_0","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_0","taxc-tctsa-common")),
    /**
     * 消费税
     */
    TAX_XFS(2, "#26C9C3",   new MultiLangEnumBridge(ResManager.loadKDString("消费税","TctsaSysTaxTypeEnum_1","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_1","taxc-tctsa-common")),
    /**
     * 企业所得税
     */
    TAX_QYS(3,  "#73D13D",  new MultiLangEnumBridge(ResManager.loadKDString("企业所得税","TctsaSysTaxTypeEnum_2","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_2","taxc-tctsa-common")),
    /**
     * 个人所得税
     */
    TAX_GRS(4,  "#FFC53D", new MultiLangEnumBridge(ResManager.loadKDString("个人所得税" ,"TctsaSysTaxTypeEnum_3","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_3","taxc-tctsa-common")),
    /**
     * 资源税
     */
    TAX_ZYS(5,  "#FFA940", new MultiLangEnumBridge(ResManager.loadKDString("资源税" ,"TctsaSysTaxTypeEnum_4","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_4","taxc-tctsa-common")),
    /**
     * 城市维护建设税
     */
    TAX_CSJS(6, "#F57582", new MultiLangEnumBridge(ResManager.loadKDString("城市维护建设税","TctsaSysTaxTypeEnum_5","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_5","taxc-tctsa-common")),
    /**
     * 房产税
     */
    TAX_FCS(7, "#F273B5", new MultiLangEnumBridge(ResManager.loadKDString("房产税","TctsaSysTaxTypeEnum_6","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_6","taxc-tctsa-common")),
    /**
     * 印花税
     */
    TAX_YHS(8,  "#9F69E2", new MultiLangEnumBridge(ResManager.loadKDString("印花税","TctsaSysTaxTypeEnum_7","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_7","taxc-tctsa-common")),
    /**
     * 城镇土地使用税
     */
    TAX_CZTDS(9, "#6682F5",  new MultiLangEnumBridge(ResManager.loadKDString("城镇土地使用税" ,"TctsaSysTaxTypeEnum_8","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_8","taxc-tctsa-common")),
    /**
     * 土地增值税
     */
    TAX_TDZZS(10,  "#40A9FF",  new MultiLangEnumBridge(ResManager.loadKDString("土地增值税","TctsaSysTaxTypeEnum_9","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_9","taxc-tctsa-common")),
    /**
     * 车船税
     */
    TAX_CCS(11,  "#26C9C3",  new MultiLangEnumBridge(ResManager.loadKDString("车船税","TctsaSysTaxTypeEnum_10","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_10","taxc-tctsa-common")),
    /**
     * 船舶吨税
     */
    TAX_CPDS(12,  "#73D13D",  new MultiLangEnumBridge(ResManager.loadKDString("船舶吨税" ,"TctsaSysTaxTypeEnum_11","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_11","taxc-tctsa-common")),
    /**
     * 车辆购置税
     */
    TAX_CLGZS(13,  "#FFC53D",  new MultiLangEnumBridge(ResManager.loadKDString("车辆购置税","TctsaSysTaxTypeEnum_12","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_12","taxc-tctsa-common")),
    /**
     * 关税
     */
    TAX_GS(14,  "#FFC53D",  new MultiLangEnumBridge(ResManager.loadKDString("关税" ,"TctsaSysTaxTypeEnum_13","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_13","taxc-tctsa-common")),
    /**
     * 耕地占用税
     */
    AX_GDZYS(15,  "#FFA940",  new MultiLangEnumBridge(ResManager.loadKDString("耕地占用税","TctsaSysTaxTypeEnum_14","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_14","taxc-tctsa-common")),
    /**
     * 契税
     */
    AX_QS(16, "#F57582",  new MultiLangEnumBridge(ResManager.loadKDString("契税" ,"TctsaSysTaxTypeEnum_15","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_15","taxc-tctsa-common")),
    /**
     * 烟叶税
     */
    TAX_YYS(17,  "#F273B5", new MultiLangEnumBridge(ResManager.loadKDString("烟叶税","TctsaSysTaxTypeEnum_16","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_16","taxc-tctsa-common")),
    /**
     * 环保税
     */
    TAX_HBS(18,  "#9F69E2",  new MultiLangEnumBridge(ResManager.loadKDString("环境保护税","TctsaSysTaxTypeEnum_17","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_17","taxc-tctsa-common")),
    /**
     * 附加税费
     */
    TAX_FJS(1031650785223514112L,  "#6682F5",  new MultiLangEnumBridge(ResManager.loadKDString("附加税费","TctsaSysTaxTypeEnum_18","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_18","taxc-tctsa-common")),
    /**
     * 教育费附加
     */
    TAX_JYFFJ(19,  "#40A9FF",  new MultiLangEnumBridge(ResManager.loadKDString("教育费附加","TctsaSysTaxTypeEnum_19","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_19","taxc-tctsa-common")),
    /**
     * 地方教育费附加
     */
    TAX_DFJYFJ(20,  "#26C9C3",  new MultiLangEnumBridge(ResManager.loadKDString("地方教育费附加","TctsaSysTaxTypeEnum_20","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_20","taxc-tctsa-common")),
    /**
     * 水资源税
     */
    TAX_SZYS(BaseTaxCategory.SZYS,  "#73D13D",  new MultiLangEnumBridge(ResManager.loadKDString("水资源税","TctsaSysTaxTypeEnum_21","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_21","taxc-tctsa-common")),
    /**
     * 工会经费
     */
    GHJF(BaseTaxCategory.GHJF,  "#40A9FF",  new MultiLangEnumBridge(ResManager.loadKDString("工会经费","TctsaSysTaxTypeEnum_22","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_22","taxc-tctsa-common")),
    /**
     * 工会筹备金
     */
    GHCBJ(BaseTaxCategory.GHCBJ,  "#26C9C3",  new MultiLangEnumBridge(ResManager.loadKDString("工会筹备金","TctsaSysTaxTypeEnum_23","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_23","taxc-tctsa-common")),
    /**
     * 堤围防护费
     */
    DWFHF(TaxcategoryUtil.DWFHF,  "#9F69E2",  new MultiLangEnumBridge(ResManager.loadKDString("堤围防护费","TctsaSysTaxTypeEnum_24","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_24","taxc-tctsa-common")),
    /**
     * 地方水利建设基金
     */
    DFSLJSJJ(TaxcategoryUtil.DFSLJSJJ,  "#73D13D",  new MultiLangEnumBridge(ResManager.loadKDString("地方水利建设基金","TctsaSysTaxTypeEnum_25","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_25","taxc-tctsa-common")),
    /**
     * 城镇垃圾处理费
     */
    CZLJCLF(TaxcategoryUtil.CZLJCLF,  "#6682F5",  new MultiLangEnumBridge(ResManager.loadKDString("城镇垃圾处理费","TctsaSysTaxTypeEnum_26","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_26","taxc-tctsa-common")),

    /**
     * 文化事业建设费
     */
    WHSYJSF(BaseTaxCategory.WHSYJSF,  "#F57582",  new MultiLangEnumBridge(ResManager.loadKDString("文化事业建设费","TctsaSysTaxTypeEnum_27","taxc-tctsa-common", new Object[0]),"TctsaSysTaxTypeEnum_27","taxc-tctsa-common"));



    /**
     * Identifier used by every lookup; most constants use small literals 1 to 20, but TAX_FJS uses
     * a 19-digit literal, so callers must pass exactly that value.
     */
    private long taxType;
    /**
     * Hex RGB string in "#RRGGBB" form.
     */
    private String color;
    /**
     * Holds the localized name; getTaxTypeName reads it through loadKDString and getTaxTypeId
     * compares against its description.
     */
    private MultiLangEnumBridge bridge;

    /**
     * Enum constructor, so it runs once per constant when the class initializes, and each
     * ResManager.loadKDString call in the constant list runs at that time too.
     */
    TctsaSysTaxTypeEnum(long taxType,String color,MultiLangEnumBridge bridge){
        this.taxType = taxType;
        this.color = color;
        this.bridge = bridge;
    }

    /**
     * Linear scan in declaration order; for example, passing 8 returns the stamp-tax label held by
     * TAX_YHS.
     */
    public  static  String getTaxNameByType(long taxType){
        for(TctsaSysTaxTypeEnum value : TctsaSysTaxTypeEnum.values()){
            if(value.getTaxType()==taxType){
                return value.getTaxTypeName();
            }
        }
        // An unknown id yields an empty string rather than null, so callers can concatenate or
        // display the result directly, but they cannot tell a missing id from an empty label.
        return "";
    }

    /**
     * Same scan as getTaxNameByType, but it returns the color; for example, 3 gives "#73D13D".
     */
    public  static  String getColorByType(long taxType){
        for(TctsaSysTaxTypeEnum value : TctsaSysTaxTypeEnum.values()){
            if(value.getTaxType()==taxType){
                return value.getColor();
            }
        }
        // An unknown id gives an empty string, not a default color, so a chart using this value
        // would get no valid color.
        return "";
    }

    public long getTaxType() {
        return taxType;
    }

    public String getColor(){
        return color;
    }

    /**
     * The text is reloaded on each call instead of being cached in a field, so the result follows
     * whatever the bridge's loadKDString returns at call time.
     */
    public String getTaxTypeName(){
        return bridge.loadKDString();
    }

    /**
     * Returns one id per constant in declaration order, so the list size always equals
     * values().length, and any repeated id appears more than once.
     */
    public static List<Long> getTypeIdList() {
        return Arrays.asList(values()).stream().map(s -> s.getTaxType()).collect(Collectors.toList());
    }

    /**
     * Reverse lookup by exact, case-sensitive name match against the bridge description, not
     * against the localized text from getTaxTypeName.
     */
    public static Long getTaxTypeId(String taxName) {
        for(TctsaSysTaxTypeEnum value : TctsaSysTaxTypeEnum.values()){
            // The call is made on the description, so a null taxName does not throw here; it
            // simply never matches.
            if(value.bridge.getDescription().equals(taxName)){
                return value.taxType;
            }
        }
        // Returns a boxed null when nothing matches, so unboxing the result into a long without a
        // check throws NullPointerException.
        return null;
    }
}
