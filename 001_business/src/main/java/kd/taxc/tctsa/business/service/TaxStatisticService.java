/*
 * Queries tctb_tjsjb statistic records whose tax period lies within a date range, optionally
 * narrowed by tax type ids and type codes. Only id and bqybtse are returned.
 */
package kd.taxc.tctsa.business.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TaxStatisticService {

    public final static String TJSJB_ENTITY_NAME = "tctb_tjsjb";

    /**
     * 查询所属期范围内统计数据的本期应补（退）税额
     */
    public static DynamicObjectCollection getTaxAmount(Date startDate, Date endDate, List<Long> taxTypeList,
            List<String> typeList) {
        List<QFilter> filters = new ArrayList<>();
        // Both bounds are inclusive, so a record must fall wholly inside the range.
        filters.add(new QFilter("skssqq", ">=", startDate));
        filters.add(new QFilter("skssqz", "<=", endDate));

        // A null or empty list adds no filter, so every tax type or type matches.
        if (taxTypeList != null && taxTypeList.size() > 0) {
            filters.add(new QFilter("taxtype", "in", taxTypeList));
        }
        if (typeList != null && typeList.size() > 0) {
            filters.add(new QFilter("type", "in", typeList));
        }
        return QueryServiceHelper.query(TJSJB_ENTITY_NAME, "id,bqybtse",
                filters.toArray(new QFilter[filters.size()]));
    }

}
