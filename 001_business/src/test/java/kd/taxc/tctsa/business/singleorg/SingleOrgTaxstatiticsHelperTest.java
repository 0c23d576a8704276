/*
 * Tests SingleOrgTaxstatiticsHelper on one form view: the org entity flags, the chart and total
 * built by initCustomControlap, the row-id cache and opening the detail report. load reloads the
 * province data and adds an org structure in which 102 sits under 101. It registers OrgService so
 * that dispatched tctb calls resolve, and it adds the custom control and label that the helper
 * writes to. The view is an instance field, so each test gets a fresh one.
 */
package kd.taxc.tctsa.business.singleorg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.exception.KDBizException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.StandInFormView;
import kd.bos.form.control.Label;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.store.DataStore;
import kd.taxc.tctb.service.OrgService;
import kd.taxc.tctsa.common.util.DateUtils;

public class SingleOrgTaxstatiticsHelperTest {
    private final StandInFormView view = new StandInFormView("singleorg");
    private final Date start = DateUtils.stringToDate("2024-01-01");
    private final Date end = DateUtils.stringToDate("2024-03-31");

    @Before
    public void load() {
        DataStore.clear();
        DataStore.loadFile("../example/data/province.json");
        DataStore.load("{\"bos_org_structure\":[{\"org\":101,\"orgfunc\":\"40\"},{\"org\":102,\"parent\":101,\"orgfunc\":\"40\"}]}");
        DispatchServiceHelper.register("tctb", "OrgService", new OrgService());
        view.addControl(new CustomControl("customcontrolap"));
        view.addControl(new Label("labelap2"));
    }

    private List<?> chart() {
        // The chart entries sit under "data" in the custom control's data map.
        return (List<?>) ((Map<?, ?>) ((CustomControl) view.getControl("customcontrolap")).getData()).get("data");
    }

    @Test
    public void singleOrgStatisticsJob() {
        assertEquals("{isentity=true}", SingleOrgTaxstatiticsHelper.getEntity(101L, view).toString());
        assertEquals("{isentity=false}", SingleOrgTaxstatiticsHelper.getEntity(102L, view).toString());
        assertEquals(Collections.emptyList(), view.getMessages());
        List<Long> orgs = SingleOrgTaxstatiticsHelper.getSubOrgIds(101L);
        // Tax types 1, 3, 7 and 8 over the sub-orgs of 101 that getSubOrgIds returns.
        SingleOrgTaxstatiticsHelper.initCustomControlap(start, end, Arrays.asList(1L, 3L, 7L, 8L), orgs, view.getPageCache(), view);
        // 印花税没有数据，不进图表；期间外与其他税制的行不计
        List<?> chart = chart();
        assertEquals(3, chart.size());
        for (Object item : chart) {
            Map<?, ?> type = (Map<?, ?>) item;
            // nsratio is each tax's share of total tax 423.46, e.g. 93.46 / 423.46 = 22.07%;
            // jmratio is its share of total relief 1.55, e.g. 1.50 / 1.55 = 96.77% and 0.05 / 1.55
            // = 3.23%.
            String line = type.get("taxname") + " " + type.get("nsze") + " " + type.get("jmse") + " " + type.get("nsratio") + " " + type.get("jmratio");
            switch ((String) type.get("taxtype")) {
                case "1":
                    assertEquals("增值税 93.46 1.50 22.07% 96.77%", line);
                    break;
                case "3":
                    assertEquals("企业所得税 30.00 0.00 7.08% 0.00%", line);
                    break;
                default:
                    assertEquals("房产税 300.00 0.05 70.85% 3.23%", line);
            }
        }
        // 93.46 + 30.00 + 300.00 = 423.46.
        assertEquals("423.46", ((Label) view.getControl("labelap2")).getText());
        // Row ids are cached as JSON keyed by tax-type id; tax type 8 has no rows, so it has no
        // key.
        assertEquals("{\"1\":[1001,1007],\"3\":[1002],\"7\":[1005]}", view.getPageCache().get("pkidscache"));

        // Opens tctsa_statistics_detail with the ids passed as custom parameter "ids".
        SingleOrgTaxstatiticsHelper.openTjsjReport(Arrays.asList(1001L, 1007L), view);
        assertEquals("tctsa_statistics_detail", view.getShownForms().get(0).getFormId());
        assertEquals(Arrays.asList(1001L, 1007L), view.getShownForms().get(0).getCustomParams().get("ids"));
    }

    @Test
    public void orgWithoutTaxMainShowsItsNotice() {
        // Org 110 has no tax main, so the notice flag is false, one error is shown and four
        // controls are hidden.
        assertEquals("{notice=false}", SingleOrgTaxstatiticsHelper.getEntity(110L, view).toString());
        assertEquals("[error: 请在基础资料-税务组织管理-税务信息维护税务组织【未维护主体】信息]", view.getMessages().toString());
        assertEquals("{pointlinechartap=false, histogramchartap=false, querydetails=false, flexpanelap1=false}", view.getVisibility().toString());
    }

    @Test
    public void noRowsGiveAnEmptyChartAndNoIds() {
        // Org 108 has no rows in the range.
        SingleOrgTaxstatiticsHelper.initCustomControlap(start, end, Arrays.asList(1L, 3L), Arrays.asList(108L), view.getPageCache(), view);
        assertEquals(Collections.emptyList(), chart());
        assertEquals("0.00", ((Label) view.getControl("labelap2")).getText());
        // With no rows no cache entry is written, and openTjsjReport with null ids shows no form.
        assertNull(view.getPageCache().get("pkidscache"));
        SingleOrgTaxstatiticsHelper.openTjsjReport(null, view);
        assertEquals(Collections.emptyList(), view.getShownForms());
    }

    @Test
    public void missingDatesRaiseTheRangeError() {
        // Each end of the range is left null in turn, and either one raises KDBizException.
        for (Date[] range : new Date[][]{{null, end}, {start, null}}) {
            try {
                SingleOrgTaxstatiticsHelper.initCustomControlap(range[0], range[1], Arrays.asList(1L), Arrays.asList(101L), view.getPageCache(), view);
                fail();
            } catch (KDBizException e) {
                assertEquals("查询范围不正确。", e.getMessage());
            }
        }
    }
}
