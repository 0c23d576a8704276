// Stand-in for the tctb app's OrgService, dispatched to by name; reads bos_org (id, name) and bos_org_viewschema (id, isdefault).
package kd.taxc.tctb.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgService {

    public String getOrgNameById(String orgId) {
        DynamicObject org = QueryServiceHelper.queryOne("bos_org", "name", new QFilter[]{new QFilter("id", "=", Long.valueOf(orgId))});
        return org == null ? null : org.getString("name");
    }

    public Long getDefaultViewSchemaInfoId() {
        DynamicObject schema = QueryServiceHelper.queryOne("bos_org_viewschema", "id", new QFilter[]{new QFilter("isdefault", "=", Boolean.TRUE)});
        return schema == null ? null : schema.getLong("id");
    }
}
