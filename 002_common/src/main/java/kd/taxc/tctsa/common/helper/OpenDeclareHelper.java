/*
 * Opens the declaration page linked from a statistics record (tctb_tjsjb) or a preferential detail
 * record (tctsa_preferentdetail), through DeclarePageOpenHelper. Both public entry points load the
 * record whose sbbid equals the given id. Each shows an unsupported-link notification unless that
 * record's taxation system id is 1, and otherwise passes the tax type id to openDeclareByTaxType.
 * That method opens by the bill number sbbnocol or by primary key, depending on which declare enum
 * recognises the tax type. For the remaining tax types it first checks the type of the tcvat_nsrxx
 * record with the same id.
 */
package kd.taxc.tctsa.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.declare.helper.DeclarePageOpenHelper;
import kd.taxc.tctsa.common.enums.CcxwsDeclareEnum;
import kd.taxc.tctsa.common.enums.QtsfDeclareEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * 打开申报表
 */
public class OpenDeclareHelper {
    public static void openTjsjb(IFormView view, String id, String sbbnocol) {
        QFilter qFilter = new QFilter("sbbid", "=", id);
        DynamicObject tjsjObject = BusinessDataServiceHelper.loadSingle("tctb_tjsjb",
                "taxationsys,taxtype", new QFilter[]{qFilter});
        if (tjsjObject.getLong("taxationsys.id") != 1) {
            view.showErrorNotification(ResManager.loadKDString("暂时不支持此超链接跳转。", "OpenDeclareHelper_0",
                    "taxc-tctsa-common", new Object[0]));
            return;
        }
        // The tax type is read only after the taxation-system check, so records outside system 1
        // never reach the routing.
        openDeclareByTaxType(view, id, sbbnocol, tjsjObject.getLong("taxtype.id"));
    }

    public static void opentPreferentdetail(IFormView view, String id, String sbbnocol) {
        QFilter qFilter = new QFilter("sbbid", "=", id);
        DynamicObject tjsjObject = BusinessDataServiceHelper.loadSingle("tctsa_preferentdetail",
                "taxationsysid,taxcategoryid", new QFilter[]{qFilter});
        // The preferential detail entity names its fields taxationsysid and taxcategoryid, so the
        // same check reads different properties than openTjsjb does.
        if (tjsjObject.getLong("taxationsysid.id") != 1) {
            view.showErrorNotification(ResManager.loadKDString("暂时不支持此超链接跳转。", "OpenDeclareHelper_0",
                    "taxc-tctsa-common", new Object[0]));
            return;
        }
        openDeclareByTaxType(view, id, sbbnocol, tjsjObject.getLong("taxcategoryid.id"));
    }

    /**
     * 打开申报表
     */
    private static void openDeclareByTaxType(IFormView view, String id, String sbbnocol, Long taxtype) {
        if (CcxwsDeclareEnum.getccsIdBytaxTypeId(taxtype)) {
            if (StringUtils.isNotEmpty(sbbnocol)) {
                DeclarePageOpenHelper.linkDeclarePageByBillNo(view, sbbnocol);
            } else {
                view.showErrorNotification(ResManager.loadKDString("暂时不支持此超链接跳转。", "OpenDeclareHelper_0",
                        "taxc-tctsa-common", new Object[0]));
            }
        } else {
            if (QtsfDeclareEnum.getccsIdBytaxTypeId(taxtype)) {
                if (StringUtils.isNotEmpty(sbbnocol)) {
                    DeclarePageOpenHelper.linkDeclarePageByBillNo(view, sbbnocol);
                } else {
                    // With no bill number, tax types in QtsfDeclareEnum fall back to the primary
                    // key, whereas the CcxwsDeclareEnum branch above refuses the link.
                    DeclarePageOpenHelper.linkDeclarePageByPkId(view, id);
                }
            }else{
                //判断是否是增值税预缴
                DynamicObject object = BusinessDataServiceHelper.loadSingle(Long.parseLong(id), "tcvat_nsrxx");
                String type = object.getString("type");
                if (StringUtils.equalsIgnoreCase("zzsyjskb",type)) {
                    view.showErrorNotification(ResManager.loadKDString("暂时不支持此超链接跳转。", "OpenDeclareHelper_0",
                            "taxc-tctsa-common", new Object[0]));
                } else {
                    DeclarePageOpenHelper.linkDeclarePageByPkId(view, id);
                }
            }

        }

    }
}
