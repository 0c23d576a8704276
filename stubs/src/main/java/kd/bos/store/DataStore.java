// Stand-in only, no host equivalent: the in-memory store of the host stand-in (entity name -> rows), filled from JSON.
package kd.bos.store;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public final class DataStore {
    private static final Map<String, List<DynamicObject>> DATA = new LinkedHashMap<>();
    private static final Map<String, String> REFS = new HashMap<>();
    private static long lastId = 100000L;

    private DataStore() {
    }

    /** {"<entity>":[{row},...], "$refs":{"prop":"entity",...}}; adds or replaces those entities' rows. */
    public static synchronized void load(String json) {
        JSONObject root = JSON.parseObject(json, Feature.OrderedField);
        Object refs = root.get("$refs");
        if (refs instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) refs).entrySet()) {
                REFS.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        for (Map.Entry<String, Object> e : root.entrySet()) {
            if ("$refs".equals(e.getKey()) || !(e.getValue() instanceof List)) {
                continue;
            }
            List<DynamicObject> list = rows(e.getKey());
            list.clear();
            for (Object o : (List<?>) e.getValue()) {
                if (o instanceof Map) {
                    list.add(toObject(e.getKey(), (Map<?, ?>) o));
                }
            }
        }
    }

    public static void loadFile(String path) {
        try {
            load(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + path, e);
        }
    }

    public static synchronized void clear() {
        DATA.clear();
        REFS.clear();
    }

    /** The live, mutable row list of an entity (created empty if absent). */
    public static synchronized List<DynamicObject> rows(String entity) {
        return DATA.computeIfAbsent(entity, k -> new ArrayList<>());
    }

    public static synchronized Set<String> entities() {
        return DATA.keySet();
    }

    /** The entity a property points to, from "$refs" (null if none). */
    public static String refEntity(String property) {
        return REFS.get(property);
    }

    /** The row of an entity with this id, or null. */
    public static DynamicObject find(String entity, Object id) {
        if (entity == null || id == null) {
            return null;
        }
        for (DynamicObject row : rows(entity)) {
            if (Values.compare(row.get("id"), id) == 0) {
                return row;
            }
        }
        return null;
    }

    public static synchronized long newId() {
        return ++lastId;
    }

    private static DynamicObject toObject(String entity, Map<?, ?> map) {
        DynamicObject obj = new DynamicObject(entity);
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            Object v = toValue(key, e.getValue());
            if ("id".equals(key) && v instanceof Long) {
                synchronized (DataStore.class) {
                    lastId = Math.max(lastId, (Long) v);
                }
            }
            obj.set(key, v);
        }
        return obj;
    }

    private static Object toValue(String key, Object v) {
        if (v instanceof Integer || v instanceof Long || v instanceof BigInteger) {
            return ((Number) v).longValue();
        }
        if (v instanceof Double || v instanceof Float) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof String && Values.isDateText((String) v)) {
            return Values.toDate(v);
        }
        if (v instanceof JSONObject || v instanceof Map) {
            return toObject(REFS.get(key), (Map<?, ?>) v);
        }
        if (v instanceof JSONArray || v instanceof List) {
            List<?> list = (List<?>) v;
            boolean objects = !list.isEmpty() && list.stream().allMatch(o -> o instanceof Map);
            if (objects) {
                DynamicObjectCollection coll = new DynamicObjectCollection();
                for (Object o : list) {
                    coll.add(toObject(REFS.get(key), (Map<?, ?>) o));
                }
                return coll;
            }
            List<Object> out = new ArrayList<>();
            for (Object o : list) {
                out.add(toValue(key, o));
            }
            return list.isEmpty() ? new DynamicObjectCollection() : out;
        }
        return v;
    }
}
