/*
 * Tests setRuleConfig, which handles an F7 selection on a rule-template entry row. setUp builds
 * three entry rows, with data sources 401, 402 and none. pick makes the given row current, fires
 * the event for the named field and returns the event. The shared ListShowParameter then shows
 * what filter or caption was set.
 */
package kd.taxc.tctsa.business.tjsjconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.StandInFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.store.DataStore;

/**
 * 规则模板金额字段选择：数据源 tctb_custom_datasource、金额字段 tctsa_amountfield 取自 helpers.json
 */
public class TctsaRuleTemplateBusinessTest {
    private StandInFormView view;
    private ListShowParameter list;

    @Before
    public void setUp() {
        DataStore.clear();
        DataStore.loadFile("../example/data/helpers.json");
        view = new StandInFormView("tctsa_rule_template");
        DynamicObjectCollection entry = new DynamicObjectCollection();
        entry.addNew().set("table", DataStore.find("tctb_custom_datasource", 401L));
        entry.addNew().set("table", DataStore.find("tctb_custom_datasource", 402L));
        entry.addNew().set("table", null);
        view.getModel().setValue("entryentity", entry);
        list = new ListShowParameter();
    }

    private BeforeF7SelectEvent pick(String field, int row) {
        // The result depends on the current row's table, so the row is set before the event fires.
        view.getModel().setEntryCurrentRowIndex("entryentity", row);
        BeforeF7SelectEvent evt = new BeforeF7SelectEvent(new BasedataProp(field, field), list);
        TctsaRuleTemplateBusiness.setRuleConfig(evt, view.getModel(), view);
        return evt;
    }

    @Test
    public void amountFieldListIsFilteredToTheChosenTable() {
        assertFalse(pick("amountfield", 0).isCancel());
        List<Long> ids = new ArrayList<>();
        // The filter set on the list is run against tctsa_amountfield; only field 411 passes for
        // source 401.
        QueryServiceHelper.query("tctsa_amountfield", "id", list.getListFilterParameter().getFilter().toArray())
                .forEach(row -> ids.add(row.getLong("id")));
        assertEquals(Arrays.asList(411L), ids);
    }

    @Test
    public void declarationTableGetsACaptionOnly() {
        // Source 402 gets a caption, but no filter and no message.
        pick("amountfield", 1);
        assertNull(list.getListFilterParameter().getFilter());
        assertNotNull(list.getCaption());
        assertTrue(view.getMessages().isEmpty());
    }

    @Test
    public void noTableShowsATipAndCancels() {
        assertTrue(pick("amountfield", 2).isCancel());
        assertTrue(view.getMessages().get(0).startsWith("tip: "));
        assertNull(list.getListFilterParameter().getFilter());
    }

    @Test
    public void otherFieldsAreLeftAlone() {
        // Only amountfield is handled: a pick on table, even on the row without one, is not
        // cancelled and shows nothing.
        assertFalse(pick("table", 2).isCancel());
        assertTrue(view.getMessages().isEmpty());
    }
}
