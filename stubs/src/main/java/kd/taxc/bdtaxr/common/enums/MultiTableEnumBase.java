// Stand-in for the base tax module's MultiTableEnumBase: declaration model -> its tables, read from the store.
// Store entity tpo_declare_model: id (the model id a tpo_template's "model" points to), maintable (main table entity name).
package kd.taxc.bdtaxr.common.enums;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.DeclareTable;

public class MultiTableEnumBase {
    /**
     * The tables of the model, null when the store has no such model.
     */
    public static DeclareTable getDeclareTable(Long modelId) {
        DynamicObject model = QueryServiceHelper.queryOne("tpo_declare_model", "id,maintable",
                new QFilter[]{new QFilter("id", "=", modelId)});
        return model == null ? null : new DeclareTable(model.getString("maintable"));
    }
}
