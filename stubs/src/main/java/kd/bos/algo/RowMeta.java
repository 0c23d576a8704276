// Stand-in for the host platform's algo RowMeta: the column names and types of a data set.
package kd.bos.algo;

public class RowMeta {
    private final String[] names;
    private final DataType[] types;

    public RowMeta(String[] names, DataType[] types) {
        this.names = names.clone();
        this.types = types.clone();
    }

    public String[] getFieldNames() {
        return names.clone();
    }

    public int getFieldCount() {
        return names.length;
    }

    public DataType getDataType(int index) {
        return types[index];
    }

    /** The column index of a name (exact, then ignoring case); -1 when absent. */
    public int getFieldIndex(String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    int index(String name) {
        int i = getFieldIndex(name);
        if (i < 0) {
            throw new IllegalArgumentException("no field " + name);
        }
        return i;
    }
}
