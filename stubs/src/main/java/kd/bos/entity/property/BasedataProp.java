// Stand-in for the host platform's base data field property.
package kd.bos.entity.property;

public class BasedataProp extends FieldProp {

    public BasedataProp(String name, String displayName) {
        super(name, displayName);
    }
}
