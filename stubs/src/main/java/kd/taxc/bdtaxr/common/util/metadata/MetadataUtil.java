// Stand-in for the base tax module's MetadataUtil: an entity's fields as the store knows them (the union of the keys
// of its stored rows; an entry collection is a sub-entity; a field's type follows its first non-null value:
// Decimal, Integer, Date, Boolean, BaseData, Text).
package kd.taxc.bdtaxr.common.util.metadata;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.store.DataStore;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityInfo;

public class MetadataUtil {
    /**
     * The entity's fields and entries, null when the store holds no rows of it.
     */
    public static EntityInfo getEntityById(String entityId) {
        if (entityId == null || !DataStore.entities().contains(entityId)) {
            return null;
        }
        return describe(entityId, DataStore.rows(entityId));
    }

    /**
     * The entity's own fields (no entry fields), comma separated, as a select list.
     */
    public static String getAllFieldString(String entityId) {
        EntityInfo info = getEntityById(entityId);
        if (info == null) {
            return "id";
        }
        return info.getFieldList().stream().map(EntityField::getFieldId).collect(Collectors.joining(","));
    }

    private static EntityInfo describe(String entityId, List<DynamicObject> rows) {
        Map<String, Object> values = new LinkedHashMap<>();
        Map<String, DynamicObjectCollection> entries = new LinkedHashMap<>();
        for (DynamicObject row : rows) {
            for (String key : row.keys()) {
                Object value = row.get(key);
                if (value instanceof DynamicObjectCollection) {
                    entries.computeIfAbsent(key, k -> new DynamicObjectCollection()).addAll((DynamicObjectCollection) value);
                } else if (values.get(key) == null) {
                    values.put(key, value);
                }
            }
        }
        EntityInfo info = new EntityInfo(entityId);
        for (Map.Entry<String, Object> value : values.entrySet()) {
            if (!entries.containsKey(value.getKey())) {
                info.getFieldList().add(new EntityField(value.getKey(), typeOf(value.getValue())));
            }
        }
        for (Map.Entry<String, DynamicObjectCollection> entry : entries.entrySet()) {
            info.getEntryList().add(describe(entry.getKey(), entry.getValue()));
        }
        return info;
    }

    private static String typeOf(Object value) {
        if (value instanceof BigDecimal) {
            return "Decimal";
        } else if (value instanceof Number) {
            return "Integer";
        } else if (value instanceof Date) {
            return "Date";
        } else if (value instanceof Boolean) {
            return "Boolean";
        } else if (value instanceof DynamicObject) {
            return "BaseData";
        }
        return "Text";
    }
}
