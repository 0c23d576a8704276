// Stand-in for the base tax module's DeclarePageOpenHelper: opens a declaration bill's page (form tcvat_nsrxx,
// custom parameter pkId) in a new tab through the view. A bill number is looked up in the store entity
// tcvat_nsrxx (id, billno).
package kd.taxc.bdtaxr.common.declare.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class DeclarePageOpenHelper {
    public static void linkDeclarePageByBillNo(IFormView view, String billNo) {
        DynamicObject bill = QueryServiceHelper.queryOne("tcvat_nsrxx", "id", new QFilter("billno", "=", billNo).toArray());
        if (bill == null) {
            view.showErrorNotification(ResManager.loadKDString("申报表不存在。", "DeclarePageOpenHelper_0", "taxc-bdtaxr-common"));
            return;
        }
        linkDeclarePageByPkId(view, String.valueOf(bill.getLong("id")));
    }

    public static void linkDeclarePageByPkId(IFormView view, String pkId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("tcvat_nsrxx");
        parameter.setCustomParam("pkId", Long.valueOf(pkId));
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(parameter);
    }
}
