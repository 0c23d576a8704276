/*
 * Offers a one-off upgrade of historical data into the preferential detail table. The flow mirrors
 * the statistical tax table form. A btnok click opens an OK/Cancel dialog with its own callback
 * id, and a Yes answer reads the selected tax type and sends it to
 * TyhmxDataMigrationUpgradeService under taxc/tctsa. The success message appears only when that
 * call returns normally. Any exception is logged and rethrown as a business exception.
 */
package kd.taxc.tctsa.formplugin.eventcenter;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Button;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.DispatchServiceHelper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 优惠明细升级数据回写插件
 *
 */
public class TyhmxUpgradeWriteBackPlugin extends AbstractFormPlugin {
    private static final Log LOGGER = LogFactory.getLog(TyhmxUpgradeWriteBackPlugin.class);

    /**
     * Must match between click and confirmCallBack; it also keeps this form's callbacks apart from
     * those of any other dialog id.
     */
    private static final String CALLBACKID = "TyhmxUpgradeWriteBackPlugin";
    /**
     * Receives the app id and then the service name, for example tctsa and
     * TyhmxDataMigrationUpgradeService.
     */
    private static final String ERROR_MSG = "running with error for appId %s, serviceName %s";


    @Override
    public void registerListener(EventObject e) {
        this.addClickListeners("btnok"); //注册按钮事件
    }


    @Override
    public void click(EventObject evt) {
        Button source = (Button) evt.getSource();
        // Only a click on btnok leads to the confirmation dialog.
        if ("btnok".equals(source.getKey())) {
            ConfirmCallBackListener callBack = new ConfirmCallBackListener(CALLBACKID, this);
            String msg = ResManager.loadKDString("数据迁移", "TyhmxUpgradeWriteBackPlugin_0", "taxc-tctsa-formplugin", new Object[0]);
            String detail = ResManager.loadKDString("确定要升级当前历史数据至优惠明细表？升级过程可能会花费一段时间，请耐心等待。", "TyhmxUpgradeWriteBackPlugin_1", "taxc-tctsa-formplugin", new Object[0]);
            // Only opens the prompt; the migration itself runs later in confirmCallBack.
            getView().showConfirm(msg, detail, MessageBoxOptions.OKCancel, ConfirmTypes.Delete, callBack);
        }
    }


    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        // A callback carrying any other id leaves the data untouched.
        if (CALLBACKID.equals(messageBoxClosedEvent.getCallBackId())) {
            if (messageBoxClosedEvent.getResult() == (MessageBoxResult.Yes)) {
                // The selected tax type is cast to String before it is sent as the service's first
                // argument.
                String taxtypeselect = (String) this.getView().getModel().getValue("taxtypeselect");
                String appId = "tctsa";
                invokeBizService(appId , taxtypeselect, "TyhmxDataMigrationUpgradeService");
                // Runs only after invokeBizService has returned without an exception.
                this.getView().showMessage(ResManager.loadKDString("当前数据升级完毕。", "TyhmxUpgradeWriteBackPlugin_2", "taxc-tctsa-formplugin", new Object[0]));// 弹框通知数据迁移流程已完成。
            }
        }
    }

    /**
     * 路由调用数据转换服务
     */
    private void invokeBizService(String appId, String taxtypeselect, String serviceName) {
        try {
            // Dispatches to method beforeExecuteSqlWithResult, whose argument array holds the tax
            // type followed by three nulls.
            DispatchServiceHelper.invokeBizService("taxc", appId, serviceName, "beforeExecuteSqlWithResult", new Object[]{taxtypeselect,null,null,null});
        } catch (Exception e) {
            // Exceptions are logged with the app id and service name and shown to the user, so
            // the "done" message is not shown after a failure.
            LOGGER.error(String.format(ERROR_MSG, appId, serviceName), e);
            // Puts the cause's message into the localized failure text in place of %s.
            throw new KDBizException(ResManager.loadKDString("当前数据升级失败：%s", "TyhmxUpgradeWriteBackPlugin_3", "taxc-tctsa-formplugin", e.getMessage()));
        }
    }
}
