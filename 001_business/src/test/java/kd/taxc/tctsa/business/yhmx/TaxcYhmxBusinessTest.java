/*
 * Tests queryYhmx by org and period: org 101 has one row, id 302, in the first quarter of 2024,
 * and org 102 gets an empty array rather than null.
 */
package kd.taxc.tctsa.business.yhmx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.store.DataStore;
import kd.bos.store.Values;

public class TaxcYhmxBusinessTest {

    @Test
    public void preferentDetailsOfOneOrgInsideThePeriod() {
        DataStore.clear();
        DataStore.loadFile("../example/data/helpers.json");
        DynamicObject[] rows = TaxcYhmxBusiness.queryYhmx(101L, Values.toDate("2024-01-01"), Values.toDate("2024-03-31"));
        assertEquals(1, rows.length);
        assertEquals(302L, rows[0].getLong("id"));
        assertEquals(0, TaxcYhmxBusiness.queryYhmx(102L, Values.toDate("2024-01-01"), Values.toDate("2024-03-31")).length);
    }
}
