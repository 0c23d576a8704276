/*
 * Fetches tax category entities for a list of ids through TaxCategoryDataServiceHelper. It returns
 * the service's list when the query succeeds with data and a new empty list when it fails or finds
 * none, so callers never receive null.
 */
package kd.taxc.tctsa.common.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.util.CollectionUtils;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bd.taxcategory.TaxCategoryDataServiceHelper;

public class TctsaTaxCategoryServiceHelper {
    /**
     * 根据ID查询税种实体
     */
    public static List<DynamicObject> queryTaxCategoryByIds(List<Long> ids){
        TaxResult<List<DynamicObject>> taxResult = TaxCategoryDataServiceHelper.queryTaxCategoryByIds(ids);
        if(taxResult.isSuccess() && !CollectionUtils.isEmpty(taxResult.getData())){
            return taxResult.getData();
        }else{
            return new ArrayList<>();
        }
    }
}
