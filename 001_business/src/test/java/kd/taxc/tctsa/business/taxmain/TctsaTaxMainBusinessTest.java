/*
 * Tests getTaxMainCollection, which takes org ids and org-attribute filters and returns one row
 * per matching tax main; rows renders each as orgid, codename, number and name, so a test compares
 * the whole result as one string.
 */
package kd.taxc.tctsa.business.taxmain;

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

/**
 * 组织属性：100 有 11、12，101 有 11，102 有 12（helpers.json）
 */
public class TctsaTaxMainBusinessTest {
    private final List<Long> orgs = Arrays.asList(100L, 101L, 102L);

    @Before
    public void setUp() {
        DataStore.clear();
        DataStore.loadFile("../example/data/helpers.json");
    }

    private static String rows(DynamicObjectCollection rows) {
        StringBuilder sb = new StringBuilder();
        for (DynamicObject row : rows) {
            sb.append(row.getLong("orgid")).append(' ').append(row.getString("codename")).append(' ')
                    .append(row.getString("number")).append(' ').append(row.getString("name")).append(';');
        }
        return sb.toString();
    }

    @Test
    public void oneOrgAttributeFiltersTheTaxMains() {
        // Attribute 12 matches orgs 100 and 102.
        List<QFilter> filters = new ArrayList<>(Arrays.asList(new QFilter("orgattr.fbasedataid.id", "=", 12L)));
        assertEquals("100 Steel market Listed;102 Freight market Listed;", rows(TctsaTaxMainBusiness.getTaxMainCollection(orgs, filters)));
    }

    @Test
    public void twoOrgAttributesMustBothHold() {
        // Both filters must hold for the same org, so only 100, which has both attributes, stays.
        List<QFilter> filters = new ArrayList<>(Arrays.asList(new QFilter("orgattr.fbasedataid.id", "=", 11L),
                new QFilter("orgattr.fbasedataid.id", "=", 12L)));
        assertEquals("100 Steel market Listed;", rows(TctsaTaxMainBusiness.getTaxMainCollection(orgs, filters)));
    }
}
