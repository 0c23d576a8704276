/*
 * Builds the tax and fee statistics report as an in-memory DataSet. query reads the period type,
 * the last-year switch and the tax type ids from the filter into fields, then turns the filter
 * items into QFilters. It loads tax main records for the chosen organizations and the matching
 * statistics rows; when last-year display is on, it reruns the statistics query with each date
 * bound moved back one year. Rows are grouped by organization name and then by collecting
 * authority, each group becomes one report row with amount columns per tax type, and a final total
 * row sums each amount column. initData must set the fields before the filters are built, because
 * the choice of date property depends on periodType.
 */
package kd.taxc.tctsa.report.taxanalysis;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.Input;
import kd.bos.algo.RowMeta;
import kd.bos.algo.input.CollectionInput;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.taxc.tctsa.common.util.DateUtils;
import kd.taxc.tctsa.business.taxmain.TctsaTaxMainBusiness;
import kd.taxc.tctsa.business.tjsjb.TjsjbBusiness;
import kd.taxc.tctsa.common.entity.RowMetaMsgInfo;
import kd.taxc.tctsa.common.enums.FilterItemEnum;
import kd.taxc.tctsa.common.enums.TaxTypeReportIdEnum;
import kd.taxc.tctsa.common.enums.TaxanalysisColEnum;
import kd.taxc.tctsa.common.util.BigDecimalUtil;
import kd.taxc.tctsa.common.util.BizCommomUtil;
import kd.taxc.tctsa.common.util.EmptyCheckUtils;

/**
 * @Description 税费统计表查询类
 */
public class TaxAndFeeStatisticsRptQueryPlugin extends AbstractReportListDataPlugin {

    /**
     * Period type text with commas removed. The value "2" switches amounts to bqybtse and date
     * filters to skssqq/skssqz; any other value uses sjsj and jkdate.
     */
    private String periodType;  // 期间类型
    /**
     * When true, a second query for the prior year fills the prior-year and growth columns next to
     * each tax type amount.
     */
    private Boolean isShowLastYear;  // 是否显示去年数据
    /**
     * Tax types whose amounts are written. It is empty when the taxtype filter is missing or of
     * another type, and then no amount column is filled.
     */
    private List<Long> taxTypeIds;  // 查询的税种id集合

    @Override
    public DataSet query(ReportQueryParam reportQueryParam, Object selectedObj) {
        FilterInfo filterInfo = reportQueryParam.getFilter();
        // initData must run first: filterInfoTransToQFilter picks date property names from
        // periodType, and getDataResult reads all three fields.
        initData(filterInfo);
        List<RowMetaMsgInfo> rowMetaMsgInfoList = getRowMetaMsgInfoList(filterInfo);
        List<QFilter> filters = filterInfoTransToQFilter(filterInfo);
        setReportEmptyColumnHide(reportQueryParam);
        return getDataResult(rowMetaMsgInfoList, filters);
    }

    /**
     * @param filterInfo 过滤参数信息
     * @Description 初始化私有属性数据
     */
    public void initData(FilterInfo filterInfo) {
        // 期间类型
        FilterItemInfo periodTypeFilterItem = filterInfo.getFilterItems().stream().filter(p -> "periodtype".equalsIgnoreCase(p.getPropName())).findFirst().orElse(null);
        if (periodTypeFilterItem == null) {
            this.periodType = "";
        } else {
            // The value is turned to text with its commas stripped, so a value such as "2," still
            // compares equal to "2".
            this.periodType = periodTypeFilterItem.getValue().toString().replaceAll(",", "").trim();
        }
        // 是否显示去年数据
        FilterItemInfo isShowFilterItem = filterInfo.getFilterItems().stream().filter(p -> "isshow".equalsIgnoreCase(p.getPropName())).findFirst().orElse(null);
        if (isShowFilterItem == null) {
            this.isShowLastYear = false;
        } else {
            this.isShowLastYear = (Boolean) isShowFilterItem.getValue();
        }
        // 税种
        FilterItemInfo taxTypeFilterItem = filterInfo.getFilterItems().stream().filter(p -> "taxtype".equalsIgnoreCase(p.getPropName())).findFirst().orElse(null);
        if (taxTypeFilterItem == null) {
            this.taxTypeIds = new ArrayList<>(0);
        } else {
            // The taxtype value may come as a collection of records, whose id fields are taken, or
            // as a ready list of ids.
            if(taxTypeFilterItem.getValue() instanceof DynamicObjectCollection) {
                this.taxTypeIds = ((DynamicObjectCollection) taxTypeFilterItem.getValue()).stream().map(p -> p.getLong("id")).collect(Collectors.toList());
            } else if(taxTypeFilterItem.getValue() instanceof List) {
                this.taxTypeIds = (List<Long>) taxTypeFilterItem.getValue();
            } else {
                this.taxTypeIds = new ArrayList<>(0);
            }
        }
    }

    /**
     * @param filterInfo 客户端过滤参数信息
     * @descripe 从列枚举中获取报表字段列头文本和值
     */
    public List<RowMetaMsgInfo> getRowMetaMsgInfoList(FilterInfo filterInfo) {
        // Columns are ordered by each column's sort value. The fixed indexes used when filling
        // rows (0, 1 and the last five) rely on this order.
        return Arrays.stream(TaxanalysisColEnum.values()).map(TaxanalysisColEnum::getRowMetaMsgInfo).sorted(Comparator.comparing(RowMetaMsgInfo::getSort)).collect(Collectors.toList());
    }

    /**
     * @param filterInfo 客户段过滤参数信息
     * @return List<QFilter> 数据库过滤条件
     */
    public List<QFilter> filterInfoTransToQFilter(FilterInfo filterInfo) {
        String dateQFilterProperty;
        List<QFilter> filters = new ArrayList<>(5);
        for (FilterItemInfo filterItem : filterInfo.getFilterItems()) {
            switch (filterItem.getPropName()) {
                case "orgs":  // 组织
                    // The organization filter is stored under property "org", which
                    // getTaxMainCollection and getStatisticTaxTableData look for.
                    filters.add(FilterItemEnum.collectionValueToQFilter(filterItem, "org"));
                    break;
                case "taxtype":  // 税种
                    filters.add(FilterItemEnum.collectionValueToQFilter(filterItem, filterItem.getPropName()));
                    break;
                case "ids":
                    filters.add(FilterItemEnum.collectionValueToQFilter(filterItem, "id"));
                    break;
                case "startdate":  // 开始日期
                    // For period type "2" the start date bounds skssqq, otherwise jkdate. The same
                    // mapping is used again when shifting dates for the prior year.
                    dateQFilterProperty = getDateQFilterProperty(">=");
                    filters.add(FilterItemEnum.startDateValueToQFilter(filterItem, ">=", dateQFilterProperty));
                    break;
                case "enddate":  // 结束日期
                    dateQFilterProperty = getDateQFilterProperty("<=");
                    filters.add(FilterItemEnum.endDateValueToQFilter(filterItem, "<=", dateQFilterProperty));
                    break;
                default:
                    break;
            }
        }
        return filters;
    }

    /**
     * @param rowMetaMsgInfoList 报表字段列头文本和值
     * @param filters            过滤参数信息
     * @return DataSet 报表数据
     */
    public DataSet getDataResult(List<RowMetaMsgInfo> rowMetaMsgInfoList, List<QFilter> filters) {
        // 获取所有税费三期主表
        DynamicObjectCollection taxMainCollection = getTaxMainCollection(filters);
        // Tax main records are grouped by orgid. The key set gives the organizations whose
        // statistics are loaded, and the groups later supply industry, area and segment values.
        Map<Long, List<DynamicObject>> orgIdTaxMainMap = taxMainCollection.stream().collect(Collectors.groupingBy(p -> p.getLong("orgid")));
        List<Long> orgIds = orgIdTaxMainMap.keySet().stream().collect(Collectors.toList());
        // 本年实际统计数据
        DynamicObjectCollection curYearDataCollection = getStatisticTaxTableData(filters, orgIds);
        // With no current-year data the report has no rows at all, not even the total row.
        if (CollectionUtils.isEmpty(curYearDataCollection)) {
            return getDataSet(rowMetaMsgInfoList, new ArrayList<>(0));
        }
        // 上一年的实际统计数据
        DynamicObjectCollection preYearDataCollection = this.isShowLastYear ? getPreYearData(filters, orgIds) : null;
        // 转换为Map<String,Object>类型的数据
        List<Map<String, Object>> curYearDataMapList = getMapListData(curYearDataCollection, orgIdTaxMainMap);
        // getMapListData returns an empty list for a null collection, so this also works when
        // prior-year data was not loaded.
        List<Map<String, Object>> preYearDataMapList = getMapListData(preYearDataCollection, orgIdTaxMainMap);
        // 报表数据Object集合
        List<Object[]> dataSetRows = new ArrayList<>(16);
        // The total row is built once, and each authority row adds its amounts into it through
        // setDataSetRowValue.
        Object[] dataSetTotalRow = initDataSetRowData(null, null, null, true, rowMetaMsgInfoList.size());
        // 本年按照组织名称做map映射
        Map<Object, List<Map<String, Object>>> curYearOrgKeyMapData = curYearDataMapList.stream().collect(Collectors.groupingBy(k -> k.get("orgid")));
        // 上年按照组织名称做map映射
        Map<Object, List<Map<String, Object>>> preYearOrgKeyMapData = preYearDataMapList.stream().collect(Collectors.groupingBy(k -> k.get("orgid")));
        // The "orgid" key holds the organization name, so rows are grouped by name. Within an
        // organization, rows with an empty authority are dropped before grouping by authority.
        for (Entry<Object, List<Map<String, Object>>> curYearOrgKeyEntryData : curYearOrgKeyMapData.entrySet()) {
            // 本年按照征收机关名称分组
            Map<Object, List<Map<String, Object>>> curYearAuthorityKeyMapData = curYearOrgKeyEntryData.getValue().stream().filter(p -> EmptyCheckUtils.isNotEmpty(p.get("authority"))).collect(Collectors.groupingBy(p -> p.get("authority")));
            // 上年按照征收机关名称分组
            Map<Object, List<Map<String, Object>>> preYearAuthorityKeyMapData = preYearOrgKeyMapData.getOrDefault(curYearOrgKeyEntryData.getKey(), new ArrayList<>(0)).stream().filter(p -> EmptyCheckUtils.isNotEmpty(p.get("authority"))).collect(Collectors.groupingBy(p -> p.get("authority")));
            // Each organization and authority pair gives one report row. Prior-year rows with the
            // same organization name and authority are matched to it, or an empty list is used
            // when none exist.
            for (Entry<Object, List<Map<String, Object>>> curYearAuthorityKeyEntryData : curYearAuthorityKeyMapData.entrySet()) {
                // 初始化数据行的结构
                Object[] dataSetRow = initDataSetRowData(curYearOrgKeyEntryData.getKey().toString(), curYearAuthorityKeyEntryData.getKey().toString(), curYearAuthorityKeyEntryData.getValue(), false, rowMetaMsgInfoList.size());
                // 上年同征收机关的数据
                List<Map<String, Object>> preYearAuthorityKeyEntryDataValue = preYearAuthorityKeyMapData.getOrDefault(curYearAuthorityKeyEntryData.getKey(), new ArrayList<>(0));
                // 填充数据行的值
                setDataSetRowValue(curYearAuthorityKeyEntryData.getValue(), preYearAuthorityKeyEntryDataValue, dataSetRow, dataSetTotalRow, rowMetaMsgInfoList.size());
                dataSetRows.add(dataSetRow);
            }
        }
        // 添加合计行
        dataSetRows.add(dataSetTotalRow);
        // The total row always comes last, after all authority rows.
        return getDataSet(rowMetaMsgInfoList, dataSetRows);
    }

    /**
     * @param filters 查询条件
     * @Descripe 获取所有税费三期主表
     */
    public DynamicObjectCollection getTaxMainCollection(List<QFilter> filters) {
        // The value of the first "org" filter is taken as the id list; without one, an empty list
        // is passed to the tax main lookup.
        List<Long> orgIds = filters.stream().filter(p -> "org".equalsIgnoreCase(p.getProperty())).map(p -> (List<Long>) p.getValue()).findFirst().orElseGet(() -> new ArrayList<>(0));
        return TctsaTaxMainBusiness.getTaxMainCollection(orgIds, new ArrayList<>(0));
    }

    /**
     * @param filters 查询条件
     * @param orgIds  组织id集合
     * @描述 获取税费统计数据
     */
    public DynamicObjectCollection getStatisticTaxTableData(List<QFilter> filters, List<Long> orgIds) {
        // The caller's list is changed in place: any org filter is replaced by one over the ids
        // found in the tax main records. For example, [org in (1,2), jkdate >= d] with tax main
        // ids [2] becomes [jkdate >= d, org in (2)], so the prior-year copy made later already
        // holds the replaced org filter.
        filters.removeIf(p -> p.getProperty().equalsIgnoreCase("org"));
        filters.add(new QFilter("org", "in", orgIds));
        return TjsjbBusiness.getTaxesAndFeesStatistics(filters);
    }

    /**
     * @param filters 本年查询条件
     * @param orgIds  组织id集合
     * @描述 获取上一年的实际统计数据
     */
    private DynamicObjectCollection getPreYearData(List<QFilter> filters, List<Long> orgIds) {
        List<QFilter> preYearQFilters = new ArrayList<>(filters.size());
        for (QFilter filter : filters) {
            // Each filter's operator picks the date property it would carry, and only a filter on
            // that property is treated as a date bound. With periodType "2", skssqq >= d becomes
            // skssqq >= d minus one year, while org or taxtype filters are copied unchanged.
            String dateQFilterProperty = getDateQFilterProperty(filter.getCP());
            if (filter.getProperty().equalsIgnoreCase(dateQFilterProperty)) {
                preYearQFilters.add(new QFilter(dateQFilterProperty, filter.getCP(), DateUtils.addYear((Date) filter.getValue(), -1)));
            } else {
                preYearQFilters.add(filter);
            }
        }
        // The org filter is replaced again inside getStatisticTaxTableData, this time on the new
        // list, not the current-year one.
        return getStatisticTaxTableData(preYearQFilters, orgIds);
    }

    /**
     * @param collectionData 集合数据
     * @描述 将集合数据转换成Map<String,Object>类型的数据
     */
    private List<Map<String, Object>> getMapListData(DynamicObjectCollection collectionData, Map<Long, List<DynamicObject>> orgIdTaxMainMap) {
        // Null or empty input gives an empty list.
        if (collectionData == null || collectionData.size() == 0) {
            return new ArrayList<>(0);
        }
        List<Map<String, Object>> result = new ArrayList<>(collectionData.size());
        Map<String, Object> rowMap;
        for (DynamicObject rowObject : collectionData) {
            rowMap = new HashMap<>(16);
            rowMap.put("orgid", rowObject.getString("orgname"));
            rowMap.put("authority", rowObject.getString("taxofficename"));
            rowMap.put("taxtype", rowObject.getLong("taxtype"));
            // The amount is stored under bqje whatever its source field, so later sums do not
            // depend on the period type.
            rowMap.put("bqje", "2".equals(this.periodType) ? rowObject.getBigDecimal("bqybtse") : rowObject.getBigDecimal("sjsj"));
            // 行业，管辖区域，项目信息
            List<DynamicObject> taxMains = orgIdTaxMainMap.get(rowObject.getLong("org"));
            // Rows whose org has no tax main record are left out of the result, and so out of the
            // report.
            if (CollectionUtils.isEmpty(taxMains)) {
                continue;
            }
            // 行业取第一条主表记录的值
            rowMap.put("industryname", taxMains.get(0).getString("codename"));
            // When several records share a number, the last one wins, because each put overwrites
            // the earlier value.
            for (DynamicObject taxMain : taxMains) {
                if ("regulated_areas".equalsIgnoreCase(taxMain.getString("number"))) {
                    rowMap.put("managareas", taxMain.getString("name"));
                } else if ("biz-segment001".equalsIgnoreCase(taxMain.getString("number"))) {
                    rowMap.put("segment", taxMain.getString("name"));
                }
            }
            result.add(rowMap);
        }
        return result;
    }

    /**
     * @param cp >=,<=
     * @描述 获取日期过滤字段
     */
    private String getDateQFilterProperty(String cp) {
        // ">" and ">=" are lower bounds and map to the period start field. Every other operator,
        // including "in", maps to the period end field; when periodType is not "2", both cases
        // give jkdate.
        if (Stream.of(">", ">=").anyMatch(p -> p.equals(cp))) {
            return "2".equals(this.periodType) ? "skssqq" : "jkdate";
        }
        return "2".equals(this.periodType) ? "skssqz" : "jkdate";
    }

    /**
     * @param orgName                           组织名称
     * @param authority                         征收机关名称
     * @param curYearAuthorityKeyEntryDataValue 本年同征收机关的数据
     * @param isTotalRow                        是否合计行
     * @param rowDataSize                       数据行列数
     * @描述 初始化数据行的结构
     */
    private Object[] initDataSetRowData(String orgName, String authority, List<Map<String, Object>> curYearAuthorityKeyEntryDataValue, Boolean isTotalRow, int rowDataSize) {
        Object[] rowData = new Object[rowDataSize];
        // 初始化为空字符串
        String defaultValue = "";
        // Every cell starts as an empty string, so unfilled tax columns show blank rather than
        // null.
        for (int i = 0; i < rowDataSize; i++) {
            rowData[i] = defaultValue;
        }
        if (isTotalRow) {
            rowData[0] = ResManager.loadKDString("合计", "TaxAndFeeStatisticsRptQueryPlugin_0", "taxc-tctsa-report");
            // 标识合计行
            rowData[rowDataSize - 1] = "1";
            return rowData;
        }
        // 以下是组织信息，管理区域，项目和行业等信息
        rowData[0] = orgName;
        rowData[1] = authority;
        Map<String, Object> mapValue;
        if (curYearAuthorityKeyEntryDataValue == null || curYearAuthorityKeyEntryDataValue.isEmpty()) {
            mapValue = new HashMap<>(0);
        } else {
            // Area, industry and segment come from the first row in the group; getMapListData sets
            // these values per organization from its tax main records.
            mapValue = curYearAuthorityKeyEntryDataValue.get(0);
        }
        // The tail of the row has a fixed layout: size-5 subtotal, size-4 area, size-3 industry,
        // size-2 segment, size-1 row kind.
        rowData[rowDataSize - 4] = mapValue.get("managareas");
        rowData[rowDataSize - 3] = mapValue.get("industryname");
        rowData[rowDataSize - 2] = mapValue.get("segment");
        // 标识非合计行
        rowData[rowDataSize - 1] = "0";
        return rowData;
    }

    /**
     * @param curYearAuthorityKeyEntryDataValue 本年同征收机关的数据
     * @param preYearAuthorityKeyEntryDataValue 上年同征收机关的数据
     * @param dataSetRowData                    数据行
     * @param dataSetTotalRowData               合计行
     * @param rowDataSize                       数据行列数
     * @描述 设置数据行的值
     */
    private void setDataSetRowValue(List<Map<String, Object>> curYearAuthorityKeyEntryDataValue, List<Map<String, Object>> preYearAuthorityKeyEntryDataValue, Object[] dataSetRowData, Object[] dataSetTotalRowData, int rowDataSize) {
        // Rows are summed per tax type id. The prior-year map is keyed the same way, so each type
        // finds its own prior amounts.
        Map<Long, List<Map<String, Object>>> curYearTaxTypeKeyMapDataValue = curYearAuthorityKeyEntryDataValue.stream().collect(Collectors.groupingBy(k -> (Long) k.get("taxtype")));
        Map<Long, List<Map<String, Object>>> preYearTaxTypeKeyMapDataValue = preYearAuthorityKeyEntryDataValue.stream().collect(Collectors.groupingBy(k -> (Long) k.get("taxtype")));
        // subTotal adds only the current-year amounts of the written tax types. It is not carried
        // into the total row, whose subtotal cell stays empty.
        BigDecimal subTotal = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
        BigDecimal zero = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
        for (Entry<Long, List<Map<String, Object>>> curYearTaxTypeKeyEntryData : curYearTaxTypeKeyMapDataValue.entrySet()) {
            Long taxTypeId = curYearTaxTypeKeyEntryData.getKey();
            // 只统计查询的税种
            if (!taxTypeIds.contains(taxTypeId)) {
                continue;
            }
            // 获取税种的索引下标
            int index = TaxTypeReportIdEnum.getTaxIndexByType(taxTypeId);
            // An index of 0 would overwrite the organization name cell, so such tax types are
            // skipped. Any other index is where the amount goes, with the prior amount at index+1
            // and growth at index+2.
            if (index == 0) {
                continue;
            }
            // 本年的数据
            BigDecimal curYearAmount = curYearTaxTypeKeyEntryData.getValue().stream().map(s -> (BigDecimal) s.get("bqje")).reduce(zero, BigDecimal::add);
            dataSetRowData[index] = curYearAmount.toString();
            // 累计到小计和合计行
            subTotal = subTotal.add(curYearAmount);
            // The running column sum is kept in the total row through BigDecimalUtil.addObject,
            // starting from the empty string the cell was given at creation.
            dataSetTotalRowData[index] = BigDecimalUtil.addObject(dataSetTotalRowData[index], curYearAmount);
            // 上年数据
            if (isShowLastYear) {
                // 上年同税种的数据
                List<Map<String, Object>> preYearTaxTypeKeyEntryDataValue = preYearTaxTypeKeyMapDataValue.getOrDefault(taxTypeId, new ArrayList<>(0));
                BigDecimal preYearAmount = preYearTaxTypeKeyEntryDataValue.stream().map(s -> (BigDecimal) s.get("bqje")).reduce(zero, BigDecimal::add);
                // The prior amount is written even when there are no prior rows, and then reads
                // "0.00".
                dataSetRowData[index + 1] = preYearAmount.toString();
                // 累计到合计行
                dataSetTotalRowData[index + 1] = BigDecimalUtil.addObject(dataSetTotalRowData[index + 1], preYearAmount);
                // 税费增长率 = ((本年金额-上年金额)/上年金额)*100%，上年金额为0时不计算
                if (preYearAmount.compareTo(BigDecimal.ZERO) != 0) {
                    // Worked case for the formula above: current 150 and prior 100 give a
                    // difference of 50, then 0.5000 after division at scale 4, then "50.00%" after
                    // multiplying by 100 and rounding to two places. With a prior amount of 0 the
                    // growth cell stays empty.
                    dataSetRowData[index + 2] = BigDecimalUtil.divideObject(
                                    BigDecimalUtil.subtractObject(curYearAmount, preYearAmount, 4), preYearAmount, 4)
                            .multiply(new BigDecimal(100))
                            .setScale(2, BigDecimal.ROUND_HALF_UP) + "%";
                }
            }
        }
        // 小计列
        dataSetRowData[rowDataSize - 5] = subTotal.toString();
    }

    /**
     * @描述 构建报表数据集
     */
    private DataSet getDataSet(List<RowMetaMsgInfo> rowMetaMsgInfoList, Collection<Object[]> rowValues) {
        // The DataSet columns come from the same sorted column list, so each row array must hold
        // one entry per column, in that order.
        RowMeta rowMeta = BizCommomUtil.createRowMeta(rowMetaMsgInfoList);
        CollectionInput inputs = new CollectionInput(rowMeta, rowValues);
        // The Algo context is named after this class.
        return Algo.create(this.getClass().getName()).createDataSet(new Input[]{inputs});
    }

    /**
     * @param reportQueryParam 查询实体类
     * @Descripe 设置报表自定义参数，标记空列隐藏
     */
    private static void setReportEmptyColumnHide(ReportQueryParam reportQueryParam) {
        Map<String, Object> isVisible = new HashMap<>(1);
        // Puts the key "isVisble" with "0" into the report's custom parameters, to mark empty
        // columns as hidden.
        isVisible.put("isVisble", "0");
        reportQueryParam.setCustomParam(isVisible);
    }
}
