/*
 * Loads the preferential detail records of one organization whose period falls inside the given
 * range.
 */
package kd.taxc.tctsa.business.yhmx;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * @description 优惠明细业务类
 */
public class TaxcYhmxBusiness {

    /**
     * 根据组织和所属期查询优惠明细
     *
     * @param orgId 组织id
     * @param skssqq 所属期起
     * @param skssqz 所属期止
     * @return YhmxEntityList 优惠明细集合
     */
    public static DynamicObject[] queryYhmx(Long orgId, Date skssqq, Date skssqz) {
        QFilter orgFilter = new QFilter("org", "=", orgId);

        QFilter startFilter = new QFilter("skssqq", ">=", skssqq);
        QFilter endFilter = new QFilter("skssqz", "<=", skssqz);

        // Only the id field is loaded. Results are sorted by tax category name, then by period
        // start.
        return BusinessDataServiceHelper.load("tctsa_preferentdetail", "id", new QFilter[]{orgFilter, startFilter, endFilter}, "taxcategoryid.name, skssqq");
    }

}
