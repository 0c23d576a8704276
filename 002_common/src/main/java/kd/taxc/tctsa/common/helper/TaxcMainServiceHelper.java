/*
 * Wraps the shared tax-subject data services so that callers get plain lists. A failed or empty
 * TaxResult becomes a new empty ArrayList rather than null. Only the single-organization lookup
 * returns null, when nothing is found.
 */
package kd.taxc.tctsa.common.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.util.CollectionUtils;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.helper.TaxcCombineDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;

/**
 * 税务主体(纳税主体主表)查询
 */
public class TaxcMainServiceHelper {
    /**
     * 组织、所属行业名称、组织属性分组编码、组织属性名称
     */
    public static final String selectFields4 = "orgid,codeandname.name as codename,"
            + "orgattr.fbasedataid.group.number as number,orgattr.fbasedataid.name as name";

    /**
     * 当前用户有权限的纳税主体组织
     */
    public static List<Long> queryTaxcMainOrgIdsByTaxpayer() {
        // Uses the user of the current request context and passes null as the second argument.
        TaxResult<List<Long>> result = TaxcCombineDataServiceHelper.queryTaxcMainOrgIdsByTaxpayerWithPerm(
                RequestContext.get().getCurrUserId(), null);
        // A failed call and an empty success both end in an empty list, so callers cannot tell
        // them apart.
        if (result.isSuccess() && !CollectionUtils.isEmpty(result.getData())) {
            return result.getData();
        }
        return new ArrayList<>();
    }

    /**
     * 组织的税务主体信息，taxationSysId 为空时取中国税制
     */
    public static List<DynamicObject> getTaxcMain(List<Long> orgIds, Long taxationSysId) {
        Long sysId = taxationSysId == null ? TaxationsysMappingEnum.CHN.getId() : taxationSysId;
        TaxResult<List<DynamicObject>> result = TaxcMainDataServiceHelper.queryTaxcMainByOrgIdsWithNoStatus(orgIds, sysId);
        // The same rule as above applies: an unsuccessful or empty result gives a new empty list.
        if (result.isSuccess() && !CollectionUtils.isEmpty(result.getData())) {
            return result.getData();
        }
        return new ArrayList<>();
    }

    /**
     * 单个组织的税务主体信息，没有时返回null
     */
    public static DynamicObject getTaxcMainByMore(Long orgId) {
        List<DynamicObject> list = getTaxcMain(Collections.singletonList(orgId), null);
        // When the service returns several records for the one organization, only the first is
        // used.
        return list.isEmpty() ? null : list.get(0);
    }
}
