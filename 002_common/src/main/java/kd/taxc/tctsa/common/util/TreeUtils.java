/*
 * Turns a permission result into a list of organization ids for the current user.
 */
package kd.taxc.tctsa.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.util.CollectionUtils;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.OrgFuncEnum;
import kd.taxc.bdtaxr.common.helper.TaxcCombineDataServiceHelper;

public class TreeUtils {

    /**
     * 有权限的组织id：拥有全部组织权限时取全部税务组织
     */
    public static List<Long> queryOrgListHasPermission(HasPermOrgResult hasPermOrgs) {
        // With permission on all organizations, the ids come from the tax-function organization
        // view for the current user. A failed or empty query yields an empty list.
        if (hasPermOrgs.hasAllOrgPerm()) {
            TaxResult<List<Long>> result = TaxcCombineDataServiceHelper.queryOrgIdByViewWithPerm(
                    RequestContext.get().getCurrUserId(), OrgFuncEnum.TAX.getNumber());
            if (result.isSuccess() && !CollectionUtils.isEmpty(result.getData())) {
                return result.getData();
            }
            return new ArrayList<>();
        }
        // The ids are copied into a new list, so callers can change it.
        return new ArrayList<>(hasPermOrgs.getHasPermOrgs());
    }
}
