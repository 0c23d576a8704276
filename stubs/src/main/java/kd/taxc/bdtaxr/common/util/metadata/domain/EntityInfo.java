// Stand-in for the base tax module's EntityInfo: an entity's fields, its entries as sub-entities.
package kd.taxc.bdtaxr.common.util.metadata.domain;

import java.util.ArrayList;
import java.util.List;

public class EntityInfo {
    private final String entityId;
    private final List<EntityField> fieldList = new ArrayList<>();
    private final List<EntityInfo> entryList = new ArrayList<>();

    public EntityInfo(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityId() {
        return entityId;
    }

    public List<EntityField> getFieldList() {
        return fieldList;
    }

    public List<EntityInfo> getEntryList() {
        return entryList;
    }
}
