/*
 * Tests TjsjbBusiness queries over helpers.json. The detail and statistics queries take a QFilter
 * list and return related names under their aliases. The top-5 and analysis queries pick rows by
 * org, tax type and period. ids collects row ids from any Iterable, so the array from TjsjbDao is
 * wrapped in a list.
 */
package kd.taxc.tctsa.business.tjsjb;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.store.DataStore;
import kd.bos.store.Values;

public class TjsjbBusinessTest {

    @Before
    public void setUp() {
        DataStore.clear();
        DataStore.loadFile("../example/data/helpers.json");
    }

    private static List<Long> ids(Iterable<DynamicObject> rows) {
        List<Long> ids = new ArrayList<>();
        rows.forEach(row -> ids.add(row.getLong("id")));
        return ids;
    }

    @Test
    public void aliasedFieldsComeBackUnderTheirAlias() {
        List<QFilter> filters = new ArrayList<>(Arrays.asList(new QFilter("org", "=", 101L)));
        DynamicObjectCollection details = TjsjbBusiness.getTaxesAndFeesDetails(filters);
        // Org 101 has rows 203 and 204, returned in that order.
        assertEquals(Arrays.asList(203L, 204L), ids(details));
        assertEquals("River Trade Co.", details.get(0).getString("orgname"));
        assertEquals("Stamp duty", details.get(0).getString("taxtypename"));
        DynamicObjectCollection statistics = TjsjbBusiness.getTaxesAndFeesStatistics(filters);
        assertEquals("East District Tax Office", statistics.get(1).getString("taxofficename"));
        // loadTjsjbData returns an array holding the requested fields, here id.
        assertEquals(Arrays.asList(203L, 204L), ids(Arrays.asList(TjsjbDao.loadTjsjbData(filters, "id"))));
    }

    @Test
    public void top5TakesTheOrgsTaxTypesAndWholePeriods() {
        // Orgs 100 and 101, January 2024, tax types 1 and 8: only row 201 qualifies.
        DynamicObjectCollection rows = TjsjbBusiness.getTaxesIncomeDistributionTop5(Arrays.asList(100L, 101L),
                Values.toDate("2024-01-01"), Values.toDate("2024-01-31"), Arrays.asList(1L, 8L));
        assertEquals(Arrays.asList(201L), ids(rows));
        assertEquals(Arrays.asList(205L), ids(TjsjbBusiness.getTaxAnalysisData(new QFilter("taxtype", "=", 3L))));
    }
}
