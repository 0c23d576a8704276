/*
 * Builds a tax-rate detail report by merging two sources into one DataSet laid out by ROW_META.
 * Rows with tax system 1 come from tctb_tjsjb and rows with other tax systems come from
 * tctsa_rpt_data drafts. query turns the filter panel into current-period and prior-year QFilter
 * lists and hands them to getDataSet. getDataSet merges both sources, filters the result in
 * memory, and appends "xj" subtotal rows and an "hj" summary row. Prior-year figures are matched
 * through an org#taxsystem#taxtype#taxareagroup#start#end key, and reference rates come from
 * tdm_ref_taxrate. getColumns uses the same custom parameters to hide and reorder columns.
 */
package kd.taxc.tctsa.report;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Input;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.bos.algo.input.CollectionInput;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.taxc.tctsa.common.util.DateUtils;
import kd.taxc.tctsa.common.helper.TaxcMainServiceHelper;
import kd.taxc.tctsa.common.rpt.RptDataSetFacility;
import kd.taxc.tctsa.common.rpt.RptUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Triple;

public class TaxrateDetailQueryRptQueryPlugin extends AbstractReportListDataPlugin {
    private static final Log logger = LogFactory.getLog(TaxrateDetailQueryRptQueryPlugin.class);

    /**
     * Columns read from tctb_tjsjb in calNuOverseas. calAmount and the row loop there read org,
     * taxtype, taxareagroup, the two period dates, yssr, ynse, jmse, sbbid, formno and type from
     * these.
     */
    private static final String SELECT_STR = "id,type,org,skssqq,skssqz,taxtype,yssr,bqybtse,jmse,fsl,ynse,sbbid,formno,taxationsys,taxareagroup";
    
    /**
     * Output column keys. FIELDS and TYPES are parallel arrays of 22 entries each. Every Object[]
     * built in calNuOverseas, mergeOverseasDataset and getTotal must list its values in exactly
     * this order.
     */
    private static final String [] FIELDS = new String[]{"orgcol","taxsystemcol","taxareagroupcol","taxtypecol","skssqqzcol","ynsecol","jnsecol"
            ,"ynsrcol","sflcol","sntqynsecol","sntqjmsecol","sntqsrcol","sntqsflcol","tbbdlcol","pjsflcol","pcfdcol","ckqjcol","managareascol","industrynamecol"
            ,"sbbnocol","tabletype","sbbid"};
    
    /**
     * Column types by position. The three Long columns hold the tax system, tax area group and tax
     * type ids, so a total row can leave them null. The rate columns are Strings because the code
     * appends "%" to them.
     */
    private static final DataType [] TYPES = new DataType[]{
            DataType.StringType,    
            DataType.LongType,      
            DataType.LongType,      
            DataType.LongType,      
            DataType.StringType,    
            DataType.BigDecimalType, 
            DataType.BigDecimalType, 
            DataType.BigDecimalType, 
            DataType.StringType, 
            DataType.BigDecimalType, 
            DataType.BigDecimalType, 
            DataType.BigDecimalType, 
            DataType.StringType, 
            DataType.StringType, 
            DataType.StringType, 
            DataType.StringType, 
            DataType.StringType, 
            DataType.StringType, 
            DataType.StringType, 
            DataType.StringType, 
            DataType.StringType, 
            DataType.StringType,
    };
    
    /**
     * Shared schema for every DataSet this class builds, including empty ones. Because all sets
     * share it, the union calls in getDataSet line up column by column.
     */
    private static final RowMeta ROW_META  = RowMetaFactory.createRowMeta(FIELDS,TYPES);
    
    @Override
    public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) {
        // Drops the prior-year columns unless showsntq is set, and the pjsflcol, pcfdcol and
        // ckqjcol group unless showcksfl is set. Both flags are unboxed straight from the custom
        // parameters.
        List<AbstractReportColumn> tempList = new ArrayList(8);
        Map<String, Object> customParam = this.getQueryParam().getCustomParam();
        boolean showsntq = (Boolean) customParam.get("showsntq");
        boolean showcksfl = (Boolean) customParam.get("showcksfl");
        List<String> sntqFileds = Arrays.asList("sntqynsecol", "sntqjmsecol", "sntqsrcol", "sntqsflcol", "tbbdlcol");
        List<String> sflFileds = Arrays.asList("pjsflcol", "pcfdcol", "ckqjcol");
        String dimension = (String) customParam.get("dimension");
        List<Long> taxtypes = RptUtils.getFilterValueIds(this.getQueryParam().getFilter().getFilterItems(), "taxtypes");
        // True only when the tax-type filter holds exactly one id and that id is 7. This flag
        // alone decides whether jnsecol and sntqjmsecol stay visible, which matches getTotal
        // summing those columns only for tax type 7.
        boolean hasFcsBol = CollectionUtils.isNotEmpty(taxtypes) && taxtypes.size() == 1 && taxtypes.get(0) == 7L;
        for (AbstractReportColumn column : columns) {
            String fieldKey = ((ReportColumn)column).getFieldKey();
            if (!showsntq && sntqFileds.contains(fieldKey) || !showcksfl && sflFileds.contains(fieldKey)) {
                continue;
            }
            tempList.add(column);
        }
        // Splits the columns in two passes so the column that getDataSet groups by always leads.
        // For example, dimension "02" puts managareascol before orgcol.
        String groupKey = this.getGroupKey(dimension);
        List<AbstractReportColumn> reportColumns = new ArrayList(8);
        for (AbstractReportColumn column : tempList) {
            String fieldKey = ((ReportColumn)column).getFieldKey();
            if (fieldKey.equals(groupKey)) {
                reportColumns.add(column);
            }
        }
        for (AbstractReportColumn column : tempList) {
            String fieldKey = ((ReportColumn)column).getFieldKey();
            if (fieldKey.equals(groupKey)) 
                continue;
            // Any column other than the two relief columns is always added. The relief columns are
            // added only when hasFcsBol is true.
            if (hasFcsBol || !"jnsecol".equals(fieldKey) && !"sntqjmsecol".equals(fieldKey)) {
                reportColumns.add(column);
            }
        }
        return reportColumns;
    }

    /**
     * 分别构造本期与上年同期的境内数据、境外数据过滤条件，计算后合并
     */
    @Override
    public DataSet query(ReportQueryParam reportQueryParam, Object ob) throws Throwable {
        Map<String, Object> customParam = reportQueryParam.getCustomParam();
        String dimension = (String) customParam.get("dimension");
        boolean showtotal = (Boolean) customParam.get("showtotal");
        FilterInfo filterInfo = reportQueryParam.getFilter();
        List<FilterItemInfo> filterItemInfos = filterInfo.getFilterItems();
        // With no filter items at all, the report returns an empty set of the right shape and runs
        // no query.
        if (CollectionUtils.isEmpty(filterItemInfos)) {
            return emptyResultDataSet();
        }
        // These three filters are not sent to the database for the drafts. handleAdditionalFilter
        // applies them later to the merged rows.
        List<Long> taxareagroups = RptUtils.getFilterValueIds(filterInfo.getFilterItems(), "taxareagroups");
        List<Long> industrys = RptUtils.getFilterValueIds(filterInfo.getFilterItems(), "industryname");
        List<Long> taxTypes = RptUtils.getFilterValueIds(filterInfo.getFilterItems(), "taxtypes");

        // Maps filter-panel property names to tctb_tjsjb field names. Filter items not named here,
        // other than dates and declaretype, produce no database condition.
        Map<String, String> map = new HashMap<String, String>(8);
        map.put("taxsystems", "taxationsys");
        map.put("orgs", "org");
        map.put("taxtypes", "taxtype");
        
        Map<String, List<QFilter>> tjsjbFilterMap = getFilters(filterInfo, map,"tjsjb");

        List<QFilter> tjsjbFilters = tjsjbFilterMap.get("year");
        List<QFilter> tjsjbLastFilters = tjsjbFilterMap.get("lastyear");

        // The draft source has no taxtypes mapping, so for drafts the tax-type restriction comes
        // only from handleAdditionalFilter.
        Map<String, String> datasetMap = new HashMap<String, String>(8);
        datasetMap.put("taxsystems", "taxsystem");
        datasetMap.put("orgs", "org");
        Map<String, List<QFilter>> datasetFilterMap = getFilters(filterInfo,datasetMap,"dataset");

        List<QFilter> hwsFilters = datasetFilterMap.get("year");
        List<QFilter> hwsLastqFilters = datasetFilterMap.get("lastyear");
        
        return getDataSet(dimension, showtotal, taxareagroups, industrys, taxTypes, tjsjbFilters, tjsjbLastFilters,
                hwsFilters, hwsLastqFilters);
    }

    public DataSet getDataSet(String dimension, boolean showtotal, List<Long> taxareagroups, List<Long> industrys,
            List<Long> taxTypes, List<QFilter> tjsjbFilters, List<QFilter> tjsjbLastFilters, List<QFilter> hwsFilters,
            List<QFilter> hwsLastqFilters) {
        // Tax-system-1 rows and other-tax-system rows are built separately, then unioned. Both are
        // empty or ROW_META-shaped, so the union is column-compatible.
        DataSet nuOverseasDataset = calNuOverseas(tjsjbFilters, tjsjbLastFilters);
        DataSet overseasDataset = calOverseas(hwsFilters, hwsLastqFilters);
        DataSet result = nuOverseasDataset;
        // If the first source produced nothing, the second is used directly instead of unioned.
        if (result == null || result.isEmpty()) {
            result = overseasDataset;
        } else {
            result = result.union(overseasDataset);
        }

        // Filtering happens before grouping and totals, so the subtotal and summary rows reflect
        // only the rows kept.
        result = handleAdditionalFilter(taxareagroups, industrys, taxTypes, result);

        String groupKey = getGroupKey(dimension);
        // Works on copies so that result stays readable for the next steps. Each group holds the
        // rows sharing one value of the group column.
        DataSet[] groupDataSet = result.copy().splitByGroup(new String[]{groupKey});
        // The "hj" summary row is computed from all filtered rows before result may be rebuilt
        // below.
        DataSet hz = getTotal(result.copy(), "hj", groupKey);
        // With showtotal, result is rebuilt as each group's rows followed by that group's "xj"
        // subtotal row. For two orgs A and B the order is A rows, A subtotal, B rows, B subtotal,
        // and then the summary row is appended.
        if (showtotal) {
            result = emptyResultDataSet();
            for (DataSet dataSet : groupDataSet) {
                DataSet totaldataSet = getTotal(dataSet.copy(), "xj", groupKey);
                result = result.union(dataSet).union(totaldataSet);
            }
        }
        // The summary row is appended only when there is at least one row. An empty report stays
        // empty instead of showing a lone total.
        if (!result.isEmpty()) {
            result = result.union(hz);
        }
        return result;
    }

    /**
     * Applies the area-group, industry and tax-type selections to the merged rows, then sorts them
     * by the period text in skssqqzcol.
     */
    private DataSet handleAdditionalFilter(List<Long> taxareagroups, List<Long> industrys, List<Long> taxTypes,
            DataSet result) {
        QFilter additionalFilter = null;
        if (CollectionUtils.isNotEmpty(taxareagroups)) {
            additionalFilter = new QFilter("taxareagroupcol", "in", taxareagroups);
        }
        // Industry is selected by id, but rows carry only the industry name. The ids are therefore
        // resolved to distinct names through tpo_tcvat_industrycode and matched against
        // industrynamecol.
        if (CollectionUtils.isNotEmpty(industrys)) {
            QFilter idFilter = new QFilter("id", "in", industrys);
            DynamicObjectCollection tcvatIndustrycode = QueryServiceHelper.query("tpo_tcvat_industrycode", "id,name",
                    idFilter.toArray());
            List<String> names = tcvatIndustrycode.stream().map((m) -> m.getString("name")).distinct()
                    .collect(Collectors.toList());
            // If none of the selected ids resolve to a name, no industry condition is added, and
            // rows of every industry remain.
            if (CollectionUtils.isNotEmpty(names)) {
                idFilter = new QFilter("industrynamecol", "in", names);
                additionalFilter = (additionalFilter == null ? idFilter : additionalFilter.and(idFilter));
            }
        }
        if (CollectionUtils.isNotEmpty(taxTypes)) {
            QFilter qFilter = new QFilter("taxtypecol", "in", taxTypes);
            additionalFilter = (additionalFilter == null ? qFilter : additionalFilter.and(qFilter));
        }
        // The combined QFilter is applied as its string form through DataSet.filter. When nothing
        // was selected, all rows pass.
        if (additionalFilter != null) {
            result = result.filter(additionalFilter.toString());
        }
        result = result.orderBy(new String[]{"skssqqzcol asc"});
        return result;
    }

    /**
     * Maps the dimension code to the column used for grouping. Codes "01" to "04" select org,
     * managareascol, industrynamecol and tabletype, and any other value, including null, falls
     * back to orgcol.
     */
    private String getGroupKey(String dimension) {
        if ("01".equals(dimension)) {
            return "orgcol";
        } else if ("02".equals(dimension)) {
            return "managareascol";
        } else if ("03".equals(dimension)) {
            return "industrynamecol";
        } else if ("04".equals(dimension)) {
            return "tabletype";
        }
        return "orgcol";
    }

    /**
     * Builds one summary row for the given rows. Amounts are summed; descriptive columns keep a
     * value only when all rows agree on it. Any type other than "hj" or "xj" yields an empty set.
     */
    private DataSet getTotal(DataSet dataSet, String type, String groupKey) {
        if (!"hj".equals(type) && !"xj".equals(type)) {
            return emptyResultDataSet();
        }
        Collection<Object[]> totalResult = new ArrayList(12);
        List<String> orgColValues = getValue(dataSet.copy(), "orgcol", true, true);
        // mergeValue keeps the org name only when the rows share one distinct non-null name. For a
        // summary grouped by org, the label from resource TaxrateDetailQueryRptQueryPlugin_2
        // replaces it.
        String orgcol = mergeValue(orgColValues);
        if ("hj".equals(type) && "orgcol".equals(groupKey)) {
            orgcol = ResManager.loadKDString("合计", "TaxrateDetailQueryRptQueryPlugin_2",
                    "taxc-tctsa-report", new Object[0]);
        }
        // Ids, period, reference-rate columns and sbbnocol have no single meaningful value across
        // rows, so the row leaves them null.
        Long taxsystemcol = null;
        Long taxareagroupcolValue = null;
        Long taxtypecolValue = null;
        String skssqqzcol = null;
        List<BigDecimal> ynsecolValues = getValue(dataSet.copy(), "ynsecol", true, false);
        // The null list check makes the sum null, not zero, when no row has a value. getValue has
        // already dropped nulls, so the list is empty exactly then.
        BigDecimal ynsecol = CollectionUtils.isEmpty(ynsecolValues) ? null
                : ynsecolValues.stream().filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add);
        List<BigDecimal> jnsecolValues = new ArrayList(8);
        // Relief amounts are summed only from rows whose taxtypecol is 7, and other tax types do
        // not add to jmsecol. If no such row exists the total stays null.
        for (Row row : dataSet.copy()) {
            if (7L == row.getLong("taxtypecol")) {
                jnsecolValues.add(row.getBigDecimal("jnsecol"));
            }
        }
        BigDecimal jmsecol = CollectionUtils.isEmpty(jnsecolValues) ? null
                : jnsecolValues.stream().filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add);
        List<BigDecimal> ynsrcolValues = getValue(dataSet.copy(), "ynsrcol", true, false);
        BigDecimal ynsrcol = CollectionUtils.isEmpty(ynsrcolValues) ? null
                : ynsrcolValues.stream().filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add);
        // The total rate is recomputed with RptUtils from the summed amounts rather than averaged
        // from per-row rates. The two scale arguments match those used per row.
        BigDecimal sflRate = RptUtils.getSflRate(ynsecol, ynsrcol, jmsecol, 4, 2);
        String sflcol = sflRate == null ? null : sflRate + "%";
        List<BigDecimal> qntqynsecolValues = getValue(dataSet.copy(), "sntqynsecol", true, false);
        BigDecimal qntqynsecol = CollectionUtils.isEmpty(qntqynsecolValues) ? null
                : qntqynsecolValues.stream().filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add);
        List<BigDecimal> sntqjmsecolValues = new ArrayList(8);
        for (Row row : dataSet.copy()) {
            if (7L == row.getLong("taxtypecol")) {
                sntqjmsecolValues.add(row.getBigDecimal("sntqjmsecol"));
            }
        }
        BigDecimal sntqjmsecol = CollectionUtils.isEmpty(sntqjmsecolValues) ? null
                : sntqjmsecolValues.stream().filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add);
        List<BigDecimal> sntqsrcolValues = getValue(dataSet.copy(), "sntqsrcol", true, false);
        BigDecimal sntqsrcol = CollectionUtils.isEmpty(sntqsrcolValues) ? null
                : sntqsrcolValues.stream().filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal sntqsflRate = RptUtils.getSflRate(qntqynsecol, sntqsrcol, sntqjmsecol, 4, 2);
        String sntqsflcol = sntqsflRate == null ? null : sntqsflRate + "%";
        // The year-over-year change uses the same summed current and prior-year totals as the two
        // rates above.
        BigDecimal tbbdl = RptUtils.getTbbdl(ynsecol, ynsrcol, jmsecol, qntqynsecol, sntqsrcol, sntqjmsecol);
        String tbbdlcol = tbbdl == null ? null : tbbdl + "%";
        // Nulls are kept here, so a group whose rows have area A and a missing area gives [A,
        // null]. mergeValue then returns null because two distinct values remain.
        List<String> glqycolValues = getValue(dataSet.copy(), "managareascol", false, true);
        String glqycol = mergeValue(glqycolValues);
        if ("hj".equals(type) && "managareascol".equals(groupKey)) {
            glqycol = ResManager.loadKDString("合计", "TaxrateDetailQueryRptQueryPlugin_2",
                    "taxc-tctsa-report", new Object[0]);
        }
        List<String> sshycolValues = getValue(dataSet.copy(), "industrynamecol", false, true);
        String sshycol = mergeValue(sshycolValues);
        if ("hj".equals(type) && "industrynamecol".equals(groupKey)) {
            sshycol = ResManager.loadKDString("合计", "TaxrateDetailQueryRptQueryPlugin_2",
                    "taxc-tctsa-report", new Object[0]);
        }
        List<String> templatetypecolValues = getValue(dataSet.copy(), "tabletype", true, true);
        String templatetypecol = mergeValue(templatetypecolValues);
        if ("hj".equals(type) && "tabletype".equals(groupKey)) {
            templatetypecol = ResManager.loadKDString("合计", "TaxrateDetailQueryRptQueryPlugin_2",
                    "taxc-tctsa-report", new Object[0]);
        }
        // Marks the row kind in sbbid: "-1" for the "hj" summary and "0" for an "xj" subtotal.
        String sbbidcol = "hj".equals(type) ? "-1" : "0";
        Object[] rowData = {orgcol, taxsystemcol, taxareagroupcolValue, taxtypecolValue, skssqqzcol, ynsecol, jmsecol,
                ynsrcol, sflcol, qntqynsecol, sntqjmsecol, sntqsrcol, sntqsflcol, tbbdlcol, null, null, null,
                glqycol, sshycol, null, templatetypecol, sbbidcol};
        totalResult.add(rowData);
        CollectionInput inputs = new CollectionInput(ROW_META, totalResult);
        return Algo.create(this.getClass().getName()).createDataSet(new Input[]{inputs});
    }

    /**
     * Returns the single element of a one-item list, or null for an empty, null or multi-item
     * list.
     */
    private <T> T mergeValue(List<T> values) {
        if (CollectionUtils.isEmpty(values)) {
            return null;
        }
        if (values.size() == 1) {
            return values.get(0);
        }
        return null;
    }

    /**
     * Reads one field from every row. With ignoreNull, null values are dropped; with
     * findDistinct, duplicates are removed while first-seen order is kept.
     */
    private <T> List<T> getValue(DataSet dataSet, String field, boolean ignoreNull, boolean findDistinct) {
        // Starts empty so that callers receive a list, never null, even for a missing or empty
        // DataSet.
        List<T> result = new ArrayList(8);
        if (dataSet == null || dataSet.isEmpty()) {
            return result;
        }
        for (Row row : dataSet) {
            // Unchecked cast: the caller's target type must match the column's DataType, or a
            // ClassCastException surfaces at the caller.
            T t = (T) row.get(field);
            if (ignoreNull && t == null) {
                continue;
            }
            result.add(t);
        }
        if (findDistinct) {
            return result.stream().distinct().collect(Collectors.toList());
        }
        return result;
    }

    // 境内数据（税制为1），取自统计数据表
    private DataSet calNuOverseas(List<QFilter> qFilters,List<QFilter> lastFilters) {

        // Builds one row per distinct key from tctb_tjsjb. The amounts on each row are sums over
        // every record sharing that key, and prior-year values are looked up by the same key
        // shifted back one year.
        Collection<Object[]> result = new ArrayList(12);
        QFilter taxationsysQ = new QFilter("taxationsys","=",1L);
        // Adds the tax-system condition to the caller's lists themselves, so query's lists grow by
        // this filter.
        qFilters.add(taxationsysQ);
        lastFilters.add(taxationsysQ);
        
        DynamicObjectCollection collection = QueryServiceHelper.query("tctb_tjsjb",SELECT_STR, 
                qFilters.toArray(new QFilter[0]),"skssqq asc");
        
        DynamicObjectCollection lastcollection = QueryServiceHelper.query("tctb_tjsjb",SELECT_STR, 
                lastFilters.toArray(new QFilter[0]));
        // Only the current period is checked. With no current rows, prior-year records are ignored
        // and an empty set is returned.
        if (collection == null || collection.isEmpty()) {
            return emptyResultDataSet();
        }
        Map<String, BigDecimal> srMap = new HashMap<>(8);
        Map<String, BigDecimal> seMap = new HashMap<>(8);
        Map<String, BigDecimal> jmMap = new HashMap<>(8);
        Map<String, BigDecimal> sntqSrMap = new HashMap<>(8);
        Map<String, BigDecimal> sntqSeMap = new HashMap<>(8);
        Map<String, BigDecimal> sntqJmMap = new HashMap<>(8);
        // Both periods are reduced to key-to-sum maps before the row loop, so duplicate records
        // for one key are summed.
        calAmount(collection, srMap, seMap, jmMap);
        calAmount(lastcollection, sntqSrMap, sntqSeMap, sntqJmMap);
        // Org names and tax-main info are fetched once for all org ids instead of per record.
        List<Long> orgIds = collection.stream().map((m) -> m.getLong("org")).distinct().collect(Collectors.toList());
        QFilter authFilter = new QFilter("id", "in", orgIds);
        DynamicObjectCollection bastaxTaxorg = QueryServiceHelper.query("bastax_taxorg", "org.id as id,org.name as name",
                authFilter.toArray());
        Map<Long, List<DynamicObject>> bastaxTaxorgMap = bastaxTaxorg.stream()
                .collect(Collectors.groupingBy((m) -> m.getLong("id")));
        Map<Long, List<DynamicObject>> taxinfosMap = queryTaxMainInfo(orgIds);
        // Loads every tdm_ref_taxrate record once. getRefRate then picks the matching one for each
        // row in memory.
        QFilter filter = new QFilter("id", "!=", 0L);
        DynamicObjectCollection tdmRefTaxrates = QueryServiceHelper.query("tdm_ref_taxrate", "taxationsys,taxareagroup,taxcategory,activedate,expdate,avgrate,minrate,maxrate,industrycode,industrycode.name",
                filter.toArray());
        Set<String> keys = new HashSet<>(8);
        for (DynamicObject dyo : collection) {
            String id = dyo.getString("sbbid");
            String org = dyo.getString("org");
            List<DynamicObject> list = bastaxTaxorgMap.get(Long.parseLong(String.valueOf(org)));
            List<DynamicObject> taxinfos = taxinfosMap.get(Long.parseLong(String.valueOf(org)));
            // Records whose org has no bastax_taxorg entry or no tax-main info produce no report
            // row.
            if (CollectionUtils.isEmpty(list) || CollectionUtils.isEmpty(taxinfos)) {
                continue;
            }
            String orgname = list.get(0).getString("name");
            long taxareagroup = Long.parseLong(dyo.getString("taxareagroup"));
            long taxsystem = 1;

            long taxtype = Long.parseLong(dyo.getString("taxtype"));
            Date skssqq = dyo.getDate("skssqq");
            Date skssqz = dyo.getDate("skssqz");
            String skssqqz = DateUtils.format(skssqq, DateUtils.YYYYMMDD_CHINESE) + '-'
                    + DateUtils.format(skssqz, DateUtils.YYYYMMDD_CHINESE);
            // Key layout: org#1#taxtype#taxareagroup#start#end, with dates as yyyy-MM-dd, built
            // the same way as in calAmount. An example is 101#1#7#5#<start>#<end>.
            String nowKey = org.concat("#").concat(String.valueOf(taxsystem)).concat("#").concat(String.valueOf(taxtype))
                    .concat("#").concat(String.valueOf(taxareagroup)).concat("#")
                    .concat(DateUtils.format(skssqq, "yyyy-MM-dd")).concat("#")
                    .concat(DateUtils.format(skssqz, "yyyy-MM-dd"));
            // Only the first record per key, in skssqq order, yields a row. Its sbbid, formno and
            // type label the row while the amounts come from the summed maps.
            if (keys.contains(nowKey)) {
                continue;
            }
            keys.add(nowKey);

            BigDecimal ynse = seMap.get(nowKey);
            BigDecimal ynsr = srMap.get(nowKey);
            BigDecimal jmse = jmMap.get(nowKey);

            // The relief amount enters the rate only for tax type 7, and zero is passed otherwise.
            // The stored jmse column still carries the summed value either way.
            BigDecimal sflRate = RptUtils.getSflRate(ynse, ynsr, 7L == taxtype ? jmse : BigDecimal.ZERO, 4, 2);
            String sfl = sflRate == null ? null : sflRate + "%";

            // Same layout as nowKey, but both dates move back one year so they match the keys
            // calAmount built from the prior-year query.
            String lastYearKey = org.concat("#").concat(String.valueOf(taxsystem)).concat("#")
                    .concat(String.valueOf(taxtype)).concat("#").concat(String.valueOf(taxareagroup)).concat("#")
                    .concat(DateUtils.format(DateUtils.addYear(skssqq, -1), "yyyy-MM-dd")).concat("#")
                    .concat(DateUtils.format(DateUtils.addYear(skssqz, -1), "yyyy-MM-dd"));
            BigDecimal sntqynsr = sntqSrMap.get(lastYearKey);
            BigDecimal sntqynse = sntqSeMap.get(lastYearKey);
            BigDecimal sntqjmse = sntqJmMap.get(lastYearKey);

            BigDecimal sntqSflRate = RptUtils.getSflRate(sntqynse, sntqynsr,
                    7L == taxtype ? sntqjmse : BigDecimal.ZERO, 4, 2);
            String sntqsfl = sntqSflRate == null ? null : sntqSflRate + "%";

            BigDecimal sntqtbbdl = RptUtils.getTbbdl(ynse, ynsr, 7L == taxtype ? jmse : BigDecimal.ZERO, sntqynse,
                    sntqynsr, 7L == taxtype ? sntqjmse : BigDecimal.ZERO);
            String tbbdl = sntqtbbdl == null ? null : sntqtbbdl + "%";

            String glqy = RptDataSetFacility.getGlqy(taxinfos);
            String sshy = RptDataSetFacility.getSshyName(taxinfos);
            Long sshyId = RptDataSetFacility.getSshyId(taxinfos);
            String templatetype = dyo.getString("type");
            String billno = dyo.getString("formno");
            // Reference rates are matched on industry id for this source, so the name argument is
            // null.
            Triple<String, String, String> refRate = getRefRate(taxsystem, taxareagroup, taxtype, sshyId, null, skssqq,
                    skssqz, sflRate, tdmRefTaxrates);
            
            Object[] rowData = {orgname,taxsystem,taxareagroup,taxtype,skssqqz, ynse, jmse,
                   ynsr, sfl, sntqynse, sntqjmse, sntqynsr,sntqsfl, tbbdl, refRate.getLeft(), refRate.getMiddle(), refRate.getRight(),
                   glqy, sshy, billno, templatetype, id};
            result.add(rowData);
        }
        CollectionInput inputs = new CollectionInput(ROW_META, result);
        return Algo.create(this.getClass().getName()).createDataSet(new Input[]{inputs});
    }

    private void calAmount(DynamicObjectCollection collection, Map<String, BigDecimal> srMap,
            Map<String, BigDecimal> seMap, Map<String, BigDecimal> jmMap) {
        for (DynamicObject dyo : collection) {
            String org = dyo.getString("org");
            String taxsystem = "1";
            String taxtype = dyo.getString("taxtype");
            String taxareagroup = dyo.getString("taxareagroup");
            String skssqq = DateUtils.format(dyo.getDate("skssqq"), "yyyy-MM-dd");
            String skssqz = DateUtils.format(dyo.getDate("skssqz"), "yyyy-MM-dd");
            String key = org.concat("#").concat(taxsystem).concat("#").concat(taxtype).concat("#").concat(taxareagroup)
                    .concat("#").concat(skssqq).concat("#").concat(skssqz);
            srMap.put(key, srMap.getOrDefault(key, BigDecimal.ZERO).add(dyo.getBigDecimal("yssr")));
            seMap.put(key, seMap.getOrDefault(key, BigDecimal.ZERO).add(dyo.getBigDecimal("ynse")));
            jmMap.put(key, jmMap.getOrDefault(key, BigDecimal.ZERO).add(dyo.getBigDecimal("jmse")));
        }
    }
    
    /**
     * Finds the tdm_ref_taxrate record for a row and returns the average rate, the deviation from
     * it and the min~max range as percentage strings. All three are null when no record matches.
     */
    private Triple<String, String, String> getRefRate(long taxsystem, long taxareagroup, long taxtype, Long sshyId, String sshyName,
            Date skssqq, Date skssqz, BigDecimal sflRate, List<DynamicObject> rateList) {
        if (CollectionUtils.isEmpty(rateList)) {
            return Triple.of(null, null, null);
        }
        
        List<DynamicObject> dyoList = new ArrayList<>(2);
        for (DynamicObject dyo : rateList) {
            long rateTaxsystem = dyo.getLong("taxationsys");
            long rateTaxareagroup = dyo.getLong("taxareagroup");
            long rateTaxtype = dyo.getLong("taxcategory");
            Date activedate = dyo.getDate("activedate");
            Date expdate = dyo.getDate("expdate");

            // A record qualifies only when tax system, area group and tax category all equal the
            // row's, and its validity covers the whole period. That means activedate falls on or
            // before skssqq and expdate on or after skssqz.
            if (rateTaxsystem != taxsystem || taxareagroup != rateTaxareagroup || rateTaxtype != taxtype
                    || activedate.compareTo(skssqq) > 0 || expdate.compareTo(skssqz) < 0) {
                continue;
            }
            dyoList.add(dyo);
        }
        if (CollectionUtils.isEmpty(dyoList)) {
            return Triple.of(null, null, null);
        }
        // When an industry id is given it decides the match; otherwise the industry name is
        // compared. The first qualifying record wins.
        Optional<DynamicObject> refRateOptional = sshyId != null
                ? dyoList.stream().filter(m -> m.getLong("industrycode") == sshyId).findFirst()
                : dyoList.stream().filter(m -> StringUtils.equals(m.getString("industrycode.name"), sshyName))
                        .findFirst();
        
        if (!refRateOptional.isPresent()) {
            return Triple.of(null, null, null);
        }
        DynamicObject dyo = refRateOptional.get();
        BigDecimal avgrate = dyo.getBigDecimal("avgrate");
        BigDecimal minrate = dyo.getBigDecimal("minrate");
        BigDecimal maxrate = dyo.getBigDecimal("maxrate");
        
        // Stored rates are fractions, so they are shown multiplied by 100 to two decimals. For
        // example, 0.1 becomes "10.00%".
        String avgrateStr = avgrate == null ? null
                : avgrate.multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP) + "%";
        String minrateStr = minrate == null ? null
                : minrate.multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP) + "%";
        String maxrateStr = maxrate == null ? null
                : maxrate.multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP) + "%";
        
        // The relative deviation takes sflRate as a percentage. For sflRate 12.50 and avgrate 0.1:
        // 12.50/100 = 0.1250, minus 0.1 gives 0.0250, divided by 0.1 gives 0.2500, and times 100
        // gives 25.00. A zero or missing average skips the division.
        BigDecimal pcfdRate = (sflRate != null && avgrate != null && avgrate.compareTo(BigDecimal.ZERO) != 0)
                ? sflRate.divide(new BigDecimal("100"), 4, RoundingMode.HALF_UP)
                        .subtract(avgrate)
                        .divide(avgrate, 4, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("100"))
                        .setScale(2, RoundingMode.HALF_UP)
                : null;
        
        String pcfd = pcfdRate == null ? null : pcfdRate + "%";
        
        return Triple.of(avgrateStr, pcfd, minrateStr + "~" + maxrateStr);
    }

    // 境外数据，取自报表数据配置对应的底稿
    private DataSet calOverseas(List<QFilter> hwsFilters,List<QFilter> hwsLastqFilters) {

        // Like calNuOverseas, this mutates the caller's lists by adding the draft status and
        // purpose conditions.
        QFilter draftFilter = new QFilter("billstatus","=","C").and("draftpurpose","=","sjjt");
        hwsFilters.add(draftFilter);
        hwsLastqFilters.add(draftFilter);
        List<String> types = new ArrayList<>(8);
        types.add("OVERSEAS-CIT-01");
        types.add("OVERSEAS-VAT-01");
        types.add("USA-CIT-01");

        // Only enabled configurations with status C and one of the listed sbbthreetype numbers are
        // read.
        QFilter filter = new QFilter("sbbthreetype.number","in",types)
                .and("enable","=",Boolean.TRUE)
                .and("status","=","C");
        DynamicObjectCollection rptDataList = QueryServiceHelper.query("tctsa_rpt_data",
                "id,number,sbbthreetype.number,sbbthreetype.id",
                filter.toArray());

        List<Long> ids = rptDataList.stream().map((m) -> m.getLong("id")).distinct().collect(Collectors.toList());
        // With no matching configuration there is nothing to query.
        if (CollectionUtils.isEmpty(ids)) {
            return emptyResultDataSet();
        }

        DataSet result = null;
        DataSet lastresult = null;
        try {
            for (DynamicObject rptConfig : rptDataList) {
                // Each configuration gets fresh copies of the shared lists, so one config's
                // templateid condition does not leak into the next.
                List<QFilter> filters = new ArrayList<>(hwsFilters);
                List<QFilter> lastFilters = new ArrayList<>(hwsLastqFilters);
                Long typeId = rptConfig.getLong("sbbthreetype.id");
                filters.add(new QFilter("templateid","=",typeId));
                lastFilters.add(new QFilter("templateid","=",typeId));
                DataSet valueRows = RptDataSetFacility.getValueRows(rptConfig.getLong("id"), filters);
                // A configuration with no current rows is skipped before its prior-year query, so
                // prior-year data is gathered only for configs that also have current rows.
                if (valueRows == null || valueRows.isEmpty()) {
                    continue;
                }
                if (result == null) {
                    result = valueRows;
                } else {
                    result = result.union(valueRows);
                }

                DataSet lastValueRows = RptDataSetFacility.getValueRows(rptConfig.getLong("id"), lastFilters);
                if (lastValueRows == null || lastValueRows.isEmpty()) {
                    continue;
                }
                if (lastresult == null) {
                    lastresult = lastValueRows;
                } else {
                    lastresult = lastresult.union(lastValueRows);
                }
            }
        } catch (Exception e) {
            String exceptionStackTraceMessage = ExceptionUtils.getExceptionStackTraceMessage(e);
            logger.error("查询异常:" + exceptionStackTraceMessage);
            throw new KDBizException(ResManager.loadKDString("查询异常：%s", "TaxrateDetailQueryRptQueryPlugin_3", "taxc-tctsa-report", e.getMessage()));
        }
        return mergeOverseasDataset(result, lastresult);
    }

    /**
     * Converts draft rows into ROW_META rows and pairs each with the prior-year values under the
     * same key shifted back one year.
     */
    private DataSet mergeOverseasDataset(DataSet dataSet, DataSet lastYearDataset) {
        Collection<Object[]> result = new ArrayList(12);
        if (dataSet == null || dataSet.isEmpty()) {
            return emptyResultDataSet();
        }
        dataSet = dataSet.orderBy(new String[]{"skssqq asc"});
        Map<String, BigDecimal> qntqSrMap = new HashMap<>(8);
        Map<String, BigDecimal> qntqSeMap = new HashMap<>(8);
        // Prior-year rows are keyed by their date strings as read. The lookup key below formats
        // dates as yyyy-MM-dd, so matches depend on the drafts storing that format. A repeated key
        // keeps the last row's values instead of summing them.
        if (lastYearDataset != null) {
            for (Row row : lastYearDataset) {
                String org = row.getString("org");
                String taxsystem = row.getString("taxsystem");
                String taxtype = row.getString("taxtype");
                String taxareagroup = row.getString("taxareagroup");
                String skssqq = row.getString("skssqq");
                String skssqz = row.getString("skssqz");
                String key = org.concat("#").concat(taxsystem).concat("#").concat(taxtype).concat("#")
                        .concat(taxareagroup).concat("#").concat(skssqq).concat("#").concat(skssqz);
                BigDecimal ynse = row.getString("ynse") == null ? null : new BigDecimal(row.getString("ynse"));
                BigDecimal ynsr = row.getString("ynsr") == null ? null : new BigDecimal(row.getString("ynsr"));
                qntqSrMap.put(key, ynsr);
                qntqSeMap.put(key, ynse);
            }
        }
        QFilter filter = new QFilter("id", "!=", 0L);
        DynamicObjectCollection tdmRefTaxrates = QueryServiceHelper.query("tdm_ref_taxrate", "taxationsys,taxareagroup,taxcategory,activedate,expdate,avgrate,minrate,maxrate,industrycode,industrycode.name",
                filter.toArray());
        for (Row row : dataSet) {
            String taxsystemStr = row.getString("taxsystem");
            // Rows with a missing tax system or tax system 1 are skipped, because calNuOverseas
            // already supplies tax-system-1 rows.
            if ((StringUtils.isEmpty(taxsystemStr))
                    || "1".equals(taxsystemStr)) {
                continue;
            }
            String org = row.getString("org");
            String orgname = row.getString("orgname");
            long taxareagroup = Long.parseLong(row.getString("taxareagroup"));
            long taxsystem = Long.parseLong(row.getString("taxsystem"));
            long taxtype = Long.parseLong(row.getString("taxtype"));
            Date skssqq = DateUtils.stringToDate2(row.getString("skssqq"), "yyyy-MM-dd");
            Date skssqz = DateUtils.stringToDate2(row.getString("skssqz"), "yyyy-MM-dd");
            String skssqqz = DateUtils.format(skssqq, DateUtils.YYYYMMDD_CHINESE) + '-'
                    + DateUtils.format(skssqz, DateUtils.YYYYMMDD_CHINESE);
            
            BigDecimal ynse = row.getString("ynse") == null ? null : new BigDecimal(row.getString("ynse"));
            BigDecimal ynsr = row.getString("ynsr") == null ? null : new BigDecimal(row.getString("ynsr"));
            // Draft rows carry no relief amount, so both periods pass null for it to RptUtils.
            BigDecimal jmse = null;
            BigDecimal sflRate = RptUtils.getSflRate(ynse, ynsr, jmse, 4, 2);
            String sfl = sflRate == null ? null : sflRate + "%";
            
            String key = org.concat("#").concat(String.valueOf(taxsystem)).concat("#").concat(String.valueOf(taxtype))
                    .concat("#").concat(String.valueOf(taxareagroup)).concat("#")
                    .concat(DateUtils.format(DateUtils.addYear(skssqq, -1), "yyyy-MM-dd")).concat("#")
                    .concat(DateUtils.format(DateUtils.addYear(skssqz, -1), "yyyy-MM-dd"));
            BigDecimal sntqynsr = qntqSrMap.get(key);
            BigDecimal qntqynse = qntqSeMap.get(key);

            BigDecimal sntqjmse = null;
            
            BigDecimal sntqsflRate = RptUtils.getSflRate(qntqynse, sntqynsr, sntqjmse, 4, 2);
            String sntqsfl = sntqsflRate == null ? null : sntqsflRate + "%";
            
            BigDecimal tbbdlRate = RptUtils.getTbbdl(ynse, ynsr, jmse, qntqynse, sntqynsr, sntqjmse);
            String tbbdl = tbbdlRate == null ? null : tbbdlRate + "%";
            String glqy = row.getString("glqy");
            String sshyName = row.getString("sshy");
            String templatetype = row.getString("templatetype");
            String id = row.getString("id");
            String billno = row.getString("billno");
            // Drafts supply an industry name rather than an id, so the reference rate is matched
            // by name.
            Triple<String, String, String> refRate = getRefRate(taxsystem, taxareagroup, taxtype, null, sshyName, skssqq, skssqz, sflRate, tdmRefTaxrates);
            Object[] rowData = {orgname, taxsystem, taxareagroup, taxtype, skssqqz, ynse, jmse, ynsr, sfl,
                    qntqynse, sntqjmse, sntqynsr, sntqsfl, tbbdl, refRate.getLeft(), refRate.getMiddle(), refRate.getRight(),
                    glqy, sshyName, billno, templatetype, id};
            result.add(rowData);
        }
        CollectionInput inputs = new CollectionInput(ROW_META, result);
        return Algo.create(this.getClass().getName()).createDataSet(new Input[]{inputs});
    }

    /**
     * Returns a zero-row set with ROW_META so callers can union it or test isEmpty uniformly.
     */
    private DataSet emptyResultDataSet() {
        CollectionInput inputs = new CollectionInput(ROW_META, new ArrayList());
        return Algo.create(this.getClass().getName() + "emptyResultDataSet").createDataSet(new Input[]{inputs});
    }
    
    /**
     * Groups TaxcMainServiceHelper's tax-main records by orgid.id so calNuOverseas can look them
     * up per org.
     */
    private Map<Long, List<DynamicObject>> queryTaxMainInfo(List<Long> orgs) {
        List<DynamicObject> taxMainList = TaxcMainServiceHelper.getTaxcMain(orgs, null);
        return taxMainList.stream().collect(Collectors.groupingBy(s -> s.getLong("orgid.id")));
    }

    // year: 本期过滤条件；lastyear: 上年同期过滤条件
    private Map<String, List<QFilter>> getFilters(FilterInfo filterInfo, Map<String, String> map,String type) {
        // Builds two parallel lists from one pass over the filter items. Pass year 0 gives the
        // current period and year 1 gives the same conditions with dates moved one year back.
        List<FilterItemInfo> list = filterInfo.getFilterItems();
        List<QFilter> qFilters = new ArrayList(8);
        List<QFilter> lastqFilters = new ArrayList(8);
        for (FilterItemInfo filter : list) {
            // Items with no value are skipped. Items getSingleFilter does not recognise come back
            // null and add nothing.
            if (null == filter || null == filter.getValue()) {
                continue;
            }
            QFilter qFilter = getSingleFilter(filter, map, 0,type);
            if (null != qFilter) {
                qFilters.add(qFilter);
            }
            QFilter lastqFilter = getSingleFilter(filter, map, 1,type);
            if (null != qFilter) {
                lastqFilters.add(lastqFilter);
            }
        }
        Map<String, List<QFilter>> resultMap = new HashMap(16);
        resultMap.put("year", qFilters);
        resultMap.put("lastyear", lastqFilters);
        return resultMap;
    }
    
    /**
     * Translates one filter item into a QFilter on the source named by type, with the date shift
     * for year given in years.
     */
    private QFilter getSingleFilter(FilterItemInfo filterItemInfo, Map<String, String> map, int year,String type) {
        QFilter qFilter = null;
        String name = filterItemInfo.getPropName();
        // Mapped list filters become an "in" condition on the mapped field. An empty id list gives
        // null, so no restriction is applied.
        if (map.containsKey(name)) {
            String valueKey = map.get(name);
            List<Long> ids = RptUtils.getFilterValueIds(filterItemInfo);
            if (CollectionUtils.isNotEmpty(ids)) {
                qFilter = new QFilter(valueKey, "in", ids);
            }
        } else if ("startdate".equals(name)) {
            // The start date is widened to the first day of its month and the end date to the last
            // day of its month. For year 1 each is then moved back one year, so the prior-year
            // window spans the same months.
            qFilter = new QFilter("skssqq", ">=", DateUtils.addYear(
                    DateUtils.getFirstDateOfMonth((Date) filterItemInfo.getValue()), -year));
        } else if ("enddate".equals(name)) {
            qFilter = new QFilter("skssqz", "<=", DateUtils.addYear(
                    DateUtils.getLastDateOfMonth2((Date) filterItemInfo.getValue()), -year));
        }else if ("declaretype".equals(name)&&filterItemInfo.getValue()!=null) {
            // The declare-type value is a comma-separated string, and empty pieces such as those
            // from ",a,,b" are dropped. The field name differs by source: type for tctb_tjsjb and
            // templatetype for drafts.
            List<String> declareType = Arrays.stream(filterItemInfo.getValue().toString().split(","))
                    .filter(StringUtils::isNotEmpty)
                    .collect(Collectors.toList());
            String field = "tjsjb".equals(type)?"type":"templatetype";
            qFilter = new QFilter(field, "in",declareType);
        }
        return qFilter;
    }

}
