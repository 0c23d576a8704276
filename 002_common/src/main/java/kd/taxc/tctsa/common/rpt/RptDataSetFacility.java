/*
 * Builds Algo data sets from a report configuration record ("tctsa_rpt_data") in three layers.
 * Argument rows are copied from a source table. Cell rows join main-table fields with cell values
 * from "tpo_declare_detail_tsd". Value rows are computed by evaluating formulas over the cell
 * rows. getTable resolves the source table and getEntityFields supplies argument columns;
 * getCellRow returns its rows together with an "id#cellnumber" value map; getValueRowWithNoFormula
 * turns cell rows into value rows, and getValueRows may pass all of these to a plugin chosen by
 * the "plugintype" setting. The methods are static and most reload the configuration by id
 * themselves, so no state carries between calls.
 */
package kd.taxc.tctsa.common.rpt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.DeclareTable;
import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;
import kd.taxc.bdtaxr.common.refactor.formula.fel.FelEngine;
import kd.taxc.bdtaxr.common.refactor.formula.fel.FelEngineImpl;
import kd.taxc.tctsa.common.util.DateUtils;
import kd.taxc.bdtaxr.common.util.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityInfo;
import kd.taxc.tctsa.common.helper.TaxcMainServiceHelper;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Only static helpers and constants live here; callers pass a configuration id (or record) and
 * query filters, and get back materialized in-memory data sets.
 */
public class RptDataSetFacility {
    //系统默认字段类型
    private static final List<String> SYSTEM_FIELD_TYPES = Arrays.asList(
            "User",
            "Amount",
            "Attachment",
            "Decimal",
            "Creater",
            "CreaterId",
            "Modifier",
            "CreateDate",
            "ModifyDate",
            "ModifierId");

    private static final String  REGEX = "@.*?@";

    /**
     * 获取源数据表格
     */
    public static String getTable(Long id) {
        // Loads the configuration and hands its type, template reference and table name to the
        // four-argument overload.
        DynamicObject rptConfig = BusinessDataServiceHelper.loadSingle(id,"tctsa_rpt_data");
        String type = rptConfig.getString("type");
        long sbbthreetype = rptConfig.getLong("sbbthreetype.id");
        String sbbtwotype = rptConfig.getString("sbbtwotype");
        String table = rptConfig.getString("table");
        return getTable(type, sbbthreetype, sbbtwotype, table);
    }

    public static String getTable(String type, Long  sbbthreetypeId, String sbbtwotype, String table) {
        // Type codes are compared ignoring case; "3.0" goes through template and model, "tz" uses
        // the configured table name as is, and "2.0" or any other code gives null.
        if ("3.0".equalsIgnoreCase(type)) {
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(sbbthreetypeId,"tpo_template");
            // A missing template gives null instead of an error; callers treat a null table as "no
            // source" and return empty data sets.
            if (dynamicObject == null){
                return null;
            }
            long modelId = dynamicObject.getLong("model.id");
            DeclareTable declareTable = MultiTableEnumBase.getDeclareTable(modelId);
            // The main table of the declare table registered for the template's model is the table
            // that argument and cell queries read from.
            return declareTable.getMainTable();
        } else if ("2.0".equalsIgnoreCase(type)) {
            return null;
        } else if ("tz".equalsIgnoreCase(type)) {
            return table;
        }
        return null;
    }


    /**
     * 获取源数据报表字段
     */
    public static List<EntityField> getEntityFields(DynamicObject model) {
        // A null model or an unset template gives an empty list, so callers end up with zero
        // argument columns rather than an exception.
        if (model == null || model.get("sbbthreetype") == null){
            return new ArrayList<>();
        }
        long sbbTypeId = model.getLong("sbbthreetype.id");

        // An id of 0 is handled the same way as an unset template reference.
        if (sbbTypeId == 0){
            return new ArrayList<>();
        }

        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(sbbTypeId,"tpo_template");

        long modelId = dynamicObject.getLong("model.id");
        DeclareTable declareTable = MultiTableEnumBase.getDeclareTable(modelId);
        String mainTable = declareTable.getMainTable();
        // Field metadata is looked up from the main table's entity; with no entity found the list
        // is empty.
        EntityInfo entityInfo = MetadataUtil.getEntityById(mainTable);
        if (entityInfo == null){
            return new ArrayList<>();
        }
        // Fields whose type is in SYSTEM_FIELD_TYPES are dropped, and so are fields whose id ends
        // in "_id".
        return entityInfo.getFieldList().stream()
                .filter(m-> !SYSTEM_FIELD_TYPES.contains(m.getFieldType()))
                .filter(m-> !m.getFieldId().endsWith("_id"))
                .collect(Collectors.toList());
    }

    /**
     * 获取插件类名称
     */
    public static String getPluginClassName(String type){
        // Maps "vat" and "usacit" (any case) to the class names that getValueRows instantiates;
        // any other code, including an empty one, gives null, and getValueRows then returns the
        // formula rows without a plugin.
        if (StringUtils.isEmpty(type)){
            return null;
        }
        if ("vat".equalsIgnoreCase(type)){
            return "kd.taxc.tctsa.formplugin.baserpt.data.plugin.impl.VatDatesetProcess";
        } else if ("usacit".equalsIgnoreCase(type)){
            return "kd.taxc.tctsa.formplugin.baserpt.data.plugin.impl.UsaCitRptDasetProcess";
        }
        return null;
    }

    /**
     * 报表配置参数获取
     * @param filters 查询条件
     */
    public static DataSet getArgRows(Long id,List<QFilter> filters){
        DynamicObject rptConfig = BusinessDataServiceHelper.loadSingle(id,"tctsa_rpt_data");
        // getTable(Long) loads the same record again by its id to resolve the source table.
        String table = getTable(rptConfig.getLong("id"));
        // Without a table the result is an empty set whose columns come from getEntityFields, the
        // same source used below, so the layout is identical either way.
        if (StringUtils.isEmpty(table)){
            return getEmptyRows(rptConfig,"arg");
        }
        List<EntityField> entityFields = getEntityFields(rptConfig);
        if (entityFields == null || CollectionUtils.isEmpty(entityFields)){
           return getEmptyRows(rptConfig,"arg");
        }
        // Column order follows the entity field order, and every column is typed as string; the
        // copy loop reads each value with getString, so numbers and dates arrive as text.
        List<String> fields = entityFields.stream().map(EntityField::getFieldId).collect(Collectors.toList());
        RowMeta rowMeta = RowMetaFactory.createRowMeta(fields.toArray(new String[0]),
                fields.stream().map(m -> DataType.StringType).toArray(DataType[]::new));
        Collection<Object[]> result =new ArrayList<>(12);

        String selectField = String.join(",",fields);
        DataSet rows = QueryServiceHelper.queryDataSet(System.currentTimeMillis() + "",
                table,
                selectField,
                filters.toArray(new QFilter[0]), null);

        // The query result is read once into plain Object arrays, so the returned set no longer
        // depends on the query once it is closed below.
        for (Row row : rows){
            List<Object> dynRow = new ArrayList<>(8);
            for (String field : fields){
                dynRow.add(row.getString(field));
            }
            result.add(dynRow.toArray(new Object[0]));
        }
        rows.close();
        CollectionInput inputs = new CollectionInput(rowMeta,result);
        return Algo.create(System.currentTimeMillis() + "")
                .createDataSet(new Input[] {inputs});
    }

    /**
     * 获取空数据集
     */
    private static DataSet getEmptyRows(DynamicObject rptConfig,String type){
        // Gives zero rows but the full column metadata for the requested kind ("arg", "cell" or
        // "value"), so consumers can still read column names; any other kind makes
        // getDatesetRowMeta throw.
        RowMeta rowMeta = getDatesetRowMeta(rptConfig,type);
        CollectionInput inputs = new CollectionInput(rowMeta,new ArrayList<>());
        return Algo.create(System.currentTimeMillis() + "")
                .createDataSet(new Input[] {inputs});
    }

    /**
     * 报表单元格参数处理
     */
    public static ImmutablePair<DataSet,Map<String,String>> getCellRow(Long id,List<QFilter> filters){
        String table = getTable(id);
        // Filled with "id#cellnumber" keys mapped to the stored cell value text; a "gd" lookup
        // below only hits when a stored cellnumber equals "rowNumber#columnNumber".
        Map<String,String> cellMap = new HashMap<>(1024);
        DynamicObject rptConfig = BusinessDataServiceHelper.loadSingle(id,"tctsa_rpt_data");

        DynamicObjectCollection cellEntryentity = rptConfig.getDynamicObjectCollection("cell_entryentity");
        // With no cell entries configured, or no source table, the result is an empty data set
        // and an empty map.
        if (CollectionUtils.isEmpty(cellEntryentity) || StringUtils.isEmpty(table)){
            return ImmutablePair.of(getEmptyRows(rptConfig,"cell"),cellMap);
        }
        Collection<Object[]> result =new ArrayList<>(12);
        RowMeta rowMeta = getDatesetRowMeta(rptConfig,"cell");
        // Entries sourced "bt" name main-table columns through cell_bref; only those columns are
        // queried from the source table.
        List<String> btFields = cellEntryentity.stream().filter(m ->"bt".equalsIgnoreCase(m.getString("cell_by")))
                .map(m -> m.getString("cell_bref"))
                .collect(Collectors.toList());
        // "id" is forced to the front because the detail join keys on it and each output row
        // starts with it.
        if (!btFields.contains("id")){
            btFields.add(0,"id");
        }
        String mainField = String.join(",",btFields);
        DataSet mainTsdDataSet = QueryServiceHelper.queryDataSet(System.currentTimeMillis() + "getCellRow",
                table,
                mainField,
                filters.toArray(new QFilter[0]),
                null);
        // No matching main rows means an empty set with the cell layout and an empty map.
        if (mainTsdDataSet.isEmpty()){
            mainTsdDataSet.close();
            CollectionInput inputs = new CollectionInput(rowMeta,result);
            DataSet dataSet = Algo.create(System.currentTimeMillis() + "")
                    .createDataSet(new Input[] {inputs});
            return ImmutablePair.of(dataSet,cellMap);
        }

        // Reading a DataSet consumes it, and mainTsdDataSet is still needed for the join and the
        // row loop, so the ids are collected from a copy.
        DataSet idsDataSet = mainTsdDataSet.copy();
        List<Long> entryids =new ArrayList<>(8);
        for (Row idRow : idsDataSet){
            entryids.add(idRow.getLong("id"));
        }
        idsDataSet.close();
        // The ids of every configured row reference (cell_hw) and column reference (cell_lw) limit
        // which detail cells are fetched.
        Set<Long> cellHw = cellEntryentity.stream()
                .filter(m -> m.get("cell_hw") != null)
                .map(m -> m.getLong("cell_hw.id"))
                .collect(Collectors.toSet());

        Set<Long> cellLw = cellEntryentity.stream()
                .filter(m -> m.get("cell_lw") != null)
                .map(m -> m.getLong("cell_lw.id"))
                .collect(Collectors.toSet());

        Set<Long> cellJczllw = cellEntryentity.stream()
                .filter(m -> m.get("cell_jczllw") != null)
                .map(m -> m.getLong("cell_jczllw.id"))
                .collect(Collectors.toSet());
        // Column ids from cell_jczllw are merged into the column set, so detail cells in those
        // columns are fetched and placed in the map too.
        if (CollectionUtils.isNotEmpty(cellJczllw)){
            cellLw.addAll(cellJczllw);
        }
        // Detail cells must belong to one of the main rows and sit at one of the configured row
        // and column ids.
        QFilter detailFilter = new QFilter("entryid","in",entryids)
                .and("row","in",new ArrayList<>(cellHw))
                .and("column","in",new ArrayList<>(cellLw));

        DataSet mainTsdDetailSet = QueryServiceHelper.queryDataSet(String.valueOf(System.currentTimeMillis()),
                "tpo_declare_detail_tsd",
                "entryid,cellnumber,dynrowno,index,valuetype,value",
                detailFilter.toArray(),
                "cellnumber asc");
        // Joins a copy of the main rows to the detail cells on id = entryid, keeping the bt fields
        // from the main side and cellnumber, dynrowno, index and value from the detail side.
        DataSet dataSet = mainTsdDataSet.copy().join(mainTsdDetailSet)
                .on("id","entryid")
                .select(btFields.toArray(new String[0]),new String[]{"cellnumber","dynrowno","index","value"})
                .finish();

        // When two joined rows share id and cellnumber, the one read later replaces the earlier
        // value in the map.
        DataSet mapDataset = dataSet.copy();
        for (Row row : mapDataset){
            String key = row.getString("id") + "#" +row.getString("cellnumber");
            String value = row.getString("value");
            cellMap.put(key,value);
        }
        mapDataset.close();

        // Builds one output row per main row: the id, then one value per cell entry in entry
        // order, matching the column order of getDatesetRowMeta("cell").
        for (Row row : mainTsdDataSet){
            List<Object> rowData = new ArrayList<>(8);
            Long rowId = row.getLong("id");
            rowData.add(rowId);
            for (DynamicObject cellEntry : cellEntryentity){
                // The row and column numbers, not their ids, form the lookup keys into cellMap.
                String cellHwName = cellEntry.getString("cell_hw.number");
                String cellLwName = cellEntry.getString("cell_lw.number");
                String cellType = cellEntry.getString("cell_type");
                if ("bt".equalsIgnoreCase(cellEntry.getString("cell_by"))){
                    Object value = getBtValue(cellType,row,cellEntry.getString("cell_bref"));
                    rowData.add(value);
                } else if ("gd".equalsIgnoreCase(cellEntry.getString("cell_by"))){
                    // For row 101, row number "5" and column number "3" the key is "101#5#3"; a
                    // missing key gives null through getGdValue.
                    String cellKey = String.valueOf(rowId).concat("#").concat(cellHwName).concat("#").concat(cellLwName);
                    Object gdValue = getGdValue(cellType,cellMap.get(cellKey));
                    rowData.add(gdValue);
                } else {
                    // Any entry sourced neither "bt" nor "gd" stores the count of dynamic rows as
                    // text.
                    Integer maxRow = getMaxRow(String.valueOf(rowId), cellHwName, cellLwName, cellMap);
                    rowData.add(String.valueOf(maxRow));
                }
            }
            result.add(rowData.toArray(new Object[0]));
        }
        // Both the main set and the joined set are closed once their rows have been copied into
        // result.
        mainTsdDataSet.close();
        dataSet.close();
        CollectionInput inputs = new CollectionInput(rowMeta,result);
        DataSet set = Algo.create(System.currentTimeMillis() + "")
                .createDataSet(new Input[] {inputs});
        return ImmutablePair.of(set,cellMap);
    }

    /**
     * Reads the bt field with the type its cell_type names: str as String, je and xs as
     * BigDecimal, sl as Integer, id as Long, date as Date; any other type gives null.
     */
    private static Object getBtValue(String cellType, Row row, String field) {
        if ("str".equalsIgnoreCase(cellType)){
            return row.getString(field);
        } else if ("je".equalsIgnoreCase(cellType)){
            return row.getBigDecimal(field);
        } else if ("sl".equalsIgnoreCase(cellType)){
            return row.getInteger(field);
        }  else if ("id".equalsIgnoreCase(cellType)){
            return row.getLong(field);
        }  else if ("date".equalsIgnoreCase(cellType)){
            return row.getDate(field);
        } else if ("xs".equalsIgnoreCase(cellType)){
            return row.getBigDecimal(field);
        }
        return null;
    }
    /**
     * Parses the stored cell text with the same type mapping as getBtValue; a null value stays
     * null, and text that does not parse as the named number type throws NumberFormatException out
     * of getCellRow.
     */
    private static Object getGdValue(String cellType, String value) {
        if (value == null) {
            return null;
        }
        if ("str".equalsIgnoreCase(cellType)){
            return value;
        } else if ("je".equalsIgnoreCase(cellType)){
            return new BigDecimal(value);
        } else if ("sl".equalsIgnoreCase(cellType)){
            return Integer.parseInt(value);
        }  else if ("id".equalsIgnoreCase(cellType)){
            return Long.parseLong(value);
        }  else if ("date".equalsIgnoreCase(cellType)){
            return DateUtils.stringToDate2(value);
        } else if ("xs".equalsIgnoreCase(cellType)){
            return new BigDecimal(value);
        }
        return null;
    }

    /**
     * Counts consecutive dynamic rows starting at 1 by probing "id#hw#i#lw"; with entries for i =
     * 1 and 2 but none for 3 the result is 2.
     */
    private static Integer getMaxRow(String id,String hw,String lw,Map<String,String> cellMap){
        // An empty map means no detail cells were found, so the count is 0.
        if (MapUtils.isEmpty(cellMap)){
            return 0;
        }
        for (int i =1;i < 1000;i++){
            String key = id.concat("#").concat(hw).concat("#").concat(String.valueOf(i)).concat("#").concat(lw);

            if (!cellMap.containsKey(key)){
                return i - 1;
            }
        }
        // Reached only when all 999 probes hit, and then the result is 0.
        return 0;
    }


    /**
     * Column layout for each kind of data set; the rows built in getArgRows, getCellRow and
     * getValueRowWithNoFormula must match these names and counts.
     */
    private static RowMeta getDatesetRowMeta(DynamicObject rptConfig,String type){
        if ("arg".equalsIgnoreCase(type)){
            List<String> fields = new ArrayList<>(8);
            List<EntityField> entityFields = getEntityFields(rptConfig);
            for (EntityField field : entityFields){
                fields.add(field.getFieldId());
            }
            List<DataType> dataTypes = new ArrayList<>(8);
            for (String ignored : fields) {
                dataTypes.add(DataType.StringType);
            }
            return RowMetaFactory.createRowMeta(fields.toArray(new String[0]),
                    dataTypes.toArray(new DataType[0]));
        } else if ("cell".equalsIgnoreCase(type)){
            DynamicObjectCollection cellEntryentity = rptConfig.getDynamicObjectCollection("cell_entryentity");
            // Cell columns are "id" followed by each entry's cell_no, in entry order.
            List<String> fields = cellEntryentity.stream().map(m -> m.getString("cell_no"))
                    .collect(Collectors.toList());
            fields.add(0,"id");
            List<DataType> dataTypes = new ArrayList<>(8);
            dataTypes.add(DataType.LongType);
            for (DynamicObject entry : cellEntryentity){
                // Entries sourced "dth" hold the row count text from getMaxRow, so their column is
                // a string whatever cell_type says.
                if ("dth".equalsIgnoreCase(entry.getString("cell_by"))){
                    dataTypes.add(DataType.StringType);
                    continue;
                }
                String cellType = entry.getString("cell_type");
                if ("str".equalsIgnoreCase(cellType)){
                    dataTypes.add(DataType.StringType);
                } else if ("je".equalsIgnoreCase(cellType)){
                    dataTypes.add(DataType.BigDecimalType);
                } else if ("sl".equalsIgnoreCase(cellType)){
                    dataTypes.add(DataType.IntegerType);
                }   else if ("id".equalsIgnoreCase(cellType)){
                    dataTypes.add(DataType.LongType);
                }   else if ("date".equalsIgnoreCase(cellType)){
                    dataTypes.add(DataType.DateType);
                } else if ("xs".equalsIgnoreCase(cellType)){
                    dataTypes.add(DataType.BigDecimalType);
                }
            }
            return RowMetaFactory.createRowMeta(fields.toArray(new String[0]),
                    dataTypes.toArray(new DataType[0]));
        } else if ("value".equalsIgnoreCase(type)){
            DynamicObjectCollection valueEntryentity = rptConfig.getDynamicObjectCollection("value_entryentity");
            List<String> fields =new ArrayList<>(8);
            // Value columns start with "id" and then list only entries that have a formula, the
            // same entries getValueRowWithNoFormula skips none of, so rows and metadata have equal
            // width.
            fields.add(0,"id");
            for (DynamicObject valueEntry : valueEntryentity){
                String valueNo = valueEntry.getString("value_no");
                String valueFormula = valueEntry.getString("value_formula");
                if (StringUtils.isNotEmpty(valueFormula)){
                    fields.add(valueNo);
                }
            }
            List<DataType> dataTypes =new ArrayList<>(8);
            for (String ignored : fields){
                dataTypes.add(DataType.StringType);
            }
            return RowMetaFactory.createRowMeta(fields.toArray(new String[0]),
                    dataTypes.toArray(new DataType[0]));
        }
        // Any kind other than arg, cell or value is a configuration error reported to the user.
        throw new KDBizException(ResManager.loadKDString("配置错误","RptDataSetFacility_0","taxc-tctsa-common",new Object[0]));
    }

    /**
     * 报表指标参数处理
     */
    public static DataSet getValueRows(Long id,List<QFilter> filters) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        DynamicObject rptConfig = BusinessDataServiceHelper.loadSingle(id,"tctsa_rpt_data");
        // The plugin class is chosen from the "plugintype" setting, not from the "type" used for
        // the source table.
        String plugin = getPluginClassName(rptConfig.getString("plugintype"));

        // The formula-based value rows are always built, so they are both the plugin-less result
        // and the base the plugin receives.
        DataSet valueRowWithNoArg = getValueRowWithNoFormula(id, filters);
        if (StringUtils.isEmpty(plugin)) {
            return valueRowWithNoArg;
        }
        // The named class is loaded by reflection and needs a public no-argument constructor;
        // loading or construction failures surface as the declared checked exceptions.
        Class<?> aClass = Class.forName(plugin);
        RptDatasetProcess rptDatasetProcess = (RptDatasetProcess) aClass.newInstance();
        // The cell rows and their value map are built again here, because getValueRowWithNoFormula
        // keeps only the data set.
        ImmutablePair<DataSet, Map<String, String>> pair = getCellRow(id, filters);

        // The plugin gets the cell rows, the id#cellnumber map, the formula rows and the
        // configuration, and its result is returned unchanged.
        return rptDatasetProcess.getValueDataset(pair.left, pair.right,valueRowWithNoArg,rptConfig);
    }

    private static DataSet getValueRowWithNoFormula(Long id,List<QFilter> filters){

        DataSet cellRow = getCellRow(id, filters).left;
        DynamicObject rptConfig = BusinessDataServiceHelper.loadSingle(id,"tctsa_rpt_data");
        // No cell rows means an empty set with the value layout.
        if (cellRow.isEmpty()){
            return getEmptyRows(rptConfig,"value");
        }

        Collection<Object[]> result =new ArrayList<>(12);
        DynamicObjectCollection valueEntryentity = rptConfig.getDynamicObjectCollection("value_entryentity");
        // The cell layout must include a column named "org" (a cell_no of "org") for the distinct
        // organisation ids to be read.
        DataSet orgDateset = cellRow.copy().select("org").distinct();
        List<Long> orgsList = new ArrayList<>(8);
        for (Row row : orgDateset){
            orgsList.add(row.getLong("org"));
        }
        orgDateset.close();


		// Taxation systems, tax categories and area groups are loaded in full (every id other than
		// 0) and indexed by id for the name lookups below.
		QFilter filter = new QFilter("id", "!=", 0L);
		DynamicObject[] taxationsys = BusinessDataServiceHelper.load("bd_taxationsys", "id,name,number",
				filter.toArray());
		Map<Long, List<DynamicObject>> taxationsysMap = Arrays.stream(taxationsys)
				.collect(Collectors.groupingBy(m -> m.getLong("id")));
		DynamicObject[] taxcategories = BusinessDataServiceHelper.load("bd_taxcategory", "id,name,number",
				filter.toArray());
		Map<Long, List<DynamicObject>> taxcategoryMap = Arrays.stream(taxcategories)
				.collect(Collectors.groupingBy(m -> m.getLong("id")));

		DynamicObject[] bastaxTaxareagroups = BusinessDataServiceHelper.load("bastax_taxareagroup", "id,name,number",
				filter.toArray());
		Map<Long, List<DynamicObject>> taxareagroupMap = Arrays.stream(bastaxTaxareagroups)
				.collect(Collectors.groupingBy(m -> m.getLong("id")));
		
		// Tax organisations are limited to the orgs found in the cell rows, and their org id is
		// exposed as "id" so the map is keyed by org id.
		QFilter authFilter = new QFilter("id", "in", orgsList);
		DynamicObjectCollection bastaxTaxorg = QueryServiceHelper.query("bastax_taxorg",
                "org.id as id,org.name as name",
                authFilter.toArray());
		Map<Long, List<DynamicObject>> bastaxTaxorgMap = bastaxTaxorg.stream()
				.collect(Collectors.groupingBy(m -> m.getLong("id")));
        for (Row row : cellRow){
            List<Object> rowData =new ArrayList<>(8);

            // The id is added as text because every value column, "id" included, is typed as
            // string.
            rowData.add(row.getString("id"));
            for (DynamicObject valueEntry : valueEntryentity){
                String valueFormula = valueEntry.getString("value_formula");
                String valueDefaultFormula = valueEntry.getString("value_default_formula");
                if (StringUtils.isEmpty(valueFormula)){
                    continue;
                }
                // The formula result is computed first and then either kept as is or, when a
                // default code is set, used as the id to look up.
                Object value = getValue(valueFormula, row);
                if (StringUtils.isEmpty(valueDefaultFormula)){
                    rowData.add(value);
                } else {
                    // glqy and sshy always produce null here. The other codes treat the formula
                    // result as an id and take its name only when exactly one record has that id;
                    // otherwise, and for an empty or non-integer result, they add null.
                    if ("glqy".equalsIgnoreCase(valueDefaultFormula)) {
						rowData.add(null);
                    } else if ("sshy".equalsIgnoreCase(valueDefaultFormula)) {
						rowData.add(null);
                    } else if ("sszd".equalsIgnoreCase(valueDefaultFormula)) {
						List<DynamicObject> list = taxationsysMap.get(toId(value));
						if (CollectionUtils.isNotEmpty(list) && list.size() == 1) {
							rowData.add(list.get(0).getString("name"));
						} else {
							rowData.add(null);
						}
                    } else if ("sz".equalsIgnoreCase(valueDefaultFormula)) {
						List<DynamicObject> list = taxcategoryMap.get(toId(value));
						if (CollectionUtils.isNotEmpty(list) && list.size() == 1) {
							rowData.add(list.get(0).getString("name"));
						} else {
							rowData.add(null);
						}
                    } else if ("ssxq".equalsIgnoreCase(valueDefaultFormula)) {
						List<DynamicObject> list = taxareagroupMap.get(toId(value));
						if (CollectionUtils.isNotEmpty(list) && list.size() == 1) {
							rowData.add(list.get(0).getString("name"));
						} else {
							rowData.add(null);
						}
                    } else if ("swzzmc".equalsIgnoreCase(valueDefaultFormula)) {
						// For "swzzmc" the formula result is read as an organisation id, so a
						// result of 42 picks the tax organisation whose org id is 42.
						List<DynamicObject> list = bastaxTaxorgMap.get(toId(value));
						if (CollectionUtils.isNotEmpty(list) && list.size() == 1) {
							rowData.add(list.get(0).getString("name"));
						} else {
							rowData.add(null);
						}
                    }
                }
            }
            result.add(rowData.toArray(new Object[0]));
        }
        // The metadata is derived from the same value entries, so its column count matches each
        // row built above.
        RowMeta rowMeta = getDatesetRowMeta(rptConfig,"value");
        CollectionInput inputs = new CollectionInput(rowMeta,result);
        return Algo.create(System.currentTimeMillis() + "")
                .createDataSet(new Input[] {inputs});
    }
    
    public static Map<Long, List<DynamicObject>> queryTaxMainInfo(List<Long> orgs, List<Long> codeandname) {

        // Tax main records for the given orgs are fetched first; when codeandname ids are given,
        // only records whose codeandname id is in that list are kept.
        List<DynamicObject> taxMainList = TaxcMainServiceHelper.getTaxcMain(orgs, null);
        if (!kd.bos.orm.util.CollectionUtils.isEmpty(codeandname)) {
            taxMainList = taxMainList.stream().filter(v -> codeandname.contains(v.getLong("codeandname.id"))).collect(Collectors.toList());
        }
        // Records are grouped by their orgid id, so one org may map to several records.
        return taxMainList.stream().collect(Collectors.groupingBy(s -> s.getLong("orgid.id")));
    }

    public static String getSshyName(List<DynamicObject> taxinfoList) {
        // Only the first record's codeandname is read; an empty list or an unset reference gives
        // null.
        if (CollectionUtils.isEmpty(taxinfoList))
            return null;
        Object codeandname = taxinfoList.get(0).get("codeandname");
        if (null == codeandname)
            return null;
        return taxinfoList.get(0).getString("codeandname.name");
    }

    public static Long getSshyId(List<DynamicObject> taxinfoList) {
        // Same lookup as getSshyName but for the id, with 0 standing for "none" instead of null.
        if (CollectionUtils.isEmpty(taxinfoList))
            return 0L;
        Object codeandname = taxinfoList.get(0).get("codeandname");
        if (null == codeandname)
            return 0L;
        return taxinfoList.get(0).getLong("codeandname.id");
    }

    public static String getGlqy(List<DynamicObject> taxinfoList) {
        if (kd.bos.orm.util.CollectionUtils.isEmpty(taxinfoList))
            return null;
        // Scans records and their orgattr entries in order and returns the name of the first entry
        // whose base data group number is "regulated_areas"; with none found the result is null.
        for (DynamicObject dynamicObject : taxinfoList) {
            if (kd.bos.orm.util.CollectionUtils.isEmpty(dynamicObject.getDynamicObjectCollection("orgattr")))
                continue;
            for (DynamicObject orgattrObj : dynamicObject.getDynamicObjectCollection("orgattr")) {
                if (!"regulated_areas".equalsIgnoreCase(orgattrObj.getString("fbasedataid.group.number")))
                    continue;
                return orgattrObj.getString("fbasedataid.name");
            }
        }
        return null;
    }

    /**
     * The id named by a formula result, or null when the result is empty or no whole number.
     */
    private static Long toId(Object value) {
        try {
            // "1001" and "1001.00" both give 1001, while "1001.5" throws ArithmeticException and a
            // null value becomes the text "null" and throws NumberFormatException; both cases give
            // null.
            return new BigDecimal(String.valueOf(value)).longValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            return null;
        }
    }

    public static Object getValue(String valueFormula, Row cellRow) {
        if (StringUtils.isEmpty(valueFormula)) {
            return null;
        }
        // Without "@" the whole formula is one column name; a Date is formatted through
        // DateUtils.format, any other non-null value becomes its string form, and null stays null.
        if (!valueFormula.contains("@")) {
            Object value = cellRow.get(valueFormula);
            if (value instanceof Date) {
                value = DateUtils.format((Date) value);
            }
            if (value != null) {
                value = String.valueOf(value);
            }
            return value;
        }

        // Each distinct token is collected once with the value of the column it names, so a token
        // used twice in the formula is replaced in one pass.
        Pattern pattern = Pattern.compile(REGEX);
        Matcher matcher = pattern.matcher(valueFormula);
        Map<String, String> map = new HashMap<>(8);
        while (matcher.find()) {
            String group = matcher.group();
            String column = group.replaceAll("@", "");
            map.put(group, cellRow.getString(column));
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The token and the cell value are taken literally; an empty cell counts as 0.
            valueFormula = valueFormula.replace(entry.getKey(), StringUtils.defaultIfEmpty(entry.getValue(), "0"));
        }
        // With a = 3 and b empty, "@a@+@b@" becomes "3+0" and is evaluated by a new Fel engine;
        // the result type is whatever the engine returns for that expression.
        FelEngine engine = new FelEngineImpl();
        return engine.eval(valueFormula);
    }

}
