/*
 * Checks CockpitProvincePlugin alone through the show and result helpers of TaxProvincePluginTest,
 * clicking 四川, which has an amount of 0.
 */
package kd.taxc.tctsa.formplugin.cockpit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.store.DataStore;
import kd.taxc.tctsa.formplugin.TaxProvincePluginTest;

public class CockpitProvincePluginTest {

    @Test
    public void cockpitMapJob() {
        // This class has no @Before, so the test loads province.json and sets user 1 itself, as
        // the other class does before each test.
        DataStore.clear();
        DataStore.loadFile("../example/data/province.json");
        RequestContext.get().setCurrUserId(1L);
        Map<String, String> result = TaxProvincePluginTest.result(TaxProvincePluginTest.show(new CockpitProvincePlugin(), "四川"));
        assertEquals("123.46 #003A8C", result.get("广东"));
        assertEquals("50.00 #096DD9", result.get("北京"));
        assertEquals("0 #91D5FF", result.get("四川"));
        assertEquals("[江苏, 上海, 浙江, 北京, 广东]", result.get("top"));
        assertEquals("196.45", result.get("total"));
        // 没有数据的省份点击后不打开报表
        assertNull(result.get("opened"));
    }
}
