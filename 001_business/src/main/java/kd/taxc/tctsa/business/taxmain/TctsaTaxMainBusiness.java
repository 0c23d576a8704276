/*
 * Fetches tax-main records for a set of organizations through TctsaTaxMainDao, always selecting
 * TaxcMainServiceHelper.selectFields4 with no ordering. When the caller's filters hold exactly two
 * organization-attribute conditions, the lookup is split into two queries, and the second is
 * narrowed to the org ids the first one returned.
 */
package kd.taxc.tctsa.business.taxmain;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.taxc.tctsa.common.helper.TaxcMainServiceHelper;

public class TctsaTaxMainBusiness {
    public static DynamicObjectCollection getTaxMainCollection(List<Long> orgIds, List<QFilter> filters) {
        // Only a count of exactly two triggers the split; zero, one, or three or more such
        // conditions all go into a single query unchanged.
        List<QFilter> orgAttrFilters = filters.stream().filter(p -> "orgattr.fbasedataid.id".equals(p.getProperty())).collect(Collectors.toList());
        if (orgAttrFilters.size() == 2) {
            // 两个组织属性条件时分两次查询：先按第一个条件取组织，再在这些组织中按第二个条件过滤
            filters.removeIf(p -> p.getProperty().equals("orgattr.fbasedataid.id"));
            filters.add(orgAttrFilters.get(0));
            DynamicObjectCollection taxMainList = TctsaTaxMainDao.queryTaxMainByCustomFilter(orgIds, TaxcMainServiceHelper.selectFields4, filters.toArray(new QFilter[filters.size()]), null);
            List<Long> orgIdList = taxMainList.stream().map(r -> r.getLong("orgid")).collect(Collectors.toList());
            // The caller's list is changed in place and ends up holding the second attribute
            // condition. If the first query finds nothing, the second query receives an empty id
            // list.
            filters.removeIf(p -> p.getProperty().equals("orgattr.fbasedataid.id"));
            filters.add(orgAttrFilters.get(1));
            return TctsaTaxMainDao.queryTaxMainByCustomFilter(orgIdList, TaxcMainServiceHelper.selectFields4, filters.toArray(new QFilter[filters.size()]), null);
        } else {
            return TctsaTaxMainDao.queryTaxMainByCustomFilter(orgIds
                    , TaxcMainServiceHelper.selectFields4, filters.toArray(new QFilter[filters.size()]), null);
        }
    }
}
