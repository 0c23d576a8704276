/*
 * Drives TaxProvincePlugin, and in most tests CockpitProvincePlugin with the same expectations,
 * the way the hosting page does, then checks the province map the plugin draws. show fills a
 * parent view from the single $view row and attaches a map view holding the custom control and the
 * total label. It then runs registerListener and afterCreateNewData, and can fire a "detail" click
 * on one province. result flattens the control data into province to "amount colour", plus the top
 * list, the total label and the first form opened. province.json is reloaded with current user 1
 * before each test.
 */
package kd.taxc.tctsa.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.StandInFormView;
import kd.bos.form.control.Label;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.store.DataStore;
import kd.taxc.tctsa.formplugin.cockpit.CockpitProvincePlugin;

public class TaxProvincePluginTest {

    @Before
    public void load() {
        DataStore.clear();
        DataStore.loadFile("../example/data/province.json");
        RequestContext.get().setCurrUserId(1L);
    }

    /** 按宿主的方式打开地图：父页面取 $view 的值，再按需点击一个省份 */
    public static StandInFormView show(AbstractFormPlugin plugin, String province) {
        // The plugin reads its filter values from the parent view, so every key of the $view row
        // is copied onto the parent's model before the plugin sees the view.
        StandInFormView parent = new StandInFormView("parent");
        DynamicObject values = DataStore.rows("$view").get(0);
        for (String key : values.keys()) {
            parent.getModel().setValue(key, values.get(key));
        }
        StandInFormView view = new StandInFormView("map");
        view.setParentView(parent);
        // customcontrolap and labelap2 are the exact keys that result later reads back.
        view.addControl(new CustomControl("customcontrolap"));
        view.addControl(new Label("labelap2"));
        plugin.setView(view);
        // Listener registration comes before afterCreateNewData, in the order the host uses.
        plugin.registerListener(new EventObject(plugin));
        plugin.afterCreateNewData(new EventObject(plugin));
        if (province != null) {
            // The click is a custom event with key "detail" whose JSON body carries only the
            // province name.
            plugin.customEvent(new CustomEventArgs("detail", "{\"name\":\"" + province + "\"}"));
        }
        return view;
    }

    /** 省份 -> "金额 颜色"，另加 "top" -> topData 的省份、"total" -> labelap2、"opened" -> 打开的报表与 ids */
    public static Map<String, String> result(StandInFormView view) {
        // A LinkedHashMap keeps the control's province order, followed by the keys top, total and
        // opened.
        Map<String, String> result = new LinkedHashMap<>();
        Map<?, ?> data = (Map<?, ?>) ((CustomControl) view.getControl("customcontrolap")).getData();
        for (Object item : (List<?>) data.get("data")) {
            Map<?, ?> province = (Map<?, ?>) item;
            Map<?, ?> style = (Map<?, ?>) ((Map<?, ?>) province.get("itemStyle")).get("normal");
            result.put((String) province.get("name"), province.get("value") + " " + style.get("areaColor"));
        }
        List<Object> top = new ArrayList<>();
        for (Object item : (List<?>) data.get("topData")) {
            top.add(((Map<?, ?>) item).get("name"));
        }
        result.put("top", top.toString());
        result.put("total", ((Label) view.getControl("labelap2")).getText());
        // Only the first shown form counts; opened stays null when no form was shown, for example
        // after a click on a province without data.
        result.put("opened", view.getShownForms().isEmpty() ? null
                : view.getShownForms().get(0).getFormId() + " " + view.getShownForms().get(0).getCustomParams().get("ids"));
        return result;
    }

    /**
     * Changes bqybtse in place on the tctb_tjsjb row with this id; an id that is not present
     * changes nothing.
     */
    private static void setAmount(long id, String amount) {
        for (DynamicObject row : DataStore.rows("tctb_tjsjb")) {
            if (row.getLong("id") == id) {
                row.set("bqybtse", new BigDecimal(amount));
            }
        }
    }

    @Test
    public void provinceMapJob() {
        Map<String, String> result = result(show(new TaxProvincePlugin(), "广东"));
        // 35 province entries plus the three extra keys top, total and opened.
        assertEquals(35 + 3, result.size());
        // 街道级与市级地址的两个组织；期间外、其他税种、其他税制的行不计
        assertEquals("123.46 #003A8C", result.get("广东"));
        assertEquals("50.00 #096DD9", result.get("北京"));
        assertEquals("10.00 #40A9FF", result.get("浙江"));
        assertEquals("9.99 #91D5FF", result.get("上海"));
        assertEquals("2.00 #91D5FF", result.get("江苏"));
        assertEquals("0 #91D5FF", result.get("四川"));
        // The top list runs in ascending amount order, from 江苏 at 2.00 to 广东 at 123.46; 四川 at 0 is
        // not in it.
        assertEquals("[江苏, 上海, 浙江, 北京, 广东]", result.get("top"));
        // 注册地址找不到行政区划的组织不计入合计
        assertEquals("196.45", result.get("total"));
        // The click on 广东 opens tctsa_statistics_detail, passing the three row ids as the ids
        // parameter.
        assertEquals("tctsa_statistics_detail [1001,1002,1007]", result.get("opened"));
    }

    @Test
    public void colourBandsAtTheirBounds() {
        // These amounts put 北京, 浙江 and 上海 at the band edges: as expected below, 100.00 takes
        // #003A8C, 99.99 stays in #096DD9, and 10.00 already reaches #40A9FF, which 9.99 misses in
        // the first test.
        setAmount(1008, "1000000");
        setAmount(1009, "999949.99");
        setAmount(1010, "99995");
        // Both plugins run on the same store and must give identical colours.
        for (AbstractFormPlugin plugin : new AbstractFormPlugin[]{new TaxProvincePlugin(), new CockpitProvincePlugin()}) {
            Map<String, String> result = result(show(plugin, null));
            assertEquals("100.00 #003A8C", result.get("北京"));
            assertEquals("99.99 #096DD9", result.get("浙江"));
            assertEquals("10.00 #40A9FF", result.get("上海"));
        }
    }

    @Test
    public void emptyTaxTypeChoiceMeansEveryTypeOfTheEnum() {
        // Clearing the taxtype collection of the $view row leaves the plugin with no tax-type
        // choice at all.
        DataStore.rows("$view").get(0).getDynamicObjectCollection("taxtype").clear();
        for (AbstractFormPlugin plugin : new AbstractFormPlugin[]{new TaxProvincePlugin(), new CockpitProvincePlugin()}) {
            Map<String, String> result = result(show(plugin, "北京"));
            // 房产税的行计入广东，枚举外税种 99 的行不计
            assertEquals("423.46 #003A8C", result.get("广东"));
            // The total grows by the same 300 as 广东, from 196.45 to 496.45.
            assertEquals("496.45", result.get("total"));
            assertEquals("tctsa_statistics_detail [1008]", result.get("opened"));
        }
    }

    @Test
    public void provinceMatchingByFullName() {
        // Division index 13 gets a full name that carries the province before an underscore, and a
        // level-1 division "海外" is added that names no province.
        DataStore.rows("bd_admindivision").get(13).set("fullname", "内蒙古自治区_呼和浩特");
        DynamicObject abroad = new DynamicObject("bd_admindivision");
        abroad.set("id", 999999L);
        abroad.set("level", 1L);
        abroad.set("fullname", "海外");
        DataStore.rows("bd_admindivision").add(abroad);
        // Row 12 of tctb_tjsjb takes row 11's period so that it counts for the period shown.
        DataStore.rows("tctb_tjsjb").get(12).set("skssqq", DataStore.rows("tctb_tjsjb").get(11).get("skssqq"));
        DataStore.rows("tctb_tjsjb").get(12).set("skssqz", DataStore.rows("tctb_tjsjb").get(11).get("skssqz"));
        for (AbstractFormPlugin plugin : new AbstractFormPlugin[]{new TaxProvincePlugin(), new CockpitProvincePlugin()}) {
            Map<String, String> result = result(show(plugin, "内蒙古"));
            assertEquals("6.00 #91D5FF", result.get("内蒙古"));
            // 与任何省份都不匹配的名称只计入合计
            assertEquals("203.23", result.get("total"));
            assertEquals("tctsa_statistics_detail [1013]", result.get("opened"));
        }
    }

    @Test
    public void emptyDataShowsZerosAndOpensNothing() {
        // The loop does not reload the store, so the second pass runs with tctb_tjsjb and
        // tctb_tax_main both empty.
        for (String entity : new String[]{"tctb_tjsjb", "tctb_tax_main"}) {
            DataStore.rows(entity).clear();
            for (AbstractFormPlugin plugin : new AbstractFormPlugin[]{new TaxProvincePlugin(), new CockpitProvincePlugin()}) {
                StandInFormView view = show(plugin, "广东");
                Map<String, String> result = result(view);
                assertEquals("0 #91D5FF", result.get("广东"));
                assertEquals("0.00", result.get("total"));
                assertNull(result.get("opened"));
                // With nothing to show, the plugin must also leave no ids in the page cache under
                // provincepkidscache.
                assertNull(view.getPageCache().get("provincepkidscache"));
            }
        }
    }
}
