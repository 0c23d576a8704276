/*
 * Queries the statistics table through TjsjbDao for several report views, pairing each view's
 * filters with a fixed column list. Column strings such as "org.name orgname" give joined values
 * an alias, so result rows carry those values under the alias names.
 */
package kd.taxc.tctsa.business.tjsjb;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * 统计数据表业务实现类
 */
public class TjsjbBusiness {
	/**
	 * 缴费详情 -- 字段
	 */
	private static final String TAXES_AND_FEES_DETAILS_SELECT_FIELDS = "id,type,org,org.name orgname,org.masterid orgmasterid,"
			+ "skssqq,skssqz,declarestatus,taxtype,taxtype.name taxtypename,apanage,yssr,bqybtse,fsl,datatype,ynse,jmse,sbbid,formno";

	/**
	 * 缴费数据统计 -- 字段
	 */
	private static final String TAXES_AND_FEES_STATISTICS_SELECT_FIELDS = "id,org,org.name orgname,taxtype,bqybtse,sjsj,taxoffice.name as taxofficename";

	/**
	 * 税种缴费收入分布top5 -- 字段
	 */
	private static final String TAXES_INCOME_DISTRIBUTION_TOP_FIVE = "id,type,declarestatus,bqybtse,org,jmse";
	/**
	 * 税种分析 -- 字段
	 */
	private static final String TAX_ANALYSIS_SELECT_FIELDS = "id,org,skssqq,skssqz,taxtype,bqybtse";

	/**
	 * 获取缴费详情
	 * @return 缴费详情数据集合
	 */
	public static DynamicObjectCollection getTaxesAndFeesDetails(List<QFilter> filters){
		return TjsjbDao.queryTjsjbData(filters, TAXES_AND_FEES_DETAILS_SELECT_FIELDS);
	}

	/**
	 * 获取缴费数据统计
	 * @return 缴费数据统计集合
	 */
	public static DynamicObjectCollection getTaxesAndFeesStatistics(List<QFilter> filters){
		return TjsjbDao.queryTjsjbData(filters, TAXES_AND_FEES_STATISTICS_SELECT_FIELDS);
	}

	/**
	 * 获取各税种缴费收入分布Top5数据
	 * @return 各税种缴费收入分布数据列表
	 */
	public static DynamicObjectCollection getTaxesIncomeDistributionTop5(List<Long> orgIds, Date startDate,
                                                                         Date endDate, List<Long> taxTypeIdList) {
		// Builds one combined filter on five conditions: org in the given ids, period start on or
		// after startDate, period end on or before endDate, tax type in the list, and taxationsys
		// equal to 1. A record whose period only partly overlaps the range is excluded, because
		// both ends must fall inside it.
		QFilter filter = new QFilter("org", "in", orgIds)
				.and(new QFilter("skssqq", ">=", startDate))
				.and(new QFilter("skssqz", "<=", endDate))
				.and(new QFilter("taxtype", "in", taxTypeIdList))
				.and(new QFilter("taxationsys", "=", 1L));
		// No ordering or row limit is applied here, so every matching row is returned. The filter
		// is wrapped in a one-element list to match the list-based signature of TjsjbDao.
		return TjsjbDao.queryTjsjbData(Stream.of(filter).collect(Collectors.toList()),
				TAXES_INCOME_DISTRIBUTION_TOP_FIVE);
	}

	/**
	 * 税种分析 -- 数据获取
	 * @return 税种分析数据集合
	 */
	public static DynamicObjectCollection getTaxAnalysisData(QFilter filter) {
		// The caller's single filter is passed on as it is and read with the narrow analysis
		// column set.
		return TjsjbDao.queryTjsjbData(Stream.of(filter).collect(Collectors.toList()),
				TAX_ANALYSIS_SELECT_FIELDS);
	}
}
