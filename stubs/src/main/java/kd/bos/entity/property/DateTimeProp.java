// Stand-in for the host platform's date and time field property.
package kd.bos.entity.property;

public class DateTimeProp extends FieldProp {

    public DateTimeProp(String name, String displayName) {
        super(name, displayName);
    }
}
