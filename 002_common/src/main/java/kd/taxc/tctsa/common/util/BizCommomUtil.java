/*
 * Builds the column layout of a report data set from column descriptions. Each entry's field id
 * and data type go into two parallel arrays, so column i of the result is entry i of the list.
 */
package kd.taxc.tctsa.common.util;

import java.util.List;

import kd.bos.algo.DataType;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.taxc.tctsa.common.entity.RowMetaMsgInfo;

public class BizCommomUtil {

    /**
     * 按列信息顺序构建报表数据集的列
     */
    public static RowMeta createRowMeta(List<RowMetaMsgInfo> rowMetaMsgInfos) {
        String[] fields = new String[rowMetaMsgInfos.size()];
        DataType[] dataTypes = new DataType[rowMetaMsgInfos.size()];
        for (int i = 0; i < rowMetaMsgInfos.size(); i++) {
            fields[i] = rowMetaMsgInfos.get(i).getFieldId();
            dataTypes[i] = rowMetaMsgInfos.get(i).getDataType();
        }
        return RowMetaFactory.createRowMeta(fields, dataTypes);
    }
}
