/*
 * Tests formatShowFilterString, which turns the chosen filter fields of the model into one line of
 * "caption: value" parts joined by ";  ". setUp gives each field a FieldEdit whose property
 * supplies the caption. It then fills org 100, tax types 1 and 8, type "1" and a first-quarter
 * range, so each test changes only the fields it is about.
 */
package kd.taxc.tctsa.business.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.StandInFormView;
import kd.bos.form.field.FieldEdit;
import kd.bos.store.DataStore;
import kd.bos.store.Values;

/**
 * 报表查询条件说明：组织、税种取自 helpers.json
 */
public class TaxStatisticsRptHelperTest {
    private StandInFormView view;

    @Before
    public void setUp() {
        DataStore.clear();
        DataStore.loadFile("../example/data/helpers.json");
        view = new StandInFormView("tctsa_tax_statistics");
        Map<String, String> types = new HashMap<>();
        // The combo maps stored value "1" to its text, which is what the summary shows.
        types.put("1", "Declared");
        view.addControl(new FieldEdit("org", new BasedataProp("org", "Org")));
        view.addControl(new FieldEdit("taxtypes", new MulBasedataProp("taxtypes", "Tax types")));
        view.addControl(new FieldEdit("type", new ComboProp("type", "Type", types)));
        view.addControl(new FieldEdit("startdate", new DateProp("startdate", "Period")));
        view.addControl(new FieldEdit("enddate", new DateProp("enddate", "End")));
        view.addControl(new FieldEdit("issumline", new BooleanProp("issumline", "Sum line")));
        view.getModel().setValue("org", DataStore.find("bos_org", 100L));
        // Multi-select values are entry rows holding each item under fbasedataid; their names are
        // joined with ";".
        DynamicObjectCollection taxtypes = new DynamicObjectCollection();
        taxtypes.addNew().set("fbasedataid", DataStore.find("bd_taxcategory", 1L));
        taxtypes.addNew().set("fbasedataid", DataStore.find("bd_taxcategory", 8L));
        view.getModel().setValue("taxtypes", taxtypes);
        view.getModel().setValue("type", "1");
        view.getModel().setValue("startdate", Values.toDate("2024-01-01"));
        view.getModel().setValue("enddate", Values.toDate("2024-03-31"));
    }

    private String summary(String... fields) {
        return TaxStatisticsRptHelper.formatShowFilterString(Arrays.asList(fields), view.getModel(), view);
    }

    @Test
    public void summaryListsEachFilledField() {
        view.getModel().setValue("issumline", Boolean.TRUE);
        // Both dates show as year-month, joined by " - " under the start field's caption "Period";
        // true shows as 是.
        assertEquals("Org: Hill Steel Co.;  Tax types: VAT;Stamp duty;  Type: Declared;  Period: 2024-01 - 2024-03;  Sum line: 是",
                summary("org", "taxtypes", "type", "startdate", "enddate", "issumline"));
        // orgid is among the fields kept out of view.
        assertTrue(TaxStatisticsRptHelper.getUnVisibleFields().contains("orgid"));
    }

    @Test
    public void emptyFieldsAreSkippedAndFalseShowsNo() {
        // A null org and an empty tax-type collection are left out, but false still shows, as 否.
        view.getModel().setValue("org", null);
        view.getModel().setValue("taxtypes", new DynamicObjectCollection());
        view.getModel().setValue("issumline", Boolean.FALSE);
        assertEquals("Type: Declared;  Sum line: 否", summary("org", "taxtypes", "type", "issumline"));
    }

    @Test
    public void fieldWithoutControlDropsTheSummary() {
        // A field with no control makes the whole summary null, not just its own part.
        assertNull(summary("org", "nosuchfield"));
    }
}
