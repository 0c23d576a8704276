// Stand-in for the host platform's multi-select base data field property.
package kd.bos.entity.property;

public class MulBasedataProp extends FieldProp {

    public MulBasedataProp(String name, String displayName) {
        super(name, displayName);
    }
}
