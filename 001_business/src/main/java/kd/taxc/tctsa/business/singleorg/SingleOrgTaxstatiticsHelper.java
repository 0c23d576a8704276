/*
 * Prepares a single tax organisation's statistics page: it finds the organisation's tax record and
 * subordinates, sums the statistics table tctb_tjsjb per tax type over a period, and fills the
 * page's controls. initCustomControlap reads rows whose tax period lies inside the range and
 * totals payable and relief amounts per requested type. It hands a per-type list to the custom
 * control and writes the overall total to a label. It also caches, as JSON under "pkidscache", the
 * row ids behind each displayed type, and openTjsjReport opens the detail report for a given id
 * list in a new tab. getEntity hides the charts and reports an error when the organisation has no
 * tax record.
 */
package kd.taxc.tctsa.business.singleorg;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportShowParameter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.taxc.bdtaxr.common.enums.OrgFuncEnum;
import kd.taxc.tctsa.common.entity.CockpitTaxData;
import kd.taxc.tctsa.common.enums.TctsaSysTaxTypeEnum;
import kd.taxc.tctsa.common.helper.TaxcMainServiceHelper;
import kd.taxc.tctsa.common.util.BigDecimalUtil;
import kd.taxc.tctsa.common.util.EmptyCheckUtils;
import kd.taxc.tctsa.common.helper.OrgServiceHelper;

public class SingleOrgTaxstatiticsHelper {
    /**
     * Key of the custom control that receives the per-type chart data in initCustomControlap.
     */
    private static String CUSTOM_CONTROL = "customcontrolap";

    public static List<Long> getSubOrgIds(Long orgid){
        // The single id is wrapped in a one-element list because the org service takes a list of
        // roots; the lookup is made under the tax organisation function.
        List<Long> orgList = Collections.singletonList(orgid);
        return OrgUnitServiceHelper.getAllSubordinateOrgs(OrgFuncEnum.TAX.getNumber(), orgList, true);
    }

    /**
     * The returned map tells the caller which case applied: with no tax record it holds only
     * "notice" set to false, otherwise only "isentity".
     */
    public static Map getEntity(Long orgid, IFormView view) {
        Map noticeMap = new HashMap<>();
        DynamicObject taxmain = TaxcMainServiceHelper.getTaxcMainByMore(orgid);
        if (taxmain == null) {
            //请在基础资料-税务组织管理-税务信息维护税务组织【组织名称】信息
            String orgname = OrgServiceHelper.getOrgNameById(String.valueOf(orgid));
            noticeMap.put("notice",false);
            // The charts, detail query and panel are hidden, and the error names the organisation
            // whose tax information must be maintained in basic data.
            view.setVisible(Boolean.FALSE, new String[]{"pointlinechartap","histogramchartap","querydetails","flexpanelap1"});
            view.showErrorNotification(String.format(ResManager.loadKDString("请在基础资料-税务组织管理-税务信息维护税务组织【%s】信息","SingleOrgTaxstatiticsHelper_0","taxc-tctsa-business"),orgname));
            return noticeMap;
        }
        Boolean isentity = taxmain.getBoolean("taxorg.istaxpayer");
        // A missing or empty taxpayer flag is read as true, so the organisation counts as a
        // taxpayer entity by default.
        isentity = EmptyCheckUtils.isEmpty(isentity) ? Boolean.TRUE : isentity;
        noticeMap.put("isentity",isentity);
        return noticeMap;
    }


    /**
     * 初始化自定义控件数据
     **/
    public static void initCustomControlap(Date startDate, Date endDate, List<Long> finalTypeList, List<Long> orgs, IPageCache pagecacheInput, IFormView view) {

        // getQFilter throws if either date is empty, so no query runs without a full range; the
        // type, org and taxationsys = 1 conditions are added to it afterwards.
        QFilter qFilter = getQFilter(startDate, endDate);
        QFilter typeFilter = new QFilter("taxtype", "in", finalTypeList);
        QFilter orgsFilter = new QFilter("org", "in", orgs);
        qFilter = qFilter.and(typeFilter);
        qFilter.and(orgsFilter);
        qFilter.and("taxationsys", "=", 1L);


        DynamicObjectCollection resultCollection = QueryServiceHelper.query("tctb_tjsjb", "id,org,skssqq,skssqz,taxtype,bqybtse,jmse", new QFilter[]{qFilter});
        // Rows are grouped by tax type once so the sums and the id collection below can look each
        // type up; a type with no rows is absent and is read as an empty list.
        Map<Long, List<DynamicObject>> typeGroups = resultCollection.stream().collect(Collectors.groupingBy(s -> s.getLong("taxtype")));
        BigDecimal tempTaxTypeNsTotal = BigDecimal.ZERO;
        BigDecimal tempTaxTypeJMTotal = BigDecimal.ZERO;
        //纳税总额
        BigDecimal taxTotal = BigDecimal.ZERO;
        //减免总额
        BigDecimal jmtaxTotal = BigDecimal.ZERO;
        //各税种的税额数据
        List<CockpitTaxData> allTaxDataList = new ArrayList<>(32);

        // Each entry of finalTypeList gets one CockpitTaxData, so a type id listed twice is summed
        // twice, both in the totals and in the maps below. Each type's payable (bqybtse) and
        // relief (jmse) sums also feed taxTotal and jmtaxTotal, the denominators of the ratios.
        for (long type : finalTypeList) {
            //汇总应补退税额
            tempTaxTypeNsTotal = typeGroups.getOrDefault(type, new ArrayList<>()).stream().map(s -> s.getBigDecimal("bqybtse")).reduce(BigDecimal.ZERO, BigDecimal::add);
            //计算减免金额
            tempTaxTypeJMTotal = typeGroups.getOrDefault(type, new ArrayList<>()).stream().map(s -> s.getBigDecimal("jmse")).reduce(BigDecimal.ZERO, BigDecimal::add);
            allTaxDataList.add(new CockpitTaxData(type, TctsaSysTaxTypeEnum.getTaxNameByType(type), tempTaxTypeNsTotal, tempTaxTypeJMTotal));
            taxTotal = BigDecimalUtil.addObject(tempTaxTypeNsTotal, taxTotal);
            jmtaxTotal = BigDecimalUtil.addObject(tempTaxTypeJMTotal, jmtaxTotal);
            tempTaxTypeNsTotal = BigDecimal.ZERO;
            tempTaxTypeJMTotal = BigDecimal.ZERO;
        }
        //按税种分组汇总
        Map<Long, BigDecimal> nsCollectMap = allTaxDataList.stream().collect(Collectors.groupingBy(v -> v.getTypeId(), Collectors.reducing(BigDecimal.ZERO, CockpitTaxData::getAmount, BigDecimal::add)));
        Map<Long, BigDecimal> jmCollectMap = allTaxDataList.stream().collect(Collectors.groupingBy(v -> v.getTypeId(), Collectors.reducing(BigDecimal.ZERO, CockpitTaxData::getJmAmount, BigDecimal::add)));
        List objList = new ArrayList();

        Map<Long,List<Long>> pkids = new HashMap<>(64);

        for (Iterator<Map.Entry<Long, BigDecimal>> iterator = nsCollectMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<Long, BigDecimal> entry = iterator.next();
            // A type is shown only if its payable or its relief sum is non-zero; a type with both
            // at zero gets no chart entry and no cached ids.
            if (entry.getValue().compareTo(BigDecimal.ZERO) != 0 || jmCollectMap.get(entry.getKey()).compareTo(BigDecimal.ZERO) != 0) {

                // The type's share of taxTotal is multiplied by 100 to give a percentage. For
                // example, 250 of a 1000 total gives 0.25, then 25, shown as 25.00%. A null
                // quotient from divideObject becomes zero.
                BigDecimal nsratio = BigDecimalUtil.divideObject(entry.getValue(), taxTotal, 4, 4);
                if (nsratio == null) {
                    nsratio = BigDecimal.ZERO;
                }
                nsratio = nsratio.multiply(new BigDecimal(100));

                // The relief share is worked out the same way against jmtaxTotal, independently of
                // the payable share.
                BigDecimal jmratio = BigDecimalUtil.divideObject(jmCollectMap.get(entry.getKey()), jmtaxTotal, 4, 4);
                if (jmratio == null) {
                    jmratio = BigDecimal.ZERO;
                }
                jmratio = jmratio.multiply(new BigDecimal(100));
                objList.add(setDatatoCustom(entry.getValue(), jmCollectMap.get(entry.getKey()), TctsaSysTaxTypeEnum.getTaxNameByType(entry.getKey()), entry.getKey(), "#FFC53D", "#40A9FF", nsratio, jmratio));

                // The ids of every row behind a shown type are stored under that type id in pkids,
                // which goes to the page cache below.
                List<Long> idList = typeGroups.getOrDefault(entry.getKey(),new ArrayList<>()).stream().map(s -> s.getLong("id")).collect(Collectors.toList());
                pkids.put(entry.getKey(),idList);
            }
        }

        Label taxTotalLabel = view.getControl("labelap2");
        // The total is shown in units of ten thousand, rounded half-up to two decimals: 123456
        // becomes 12.35.
        taxTotalLabel.setText(String.valueOf(taxTotal.divide(BigDecimal.valueOf(10000), 2, RoundingMode.HALF_UP)));

        // When no type was shown, the cache entry is set to null rather than to an empty JSON map.
        pagecacheInput.put("pkidscache", EmptyCheckUtils.isEmpty(pkids) ? null : SerializationUtils.toJsonString(pkids));

        CustomControl control = view.getControl(CUSTOM_CONTROL);
        control.release();
        // The per-type list reaches the control wrapped in a map under the key "data".
        Map<String, Object> map = new HashMap<>(16);
        map.put("data", objList);
        control.setData(map);
    }

    /**
     * Builds one chart entry with amounts in ten-thousands, ratios as percent strings and the type
     * id as a string, with the two colours nested under "itemStyle".
     */
    private static HashMap setDatatoCustom(BigDecimal taxTotal, BigDecimal reductTotal, String taxname, long taxtype, String nszecolor, String jmsecolor, BigDecimal nsratio, BigDecimal jmratio) {
        HashMap<String, Object> sbData = new HashMap<>();
        HashMap<String, String> colorData = new HashMap<>();
        colorData.put("nszecolor", nszecolor);
        colorData.put("jmsecolor", jmsecolor);
        // Dividing by 10000 always gives an exact result, because ten thousand is a power of ten,
        // so divide without a scale cannot throw. setScale then rounds half-up to two places, so
        // 98765 gives 9.8765 and then 9.88.
        sbData.put("nsze", taxTotal.divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP));
        sbData.put("jmse", reductTotal.divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP));
        sbData.put("taxname", taxname);
        sbData.put("taxtype", taxtype + "");
        // The pattern "0.00#" keeps at least two and at most three decimals before the percent
        // sign is appended.
        sbData.put("nsratio", BigDecimalUtil.format(nsratio, "0.00#") + "%");
        sbData.put("jmratio", BigDecimalUtil.format(jmratio, "0.00#") + "%");
        sbData.put("itemStyle", colorData);
        return sbData;
    }

    /**
     * 构造查询条件
     */
    private static QFilter getQFilter(Date startdate, Date enddate) {
        // Keeps rows whose period starts on or after startdate and ends on or before enddate, so a
        // period that only overlaps the range is left out.
        QFilter qFilter = new QFilter("skssqq", ">=", startdate);
        // An empty date stops the query with a business exception that carries the range error
        // message.
        if (EmptyCheckUtils.isEmpty(startdate) || EmptyCheckUtils.isEmpty(enddate)) {
            throw new KDBizException(ResManager.loadKDString("查询范围不正确。","SingleOrgTaxstatiticsHelper_1","taxc-tctsa-business"));
        }
        QFilter endFilter = new QFilter("skssqz", "<=", enddate);
        qFilter.and(endFilter);
        return qFilter;
    }


    /**
     * 打开统计表明细页面
     *
     * @param pkids 统计表id
     */
    public static void openTjsjReport(List<Long> pkids, IFormView view) {

        // An empty id list opens nothing.
        if (EmptyCheckUtils.isEmpty(pkids)) {
            return;
        }
        ReportShowParameter reportShowParameter = new ReportShowParameter();
        // The suffix gives the report a page id that differs from the current view's, and one
        // per set of ids, so other ids do not reuse the page already open.
        reportShowParameter.setPageId(view.getPageId() + "abcd" + pkids.hashCode());
        reportShowParameter.setFormId("tctsa_statistics_detail");
        // The ids travel as a custom parameter named "ids" to the tctsa_statistics_detail report.
        reportShowParameter.setCustomParam("ids", pkids);
        reportShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(reportShowParameter);
    }


}
