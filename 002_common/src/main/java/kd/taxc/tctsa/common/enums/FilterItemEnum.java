/*
 * Turns each filter item chosen on the statistics page into a QFilter. Callers find the constant
 * by its filter property name with getEnumByFilterItemPropName, then pass the FilterItemInfo to
 * its FilterConvert. Most constants share collectionValueToQFilter and differ only in the query
 * property they target, while the address, date and form-type constants build their own
 * conditions. A converter may return null, which callers must treat as no condition.
 */
package kd.taxc.tctsa.common.enums;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.orm.query.QFilter;
import kd.taxc.tctsa.common.util.DateUtils;

/**
 * 统计分析页面的过滤条件对应的过滤规则枚举
 */
public enum FilterItemEnum {
    /**
     * 组织维度(主键为："org")，由于转换成QFilter的逻辑都是一样的，所以放到一个静态方法中复用
     */
    ORG("org", (filterItem) -> collectionValueToQFilter(filterItem, "org")),
    TAX_TYPE("taxtype", (filterItem) -> collectionValueToQFilter(filterItem, "taxtype")),
    /**
     * MANAGE_AREA and BUSINESS_SEGMENTS both target orgattr.fbasedataid.id, so a selection from
     * either item becomes an "in" test on the same property.
     */
    MANAGE_AREA("manageareas", (filterItem) -> collectionValueToQFilter(filterItem, "orgattr.fbasedataid.id")),
    INDUSTRY("industrycode", (filterItem) -> collectionValueToQFilter(filterItem, "codeandname.id")),
    BUSINESS_SEGMENTS("bizsegment", (filterItem) -> collectionValueToQFilter(filterItem, "orgattr.fbasedataid.id")),
    ID_LIST("ids", (filterItem) -> collectionValueToQFilter(filterItem, "id")),
    /**
     * Builds one "like" condition per selected area on its fullname and joins them with or; two
     * areas A and B give zcdz like A or zcdz like B, and an empty collection leaves the result
     * null.
     */
    ASSERT_ADDRESS("zcdz", (filterItem) -> {
        DynamicObjectCollection areas = (DynamicObjectCollection) filterItem.getValue();
        QFilter filter = null;
        for (DynamicObject area : areas) {
            String fullName = area.getString("fullname");
            if (null == filter) {
                filter = new QFilter("zcdz", "like", fullName);
            } else {
                filter.or(new QFilter("zcdz", "like", fullName));
            }
        }
        return filter;
    }),
    /**
     * Dates widen to whole months. A chosen 15 March gives skssqq >= 1 March, and an end date in
     * March gives skssqz <= the last day of March.
     */
    START_DATE("startdate", (filterItem) -> startDateValueToQFilter(filterItem, ">=", "skssqq")),
    END_DATE("enddate", (filterItem) -> endDateValueToQFilter(filterItem, "<=", "skssqz")),
    DECLARATION_FORM_TYPE("tabletypefilter", (filterItem) -> {
        Object value = filterItem.getValue();
        if (value == null) {
            return null;
        }
        // Splits on commas without trimming, so "a,b" becomes ["a","b"] but "a, b" keeps the
        // leading space in " b".
        List<String> types = Arrays.stream(value.toString().split(",")).collect(Collectors.toList());
        return new QFilter("type", "in", types);
    });

    /**
     * 维度属性
     */
    private String filterItemPropName;

    /**
     * 过滤条件转换接口
     */
    private FilterConvert filterConvert;

    /**
     * 把过滤条件转换成QFilter的接口
     */
    public interface FilterConvert {
        QFilter getQFilter(FilterItemInfo filterItem);
    }

    FilterItemEnum(String filterItemPropName, FilterConvert filterConvert) {
        this.filterItemPropName = filterItemPropName;
        this.filterConvert = filterConvert;
    }

    public FilterConvert getFilterConvert() {
        return filterConvert;
    }

    public String getFilterItemPropName() {
        return filterItemPropName;
    }

    /**
     * 把DynamicObjectCollection转换成QFilter
     *
     * @param filterItem      用户选择的过滤条件
     * @param qFilterProperty 这个过滤条件对应QFilter的哪个属性
     * @return 过滤条件的QFilter
     */
    public static QFilter collectionValueToQFilter(FilterItemInfo filterItem, String qFilterProperty) {
        Object value = filterItem.getValue();
        // Selected base data arrives as a DynamicObjectCollection and is reduced to its id values;
        // a plain List goes into the "in" condition unchanged; any other value, including null,
        // produces no filter.
        if (value instanceof DynamicObjectCollection) {
            List<Long> ids = ((DynamicObjectCollection) value).stream().map(p -> p.getLong("id")).collect(Collectors.toList());
            return new QFilter(qFilterProperty, "in", ids);
        } else if (value instanceof List) {
            return new QFilter(qFilterProperty, "in", value);
        }
        return null;
    }

    public static QFilter startDateValueToQFilter(FilterItemInfo filterItem, String cp, String qFilterProperty) {
        return new QFilter(qFilterProperty, cp, DateUtils.getFirstDateOfMonth((Date) filterItem.getValue()));
    }

    public static QFilter endDateValueToQFilter(FilterItemInfo filterItem, String cp, String qFilterProperty) {
        return new QFilter(qFilterProperty, cp, DateUtils.getLastDateOfMonth((Date) filterItem.getValue()));
    }

    /**
     * Compares names case-insensitively and returns null when no constant matches;
     * filterItemPropName must be non-null because equalsIgnoreCase is called on it.
     */
    public static FilterItemEnum getEnumByFilterItemPropName(String filterItemPropName){
        for (FilterItemEnum value : FilterItemEnum.values()) {
            if (filterItemPropName.equalsIgnoreCase(value.getFilterItemPropName())) {
                return value;
            }
        }
        return null;
    }
}
