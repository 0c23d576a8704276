// Stand-in for the base tax module's TaxcCombineDataServiceHelper: org lists limited to the orgs a user may use,
// read from the store. The enable argument, where given, is 1 (enabled) or 0 (disabled); null means either.
// Store entities:
//   perm_userorg: user, org, allorg (true: every org) - the user's permitted orgs, read through HasPermOrgResult;
//   bos_org_structure: org, orgfunc (org function number, "40" for tax), enable ("0" for a disabled org) - the orgs of a view;
//   tctb_tax_main: orgid, taxorg (reference to bastax_taxorg), enable ("1"/"0") - tax main records;
//   bastax_taxorg: id (the org id), org (org id or reference to bos_org), istaxpayer (boolean), enable ("1"/"0").
package kd.taxc.bdtaxr.common.helper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.util.metadata.MetadataUtil;

public class TaxcCombineDataServiceHelper {
    /**
     * The enabled orgs of the org function's view that the user may use.
     */
    public static TaxResult<List<Long>> queryOrgIdByViewWithPerm(Long userId, String orgFuncNumber) {
        return queryOrgIdByViewWithPerm(userId, orgFuncNumber, false);
    }

    /**
     * The orgs of the org function's view that the user may use; with includeDisabled also the disabled ones.
     */
    public static TaxResult<List<Long>> queryOrgIdByViewWithPerm(Long userId, String orgFuncNumber, boolean includeDisabled) {
        QFilter filter = new QFilter("orgfunc", "=", orgFuncNumber);
        if (!includeDisabled) {
            filter.and("enable", "!=", "0");
        }
        return TaxResult.success(permitted(userId, orgIds("bos_org_structure", "org", filter)));
    }

    /**
     * The orgs of the tax main records whose tax org is a taxpayer, that the user may use.
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayerWithPerm(Long userId, Long enable) {
        QFilter filter = withEnable(new QFilter("taxorg.istaxpayer", "=", Boolean.TRUE), enable);
        return TaxResult.success(permitted(userId, orgIds("tctb_tax_main", "orgid", filter)));
    }

    /**
     * The orgs of all tax main records (the taxpayer mains) that the user may use.
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByTaxpayerWithPerm(Long userId, Long enable) {
        return TaxResult.success(permitted(userId, orgIds("tctb_tax_main", "orgid", withEnable(null, enable))));
    }

    /**
     * The tax orgs that the user may use.
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdsWithPerm(Long userId, Long enable) {
        return TaxResult.success(permitted(userId, orgIds("bastax_taxorg", "org", withEnable(null, enable))));
    }

    /**
     * Whole records of the taxpayer tax orgs that the user may use.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByIsTaxpayerWithPerm(Long userId, Long enable) {
        QFilter filter = withEnable(new QFilter("istaxpayer", "=", Boolean.TRUE), enable);
        DynamicObject[] rows = BusinessDataServiceHelper.load("bastax_taxorg", MetadataUtil.getAllFieldString("bastax_taxorg"), filter.toArray());
        HasPermOrgResult perm = HasPermOrgResult.ofUser(userId);
        return TaxResult.success(Arrays.stream(rows)
                .filter(row -> perm.hasAllOrgPerm() || perm.getHasPermOrgs().contains(row.getLong("org")))
                .collect(Collectors.toList()));
    }

    private static QFilter withEnable(QFilter filter, Long enable) {
        if (enable == null) {
            return filter;
        }
        QFilter enableFilter = new QFilter("enable", "=", String.valueOf(enable));
        return filter == null ? enableFilter : filter.and(enableFilter);
    }

    /**
     * The distinct org ids in the field of the entity's matching rows, in store order.
     */
    private static List<Long> orgIds(String entity, String field, QFilter filter) {
        return QueryServiceHelper.query(entity, field, new QFilter[]{filter}).stream()
                .map(row -> row.getLong(field)).distinct().collect(Collectors.toList());
    }

    private static List<Long> permitted(Long userId, List<Long> orgIds) {
        HasPermOrgResult perm = HasPermOrgResult.ofUser(userId);
        if (!perm.hasAllOrgPerm()) {
            orgIds.retainAll(perm.getHasPermOrgs());
        }
        return orgIds;
    }
}
