// Stand-in for the host platform's algo RowMetaFactory: builds a RowMeta.
package kd.bos.algo;

public class RowMetaFactory {
    public static RowMeta createRowMeta(String[] names, DataType[] types) {
        return new RowMeta(names, types);
    }
}
