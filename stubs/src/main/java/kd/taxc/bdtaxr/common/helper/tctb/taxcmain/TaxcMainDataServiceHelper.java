// Stand-in for the base tax module's TaxcMainDataServiceHelper: tax main records read from the store.
// Store entity tctb_tax_main (one row per org and taxation system): id, orgid (org id or reference to bos_org),
// taxationsys (taxation system id or reference to bd_taxationsys), enable ("1" enabled, "0" disabled),
// taxoffice (tax authority), codeandname (industry), orgattr (org attributes: entries with fbasedataid),
// taxorg (reference to bastax_taxorg).
package kd.taxc.bdtaxr.common.helper.tctb.taxcmain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.util.metadata.MetadataUtil;

public class TaxcMainDataServiceHelper {
    private static final String ENTITY = "tctb_tax_main";

    /**
     * Enabled tax main records of the orgs (all orgs when none are given) in the taxation system, further limited
     * by the custom filters.
     */
    public static TaxResult<DynamicObjectCollection> queryTaxcMainByCustomFilter(List<Long> orgIds, Long taxationSysId,
            String selectFields, QFilter[] customFilters, String orderBy) {
        List<QFilter> filters = new ArrayList<>();
        if (orgIds != null && !orgIds.isEmpty()) {
            filters.add(new QFilter("orgid", "in", orgIds));
        }
        filters.add(new QFilter("taxationsys", "=", taxationSysId));
        filters.add(new QFilter("enable", "=", "1"));
        if (customFilters != null) {
            filters.addAll(Arrays.asList(customFilters));
        }
        return TaxResult.success(QueryServiceHelper.query(ENTITY, selectFields, filters.toArray(new QFilter[0]), orderBy));
    }

    /**
     * Whole tax main records of the orgs in the taxation system, enabled or not.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgIdsWithNoStatus(List<Long> orgIds, Long taxationSysId) {
        QFilter filter = new QFilter("orgid", "in", orgIds).and("taxationsys", "=", taxationSysId);
        DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY, MetadataUtil.getAllFieldString(ENTITY), filter.toArray());
        return TaxResult.success(new ArrayList<>(Arrays.asList(rows)));
    }
}
