// Stand-in for the host platform's form view: the members the plug-ins call on a view.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {

    IFormView getParentView();

    IDataModel getModel();

    IPageCache getPageCache();

    String getPageId();

    <T extends Control> T getControl(String key);

    void showForm(FormShowParameter parameter);

    void showMessage(String message);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes confirmType,
            ConfirmCallBackListener callBack);

    void setVisible(Boolean visible, String... keys);
}
