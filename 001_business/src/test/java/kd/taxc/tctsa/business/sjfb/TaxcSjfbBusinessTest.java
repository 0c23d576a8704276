/*
 * Tests querySjfb by org and period against helpers.json, where ending the period at 2024-02-28
 * instead of 03-31 drops one of org 100's two rows, and querysjfbByRate, which takes extra
 * QFilters.
 */
package kd.taxc.tctsa.business.sjfb;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import kd.bos.orm.query.QFilter;
import kd.bos.store.DataStore;
import kd.bos.store.Values;

public class TaxcSjfbBusinessTest {

    @Before
    public void setUp() {
        DataStore.clear();
        DataStore.loadFile("../example/data/helpers.json");
    }

    @Test
    public void rowsOfOneOrgInsideThePeriod() {
        assertEquals(2, TaxcSjfbBusiness.querySjfb(100L, Values.toDate("2024-01-01"), Values.toDate("2024-03-31")).length);
        assertEquals(1, TaxcSjfbBusiness.querySjfb(100L, Values.toDate("2024-01-01"), Values.toDate("2024-02-28")).length);
        assertEquals(1, TaxcSjfbBusiness.querysjfbByRate(101L, new QFilter("skssqz", "<=", Values.toDate("2024-01-31")),
                new QFilter("taxtype", "in", new Long[]{1457212597437747200L})).length);
    }
}
