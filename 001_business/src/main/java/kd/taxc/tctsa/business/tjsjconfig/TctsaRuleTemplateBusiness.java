/*
 * Adjusts the F7 picker opened for the amountfield column of the entryentity grid, based on the
 * data source chosen in the same row. Picks on any other field pass through untouched.
 */
package kd.taxc.tctsa.business.tjsjconfig;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.constant.EntityV3Constant;

public class TctsaRuleTemplateBusiness {
    public static void setRuleConfig(BeforeF7SelectEvent evt, IDataModel dataModel, IFormView formView) {
        String fieldName = evt.getProperty().getName();
        // The grid's current row is read to find the table chosen alongside the field being
        // picked.
        int rowIndex = dataModel.getEntryCurrentRowIndex("entryentity");
        if (fieldName.equals("amountfield")) {
            DynamicObject tabletype = ((DynamicObject) dataModel.getValue("table", rowIndex));
            // With no data source chosen, a tip is shown and the picker is cancelled, because
            // there is no table to filter the columns by.
            if (tabletype == null) {
                formView.showTipNotification(ResManager.loadKDString("请先选择数据源。","TctsaRuleTemplateBusiness_0","taxc-tctsa-business"));
                evt.setCancel(true);
                return;
            }
            String entityname = tabletype.getString("entityname");
            ListShowParameter formShowParameter = (ListShowParameter)evt.getFormShowParameter();
            // Entities not listed in EntityV3Constant.ENTITY_V3 get a list filter on the chosen
            // table's id with state 1 and isamount 1. Listed entities keep the default list and
            // only get a new caption.
            if(!EntityV3Constant.ENTITY_V3.containsKey(entityname)){
                QFilter filter = new QFilter("tableid", "=", tabletype.get("id")).and("state", "=", "1")
                        .and("isamount", "=", "1");
                formShowParameter.getListFilterParameter().setFilter(filter);
            }else {
                formShowParameter.setCaption(ResManager.loadKDString("列维成员选择","TctsaRuleTemplateBusiness_1","taxc-tctsa-business"));
            }
        }
    }
}
