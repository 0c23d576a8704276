/*
 * Looks up one administrative-division row by id through the query service, selecting only its id,
 * parent, level field and country name. The public constants name that entity and those fields for
 * callers.
 */
package kd.taxc.tctsa.common.address;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class AddressUtils {
    //区域级别
    public static final String LEVEL_FIELD = "basedatafield";
    //上级区域
    public static final String FIELD_PARENT = "parent";
    public static final String ENTITY_ADMINDIVISION = "bd_admindivision";
    public static final String COUNTRY = "country.name";

    public static DynamicObject getAdmindivision(Long id) {
        QFilter idFilter = new QFilter("id", "=", id);
        return QueryServiceHelper.queryOne(ENTITY_ADMINDIVISION, "id," + "parent," + "basedatafield," + "country.name", new QFilter[]{idFilter});
    }
}
