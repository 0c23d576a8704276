/*
 * Builds a province heat map for a tax cockpit and opens detailed statistics per province. When
 * the page is created, afterCreateNewData reads the date range and tax types from the parent view.
 * It passes them through loadData and calculateProvinceData to getProvinceNameAmountMap, which
 * sums tax statistics rows per province in units of ten thousand. bind then colours each province
 * by amount band and pushes the map data and a top-five list to the custom control. The
 * province-to-row-id map is kept in the page cache under "provincepkidscache", and customEvent
 * reads it back to open the detail report for a clicked province.
 */
package kd.taxc.tctsa.formplugin.cockpit;

import static kd.taxc.tctsa.formplugin.TaxProvincePlugin.PROVINCE_LIST;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.report.ReportShowParameter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.tctsa.business.admindivision.AdminDivisionBusiness;
import kd.taxc.tctsa.business.tjsjb.TjsjbBusiness;
import kd.taxc.tctsa.common.address.AddressUtils;
import kd.taxc.tctsa.common.enums.TctsaSysTaxTypeEnum;
import kd.taxc.tctsa.common.helper.TaxcMainServiceHelper;
import kd.taxc.tctsa.common.util.BigDecimalUtil;
import kd.taxc.tctsa.common.util.DateUtils;
import kd.taxc.tctsa.common.util.EmptyCheckUtils;
import kd.taxc.tctsa.common.util.RegisterAddressUtil;

/**
 * Form plugin that must sit inside a parent view whose model holds "startdate", "enddate" and the
 * multi-valued "taxtype" field.
 */
public class CockpitProvincePlugin extends AbstractFormPlugin {

    private static Log logger = LogFactory.getLog(CockpitProvincePlugin.class);

    /**
     * custom 控件名称
     */
    private static String CUSTOM_CONTROL = "customcontrolap";

    /**
     * Number of highest-ranked provinces sent to the control as "topData".
     */
    private static int TOP = 5;

    /**
     * Colour bands for province amounts, in units of ten thousand: at least 100, from 50 up to but
     * not including 100, from 10 up to but not including 50, and below 10. The bands are disjoint
     * and together cover every value, so exactly one matches however the HashMap orders its
     * entries. For example, 75 always gets "#096DD9".
     */
    private static final Map<String, Map<String, BigDecimal>> levels = new HashMap<String, Map<String, BigDecimal>>() {{
        put("#003A8C", new HashMap<String, BigDecimal>() {{
            put("min", new BigDecimal("100"));
        }});
        put("#096DD9", new HashMap<String, BigDecimal>() {{
            put("max", new BigDecimal("100"));
            put("min", new BigDecimal("50"));
        }});
        put("#40A9FF", new HashMap<String, BigDecimal>() {{
            put("max", new BigDecimal("50"));
            put("min", new BigDecimal("10"));
        }});
        put("#91D5FF", new HashMap<String, BigDecimal>() {{
            put("max", new BigDecimal("10"));
        }});
    }};

    /**
     * Turns the province amounts into a JSON array for the custom control. Every key of
     * PROVINCE_LIST is emitted, and a province missing from valMap shows as zero. Other keys in
     * valMap, such as "taxTotal", are ignored.
     */
    private void bind(Map<String, BigDecimal> valMap) {
        List<Map<String, String>> valList = new ArrayList<>(PROVINCE_LIST.size());
        for (String provinceName : PROVINCE_LIST.keySet()) {
            BigDecimal val = valMap.getOrDefault(provinceName, BigDecimal.ZERO);
            Map<String, String> map = new HashMap<>();
            map.put("name", provinceName);
            map.put("value", String.valueOf(val));
            valList.add(map);
        }
        // 降序
        Collections.sort(valList, (o1, o2) -> {
            // Values go through String and back to BigDecimal, so the sort is numeric, not lexical
            // ("9.00" ranks below "10.00").
            BigDecimal b1 = new BigDecimal(o1.get("value"));
            BigDecimal b2 = new BigDecimal(o2.get("value"));
            return b2.compareTo(b1);
        });

        StringBuilder sbData = new StringBuilder();
        sbData.append('[');
        int index = 0;
        List<Map<String, String>> topList = new ArrayList<>();

        for (Map<String, String> map : valList) {
            // The buffer holds only "[" before the first entry, and every finished entry makes it
            // longer than 10 characters, so a comma is written between entries but never before
            // the first one.
            if (sbData.length() > 10) {
                sbData.append(',');
            }
            BigDecimal value = BigDecimalUtil.toBigDecimal(map.get("value"));
            Iterator<Map.Entry<String, Map<String, BigDecimal>>> iterator = levels.entrySet().iterator();
            String color = "";
            while (iterator.hasNext()) {
                Map.Entry<String, Map<String, BigDecimal>> entry = iterator.next();
                color = entry.getKey();
                Map<String, BigDecimal> val = entry.getValue();
                BigDecimal min = val.get("min");
                BigDecimal max = val.get("max");
                // Accepts the band whose bounds hold the value: min is inclusive, max is
                // exclusive, and a missing bound means that side is open.
                if ((max == null && value.compareTo(min) >= 0) || (max != null && min != null && value.compareTo(min) >= 0 && value.compareTo(max) < 0)
                        || (min == null && value.compareTo(max) < 0)) {
                    break;
                }
            }
            sbData.append("{\"name\":\"").append(map.get("name")).append("\",");
            sbData.append("\"value\":").append(map.get("value")).append(',');
            sbData.append("\"itemStyle\":{\"normal\":{\"areaColor\":\"").append(color).append("\"}}");
            sbData.append('}');
            // Inserting at index 0 reverses the order of the first five. Sorted values 90, 80, 70,
            // 60, 50, 40 give topList 50, 60, 70, 80, 90.
            if (TOP > index) {
                topList.add(0, map);
            }
            index++;
        }
        sbData.append(']');

        // The hand-built JSON text is parsed back into a List, so the control receives structured
        // data rather than a string.
        List dstObject = SerializationUtils.fromJsonString(sbData.toString(), List.class);
        CustomControl control = this.getControl(CUSTOM_CONTROL);
        Map<String, Object> map = new HashMap<>(16);
        Map<String, String> pageData = new HashMap<>();
        pageData.put("cockpitmapBoxStyle", "width:calc(100% - 240px);height: 500px;background-color: #ffffff;margin: 0px auto 0 auto;");
        map.put("pagedata", pageData);
        map.put("data", dstObject);
        map.put("topData", topList);

        // The control's data carries "pagedata" (the map box style), "data" (every province with
        // its colour) and "topData".
        control.setData(map);
    }

    @Override
    public void afterCreateNewData(EventObject e) {

        // The range is widened to whole months: the start date moves to the first day of its
        // month, and the end date moves to the last day of its month.
        Date startdate = DateUtils.getFirstDateOfMonth((Date) this.getView().getParentView().getModel().getValue("startdate"));
        Date enddate = DateUtils.getLastDateOfMonth2((Date) this.getView().getParentView().getModel().getValue("enddate"));

        DynamicObjectCollection typeidCollection = (DynamicObjectCollection) this.getView().getParentView().getModel().getValue("taxtype");
        // Each selected tax type row contributes the id of its "fbasedataid" base data, and
        // duplicates are removed.
        List<Long> finalTypeList = typeidCollection.stream().map(v -> v.getDynamicObject("fbasedataid").getLong("id")).distinct().collect(Collectors.toList());
        // With no tax type chosen, every system tax type id is used instead, so the query is never
        // run with an empty type list.
        if (finalTypeList.size() == 0) {
            finalTypeList = TctsaSysTaxTypeEnum.getTypeIdList();
        }

        // The returned map also holds a "taxTotal" key, which bind skips because it iterates only
        // PROVINCE_LIST.
        Map<String, BigDecimal> valMap = loadData(startdate, enddate, finalTypeList);
        bind(valMap);
    }

    /**
     * Loads taxpayer org ids and their tax main records, builds the province map, and shows the
     * overall total on label "labelap2" as a side effect.
     */
    private Map<String, BigDecimal> calculateProvinceData(Date startdate, Date enddate, List<Long> finalTypeList) {
        List<Long> orgList = TaxcMainServiceHelper.queryTaxcMainOrgIdsByTaxpayer();

        List<DynamicObject> taxmainCollection = TaxcMainServiceHelper.getTaxcMain(orgList, null);

        Map<String, BigDecimal> totalMap = getProvinceNameAmountMap(orgList, startdate, enddate, taxmainCollection, finalTypeList);

        // When there is no data, the label shows 0.00, because the fallback zero carries a scale
        // of 2.
        BigDecimal taxTotal = totalMap.getOrDefault("taxTotal", BigDecimal.ZERO.setScale(2));
        Label taxTotalLabel = this.getControl("labelap2");
        taxTotalLabel.setText(String.valueOf(taxTotal));
        return totalMap;
    }

    /**
     * Groups the statistics rows by org, maps each org to a province through the first tax main
     * record's "registeraddress", and sums "bqybtse" per province. It also stores the row ids per
     * province in the page cache. Amounts are returned in ten-thousands rounded half-up to 2
     * places, for example 123456.78 becomes 12.35.
     */
    private Map<String, BigDecimal> getProvinceNameAmountMap(List<Long> orgIds, Date startDate, Date endDate,
                                                             List<DynamicObject> taxMainList, List<Long> taxTypeIdList) {
        // These early returns leave the page cache entry and the "taxTotal" key untouched; callers
        // fall back to zero for the total.
        if (CollectionUtils.isEmpty(taxMainList)) {
            return new HashMap<String, BigDecimal>(0);
        }
        DynamicObjectCollection dataObjects = TjsjbBusiness.getTaxesIncomeDistributionTop5(orgIds, startDate, endDate, taxTypeIdList);
        if (CollectionUtils.isEmpty(dataObjects)) {
            return new HashMap<String, BigDecimal>(0);
        }
        // 根据org key 分组
        Map<Long, List<DynamicObject>> orgIdAndTaxStatisticDataMap = dataObjects.stream().collect(Collectors.groupingBy(s -> s.getLong("org")));
        // 根据orgid key 分组
        Map<Long, List<DynamicObject>> orgIdTaxMainMap = taxMainList.stream().collect(Collectors.groupingBy(p -> p.getLong("orgid.id")));
        // 行政区域id
        List<Long> adminDivisionIds = orgIdTaxMainMap.values().stream().map(p -> p.get(0).getLong("registeraddress")).collect(Collectors.toList());
        // 组装地区id和地区名称的键值对
        Map<Long, String> adminDivisionIdAndProvinceNameMap = AdminDivisionBusiness.getIdAndProvinceNameMap(adminDivisionIds);
        //计算数据
        BigDecimal totalAmount = BigDecimal.ZERO;
        Map<String, BigDecimal> provinceAndAmountMap = new HashMap<>(PROVINCE_LIST.size());
        Map<String, List<Long>> provinceAndDataIdMap = new HashMap<>(PROVINCE_LIST.size());
        for (Map.Entry<Long, List<DynamicObject>> entry : orgIdAndTaxStatisticDataMap.entrySet()) {
            // 注册地址
            long adminDivisionId = orgIdTaxMainMap.get(entry.getKey()).get(0).getLong("registeraddress");
            // 省份名称
            String provinceName = adminDivisionIdAndProvinceNameMap.get(adminDivisionId);
            // An org whose register address has no province name is skipped, so it adds to neither
            // a province nor the overall total.
            if (provinceName == null) {
                continue;
            }
            // 统计本期应补（退）税额总金额值
            BigDecimal provinceAmount = entry.getValue().stream().map(p -> p.getBigDecimal("bqybtse")).reduce(BigDecimal.ZERO, BigDecimal::add);
            List<Long> taxStatisticDataIds = entry.getValue().stream().map(t -> t.getLong("id")).collect(Collectors.toList());
            // Matching is by substring: each PROVINCE_LIST key contained in the returned name
            // receives the org's amount and row ids.
            PROVINCE_LIST.keySet().stream().filter(provinceName::contains).forEach(p -> {
                BigDecimal amount = provinceAndAmountMap.getOrDefault(p, BigDecimal.ZERO);
                provinceAndAmountMap.put(p, amount.add(provinceAmount));
                List<Long> dataIds = provinceAndDataIdMap.getOrDefault(p, new ArrayList<>());
                dataIds.addAll(taxStatisticDataIds);
                provinceAndDataIdMap.put(p, dataIds);
            });
            // The org's amount counts toward the total once its province name is known, even if no
            // PROVINCE_LIST key matched it.
            totalAmount = totalAmount.add(provinceAmount);
        }
        // 单位 元 转化为 万
        Map<String, BigDecimal> result = provinceAndAmountMap.entrySet().stream().collect(Collectors.toMap(k -> k.getKey(), v -> (v.getValue().divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP))));
        //汇总金额 单位 元 转化为 万
        result.put("taxTotal", totalAmount.divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP));
        // 省份 和 税款所属期数据的ID
        this.getPageCache().put("provincepkidscache", EmptyCheckUtils.isEmpty(provinceAndDataIdMap) ? null : SerializationUtils.toJsonString(provinceAndDataIdMap));

        // The result holds only provinces that received data, plus "taxTotal".
        return result;
    }

    /**
     * Queries "tctb_tjsjb" directly and finds each org's province by walking the administrative
     * division tree. It returns every PROVINCE_LIST key, zero-filled, plus "taxTotal", and caches
     * the row ids the same way getProvinceNameAmountMap does.
     */
    private Map<String, BigDecimal> getTotalAmount(List<Long> orgIds, Date startdate, Date enddate,
                                                   List<DynamicObject> taxmainCollection, List<Long> finalTypeList) {
        Map<String, BigDecimal> totalMap = new HashMap<>(40);

        BigDecimal taxTotal = BigDecimal.ZERO;
        BigDecimal allTaxTotal = BigDecimal.ZERO;

        if (CollectionUtils.isEmpty(taxmainCollection)) {
            return totalMap;

        }

        Map<Long, List<DynamicObject>> taxmainGroup = taxmainCollection.stream().collect(Collectors.groupingBy(s -> s.getLong("orgid.id")));

        // A row is selected only if its tax period starts on or after startdate and ends on or
        // before enddate.
        QFilter orgQFilter = new QFilter("org", "in", orgIds);
        orgQFilter.and(new QFilter("skssqq", ">=", startdate));
        orgQFilter.and(new QFilter("skssqz", "<=", enddate));
        orgQFilter.and(new QFilter("taxtype", "in", finalTypeList));
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("tctb_tjsjb", "id,type,declarestatus,bqybtse,org,jmse", new QFilter[]{orgQFilter});
        Map<Long, List<DynamicObject>> groups = dynamicObjects.stream().collect(Collectors.groupingBy(s -> s.getLong("org")));
        Map<String, BigDecimal> valMap = new HashMap<>();// 每个省、直筛地区、特别行政区对应的 amount
        // 存放每个省份对应的数据id
        Map<String, List<Long>> provincepkids = new HashMap<>(64);
        logger.info("统计的组织id为: " + groups.keySet());
        for (Long orgId : groups.keySet()) {

            DynamicObject taxmain = taxmainGroup.get(orgId).get(0);
            if (taxmain == null) {
                continue;
            }

            DynamicObject registerAddress = RegisterAddressUtil.getAdmindivision(taxmain.getLong("registeraddress"));
            if (registerAddress == null) {
                continue;
            }

            // 查询所在省
            long level = registerAddress.getLong("level");
            // A provinceid of 0 falls through to the full-name lookup. If that lookup finds
            // nothing, the org is skipped.
            long provinceid = 0;
            long cityid = -1;
            String provinceName = null;

            // Level 1 is the province itself, level 2 has the province as its parent, and level 3
            // reaches the province through its city's parent.
            if (level == 1) {
                provinceid = registerAddress.getLong("id");
            } else if (level == 2) {
                cityid = registerAddress.getLong("id");
                provinceid = registerAddress.getLong("parent");
            } else if (level == 3) {
                cityid = registerAddress.getLong("parent");
                DynamicObject city = RegisterAddressUtil.getAdmindivision(cityid);
                provinceid = city.getLong("parent");
            } else if (level > 3) {
                long streetid = registerAddress.getLong("parent");
                DynamicObject area = AddressUtils.getAdmindivision(streetid);
                if (area != null) {
                    cityid = area.getLong("parent");
                    DynamicObject city = AddressUtils.getAdmindivision(cityid);

                    if (city != null) {
                        provinceid = city.getLong("parent");
                    }
                }
            }

            DynamicObject fullNameDynamicObject = RegisterAddressUtil.getAdmindivisionFullName(provinceid);
            if (fullNameDynamicObject != null) {
                provinceName = fullNameDynamicObject.getString("fullname");
                // Only the part of the full name before the first '_' is kept, so "X_Y" yields
                // "X". A leading '_' (index 0) leaves the name unchanged.
                if (provinceName.indexOf('_') > 0) {
                    provinceName = provinceName.substring(0, provinceName.indexOf('_')).trim();
                }
            }

            if (provinceName == null) {
                continue;
            }

            // Sums "bqybtse" across all of this org's rows.
            taxTotal = groups.getOrDefault(orgId, new ArrayList<>()).stream().map(s -> s.getBigDecimal("bqybtse")).reduce(BigDecimal.ZERO, BigDecimal::add);

            List<Long> pkids = groups.getOrDefault(orgId, new ArrayList<>()).stream().map(s -> s.getLong("id")).collect(Collectors.toList());
            for (String province : PROVINCE_LIST.keySet()) {
                if (provinceName.contains(province)) {
                    BigDecimal val = valMap.getOrDefault(province, BigDecimal.ZERO);
                    val = BigDecimalUtil.addObject(val, taxTotal);
                    valMap.put(province, val);
                    List<Long> ids = provincepkids.getOrDefault(province, new ArrayList<>());
                    ids.addAll(pkids);
                    provincepkids.put(province, ids);
                }
            }

            allTaxTotal = BigDecimalUtil.addObject(allTaxTotal, taxTotal);

            // taxTotal is cleared so the next org's sum starts from zero.
            taxTotal = BigDecimal.ZERO;
        }

        // Dividing by 10000 is exact because 10000 has only the factors 2 and 5. Rounding then
        // trims the scale, for example 123456.78 becomes 12.345678 and then 12.35.
        for (String provinceName : PROVINCE_LIST.keySet()) {
            BigDecimal val = valMap.getOrDefault(provinceName, BigDecimal.ZERO).divide(new BigDecimal(10000));
            totalMap.put(provinceName, val.setScale(2, BigDecimal.ROUND_HALF_UP));
        }

        // A null value is cached when no province matched, and customEvent then does nothing.
        this.getPageCache().put("provincepkidscache", EmptyCheckUtils.isEmpty(provincepkids) ? null : SerializationUtils.toJsonString(provincepkids));

        totalMap.put("taxTotal", allTaxTotal.divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP));

        return totalMap;
    }

    private Map<String, BigDecimal> loadData(Date startdate, Date enddate, List<Long> finalTypeList) {
        Map<String, BigDecimal> returnMap = calculateProvinceData(startdate, enddate, finalTypeList);
        logger.info("ditushuju: " + returnMap);
        return returnMap;
    }

    /**
     * Registers for clicks on the "toolbarap" toolbar.
     */
    @Override
    public void registerListener(EventObject e) {
        this.addItemClickListeners("toolbarap");
    }

    /**
     * 地图自定义事件，detail 事件打开对应省份的明细报表
     */
    public void customEvent(CustomEventArgs e) {
        // 获取事件参数值
        String args = e.getEventArgs();
        // 获取事件名称
        String eventName = e.getEventName();
        // The event arguments are expected to be a JSON object whose "name" matches a
        // PROVINCE_LIST key, the same name used in the map data.
        Map<String, String> argsMap = SerializationUtils.fromJsonString(args, Map.class);
        if ("detail".equals(eventName)) {
            String name = argsMap.get("name");
            // 省份 和 税款所属期数据的ID
            String provincepkidscache = this.getPageCache().get("provincepkidscache");
            // Nothing opens if the cache is empty or the clicked province has no recorded ids.
            if (EmptyCheckUtils.isNotEmpty(provincepkidscache)) {
                Map<String, List<Long>> pkidsMap = SerializationUtils.fromJsonString(provincepkidscache, Map.class);
                if (EmptyCheckUtils.isNotEmpty(pkidsMap)) {
                    // 报表展示
                    this.openTjsjReport(pkidsMap.get(name));

                }
            }
        }
    }

    /**
     * Opens the statistics detail report in a new main tab, passing the statistics row ids as the
     * custom parameter "ids". Null or empty id lists are ignored.
     */
    private void openTjsjReport(List<Long> pkids) {
        if (EmptyCheckUtils.isEmpty(pkids)) {
            return;
        }
        ReportShowParameter reportShowParameter = new ReportShowParameter();
        // The report's page id is built from this view's page id and the ids shown, so another
        // province opens its own page instead of the one already open.
        reportShowParameter.setPageId(this.getView().getPageId() + "abcd" + pkids.hashCode());
        reportShowParameter.setFormId("tctsa_statistics_detail");
        reportShowParameter.setCustomParam("ids", pkids);
        reportShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        this.getView().showForm(reportShowParameter);
    }
}
