package kd.taxc.tctsa.formplugin.eventcenter.service;

/**
 * 取数服务工厂
 */
public class TjsjbFetchSqlServiceFactory {

    /**
     * 按实体获取取数服务
     *
     * @param ischild 字段是否在子表；findSelectFieldList 会再次传入
     * @param entity  数据源实体
     */
    public static TjsjbFetchSqlService factory(boolean ischild, String entity) {
        return new TjsjbFetchSqlService(entity);
    }
}
