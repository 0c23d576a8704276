// Stand-in for the host platform's form data model (stand-in only class): values kept in one DynamicObject,
// entries as its DynamicObjectCollection properties, and the current row of each entry.
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class StandInDataModel implements IDataModel {
    private final DynamicObject dataEntity;
    private final Map<String, Integer> entryCurrentRows = new HashMap<>();

    public StandInDataModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public Object getValue(String name) {
        return dataEntity.get(name);
    }

    /**
     * The value of the field in row rowIndex of the entry that has that field, null when no entry row has it.
     */
    @Override
    public Object getValue(String name, int rowIndex) {
        for (String key : dataEntity.keys()) {
            Object value = dataEntity.get(key);
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) value;
                if (rowIndex >= 0 && rowIndex < rows.size() && rows.get(rowIndex).containsProperty(name)) {
                    return rows.get(rowIndex).get(name);
                }
            }
        }
        return null;
    }

    @Override
    public void setValue(String name, Object value) {
        dataEntity.set(name, value);
    }

    /**
     * 0 until the start sets another row.
     */
    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return entryCurrentRows.getOrDefault(entryKey, 0);
    }

    public void setEntryCurrentRowIndex(String entryKey, int rowIndex) {
        entryCurrentRows.put(entryKey, rowIndex);
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }
}
