// Stand-in for the base tax module's TaxcOrgDataServiceHelper: tax orgs read from the store.
// Store entity bastax_taxorg (one row per tax org, its id the org id): id, org (org id or reference to bos_org),
// istaxpayer (boolean), enable ("1" enabled, "0" disabled).
package kd.taxc.bdtaxr.common.helper.bastax.taxcorg;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.util.metadata.MetadataUtil;

public class TaxcOrgDataServiceHelper {
    private static final String ENTITY = "bastax_taxorg";

    /**
     * Whether the org is a tax org; with enable given (1 enabled, 0 disabled), only a tax org in that state counts.
     */
    public static TaxResult<Boolean> isTaxcOrgExistByOrgId(Long orgId, Long enable) {
        QFilter filter = new QFilter("org", "=", orgId);
        if (enable != null) {
            filter.and("enable", "=", String.valueOf(enable));
        }
        return TaxResult.success(QueryServiceHelper.queryOne(ENTITY, "id", filter.toArray()) != null);
    }

    /**
     * The whole tax org record of the org when it is a taxpayer, else null data.
     */
    public static TaxResult<DynamicObject> queryTaxcOrgByOrgIdIsTaxpayer(Long orgId) {
        QFilter filter = new QFilter("org", "=", orgId).and("istaxpayer", "=", Boolean.TRUE);
        return TaxResult.success(BusinessDataServiceHelper.loadSingle(ENTITY, MetadataUtil.getAllFieldString(ENTITY), filter.toArray()));
    }
}
