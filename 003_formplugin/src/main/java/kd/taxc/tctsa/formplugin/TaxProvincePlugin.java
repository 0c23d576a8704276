/*
 * Renders a province map of tax amounts for the date range and tax types chosen on the parent
 * view, and opens a detail report when a province on the map is clicked. On new data,
 * afterCreateNewData reads the parent's filters and passes them through loadData and
 * calculateProvinceData to getProvinceNameAmountMap. That method sums the bqybtse amounts of
 * statistic rows per province, in units of 10,000 with two decimals. bind then turns those sums
 * into colored map entries and a top list for the custom control. The ids of the rows behind each
 * province are kept as JSON in the page cache under provincepkidscache, the only state carried
 * from loading to a later customEvent, which reads it and hands the clicked province's ids to
 * openTjsjReport.
 */
package kd.taxc.tctsa.formplugin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.report.ReportShowParameter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.tctsa.business.admindivision.AdminDivisionBusiness;
import kd.taxc.tctsa.business.tjsjb.TjsjbBusiness;
import kd.taxc.tctsa.common.address.AddressUtils;
import kd.taxc.tctsa.common.enums.TctsaSysTaxTypeEnum;
import kd.taxc.tctsa.common.helper.TaxcMainServiceHelper;
import kd.taxc.tctsa.common.util.BigDecimalUtil;
import kd.taxc.tctsa.common.util.DateUtils;
import kd.taxc.tctsa.common.util.EmptyCheckUtils;
import kd.taxc.tctsa.common.util.RegisterAddressUtil;

/**
 * Holds no instance fields; every member it shares is static, so anything needed between the load
 * and a later click has to go through the page cache.
 */
public class TaxProvincePlugin extends AbstractFormPlugin {
	private static Log logger = LogFactory.getLog(TaxProvincePlugin.class);
	/**
	 * Key of the custom control whose data bind replaces with the map payload.
	 */
	private static String CUSTOM_CONTROL = "customcontrolap";
	/**
	 * Number of leading entries of the value-sorted list copied into topData, so 5 of the 35
	 * provinces are listed.
	 */
	private static int TOP = 5;
	
	//定义地图色阶
	private static final Map<String,Map<String,BigDecimal>> levels = new HashMap<String,Map<String,BigDecimal>>(){
		{
			// Each band maps a color to an optional inclusive min and exclusive max, in the same
			// units as the map values; a missing bound leaves that side open. The bands are at
			// least 100, 50 up to 100, 10 up to 50, and below 10, so they neither overlap nor
			// leave gaps, and the HashMap's iteration order cannot change which color bind picks.
			put("#003A8C", new HashMap<String,BigDecimal>(){
				{
					put("min", new BigDecimal("100"));
				}
			});
			put("#096DD9", new HashMap<String,BigDecimal>(){
				{
					put("max",new BigDecimal("100"));
					put("min", new BigDecimal("50"));
				}
			});
			put("#40A9FF", new HashMap<String,BigDecimal>(){
				{
					put("max",new BigDecimal("50"));
					put("min", new BigDecimal("10"));
				}
			});
			put("#91D5FF", new HashMap<String,BigDecimal>(){
				{
					put("max",new BigDecimal("10"));
				}
			});
		}
	};

	/**
	 * Builds the map payload from the province sums: every PROVINCE_LIST key gets an entry, with 0
	 * when valMap lacks it, so provinces without data still appear and extra keys such as taxTotal
	 * are never drawn.
	 */
	private void bind(Map<String,BigDecimal> valMap){
		List<Map<String,String>> valList = new ArrayList<>(PROVINCE_LIST.size());
		for(String provinceName : PROVINCE_LIST.keySet()){
			BigDecimal val = valMap.getOrDefault(provinceName, BigDecimal.ZERO);
			Map<String,String> map = new HashMap<>();
			map.put("name", provinceName);
			map.put("value", String.valueOf(val));
			valList.add(map);
		}
		// Sorted descending by value so the first TOP entries are the largest; Collections.sort is
		// stable, so ties keep the keySet order.
		Collections.sort(valList, (first, second) ->{
			BigDecimal firstValue = new BigDecimal(first.get("value"));
			BigDecimal secondValue = new BigDecimal(second.get("value"));
			return secondValue.compareTo(firstValue);
		});
		
		StringBuilder sbData = new StringBuilder();
		sbData.append('[');
		int index = 0;
		List<Map<String,String>> topList = new ArrayList<>();
		for(Map<String,String> map : valList){
			// A comma goes before every entry but the first: after '[' the length is 1, and each
			// appended entry is far longer than 10 characters, so the check holds from the second
			// entry on.
			if(sbData.length()>10){
				sbData.append(',');
			}
			BigDecimal value = BigDecimalUtil.toBigDecimal(map.get("value"));
			//遍历色阶，确认颜色
			Iterator<Map.Entry<String, Map<String, BigDecimal>>> iterator = levels.entrySet().iterator();
			String color = "";
			// Stops at the first band whose bounds hold, and since the bands cover all values one
			// always matches: 73.5 gives #096DD9 (50 ≤ 73.5 < 100), exactly 100 gives the
			// open-ended top band, and 0 or a negative value gives the band with only max 10.
			while(iterator.hasNext()){
				Map.Entry<String, Map<String, BigDecimal>> entry = iterator.next();
				color = entry.getKey();
				Map<String, BigDecimal> val = entry.getValue();
				BigDecimal min = val.get("min");
				BigDecimal max = val.get("max");
				if((max==null&&value.compareTo(min)>=0)||(max!=null&&min!=null&&value.compareTo(min)>=0&&value.compareTo(max)<0)||(min==null&&value.compareTo(max)<0)){
					break;
				}
			}
			// The entry is written as JSON text and parsed back below; value is emitted unquoted
			// so it arrives as a number, and areaColor carries the chosen band.
			sbData.append("{\"name\":\"").append(map.get("name")).append("\",");
			sbData.append("\"value\":").append(map.get("value")).append(',');
			sbData.append("\"itemStyle\":{\"normal\":{\"areaColor\":\"").append(color).append("\"}}");
			sbData.append('}');
			// Inserting at index 0 reverses the top entries: sorted values 9, 7, 5, 3, 2 end up in
			// topList as 2, 3, 5, 7, 9, ascending.
			if (TOP>index) {
				topList.add(0, map);
			}
			index++;
		}
		sbData.append(']');
		// Parses the built text into a List of maps so the control receives structured data rather
		// than a string.
		List dstObject = SerializationUtils.fromJsonString(sbData.toString(), List.class);
		CustomControl control = this.getControl(CUSTOM_CONTROL);
		Map<String, Object> map = new HashMap<>(16);
		Map<String, String> pageData = new HashMap<>();
		pageData.put("mapBoxStyle", "width: calc(100% - 240px);height: 500px;background-color: #ffffff;margin: 0px auto 0 auto;");
		map.put("pagedata", pageData);
		map.put("data", dstObject);
		map.put("topData", topList);
		// setData replaces the control's data with the style, all provinces sorted and colored,
		// and the top list together.
		control.setData(map);
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		// Precondition: this form is opened from a parent view whose model holds startdate,
		// enddate and taxtype; the two dates are passed through the DateUtils month helpers before
		// they bound the query.
		Date startdate= DateUtils.getFirstDateOfMonth((Date) this.getView().getParentView().getModel().getValue("startdate"));
		Date enddate= DateUtils.getLastDateOfMonth2((Date) this.getView().getParentView().getModel().getValue("enddate"));
		DynamicObjectCollection typeidCollection=(DynamicObjectCollection) (this.getView().getParentView().getModel().getValue("taxtype"));
		// taxtype is a multi-select base data collection; each row's fbasedataid is the selected
		// tax type, and its ids are de-duplicated.
		List<Long> finalTypeList= typeidCollection.stream().map(row->(row.getDynamicObject("fbasedataid").getLong("id"))).distinct().collect(Collectors.toList());
		// No selection means all types from TctsaSysTaxTypeEnum, so the query never gets an empty
		// IN list.
		if(finalTypeList.size()==0){
			finalTypeList = TctsaSysTaxTypeEnum.getTypeIdList();
		}
		//查询数据
		Map<String, BigDecimal> valMap = this.loadData(startdate,enddate,finalTypeList);
		//加载渲染
		bind(valMap);
	}

	/**
	 * 计算地图省份节点值
	 *
	 * @param startdate
	 * @param enddate
	 * @param finalTypeList
	 * @return
	 */
	private Map<String, BigDecimal> calculateProvinceData(Date startdate, Date enddate, List<Long> finalTypeList) {
		// The org ids from the taxpayer lookup feed both the tax main lookup and the amount query;
		// duplicates are removed only after the tax mains were fetched, before the amounts are
		// queried.
		List<Long> orgList = TaxcMainServiceHelper.queryTaxcMainOrgIdsByTaxpayer();
		List<DynamicObject> taxmainCollection = TaxcMainServiceHelper.getTaxcMain(orgList, null);
		//组织id去重
		orgList = orgList.stream().distinct().collect(Collectors.toList());
		Map<String, BigDecimal> totalMap=getProvinceNameAmountMap(orgList, startdate, enddate, taxmainCollection,finalTypeList);
		// When getProvinceNameAmountMap returns early its map has no taxTotal key, so the label
		// shows 0.00 from setScale(2); otherwise it shows the total already rounded to two
		// decimals.
		BigDecimal taxTotal = totalMap.getOrDefault("taxTotal", BigDecimal.ZERO.setScale(2));
		Label taxTotalLabel = this.getControl("labelap2");
		taxTotalLabel.setText(String.valueOf(taxTotal));
		return totalMap;
	}

	/**
	 * 获取总金额
	 *
	 * @param orgIds
	 * @param startdate
	 * @param enddate
	 * @param finalTypeList
	 * @return
	 */
	private Map<String, BigDecimal> getTotalAmount(List<Long> orgIds, Date startdate, Date enddate, List<DynamicObject> taxmainCollection, List<Long> finalTypeList) {
		// 返回结果
		Map<String, BigDecimal> totalMap = new HashMap<>(40);
		BigDecimal taxTotal = BigDecimal.ZERO;
		BigDecimal allTaxTotal=BigDecimal.ZERO;
		if (taxmainCollection == null) {
			return totalMap;
		}
		Map<Long,List<DynamicObject>> taxmainGroup = taxmainCollection.stream().collect(Collectors.groupingBy(s -> s.getLong("orgid.id")));

		QFilter filter=new QFilter("org", "in", orgIds);
		filter.and(new QFilter("skssqq",">=",startdate));
		filter.and(new QFilter("skssqz","<=",enddate));
		filter.and(new QFilter("taxtype","in",finalTypeList));
		filter.and(new QFilter("taxationsys","=",1L));

		DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("tctb_tjsjb","id,type,declarestatus,bqybtse,org,jmse", new QFilter[]{filter});
		Map<Long,List<DynamicObject>> groups = dynamicObjects.stream().collect(Collectors.groupingBy(s -> s.getLong("org")));
		Map<String, BigDecimal> valMap = new HashMap<>();
		Map<String, List<Long>> provincepkids=new HashMap<>(64);
		logger.info("统计的组织id为: "+groups.keySet());
		for(Long orgId : groups.keySet()){
			DynamicObject taxmain = taxmainGroup.get(orgId).get(0);
			if(taxmain == null){
				continue;
			}
			DynamicObject registerAddress = RegisterAddressUtil.getAdmindivision(taxmain.getLong("registeraddress"));
			if(registerAddress == null){
				continue;
			}
			long level = registerAddress.getLong("level");
			long provinceid = 0L;
			long cityid = -1L;
			String provinceName = null;
			if(level==1){
				provinceid = registerAddress.getLong("id");
			}else if(level==2){
				cityid = registerAddress.getLong("id");
				provinceid = registerAddress.getLong("parent");
			}else if(level == 3){
				cityid = registerAddress.getLong("parent");
				DynamicObject city = RegisterAddressUtil.getAdmindivision(cityid);
				provinceid = city.getLong("parent");
			}else if(level > 3){
				long streetid = registerAddress.getLong("parent");
				DynamicObject area = AddressUtils.getAdmindivision(streetid);
				if(area !=null) {
					cityid = area.getLong("parent");
					DynamicObject city = AddressUtils.getAdmindivision(cityid);
					if(city!=null) {
						provinceid = city.getLong("parent");
					}
				}
			}
			DynamicObject fullNameDynamicObject  = RegisterAddressUtil.getAdmindivisionFullName(provinceid);
			if(fullNameDynamicObject !=null) {
				provinceName = fullNameDynamicObject.getString("fullname");
				if(provinceName.indexOf('_')>0){
					provinceName = provinceName.substring(0,provinceName.indexOf('_')).trim();
				}
			}
			if(provinceName == null){
				continue;
			}
			taxTotal = groups.getOrDefault(orgId, new ArrayList<>()).stream().map(s->s.getBigDecimal("bqybtse")).reduce(BigDecimal.ZERO,BigDecimal::add);
			List<Long> pkids = groups.getOrDefault(orgId, new ArrayList<>()).stream().map(s->s.getLong("id")).collect(Collectors.toList());
			for(String province : PROVINCE_LIST.keySet()){
				if(provinceName.contains(province)){
					BigDecimal val = valMap.getOrDefault(province, BigDecimal.ZERO);
					val = BigDecimalUtil.addObject(val, taxTotal);
					valMap.put(province, val);
					List<Long> ids = provincepkids.getOrDefault(province,new ArrayList<>());
					ids.addAll(pkids);
					provincepkids.put(province, ids);
				}
			}
			// 统计总的
			allTaxTotal = BigDecimalUtil.addObject(allTaxTotal,taxTotal);
			taxTotal=BigDecimal.ZERO;
		}
		// 换算为万元，保留两位小数
		for(String provinceName : PROVINCE_LIST.keySet()) {
			BigDecimal val = valMap.getOrDefault(provinceName, BigDecimal.ZERO).divide(new BigDecimal(10000));
			totalMap.put(provinceName, val.setScale(2, BigDecimal.ROUND_HALF_UP));
		}
		this.getPageCache().put("provincepkidscache",EmptyCheckUtils.isEmpty(provincepkids)?null:SerializationUtils.toJsonString(provincepkids));
		totalMap.put("taxTotal", allTaxTotal.divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP));
		return totalMap;
	}

	/**
	 * 查询数据，封装数据
	 *
	 * @param startdate
	 * @param enddate
	 * @param finalTypeList
	 * @return
	 */
	private Map<String, BigDecimal> loadData(Date startdate, Date enddate, List<Long> finalTypeList) {
		//地图省份节点统计
		Map<String, BigDecimal> returnMap = calculateProvinceData(startdate,enddate,finalTypeList);
		logger.info("ditushuju: "+returnMap);
		return returnMap;
	}

	@Override
	public void registerListener(EventObject e) {
		// Subscribes this plugin to item clicks of the toolbarap toolbar.
		this.addItemClickListeners("toolbarap");
	}

	/**
	 * The args are JSON; for a detail event the name field is looked up in the cached map, whose
	 * keys are PROVINCE_LIST keys, so it has to match one exactly. Nothing opens when the cache
	 * holds null or was never written, or when that province has no ids.
	 */
	public void customEvent(CustomEventArgs e) {
		//返回是地点名称值
		String args =e.getEventArgs();
		//事件类型
		String eventName = e.getEventName();
		Map<String,String> argsMap = SerializationUtils.fromJsonString(args, Map.class);   //将返回值格式化成map 获取值
		if("detail".equals(eventName)) {
			String name = argsMap.get("name");
			// The cache written by the last load is the only link between the drawn map and this
			// click, so a click shows rows from that load.
			String provincepkidscache = this.getPageCache().get("provincepkidscache");
			if (EmptyCheckUtils.isNotEmpty(provincepkidscache)) {
				Map<String, List<Long>> pkidsMap = SerializationUtils.fromJsonString(provincepkidscache, Map.class);
				if (EmptyCheckUtils.isNotEmpty(pkidsMap)) {
					openTjsjReport(pkidsMap.get(name));
				}
			}
		}
	}

	/**
	 * Opens the statistics detail report in a new main tab with the clicked province's row ids as
	 * the ids custom parameter; a null or empty list opens nothing.
	 */
	private void openTjsjReport(List<Long> pkids) {
		if(EmptyCheckUtils.isEmpty(pkids)){
			return;
		}
		ReportShowParameter reportShowParameter = new ReportShowParameter();
		// The page id is derived from this view's page id and the ids shown, so another province
		// opens its own page instead of the one already open.
		reportShowParameter.setPageId(this.getView().getPageId()+"abcd"+pkids.hashCode());
		reportShowParameter.setFormId("tctsa_statistics_detail");
		reportShowParameter.setCustomParam("ids", pkids);
		reportShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		this.getView().showForm(reportShowParameter);
	}

	/**
	 * Every entry has the same localized name from ResManager as key and value, and only keySet is
	 * read; the 35 keys are the names matched against resolved province names by substring and the
	 * set of entries bind always draws. The map is built once, when the class is initialized.
	 */
	public static final Map<String, String> PROVINCE_LIST = new HashMap<String,String>(){
		private static final long serialVersionUID = 1L;
		{
			put(ResManager.loadKDString("安徽", "TaxProvincePlugin_0", "taxc-tctsa-formplugin", new Object[0]),ResManager.loadKDString("安徽", "TaxProvincePlugin_0", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("北京", "TaxProvincePlugin_1", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("北京", "TaxProvincePlugin_1", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("重庆", "TaxProvincePlugin_2", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("重庆", "TaxProvincePlugin_2", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("福建", "TaxProvincePlugin_3", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("福建", "TaxProvincePlugin_3", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("广东", "TaxProvincePlugin_4", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("广东", "TaxProvincePlugin_4", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("甘肃", "TaxProvincePlugin_5", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("甘肃", "TaxProvincePlugin_5", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("广西", "TaxProvincePlugin_6", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("广西", "TaxProvincePlugin_6", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("贵州", "TaxProvincePlugin_7", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("贵州", "TaxProvincePlugin_7", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("河北", "TaxProvincePlugin_8", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("河北", "TaxProvincePlugin_8", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("湖北", "TaxProvincePlugin_9", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("湖北", "TaxProvincePlugin_9", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("香港", "TaxProvincePlugin_10", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("香港", "TaxProvincePlugin_10", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("黑龙江", "TaxProvincePlugin_11", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("黑龙江", "TaxProvincePlugin_11", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("海南", "TaxProvincePlugin_12", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("海南", "TaxProvincePlugin_12", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("河南", "TaxProvincePlugin_13", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("河南", "TaxProvincePlugin_13", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("湖南", "TaxProvincePlugin_14", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("湖南", "TaxProvincePlugin_14", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("吉林", "TaxProvincePlugin_15", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("吉林", "TaxProvincePlugin_15", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("江苏", "TaxProvincePlugin_16", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("江苏", "TaxProvincePlugin_16", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("江西", "TaxProvincePlugin_17", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("江西", "TaxProvincePlugin_17", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("辽宁", "TaxProvincePlugin_18", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("辽宁", "TaxProvincePlugin_18", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("内蒙古", "TaxProvincePlugin_19", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("内蒙古", "TaxProvincePlugin_19", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("宁夏", "TaxProvincePlugin_20", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("宁夏", "TaxProvincePlugin_20", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("青海", "TaxProvincePlugin_21", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("青海", "TaxProvincePlugin_21", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("四川", "TaxProvincePlugin_22", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("四川", "TaxProvincePlugin_22", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("山东", "TaxProvincePlugin_23", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("山东", "TaxProvincePlugin_23", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("上海", "TaxProvincePlugin_24", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("上海", "TaxProvincePlugin_24", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("陕西", "TaxProvincePlugin_25", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("陕西", "TaxProvincePlugin_25", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("山西", "TaxProvincePlugin_26", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("山西", "TaxProvincePlugin_26", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("天津", "TaxProvincePlugin_27", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("天津", "TaxProvincePlugin_27", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("新疆", "TaxProvincePlugin_28", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("新疆", "TaxProvincePlugin_28", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("西藏", "TaxProvincePlugin_29", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("西藏", "TaxProvincePlugin_29", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("云南", "TaxProvincePlugin_30", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("云南", "TaxProvincePlugin_30", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("浙江", "TaxProvincePlugin_31", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("浙江", "TaxProvincePlugin_31", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("台湾", "TaxProvincePlugin_32", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("台湾", "TaxProvincePlugin_32", "taxc-tctsa-formplugin",new Object[0]));
			put(ResManager.loadKDString("南海诸岛", "TaxProvincePlugin_33", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("南海诸岛", "TaxProvincePlugin_33", "taxc-tctsa-formplugin", new Object[0]));
			put(ResManager.loadKDString("澳门", "TaxProvincePlugin_34", "taxc-tctsa-formplugin", new Object[0]), ResManager.loadKDString("澳门", "TaxProvincePlugin_34", "taxc-tctsa-formplugin", new Object[0]));
		}
	};

	/**
	 * 获取省份名称金额map
	 */
	private  Map<String, BigDecimal> getProvinceNameAmountMap(List<Long> orgIds,
																	Date startDate,
																	Date endDate,
																	List<DynamicObject> taxMainList,
																	List<Long> taxTypeIdList) {
		// Returns an empty map without writing the page cache when there are no tax mains or no
		// statistic rows, so the ids cached by an earlier load stay in place.
		if (CollectionUtils.isEmpty(taxMainList)) {
			return new HashMap<>(0);
		}
		// Statistic rows come from TjsjbBusiness for the orgs, date range and tax types; each row
		// is read below for org, id and bqybtse.
		DynamicObjectCollection dataObjects = TjsjbBusiness.getTaxesIncomeDistributionTop5(orgIds,
				startDate, endDate, taxTypeIdList);
		if (CollectionUtils.isEmpty(dataObjects)) {
			return new HashMap<>(0);
		}
		Map<Long, List<DynamicObject>> orgIdAndTaxStatisticDataMap = dataObjects.stream()
				.collect(Collectors.groupingBy(s -> s.getLong("org")));
		// Tax mains are grouped by org, and only the first one of each org supplies its registered
		// address.
		Map<Long, List<DynamicObject>> orgIdTaxMainMap = taxMainList.stream()
				.collect(Collectors.groupingBy(p -> p.getLong("orgid.id")));
		List<Long> adminDivisionIds = orgIdTaxMainMap.values().stream()
				.map(p -> p.get(0).getLong("registeraddress"))
				.collect(Collectors.toList());
		// Resolves all registered addresses to province names in one call; an address with no
		// entry yields null, and the amounts of that org are skipped below.
		Map<Long, String> adminDivisionIdAndProvinceNameMap = AdminDivisionBusiness.getIdAndProvinceNameMap(adminDivisionIds);
		BigDecimal totalAmount = BigDecimal.ZERO;
		// 省份对应的金额集合
		Map<String, BigDecimal> provinceAndAmountMap = new HashMap<>(PROVINCE_LIST.size());
		//省份对应的数据id
		Map<String, List<Long>> provinceAndDataIdMap = new HashMap<>(PROVINCE_LIST.size());
		for (Map.Entry<Long, List<DynamicObject>> entry : orgIdAndTaxStatisticDataMap.entrySet()) {
			// The org key of each data group is looked up in the tax main groups, so each org that
			// has statistic rows is expected to have a tax main in taxMainList.
			long adminDivisionId = orgIdTaxMainMap.get(entry.getKey()).get(0).getLong("registeraddress");
			String provinceName = adminDivisionIdAndProvinceNameMap.get(adminDivisionId);
			if (provinceName == null) {
				continue;
			}
			// Sums bqybtse over the org's rows: rows of 100000 and 23456.789 give 123456.789,
			// which becomes 12.35 after dividing by 10000 with HALF_UP to two decimals.
			BigDecimal provinceAmount = entry.getValue().stream()
					.map(p -> p.getBigDecimal("bqybtse"))
					.reduce(BigDecimal.ZERO, BigDecimal::add);
			List<Long> taxStatisticDataIds = entry.getValue().stream()
					.map(t -> t.getLong("id"))
					.collect(Collectors.toList());
			// Substring match: each key contained in the resolved name, such as a short name
			// inside a full one, receives the org's whole amount and all its row ids; a name
			// containing no key adds nothing to any province.
			PROVINCE_LIST.keySet().stream()
					.filter(provinceName::contains)
					.forEach(p -> {
						BigDecimal amount = provinceAndAmountMap.getOrDefault(p, BigDecimal.ZERO);
						provinceAndAmountMap.put(p, amount.add(provinceAmount));
						List<Long> dataIds = provinceAndDataIdMap.getOrDefault(p, new ArrayList<>());
						dataIds.addAll(taxStatisticDataIds);
						provinceAndDataIdMap.put(p,dataIds);
					});
			// The grand total adds each org once as soon as its name resolved, whether or not any
			// key matched, so taxTotal can exceed the sum of the province values.
			totalAmount = totalAmount.add(provinceAmount);
		}
		// 换算为万元，保留两位小数
		Map<String, BigDecimal> result = provinceAndAmountMap.entrySet().stream()
				.collect(Collectors.toMap(k -> k.getKey(), v -> v.getValue().divide(new BigDecimal(10000), 2, BigDecimal.ROUND_HALF_UP)));
		// taxTotal shares the result map with the province keys; bind skips it because it reads
		// only PROVINCE_LIST keys, while calculateProvinceData reads it for the label.
		result.put("taxTotal", totalAmount.divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP));
		// Stores the province-to-ids map as JSON for customEvent, or null when no province
		// matched, replacing whatever the previous load cached.
		this.getPageCache().put("provincepkidscache",EmptyCheckUtils.isEmpty(provinceAndDataIdMap)?null:SerializationUtils.toJsonString(provinceAndDataIdMap));
		return result;
	}

}
