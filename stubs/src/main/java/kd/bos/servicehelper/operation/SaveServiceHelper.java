// Stand-in for the host platform's SaveServiceHelper: stores data objects in the in-memory store, giving new ones (and their entry lines) an id.
package kd.bos.servicehelper.operation;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.store.DataStore;
import kd.bos.store.Values;

public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] objects) {
        for (DynamicObject obj : objects) {
            giveIds(obj);
            List<DynamicObject> rows = DataStore.rows(obj.getEntityName());
            int at = -1;
            for (int i = 0; i < rows.size(); i++) {
                if (Values.compare(rows.get(i).getPkValue(), obj.getPkValue()) == 0) {
                    at = i;
                    break;
                }
            }
            if (at >= 0) {
                rows.set(at, obj);
            } else {
                rows.add(obj);
            }
        }
        return objects;
    }

    private static void giveIds(DynamicObject obj) {
        Long id = Values.toLong(obj.getPkValue());
        if (id == null || id == 0L) {
            obj.set("id", DataStore.newId());
        }
        for (String key : obj.keys()) {
            Object v = obj.get(key);
            if (v instanceof DynamicObjectCollection) {
                for (DynamicObject line : (DynamicObjectCollection) v) {
                    giveIds(line);
                }
            }
        }
    }
}
