// Stand-in for the base tax module's TaxCategoryDataServiceHelper: tax categories read from the store.
// Store entity bd_taxcategory: id, number, name, taxationsysid, ... (whole records are returned).
package kd.taxc.bdtaxr.common.helper.bd.taxcategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.util.metadata.MetadataUtil;

public class TaxCategoryDataServiceHelper {
    private static final String ENTITY = "bd_taxcategory";

    public static TaxResult<List<DynamicObject>> queryTaxCategoryByIds(List<Long> ids) {
        DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY, MetadataUtil.getAllFieldString(ENTITY),
                new QFilter("id", "in", ids).toArray());
        return TaxResult.success(new ArrayList<>(Arrays.asList(rows)));
    }
}
