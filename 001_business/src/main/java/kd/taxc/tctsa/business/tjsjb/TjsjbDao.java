/*
 * Offers two ways to read the tctb_tjsjb entity, and each converts the filter list to an array
 * first.
 */
package kd.taxc.tctsa.business.tjsjb;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 统计数据表数据访问类
 */
public class TjsjbDao {

    /**
     * 获取统计数据表相关数据 --动态数据集合
     */
    public static DynamicObject[] loadTjsjbData(List<QFilter> filters, String selectFields) {
        // Loads full data entities limited to the listed fields and returns them as a
        // DynamicObject array.
        return BusinessDataServiceHelper.load("tctb_tjsjb", selectFields,
                filters.toArray(new QFilter[filters.size()]));
    }

    /**
     * 查询统计数据表数据
     * @return 数据集合
     */
    public static DynamicObjectCollection queryTjsjbData(List<QFilter> filters, String selectFields) {
        // Returns flat query rows instead of loaded entities. TjsjbBusiness reads data only
        // through this method.
        return QueryServiceHelper.query("tctb_tjsjb", selectFields,
                filters.toArray(new QFilter[filters.size()]));
    }
}
