package kd.taxc.tctsa.formplugin.eventcenter.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.util.metadata.MetadataUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 统计税金取数服务：按一个数据源配置取一个组织、一个所属期的数据。
 *
 * tctb_custom_datasource, as the write-back reads it (one query row per field line):
 * name (entity to read), type (table type), subname (sub-entry name), ischild (true when the
 * chosen fields sit in that sub-entry), entryentity (field lines): id, fieldname (field key on
 * the entity, or in the sub-entry when ischild), fieldsubname (not read here), and the flags
 * orgstate, datastate, yearstate, monthstate ("true" marks the header field holding the org, a
 * date inside the period, the year and the month; year and month are numbers).
 * A rule entry's datasoucejson lists maps with tableid (the data source id), fieldid (comma
 * separated field line ids, the amount first) and entityname.
 */
public class TjsjbFetchSqlService {
    private static final String FIELDNAME = "entryentity.fieldname";

    private final String entity;

    public TjsjbFetchSqlService(String entity) {
        this.entity = entity;
    }

    /**
     * 查询字段：the chosen field lines in the order of the map's fieldid, as paths of the entity
     * (subname.fieldname when ischild). The list can be extended by the caller.
     */
    public List<String> findSelectFieldList(boolean ischild, List<DynamicObject> fields, String name, String subname, Map<String, String> map) {
        List<String> selectFieldList = new ArrayList<>();
        for (String fieldId : map.get("fieldid").split(",")) {
            for (DynamicObject field : fields) {
                if (field.getString("entryentity.id").equals(fieldId)) {
                    String fieldname = field.getString(FIELDNAME);
                    selectFieldList.add(ischild && StringUtils.isNotEmpty(subname) ? subname + "." + fieldname : fieldname);
                }
            }
        }
        return selectFieldList;
    }

    /**
     * 查询数据源：rows of entity name whose org field is org and whose date, year and month
     * fields (where flagged) lie in skssqq..skssqz. Column 0 is the first selected field, the
     * amount. One row per sub-entry line when sub-entry fields are selected.
     */
    public DynamicObjectCollection queryElement(Long org, Map<String, String> map, DynamicObject orgstate, DynamicObject datestate, String name, String subname, String selectFields, String tabletype, DynamicObject yearstate, DynamicObject monthstate, Date skssqq, Date skssqz, String taxtype, Long id) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter(orgstate.getString(FIELDNAME), "=", org));
        if (datestate != null) {
            filters.add(new QFilter(datestate.getString(FIELDNAME), ">=", skssqq));
            filters.add(new QFilter(datestate.getString(FIELDNAME), "<=", skssqz));
        }
        if (yearstate != null) {
            filters.add(new QFilter(yearstate.getString(FIELDNAME), "=", get(skssqq, Calendar.YEAR)));
        }
        if (monthstate != null) {
            filters.add(new QFilter(monthstate.getString(FIELDNAME), ">=", get(skssqq, Calendar.MONTH) + 1));
            filters.add(new QFilter(monthstate.getString(FIELDNAME), "<=", get(skssqz, Calendar.MONTH) + 1));
        }
        return QueryServiceHelper.query(name, selectFields, filters.toArray(new QFilter[0]));
    }

    /**
     * 汇总取数：rows of this service's entity (e.g. tpo_declare_main_tsd) with fields org,
     * skssqq and skssqz inside the period, taxtype, businesssource, type (when given) and each
     * key of customFilterMap equal to its value. Every decimal field of the entity is summed
     * under its own name, so the map is read with the rule's accessfield.
     */
    public Map<String, BigDecimal> queryElementReturnMap(Long org, Date skssqq, Date skssqz, String type, Long taxtype, String businesssource, Map<String, Object> customFilterMap) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("org", "=", org));
        filters.add(new QFilter("skssqq", ">=", skssqq));
        filters.add(new QFilter("skssqz", "<=", skssqz));
        filters.add(new QFilter("taxtype", "=", taxtype));
        filters.add(new QFilter("businesssource", "=", businesssource));
        if (type != null) {
            filters.add(new QFilter("type", "=", type));
        }
        for (Map.Entry<String, Object> entry : customFilterMap.entrySet()) {
            filters.add(new QFilter(entry.getKey(), "=", entry.getValue()));
        }
        String allFields = MetadataUtil.getAllFieldString(entity);
        DynamicObjectCollection rows = QueryServiceHelper.query(entity, allFields, filters.toArray(new QFilter[0]));
        Map<String, BigDecimal> result = new HashMap<>(16);
        for (DynamicObject row : rows) {
            for (String name : allFields.split(",")) {
                String field = name.trim();
                Object value = row.get(field);
                if (value instanceof BigDecimal) {
                    result.put(field, result.getOrDefault(field, BigDecimal.ZERO).add((BigDecimal) value));
                }
            }
        }
        return result;
    }

    private static int get(Date date, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }
}
