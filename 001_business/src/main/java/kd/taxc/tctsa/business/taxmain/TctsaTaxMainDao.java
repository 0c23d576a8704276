/*
 * Wraps the TaxcMainDataServiceHelper tax-main query so callers get a plain collection instead of
 * a TaxResult. The four-argument overload fixes the taxation system to the CHN enum id and hands
 * everything else to the five-argument overload unchanged.
 */
package kd.taxc.tctsa.business.taxmain;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;

/**
 * @description :主表数据查询
 */
public class TctsaTaxMainDao {
    /**
     * 按中国税制查询主表
     *
     * @param orgIds       税务组织
     * @return DynamicObjectCollection
     */
    public static DynamicObjectCollection queryTaxMainByCustomFilter(List<Long> orgIds, String selectFields, QFilter[] customFilters, String orderBy) {
        return queryTaxMainByCustomFilter(orgIds, TaxationsysMappingEnum.CHN.getId(), selectFields, customFilters, orderBy);
    }

    /**
     * 按指定税制查询主表，查询失败或无数据时返回空集合
     *
     * @return DynamicObjectCollection
     */
    public static DynamicObjectCollection queryTaxMainByCustomFilter(List<Long> orgIds, Long taxationSysId, String selectFields, QFilter[] customFilters, String orderBy) {
        TaxResult<DynamicObjectCollection> result = TaxcMainDataServiceHelper.queryTaxcMainByCustomFilter(orgIds, taxationSysId, selectFields, customFilters, orderBy);
        // A failed call and a successful call with empty data are treated alike, so callers cannot
        // tell an error from an empty result.
        if (result.isSuccess() && !CollectionUtils.isEmpty(result.getData())) {
            return result.getData();
        }
        // A new empty collection is returned instead of the result's own data, so callers can
        // iterate without checking.
        return new DynamicObjectCollection();
    }
}
