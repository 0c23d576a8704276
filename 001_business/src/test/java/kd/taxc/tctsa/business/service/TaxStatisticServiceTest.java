/*
 * Tests TaxStatisticService.getTaxAmount against the helpers.json rows, always over 2024-01-01 to
 * 2024-03-31, while varying the tax-type ids and the type strings; ids collects the returned row
 * ids in order.
 */
package kd.taxc.tctsa.business.service;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.store.DataStore;
import kd.bos.store.Values;

/**
 * 统计数据查询：tctb_tjsjb 取自 helpers.json
 */
public class TaxStatisticServiceTest {

    @Before
    public void setUp() {
        DataStore.clear();
        DataStore.loadFile("../example/data/helpers.json");
    }

    private static List<Long> ids(List<Long> taxTypes, List<String> types) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject row : TaxStatisticService.getTaxAmount(Values.toDate("2024-01-01"), Values.toDate("2024-03-31"), taxTypes, types)) {
            ids.add(row.getLong("id"));
        }
        return ids;
    }

    @Test
    public void taxAmountOfTheRowsInsideThePeriod() {
        List<DynamicObject> rows = TaxStatisticService.getTaxAmount(Values.toDate("2024-01-01"), Values.toDate("2024-03-31"),
                Arrays.asList(1L), null);
        // Tax type 1 alone gives two rows, compared by bqybtse in returned order.
        assertEquals(2, rows.size());
        assertEquals(new BigDecimal("1200.50"), rows.get(0).getBigDecimal("bqybtse"));
        assertEquals(new BigDecimal("300.00"), rows.get(1).getBigDecimal("bqybtse"));
    }

    @Test
    public void emptyListsApplyNoFilter() {
        // 205 的所属期起在范围之前
        assertEquals(Arrays.asList(201L, 202L, 203L, 204L), ids(Collections.emptyList(), null));
        // The empty list with null types gives all four in-period rows; here tax types 1 and 8
        // with type "zzsybnsr" leave only 201.
        assertEquals(Arrays.asList(201L), ids(Arrays.asList(1L, 8L), Arrays.asList("zzsybnsr")));
    }
}
