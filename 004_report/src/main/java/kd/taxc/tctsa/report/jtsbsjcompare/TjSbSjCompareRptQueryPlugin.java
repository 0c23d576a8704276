/*
 * Builds a report that compares provision amounts with declared and actually paid tax amounts for
 * each organisation, tax type, taxation system and tax area group. query hands the filter items to
 * selectData, which turns them into one QFilter over a month-aligned period, reads and sums two
 * entities, and passes both summaries to createCol. createCol joins the summaries on their four
 * ids and builds each output row through createRow, which can also convert amounts at an exchange
 * rate. It then adds subtotal rows and a grand total through createTotalRow. selectData creates
 * one map holding the period, and every createRow call fills it in and serializes it into the
 * row's last column.
 */
package kd.taxc.tctsa.report.jtsbsjcompare;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.Input;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.input.CollectionInput;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bd.exchangerate.ExchangeRateDataServiceHelper;
import kd.taxc.tctsa.common.util.DateUtils;
import kd.taxc.tctsa.common.entity.RowMetaMsgInfo;
import kd.taxc.tctsa.common.enums.TjSbSjCompareColEnum;
import kd.taxc.tctsa.common.enums.TjSbSjEnum;
import kd.taxc.tctsa.common.json.JsonUtil;
import kd.taxc.tctsa.common.util.BigDecimalUtil;
import kd.taxc.tctsa.common.util.BizCommomUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 计提、申报与实缴金额比对报表查询
 */
public class TjSbSjCompareRptQueryPlugin extends AbstractReportListDataPlugin{

	private static Log logger = LogFactory.getLog(TjSbSjCompareRptQueryPlugin.class);
	
	private static final String ENDDATE = "endDate";
	private static final String STARTDATE = "startdate";
	@Override
	public DataSet query(ReportQueryParam reportQueryParam, Object o)
			throws Throwable {
		// The second argument is not used; the whole result comes from the filter items in the
		// query parameter.
		return  queryByFilter(reportQueryParam);
	}
	/**
	 * Rejects an empty filter list up front, so selectData always receives at least one item.
	 */
	private DataSet queryByFilter(ReportQueryParam reportQueryParam) {
        FilterInfo filterInfo = reportQueryParam.getFilter();
        List<FilterItemInfo> filterItemInfos = filterInfo.getFilterItems();
        if (CollectionUtils.isEmpty(filterItemInfos)) {
            throw new KDBizException(ResManager.loadKDString("过滤条件不能为空", "TjSbSjCompareRptQueryPlugin_0","taxc-tctsa-report", new Object[0]));
        }
        
        return selectData(filterItemInfos);
    }
	
	/**
	 * Property names are matched case-insensitively, so ENDDATE also matches "enddate". An item
	 * whose name matches none of the branches is ignored. If a name repeats, the last matching
	 * item wins.
	 */
	public DataSet selectData(List<FilterItemInfo> filterItemInfos){
    	FilterItemInfo orgsItemInfo = null;
    	FilterItemInfo startdateInfo = null;
    	FilterItemInfo enddateInfo = null;
    	FilterItemInfo taxtypeInfo = null;
    	FilterItemInfo taxationsysInfo = null;
    	FilterItemInfo taxareaInfo = null;
    	FilterItemInfo convertcurrencyInfo = null;
    	FilterItemInfo exratetableInfo = null;
    	// The dimension item starts as an empty item rather than null, so the value lookup in
    	// createCol fails there and not here.
    	FilterItemInfo dimensionInfo = new FilterItemInfo();
    	for (FilterItemInfo itemInfo : filterItemInfos) {
            if ("orgs".equalsIgnoreCase(itemInfo.getPropName())) {
            	orgsItemInfo = itemInfo;
            }
            else if ("taxtype".equalsIgnoreCase(itemInfo.getPropName())) {
            	taxtypeInfo = itemInfo;
            }
            else if (STARTDATE.equalsIgnoreCase(itemInfo.getPropName())) {
            	startdateInfo = itemInfo;
            }
            else if (ENDDATE.equalsIgnoreCase(itemInfo.getPropName())) {
            	enddateInfo = itemInfo;
            }else if ("taxationsys".equalsIgnoreCase(itemInfo.getPropName())) {
            	taxationsysInfo = itemInfo;
            }else if ("taxarea".equalsIgnoreCase(itemInfo.getPropName())) {
            	taxareaInfo = itemInfo;
            }else if ("convertcurrency".equalsIgnoreCase(itemInfo.getPropName())) {
            	convertcurrencyInfo = itemInfo;
            }else if ("exratetable".equalsIgnoreCase(itemInfo.getPropName())) {
            	exratetableInfo = itemInfo;
            }else if ("dimension".equalsIgnoreCase(itemInfo.getPropName())) {
            	dimensionInfo = itemInfo;
            }
        }
    	// Widens the period to whole months: a start date in mid-month becomes the first day of
    	// that month. With no start or end value, the current month is used.
    	Date startDate =  startdateInfo != null && startdateInfo.getValue() != null ? DateUtils.getFirstDateOfMonth((Date) startdateInfo.getValue()):DateUtils.getFirstDateOfMonth(new Date());
    	// Rows are kept only when their whole period falls inside the range: skssqq must be on or
    	// after the start and skssqz on or before the end.
    	QFilter qfilter = new QFilter("skssqq",">=",startDate);
    	Date endDate = enddateInfo != null && enddateInfo.getValue() != null ? DateUtils.getLastDateOfMonth((Date) enddateInfo.getValue()):DateUtils.getLastDateOfMonth(new Date());
    	qfilter.and(new QFilter("skssqz","<=",endDate));
    	
    	// Each optional multi-select filter narrows the shared QFilter by record id; an empty or
    	// missing selection adds no condition.
    	addInFilter(orgsItemInfo,"org",qfilter);

    	addInFilter(taxtypeInfo,"taxtype",qfilter);
    	
    	addInFilter(taxationsysInfo,"taxationsys",qfilter);
    	
    	addInFilter(taxareaInfo,"taxareagroup",qfilter);
    	DataSet provisiondataSumSet = null;
    	DataSet sjSumDataset = null;
    	try {
        	
        	// The provision entity supplies the provision amount sjtotal and a currency. The
        	// tax-payment entity below supplies the declared amount bqybtse and the paid amount
        	// sjsj. Both entities are queried with the same filter.
        	DataSet provisiondataSet = QueryServiceHelper.queryDataSet(TjSbSjCompareRptQueryPlugin.class.getName(), "tctsa_provision_tjsjb",
        			"skssqq,skssqz,org.id,taxtype.id,taxationsys.id,taxareagroup.id,org.name,taxtype.name,taxationsys.name,taxareagroup.name,currency,sjtotal"
        			,  new QFilter[]{qfilter}, null);
        	DataSet sjbdataSet = QueryServiceHelper.queryDataSet(TjSbSjCompareRptQueryPlugin.class.getName(), "tctb_tjsjb",
        			"skssqq,skssqz,org.id,taxtype.id,taxationsys.id,taxareagroup.id,org.name,taxtype.name,taxationsys.name,taxareagroup.name,bqybtse,sjsj"
        			,  new QFilter[]{qfilter}, null);
			// The period goes into this map once; createRow adds the dimension ids and currency
			// for each row before serializing it.
			Map<String,Object> jsonmap = new HashMap<>();
			jsonmap.put("skssqq", startDate);
			jsonmap.put("skssqz", endDate);
        	// Provision rows are also grouped by currency, so one combination of the four ids can
        	// yield several summed rows, one per currency.
        	provisiondataSumSet = provisiondataSet.groupBy("org.id,taxtype.id,taxationsys.id,taxareagroup.id,org.name,taxtype.name,taxationsys.name,taxareagroup.name,currency".split(",")).sum("sjtotal").finish();
        	sjSumDataset = sjbdataSet.groupBy("org.id,taxtype.id,taxationsys.id,taxareagroup.id,org.name,taxtype.name,taxationsys.name,taxareagroup.name".split(",")).sum("bqybtse").sum("sjsj").finish();
        	
        	// The raw query sets are closed here; the grouped sets are closed by createCol, or in
        	// the catch block if an error occurs.
        	provisiondataSet.close();
        	sjbdataSet.close();
        	return createCol(provisiondataSumSet,sjSumDataset,convertcurrencyInfo,exratetableInfo,dimensionInfo,jsonmap);
		} catch (Exception e) {
        	logger.error("TjSbSjCompareRptQueryPlugin.selectData=", e);
        	if (provisiondataSumSet != null) {
        		provisiondataSumSet.close();
        	}
        	if (sjSumDataset != null) {
        		sjSumDataset.close();
        	}
        	// Any failure, including a missing dimension value, is logged and rethrown as a
        	// business error that carries the original message.
        	throw new KDBizException(ResManager.loadKDString("查询异常：%s", "TjSbSjCompareRptQueryPlugin_3", "taxc-tctsa-report", e.getMessage()));
		}
	}
	
	
	/**
	 * Collects the id of each selected record and adds an "in" condition on the given property.
	 */
	private void addInFilter(FilterItemInfo iteminfo,String property,QFilter qfilter) {
		//按所选基础资料的id追加in条件
    	List<Long> iteminfoIds = iteminfo != null && iteminfo.getValue() != null ? ((List<DynamicObject>)iteminfo.getValue()).stream().map(v->v.getLong("id")).collect(Collectors.toList()) : new ArrayList<>();
		if(!CollectionUtils.isEmpty(iteminfoIds)) {
    		if(ObjectUtils.isEmpty(qfilter)) {
    			qfilter = new QFilter(property,"in",iteminfoIds);
    		}else {
    			qfilter = qfilter.and(new QFilter(property,"in",iteminfoIds));
    		}
    	}
	}
		
	private DataSet createCol(DataSet provisiondataSumSet,DataSet sjSumDataset,FilterItemInfo convertcurrencyInfo,FilterItemInfo exratetableInfo,FilterItemInfo dimensionInfo,Map<String,Object> jsonmap) {
		// This needs a non-null dimension value. Without one it throws, and selectData closes
		// the grouped data sets and reports the error. The index is the column, 0 to 3, that
		// receives the subtotal or total label.
		int index =TjSbSjEnum.getindexFiledByCode(dimensionInfo.getValue().toString());
		//创建动态列字段
		List<RowMetaMsgInfo> cols = TjSbSjCompareColEnum.createDynamicCol();
        
        RowMeta rowMeta = BizCommomUtil.createRowMeta(cols);
        
        List<Object[]> coll = new ArrayList<>(10);
        
        Map<String,TJSbSJCompareBean> sjsumMap = new HashMap<>();
        for (Row sjSumRow : sjSumDataset) {
        	TJSbSJCompareBean bean = new TJSbSJCompareBean(sjSumRow.getString("org.id"), sjSumRow.getString("taxationsys.id"),sjSumRow.getString("taxtype.id"),sjSumRow.getString("taxareagroup.id"),sjSumRow.getString("org.name"),sjSumRow.getString("taxtype.name"),sjSumRow.getString("taxationsys.name"),sjSumRow.getString("taxareagroup.name"),"0",BigDecimal.ZERO,sjSumRow.getBigDecimal("bqybtse"),sjSumRow.getBigDecimal("sjsj"));
        	// The join key is org_taxtype_taxationsys_taxareagroup, built from the id strings. The
        	// provision rows below build their key in the same order.
        	sjsumMap.put(sjSumRow.getString("org.id")+"_"+sjSumRow.getString("taxtype.id")+"_"+sjSumRow.getString("taxationsys.id")+"_"+sjSumRow.getString("taxareagroup.id"),bean);
		}
        for(Row provisionRow:provisiondataSumSet) {
        	Object[] resRow;
        	String key = provisionRow.getString("org.id")+"_"+provisionRow.getString("taxtype.id")+"_"+provisionRow.getString("taxationsys.id")+"_"+provisionRow.getString("taxareagroup.id");
        	// The matched entry is removed after its first use. If several provision rows share a
        	// key, because they differ only by currency, only the first one carries the declared
        	// and paid amounts; the rest are paired with an empty bean.
        	if(sjsumMap.containsKey(key)) {
        		resRow = createRow(provisionRow,sjsumMap.get(key),cols.size(),convertcurrencyInfo,exratetableInfo,jsonmap);
        	}else {
        		resRow = createRow(provisionRow,new TJSbSJCompareBean(),cols.size(),convertcurrencyInfo,exratetableInfo,jsonmap);
        	}
    		coll.add(resRow);
    		sjsumMap.remove(key);
		}
        // Whatever is left in the map has declared or paid data but no provision row; these rows
        // are emitted with a provision amount of zero.
        for(Map.Entry<String,TJSbSJCompareBean> entry:sjsumMap.entrySet()) {
        	Object[] resRow = createRow(null,entry.getValue(),cols.size(),convertcurrencyInfo,exratetableInfo,jsonmap);
    		coll.add(resRow);
        }
        provisiondataSumSet.close();
        sjSumDataset.close();
        
        if(CollectionUtils.isNotEmpty(coll)) {
			// Each map entry's rows are output in order and followed by their subtotal row. The
			// key of the entry is the value that the subtotal matches in the dimension column.
			Map<String, List<TJSbSJCompareBean>> tjsbsjmap = TJSbSJCompareBean.changeToTJSbSJCompareBean(coll, dimensionInfo.getValue().toString());
			List<Object[]> collnew = new ArrayList<>();
			for (Map.Entry<String, List<TJSbSJCompareBean>> entry : tjsbsjmap.entrySet()) {
				List<TJSbSJCompareBean> maplist = entry.getValue();
				for (TJSbSJCompareBean tjSbSJCompareBean:maplist) {
					collnew.add(tjSbSJCompareBean.getObj());
				}
				// collnew already contains earlier groups and their subtotals, and createTotalRow
				// filters out the rows that don't match the group key.
				collnew.add(createTotalRow(cols.size(), collnew, convertcurrencyInfo, index, "1", entry.getKey()));
			}
			// The grand total is built only from the subtotal rows, so each detail row is counted
			// once.
			collnew.add(createTotalRow(cols.size(), collnew, convertcurrencyInfo, index, "2", ""));
            CollectionInput inputs = new CollectionInput(rowMeta, collnew);
            return Algo.create(this.getClass().getName() + "refundanalysisrptqueryplugin").createDataSet(new Input[]{inputs});
        }
        // With no data rows, an empty data set is returned, with no subtotal or total row.
        CollectionInput inputs = new CollectionInput(rowMeta, coll);
        return Algo.create(this.getClass().getName() + "refundanalysisrptqueryplugin").createDataSet(new Input[]{inputs});
	}
	
	
	/**
	 * Row layout: columns 0–3 hold the org, taxation system, tax type and area group names; column
	 * 4 holds the currency; columns 5–7 hold the provision, declared and paid amounts; 8–9 the
	 * differences; 10 the target currency; 11–13 the converted amounts; 14 the JSON.
	 */
	private Object[] createRow(Row provisionRow,TJSbSJCompareBean sjBean,int size,FilterItemInfo convertcurrencyInfo,FilterItemInfo exratetableInfo,Map<String,Object> jsonmap) {
		Long currency = provisionRow == null || provisionRow.get("currency") == null ? 0L :provisionRow.getLong("currency");
		Object[] row = new Object[size];
		 int index = 0;
		 // Names come from the bean when there is no provision row, or when that row has no org
		 // name. When the taxation system id is 1, both the currency column and the rate source
		 // currency are set to 1; otherwise they stay 0.
		 if(provisionRow == null || provisionRow.get("org.name") == null) {
			 row[index++] = sjBean.getOrgName();
			 row[index++] = sjBean.getTaxationsysName();
			 row[index++] = sjBean.getTaxtypeName();
			 row[index++] = sjBean.getTaxareagroupName();
			 if(sjBean.getTaxationsysId() != null && Long.parseLong(sjBean.getTaxationsysId()) == 1L) {
		    	 row[index++] = 1L;
		    	 currency = 1L;
		     }else {
		    	 row[index++] =0L;
		     }
		 }else {
		    row[index++] = provisionRow.get("org.name");
		    row[index++] = provisionRow.get("taxationsys.name");
		    row[index++] = provisionRow.get("taxtype.name"); 
		    row[index++] = provisionRow.get("taxareagroup.name");
		    row[index++] = provisionRow.get("currency");
		 }
		    BigDecimal sjtotalAmount = BigDecimal.ZERO;
		    if(provisionRow != null && provisionRow.get("sjtotal") != null) {
		    	sjtotalAmount = provisionRow.getBigDecimal("sjtotal");
		    }
		    row[index++] = sjtotalAmount.setScale(2,BigDecimal.ROUND_HALF_UP);
		    BigDecimal sbAmount = BigDecimal.ZERO;
		    BigDecimal sjAmount = BigDecimal.ZERO;
		    if(sjBean.getBqybtse() != null) {
		    	sbAmount = sjBean.getBqybtse();
		    }
		    if(sjBean.getSjsj() != null) {
		    	sjAmount = sjBean.getSjsj();
		    }
		    row[index++] = sbAmount.setScale(2,BigDecimal.ROUND_HALF_UP);
		    row[index++] = sjAmount.setScale(2,BigDecimal.ROUND_HALF_UP);
		    // Both differences use the unrounded amounts. Example: provision 100.004, declared
		    // 120, paid 90 gives column 8 as 19.996, rounded to 20.00, and column 9 as -30.00.
		    row[index++] = sbAmount.subtract(sjtotalAmount).setScale(2,BigDecimal.ROUND_HALF_UP);
		    row[index++] = sjAmount.subtract(sbAmount).setScale(2,BigDecimal.ROUND_HALF_UP);
		    // Conversion happens only when a target currency is chosen. It looks up the rate from
		    // the row's currency to the target in the chosen rate table, for today's date rather
		    // than the report period. If the lookup fails, columns 11–13 stay null.
		    if(!ObjectUtils.isEmpty(convertcurrencyInfo.getValue())) {
		    	DynamicObject obj = (DynamicObject)convertcurrencyInfo.getValue();
			    row[index++] = obj.getLong("id");
			    DynamicObject exobj = (DynamicObject) exratetableInfo.getValue();
		    	TaxResult<BigDecimal> result = ExchangeRateDataServiceHelper.getExchangeRate(exobj.getLong("id"), currency, obj.getLong("id"), DateUtils.trunc(new Date(), "yyyy-MM-dd"));
		    	if(result.isSuccess() && result.getData() != null) {
		    		BigDecimal indirectexrate = result.getData();
		    		row[index++] = indirectexrate.multiply(sjtotalAmount).setScale(2,BigDecimal.ROUND_HALF_UP);
		    		row[index++] = indirectexrate.multiply(sbAmount).setScale(2,BigDecimal.ROUND_HALF_UP);
		    		row[index++] = indirectexrate.multiply(sjAmount).setScale(2,BigDecimal.ROUND_HALF_UP);
		    	}
		    }
		    // The same map is reused for every row and overwritten here, so each row's JSON holds
		    // that row's ids and currency along with the shared period. Ids taken from the bean
		    // are parsed to long, with 0 used for empty ones.
		    if(provisionRow != null) {
    			jsonmap.put("org", provisionRow.get("org.id"));
		    	jsonmap.put("taxtype", provisionRow.get("taxtype.id"));
				jsonmap.put("taxationsys", provisionRow.get("taxationsys.id"));
				jsonmap.put("taxareagroup", provisionRow.get("taxareagroup.id"));
        	}else {
				jsonmap.put("org", StringUtils.isNotEmpty(sjBean.getOrgId()) ? Long.parseLong(sjBean.getOrgId()) : 0L);
				jsonmap.put("taxtype", StringUtils.isNotEmpty(sjBean.getTaxtypeId()) ? Long.parseLong(sjBean.getTaxtypeId()) : 0L);
				jsonmap.put("taxationsys", StringUtils.isNotEmpty(sjBean.getTaxationsysId()) ? Long.parseLong(sjBean.getTaxationsysId()) : 0L);
				jsonmap.put("taxareagroup", StringUtils.isNotEmpty(sjBean.getTaxareagroupId()) ? Long.parseLong(sjBean.getTaxareagroupId()) : 0L);
        	}
		    jsonmap.put("currency", currency);
			row[14] = JsonUtil.toJson(jsonmap);
			return row;
		 }
	/**
	 * Adds up column i across the given rows with BigDecimalUtil.addObject, starting from zero, so
	 * an empty list gives zero.
	 */
	public BigDecimal getTotal(List<Object[]> coll,int i) {
		BigDecimal total = BigDecimal.ZERO;
		 List<Object> values = coll.stream().map((v)->{return v[i];}).collect(Collectors.toList());
		 for (Object o : values) {
			 total = BigDecimalUtil.addObject(o, total);
		 }
		 return total;
	}
	/**
	 * A type "1" subtotal picks the rows whose dimension column equals groupKey, ignoring case.
	 * When groupKey is empty, it instead picks rows whose dimension column is null. Any other type
	 * picks the rows whose dimension column holds the subtotal label.
	 */
	private Object[] createTotalRow(int size,List<Object[]> coll,FilterItemInfo convertcurrencyInfo,int dimensionIndex,String totalType,String groupKey) {
		 List<Object[]> insertcoll = new ArrayList<>();
		 for (Object[] objects : coll) {
			if(StringUtils.equalsIgnoreCase("1", totalType)) {
				if((StringUtils.isEmpty(groupKey) && objects[dimensionIndex] == null) || (objects[dimensionIndex] != null && StringUtils.equalsIgnoreCase(objects[dimensionIndex].toString(), groupKey))) {
    				insertcoll.add(objects);
				}
			}else {
				if(objects[dimensionIndex] != null &&  StringUtils.equalsIgnoreCase(objects[dimensionIndex].toString(), ResManager.loadKDString("小计", "TjSbSjCompareRptQueryPlugin_1","taxc-tctsa-report", new Object[0]))) {
					insertcoll.add(objects);
				}
			}
		 }
		 
		 Object[] row = new Object[size];
	    	// Only the dimension column gets the label, subtotal for type "1" and total otherwise.
	    	// The other name columns are blank.
	    	for(int i=0;i<4;i++) {
	    		if(dimensionIndex == i) {
	    			row[i] = StringUtils.equalsIgnoreCase("1", totalType) ? ResManager.loadKDString("小计", "TjSbSjCompareRptQueryPlugin_1","taxc-tctsa-report", new Object[0]) : ResManager.loadKDString("合计", "TjSbSjCompareRptQueryPlugin_2","taxc-tctsa-report", new Object[0]);
	    		}else {
	    			row[i] = "";
	    		}
	    	}
	    	int index = 4;
	    	// The currency column is left null because the summed rows can mix currencies; columns
	    	// 5–9 are plain sums of the picked rows.
	    	row[index++] = null;
	    	row[index++] = getTotal(insertcoll, 5);
	    	row[index++] = getTotal(insertcoll, 6);
	    	row[index++] = getTotal(insertcoll, 7);
	    	row[index++] = getTotal(insertcoll, 8);
	    	row[index++] = getTotal(insertcoll, 9);
	    	// Converted sums are filled only when a target currency is chosen, which matches the
	    	// detail rows.
	    	if(!ObjectUtils.isEmpty(convertcurrencyInfo.getValue())) {
	    		DynamicObject obj = (DynamicObject)convertcurrencyInfo.getValue();
				row[index++] = obj.getLong("id");
				row[index++] = getTotal(insertcoll, 11);
		    	row[index++] = getTotal(insertcoll, 12);
		    	row[index] = getTotal(insertcoll, 13);
	    	}
    		// The summary row gets "0" in place of the serialized filter map that detail rows
    		// carry.
    		row[14] = "0";
		 return row;
	 }
}
