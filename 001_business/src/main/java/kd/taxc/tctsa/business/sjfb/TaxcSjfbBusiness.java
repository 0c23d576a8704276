/*
 * Loads ids of tctb_tjsjb statistics rows for one organisation, either for rows whose tax period
 * lies fully inside a date range or under date and tax-type filters that the caller builds.
 */
package kd.taxc.tctsa.business.sjfb;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class TaxcSjfbBusiness {

    public static DynamicObject[] querySjfb(Long orgId, Date skssqq, Date skssqz) {
        QFilter orgFilter = new QFilter("org", "=", orgId);
        QFilter startFilter = new QFilter("skssqq", ">=", skssqq);
        QFilter endFilter = new QFilter("skssqz", "<=", skssqz);
        // Only the id field is loaded, and the null argument leaves the result order unset.
        return BusinessDataServiceHelper.load("tctb_tjsjb", "id", new QFilter[]{orgFilter, startFilter, endFilter}, null);
    }
    public static DynamicObject[] querysjfbByRate(Long orgId,QFilter dateQf,QFilter taxtype) {
        QFilter orgFilter = new QFilter("org", "=", orgId);
        return BusinessDataServiceHelper.load("tctb_tjsjb", "id", new QFilter[]{orgFilter,dateQf,taxtype}, null);
    }
}
