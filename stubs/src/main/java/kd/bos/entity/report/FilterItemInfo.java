// Stand-in for the host platform's report filter item: a plain holder of a property name and its value.
package kd.bos.entity.report;

public class FilterItemInfo {
    private String propName;
    private Object value;

    public FilterItemInfo() {
    }

    public FilterItemInfo(String propName, Object value) {
        this.propName = propName;
        this.value = value;
    }

    public String getPropName() {
        return propName;
    }

    public Object getValue() {
        return value;
    }
}
