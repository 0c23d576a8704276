// Stand-in for the base tax module's MultiDeclarePageOpenHelper: opens a declaration bill's page (form tcvat_nsrxx,
// custom parameters pkId, type and the caller's parameters) in a new tab through the view. A bill number is looked
// up in the store entity tcvat_nsrxx (id, billno).
package kd.taxc.bdtaxr.formplugin.taxdeclare.helper;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class MultiDeclarePageOpenHelper {
    /**
     * Opens the bill with the id, or when the id is null the bill with the number.
     */
    public static void openDeclareSbb(IFormView view, String type, Long id, String number, Map<String, Object> params) {
        if (id == null) {
            DynamicObject bill = QueryServiceHelper.queryOne("tcvat_nsrxx", "id", new QFilter("billno", "=", number).toArray());
            if (bill == null) {
                view.showErrorNotification(ResManager.loadKDString("申报表不存在。", "MultiDeclarePageOpenHelper_0", "taxc-bdtaxr-formplugin"));
                return;
            }
            id = bill.getLong("id");
        }
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("tcvat_nsrxx");
        parameter.getCustomParams().putAll(params);
        parameter.setCustomParam("pkId", id);
        parameter.setCustomParam("type", type);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(parameter);
    }
}
