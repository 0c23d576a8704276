// Stand-in for the host platform's DynamicObjectCollection: a list of data objects (entry lines, query rows).
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private static final long serialVersionUID = 1L;

    public DynamicObjectCollection() {
    }

    /** Adds a new empty line and returns it. */
    public DynamicObject addNew() {
        DynamicObject obj = new DynamicObject();
        add(obj);
        return obj;
    }
}
