/*
 * Checks how OrgServiceHelper fills organization fields, filters organization F7 lists, and
 * resolves names and ids from the user's permitted tax organizations. Setup loads helpers.json,
 * registers the tctb OrgService for dispatch calls, and sets user 1 with current org 101 on the
 * request context. Tests then change the user or the current org to reach other branches. F7
 * filters are checked by running them against bos_org, so the test compares the rows they select
 * rather than the filters themselves.
 */
package kd.taxc.tctsa.common.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.StandInFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.store.DataStore;
import kd.taxc.tctb.service.OrgService;

/**
 * 组织选择：用户1有权限的组织为100、101，102不是纳税人（helpers.json）
 */
public class OrgServiceHelperTest {
    private StandInFormView view;

    @Before
    public void setUp() {
        DataStore.clear();
        DataStore.loadFile("../example/data/helpers.json");
        // getOrgNameById for org 102, which is not a taxpayer, relies on this registered service.
        DispatchServiceHelper.register("tctb", "OrgService", new OrgService());
        RequestContext.get().setCurrUserId(1L);
        RequestContext.get().setOrgId(101L);
        view = new StandInFormView("tctsa_statistics");
    }

    @Test
    public void orgFieldsAreFilledWithThePermittedCurrentOrg() {
        // The current org 101 is permitted, so it fills org. With false, initOrgArr fills orgs
        // with that org alone, while the page cache still gets every permitted id as "100,101".
        OrgServiceHelper.initMainOrg(view, true);
        assertEquals(101L, view.getModel().getValue("org"));
        OrgServiceHelper.initOrgArr(view, false);
        assertArrayEquals(new Long[]{101L}, (Long[]) view.getModel().getValue("orgs"));
        assertEquals("100,101", view.getPageCache().get("defaultorgs"));
    }

    @Test
    public void orgFieldsTakeTheFirstPermittedOrgWhenTheCurrentOneIsNot() {
        // Org 102 is not permitted, so the first permitted org, 100, is used.
        RequestContext.get().setOrgId(102L);
        OrgServiceHelper.initMainOrg(view, false);
        assertEquals(100L, view.getModel().getValue("org"));
        // Clearing org shows that initMainOrgEnable fills an empty field on its own.
        view.getModel().setValue("org", null);
        OrgServiceHelper.initMainOrgEnable(view);
        assertEquals(100L, view.getModel().getValue("org"));
        // 多选组织为空集合时也重新赋值
        view.getModel().setValue("orgs", new DynamicObjectCollection());
        OrgServiceHelper.initOrgArrNew(view);
        assertArrayEquals(new Long[]{100L}, (Long[]) view.getModel().getValue("orgs"));
    }

    @Test
    public void filledOrgFieldIsLeftAlone() {
        view.getModel().setValue("org", 100L);
        view.getModel().setValue("orgs", new Long[]{100L});
        // Fields that are already filled are kept as they are.
        OrgServiceHelper.initMainOrg(view, true);
        OrgServiceHelper.initMainOrgEnable(view);
        OrgServiceHelper.initOrgArrNew(view);
        assertEquals(100L, view.getModel().getValue("org"));
        assertArrayEquals(new Long[]{100L}, (Long[]) view.getModel().getValue("orgs"));
    }

    @Test
    public void userWithNoTaxOrgLeavesTheFieldEmpty() {
        // User 3 has no tax organizations, so both fields stay null and the cached list is an
        // empty string.
        RequestContext.get().setCurrUserId(3L);
        OrgServiceHelper.initMainOrg(view, true);
        OrgServiceHelper.initOrgArr(view, true);
        assertEquals(null, view.getModel().getValue("org"));
        assertEquals(null, view.getModel().getValue("orgs"));
        assertEquals("", view.getPageCache().get("defaultorgs"));
    }

    @Test
    public void f7ListsAreFilteredToTheUsersTaxOrgs() {
        ListShowParameter all = f7(true, "1");
        assertTrue(all.isMultiSelect());
        // orgFuncId 40 matches the default view scheme id checked further down.
        assertEquals("40", all.getCustomParams().get("orgFuncId"));
        assertEquals(Arrays.asList(100L, 101L), listed(all));
        ListShowParameter single = f7(null, "0");
        assertEquals(Arrays.asList(100L, 101L), listed(single));
        ListShowParameter enable = new ListShowParameter();
        OrgServiceHelper.fsevenEnable(new BeforeF7SelectEvent(new BasedataProp("org", "org"), enable));
        assertEquals(Arrays.asList(100L, 101L), listed(enable));
        // 无权限组织时仍加过滤，列表为空
        RequestContext.get().setCurrUserId(3L);
        assertEquals(Collections.emptyList(), listed(f7(false, "1")));
    }

    /**
     * Runs fseven on a fresh list parameter for the org field and returns the parameter the helper
     * changed.
     */
    private static ListShowParameter f7(Boolean multiSelect, String allFlag) {
        ListShowParameter parameter = new ListShowParameter();
        OrgServiceHelper.fseven(new BeforeF7SelectEvent(new BasedataProp("org", "org"), parameter), multiSelect, allFlag);
        return parameter;
    }

    /**
     * Applies the parameter's list filters to bos_org and collects the ids in query order.
     */
    private static List<Long> listed(ListShowParameter parameter) {
        List<Long> ids = new ArrayList<>();
        QueryServiceHelper.query("bos_org", "id", parameter.getListFilterParameter().getQFilters().toArray(new QFilter[0]))
                .forEach(row -> ids.add(row.getLong("id")));
        return ids;
    }

    @Test
    public void orgNamesComeFromTheTaxOrgOrTheOrgService() {
        assertEquals("Hill Steel Co.", OrgServiceHelper.getOrgNameById("100"));
        // 102 不是纳税人：由 tctb 的 OrgService 取名称
        assertEquals("Lake Freight Co.", OrgServiceHelper.getOrgNameById("102"));
        // The id "x" gives an empty string rather than an error.
        assertEquals("", OrgServiceHelper.getOrgNameById("x"));
        assertEquals(Long.valueOf(40L), OrgServiceHelper.getDefaultViewSchemaInfoId());
    }

    @Test
    public void orgListsAreLimitedToThePermittedOrgs() {
        // mergeOrgIds drops ids outside the permitted set: 101 stays and 102 goes.
        assertEquals(new ArrayList<>(Arrays.asList(101L)), OrgServiceHelper.mergeOrgIds(new ArrayList<>(Arrays.asList(101L, 102L))));
        assertEquals(new HashSet<>(Arrays.asList("1001", "1002")), OrgServiceHelper.orgNumber());
        assertEquals(Arrays.asList(100L, 101L), OrgServiceHelper.getOrgListHasPermission(view));
        // isOrg reports 102 as an organization even though it is not among the permitted ones.
        assertTrue(OrgServiceHelper.isOrg(102L).getData());
    }
}
