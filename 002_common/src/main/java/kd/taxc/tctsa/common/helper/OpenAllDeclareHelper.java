/*
 * Opens the declaration page behind a statistics record from tctb_tjsjb, opening it either by bill
 * number or by primary key. openTjsjb loads the record whose sbbid equals the given id. When the
 * record's taxationsys id is not 1, it opens straight by key with the record's type. Otherwise
 * openAllDeclare routes on the tax type through the two declare enums and, for other tax types, on
 * the type of the tcvat_nsrxx record with that id. Every path ends either in openDeclare, which
 * hands off to MultiDeclarePageOpenHelper, or in an error notification.
 */
package kd.taxc.tctsa.common.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.formplugin.taxdeclare.helper.MultiDeclarePageOpenHelper;
import kd.taxc.tctsa.common.enums.CcxwsDeclareEnum;
import kd.taxc.tctsa.common.enums.QtsfDeclareEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * 打开申报表
 */
public class OpenAllDeclareHelper {
    public static void openTjsjb(IFormView view, String id, String sbbnocol) {
        QFilter qFilter = new QFilter("sbbid", "=", id);
        DynamicObject tjsjObject = BusinessDataServiceHelper.loadSingle("tctb_tjsjb",
                "taxationsys,taxtype,type", new QFilter[]{qFilter});
        if (tjsjObject.getLong("taxationsys.id") != 1) {
            // The id string doubles as the declaration's primary key here, so it must parse as a
            // long or Long.parseLong throws; number is null so the opener goes by key.
            openDeclare(view,tjsjObject.getString("type"), Long.parseLong(id), null, new HashMap<>());
            return;
        }
        openAllDeclare(view, id, sbbnocol, tjsjObject.getLong("taxtype.id"), tjsjObject.getString("type"));
    }

    /**
     * 打开申报表
     */
    private static void openAllDeclare(IFormView view, String id, String sbbnocol, Long taxtype, String type) {
        if (CcxwsDeclareEnum.getccsIdBytaxTypeId(taxtype)) {
            // For these tax types only the bill number can locate the declaration; a blank or null
            // sbbnocol shows the unsupported-link notification instead of opening anything.
            if (StringUtils.isNotEmpty(sbbnocol)) {
                openDeclare(view, type, null, sbbnocol, new HashMap<>());
            } else {
                view.showErrorNotification(ResManager.loadKDString("暂时不支持此超链接跳转。", "OpenAllDeclareHelper_0",
                        "taxc-tctsa-common", new Object[0]));
            }
        } else {
            if (QtsfDeclareEnum.getccsIdBytaxTypeId(taxtype)) {
                if (StringUtils.isNotEmpty(sbbnocol)) {
                    openDeclare(view, type, null, sbbnocol, new HashMap<>());
                } else {
                    openDeclare(view,type, Long.parseLong(id), null, new HashMap<>());
                }
            }else{
                //判断是否是增值税预缴
                DynamicObject object = BusinessDataServiceHelper.loadSingle(Long.parseLong(id), "tcvat_nsrxx");
                String nsrxxType = object.getString("type");
                // A nsrxx type of zzsyjskb, compared without regard to case, is refused with the
                // same notification; any other type opens by key.
                if (StringUtils.equalsIgnoreCase("zzsyjskb",nsrxxType)) {
                    view.showErrorNotification(ResManager.loadKDString("暂时不支持此超链接跳转。", "OpenAllDeclareHelper_0",
                            "taxc-tctsa-common", new Object[0]));
                } else {
                    openDeclare(view, type, Long.parseLong(id), null, new HashMap<>());
                }
            }

        }

    }

    /**
     * Calls within this class always pass exactly one of id and number as non-null, plus a fresh
     * empty params map.
     */
    public static void openDeclare(IFormView view, String type,Long id, String number ,Map<String, Object> params) {
        MultiDeclarePageOpenHelper.openDeclareSbb(view,type,id,number,params);
    }
}
