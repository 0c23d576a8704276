/*
 * Reads one administrative-division row by primary key from bd_admindivision. The two lookups
 * share the filter and differ only in the fields returned: id, parent and level in one, id and
 * fullname in the other.
 */
package kd.taxc.tctsa.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 注册地址（行政区划）查询
 */
public class RegisterAddressUtil {
    private static final String ENTITY_ADMINDIVISION = "bd_admindivision";

    public static DynamicObject getAdmindivision(Long id) {
        QFilter idFilter = new QFilter("id", "=", id);
        return QueryServiceHelper.queryOne(ENTITY_ADMINDIVISION, "id,parent,level", new QFilter[]{idFilter});
    }

    public static DynamicObject getAdmindivisionFullName(Long id) {
        QFilter idFilter = new QFilter("id", "=", id);
        return QueryServiceHelper.queryOne(ENTITY_ADMINDIVISION, "id,fullname", new QFilter[]{idFilter});
    }
}
