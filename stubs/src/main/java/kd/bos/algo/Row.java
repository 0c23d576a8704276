// Stand-in for the host platform's algo Row: one row of a data set, read by column name or index.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.store.Values;

public class Row {
    private final RowMeta meta;
    private final Object[] values;

    public Row(RowMeta meta, Object[] values) {
        this.meta = meta;
        this.values = values;
    }

    public Object get(int index) {
        return index < values.length ? values[index] : null;
    }

    public Object get(String field) {
        return get(meta.index(field));
    }

    public String getString(String field) {
        return Values.toStr(get(field));
    }

    public Long getLong(String field) {
        return Values.toLong(get(field));
    }

    public Integer getInteger(String field) {
        Long v = Values.toLong(get(field));
        return v == null ? null : v.intValue();
    }

    public BigDecimal getBigDecimal(String field) {
        return Values.toBigDecimal(get(field));
    }

    public Date getDate(String field) {
        return Values.toDate(get(field));
    }

    public Boolean getBoolean(String field) {
        Object v = get(field);
        return v == null ? null : Values.toBool(v);
    }

    public RowMeta getRowMeta() {
        return meta;
    }
}
