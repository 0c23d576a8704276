/*
 * Serializes any object to a JSON string with fastjson's default settings.
 */
package kd.taxc.tctsa.common.json;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }
}
