// Stand-in for the host platform's DeleteServiceHelper: removes the matching rows of an entity from the in-memory store.
package kd.bos.servicehelper.operation;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.store.DataStore;

public class DeleteServiceHelper {

    public static int delete(String entity, QFilter[] filters) {
        List<DynamicObject> rows = DataStore.rows(entity);
        int before = rows.size();
        rows.removeIf(row -> QFilter.matchAll(row, filters));
        return before - rows.size();
    }
}
