// Stand-in for the host platform's field edit control: reads its field's value from a binding context.
package kd.bos.form.field;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.BindingContext;
import kd.bos.form.control.Control;

public class FieldEdit extends Control {
    private final IDataEntityProperty property;

    public FieldEdit(String key, IDataEntityProperty property) {
        super(key);
        this.property = property;
    }

    public IDataEntityProperty getProperty() {
        return property;
    }

    /**
     * The value of the field named by the key in the context's DynamicObject: a base data object gives
     * {id, name}, a multi-select collection a list of those (each row's item is its fbasedataid, or the row
     * itself), a date its "yyyy-MM-dd" text, anything else the value as it is.
     */
    public Object getBindingValue(BindingContext context) {
        Object value = ((DynamicObject) context.getDataEntity()).get(getKey());
        if (value instanceof DynamicObjectCollection) {
            List<Object[]> items = new ArrayList<>();
            for (DynamicObject row : (DynamicObjectCollection) value) {
                items.add(item(row.containsProperty("fbasedataid") ? row.getDynamicObject("fbasedataid") : row));
            }
            return items;
        }
        if (value instanceof DynamicObject) {
            return item((DynamicObject) value);
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
        }
        return value;
    }

    private static Object[] item(DynamicObject baseData) {
        return new Object[]{baseData.getPkValue(), baseData.get("name")};
    }
}
