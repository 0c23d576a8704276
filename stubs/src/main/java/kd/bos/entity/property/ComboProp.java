// Stand-in for the host platform's combo field property: its items, value -> caption.
package kd.bos.entity.property;

import java.util.Map;

public class ComboProp extends FieldProp {
    private final Map<String, String> items;

    public ComboProp(String name, String displayName, Map<String, String> items) {
        super(name, displayName);
        this.items = items;
    }

    /**
     * The caption of the item with this value, null when there is none.
     */
    public String getItemByName(String value) {
        return items.get(value);
    }
}
