/*
 * Declares the single hook a report plugin implements to combine cell rows, a cell map, value rows
 * and the report configuration into one result DataSet.
 */
package kd.taxc.tctsa.common.rpt;

import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;

/**
 * 报表指标数据插件：由单元格数据和公式指标数据生成最终的指标数据集
 */
public interface RptDatasetProcess {

    DataSet getValueDataset(DataSet cellRows, Map<String, String> cellMap, DataSet valueRows, DynamicObject rptConfig);
}
