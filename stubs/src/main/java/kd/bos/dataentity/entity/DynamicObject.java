// Stand-in for the host platform's DynamicObject: a data row as named values, with dotted paths read through references, $refs and entries.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.store.DataStore;
import kd.bos.store.Values;

public class DynamicObject {
    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject() {
        this(null);
    }

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    /** A property, a flat key such as "org.id", or a dotted path (the first value where entries fan out). */
    public Object get(String path) {
        if (values.containsKey(path) || path.indexOf('.') < 0) {
            return values.get(path);
        }
        List<Object> found = values(this, path);
        return found.isEmpty() ? null : found.get(0);
    }

    /** By column index, in the order the values were set (select order for query rows). */
    public Object get(int index) {
        // Values are indexed here in the order they were set, while the platform's DynamicObject
        // indexes the property list of its entity type. Index reads and writes therefore agree
        // with the platform only when values were set in property order.
        return new ArrayList<>(values.values()).get(index);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public void set(int index, Object value) {
        values.put(new ArrayList<>(values.keySet()).get(index), value);
    }

    public String getString(String path) {
        return Values.toStr(get(path));
    }

    public String getString(int index) {
        return Values.toStr(get(index));
    }

    public long getLong(String path) {
        Long v = Values.toLong(get(path));
        return v == null ? 0L : v;
    }

    public long getLong(int index) {
        Long v = Values.toLong(get(index));
        return v == null ? 0L : v;
    }

    public int getInt(String path) {
        return (int) getLong(path);
    }

    public int getInt(int index) {
        return (int) getLong(index);
    }

    /** Amounts default to zero, as the host's amount fields do. */
    public BigDecimal getBigDecimal(String path) {
        BigDecimal v = Values.toBigDecimal(get(path));
        return v == null ? BigDecimal.ZERO : v;
    }

    public BigDecimal getBigDecimal(int index) {
        BigDecimal v = Values.toBigDecimal(get(index));
        return v == null ? BigDecimal.ZERO : v;
    }

    public Date getDate(String path) {
        return Values.toDate(get(path));
    }

    public Date getDate(int index) {
        return Values.toDate(get(index));
    }

    public boolean getBoolean(String path) {
        return Values.toBool(get(path));
    }

    public boolean getBoolean(int index) {
        return Values.toBool(get(index));
    }

    /** The referenced object; a property that holds only an id is looked up in its $refs entity. */
    public DynamicObject getDynamicObject(String path) {
        return toObject(path.substring(path.lastIndexOf('.') + 1), get(path));
    }

    public DynamicObject getDynamicObject(int index) {
        return toObject(new ArrayList<>(values.keySet()).get(index), get(index));
    }

    /** The entry collection; an absent property gets a new empty one. */
    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        Object v = get(path);
        if (v == null && path.indexOf('.') < 0) {
            v = new DynamicObjectCollection();
            values.put(path, v);
        }
        return v instanceof DynamicObjectCollection ? (DynamicObjectCollection) v : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(int index) {
        Object v = get(index);
        return v instanceof DynamicObjectCollection ? (DynamicObjectCollection) v : null;
    }

    /**
     * Only the key "id" is read here, while the platform takes the primary key property of the
     * entity type, whatever that property is named.
     */
    public Object getPkValue() {
        return values.get("id");
    }

    /**
     * This is true only once a value has been set under the name, while the platform checks
     * whether the entity type defines the property.
     */
    public boolean containsProperty(String name) {
        return values.containsKey(name);
    }

    public Set<String> keys() {
        return values.keySet();
    }

    @Override
    public String toString() {
        return (entityName == null ? "" : entityName) + values;
    }

    private static DynamicObject toObject(String property, Object v) {
        if (v == null || v instanceof DynamicObject) {
            return (DynamicObject) v;
        }
        return DataStore.find(DataStore.refEntity(property), v);
    }

    /** Every value at a dotted path, fanning out over entry collections. */
    public static List<Object> values(DynamicObject start, String path) {
        List<Object> out = new ArrayList<>();
        walk(start, null, path.split("\\."), 0, out);
        return out;
    }

    private static void walk(Object cur, String prop, String[] segs, int i, List<Object> out) {
        if (i == segs.length || cur == null) {
            out.add(cur);
        } else if (cur instanceof DynamicObjectCollection) {
            for (DynamicObject line : (DynamicObjectCollection) cur) {
                walk(line, prop, segs, i, out);
            }
        } else if (cur instanceof DynamicObject) {
            DynamicObject obj = (DynamicObject) cur;
            if (obj.values.containsKey(segs[i])) {
                walk(obj.values.get(segs[i]), segs[i], segs, i + 1, out);
                return;
            }
            String entity = obj.entityName != null ? obj.entityName : DataStore.refEntity(prop);
            DynamicObject row = DataStore.find(entity, obj.getPkValue());
            if (row != null && row != obj) {
                walk(row, prop, segs, i, out);
            } else {
                out.add(null);
            }
        } else if ("id".equals(segs[i])) {
            walk(cur, prop, segs, i + 1, out);
        } else {
            DynamicObject row = DataStore.find(DataStore.refEntity(prop), cur);
            if (row != null) {
                walk(row, prop, segs, i, out);
            } else {
                out.add(null);
            }
        }
    }
}
