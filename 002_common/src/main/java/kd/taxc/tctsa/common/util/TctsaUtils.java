/*
 * Parses a JSON array text with fastjson into a list of maps, one per element, whose values are
 * all strings.
 */
package kd.taxc.tctsa.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class TctsaUtils {

    /**
     * 解析JSON数组文本，每个元素的值都转为字符串（嵌套的数组、对象为其JSON文本）
     */
    public static List<Map<String, String>> parseJson(String json) {
        List<Map<String, String>> list = new ArrayList<>();
        // Null or blank input gives an empty list rather than null.
        if (json == null || json.trim().isEmpty()) {
            return list;
        }
        JSONArray array = JSON.parseArray(json);
        for (int i = 0; i < array.size(); i++) {
            JSONObject obj = array.getJSONObject(i);
            // A null element adds a null entry, so list positions keep matching array positions.
            if (obj == null) {
                list.add(null);
                continue;
            }
            Map<String, String> map = new HashMap<>(obj.size());
            for (String key : obj.keySet()) {
                map.put(key, obj.getString(key));
            }
            list.add(map);
        }
        return list;
    }
}
