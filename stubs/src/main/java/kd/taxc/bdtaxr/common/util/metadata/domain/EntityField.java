// Stand-in for the base tax module's EntityField: one field of an entity, with its type name.
package kd.taxc.bdtaxr.common.util.metadata.domain;

public class EntityField {
    private final String fieldId;
    private final String fieldType;

    public EntityField(String fieldId, String fieldType) {
        this.fieldId = fieldId;
        this.fieldType = fieldType;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getFieldType() {
        return fieldType;
    }
}
