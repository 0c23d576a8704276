/*
 * Turns a report's query panel into a one-line summary and lists the panel fields to hide.
 * formatShowFilterString reads each named field's bound value from the model's data entity, and
 * getValueDesc turns that value into display text according to the property kind. The pieces are
 * joined as "label: text", separated by a semicolon and two spaces. getUnVisibleFields returns the
 * names of query fields that the page does not show.
 */
package kd.taxc.tctsa.business.statistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.BindingContext;
import kd.bos.form.field.FieldEdit;
import kd.bos.report.IReportView;
import kd.taxc.tctsa.common.util.DateUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 税种统计表相关业务类
 */
public class TaxStatisticsRptHelper {


    /**
     * 构造显示在报表上的查询帮助语
     * @param fields  查询框相关字段
     * @param model 动态获取模型
     * @param view 报表视图对象
     * @return 帮助语
     */
    public static String formatShowFilterString(List<String> fields, IDataModel model, IReportView view) {
        StringBuilder msg = new StringBuilder();
        BindingContext bindingContext = new BindingContext(model.getDataEntity());
        // Field order matters: "enddate" is appended as " - text" with no label, so it joins
        // whatever was written just before it, giving "Period: A - B" when the start date comes
        // first in the list.
        for (String field : fields) {
            FieldEdit fieldEdit = view.getControl(field);
            // A single missing control makes the whole summary null rather than a partial one.
            if (fieldEdit == null) {
                return null;
            }
            Object value = fieldEdit.getBindingValue(bindingContext);
            Object valDesc = getValueDesc(value, fieldEdit.getProperty());
            // Fields whose description is empty are skipped, so no label or separator appears for
            // them.
            if (valDesc != null && StringUtils.isNotEmpty(valDesc.toString())) {
                if ("enddate".equals(field)) {
                    msg.append(" - ").append(valDesc);
                } else {
                    if (msg.length() > 0) {
                        msg.append(";  ");
                    }
                    msg.append(fieldEdit.getProperty().getDisplayName()).append(':').append(' ').append(valDesc);
                }
            }
        }
        return msg.toString();
    }

    /**
     * Returns an empty string for a null value; otherwise the text depends on the property type.
     */
    private static Object getValueDesc(Object value, IDataEntityProperty prop) {
        Object valDesc = "";
        if (value == null) {
            return valDesc;
        }
        if (prop instanceof BasedataProp || prop instanceof MulBasedataProp) {
            // 基础资料
            if (value instanceof ArrayList) {
                // 多选基础资料
                List<String> valueDescList = new ArrayList<>();
                // Multi-select values arrive as a list of arrays whose second element is the name;
                // entries without a name are dropped and the rest are joined with ";".
                for (Object valueArray : (List) value) {
                    Object[] valArray = (Object[]) valueArray;
                    String newValueDesc = null;
                    if (valArray.length >= 2) {
                        newValueDesc = null == valArray[1] ?  "" : valArray[1].toString();
                    }
                    if(kd.bos.util.StringUtils.isNotEmpty(newValueDesc)){
                        valueDescList.add(newValueDesc);
                    }
                }
                valDesc = String.join(";",valueDescList);
            } else {
                // 单选基础资料
                Object[] valArray = (Object[]) value;
                // An array shorter than two elements leaves the description empty.
                if (valArray.length >= 2) {
                    valDesc = null == valArray[1] ?  "" : valArray[1].toString();
                }
            }
        } else if (prop instanceof ComboProp) {
            valDesc = ((ComboProp) prop).getItemByName(value.toString());
        } else if (prop instanceof DateProp || prop instanceof DateTimeProp){
            // Date values are expected as strings here; they are parsed and shown to the month
            // only.
            valDesc = DateUtils.format(DateUtils.stringToDate((String)value),"yyyy-MM");
        } else if (prop instanceof BooleanProp){
            // Any value whose text parses as true, in any letter case, shows the localised "yes"
            // text; everything else, including unparseable text, shows "no".
            valDesc = Boolean.parseBoolean(value.toString()) ? ResManager.loadKDString("是","TaxStatisticsRptHelper_0","taxc-tctsa-business") : ResManager.loadKDString("否","TaxStatisticsRptHelper_1","taxc-tctsa-business");
        } else {
            valDesc = value;
        }
        return valDesc;
    }

    /**
     * 界面不显示查询过滤条件
     */
    public static Set<String> getUnVisibleFields(){
        // A new set is built on each call, so callers may change it; it holds the eight fixed
        // field names.
        Set<String> result = new HashSet<>();
        result.addAll(Arrays.asList(new String[]{"type3","managareas2","industryname2","bizsegmentname2"
                ,"orgid","area2","issumline","type"}));
        return result;
    }
}
