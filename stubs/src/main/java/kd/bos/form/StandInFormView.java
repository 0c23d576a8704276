// Stand-in for the host platform's form and report view (stand-in only class): keeps the model, the page cache,
// the controls by key and the parent view in memory, and records what the plug-ins show so the start can print it.
package kd.bos.form;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.StandInDataModel;
import kd.bos.form.control.Control;
import kd.bos.report.IReportView;

public class StandInFormView implements IReportView {
    private final String pageId;
    private final StandInDataModel model;
    private final StandInPageCache pageCache = new StandInPageCache();
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private IFormView parentView;
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private final List<Confirm> confirms = new ArrayList<>();
    private final Map<String, Boolean> visibility = new LinkedHashMap<>();

    /**
     * The model's data entity is a new DynamicObject named after the page id.
     */
    public StandInFormView(String pageId) {
        this.pageId = pageId;
        this.model = new StandInDataModel(new DynamicObject(pageId));
    }

    public void setParentView(IFormView parentView) {
        this.parentView = parentView;
    }

    public void addControl(Control control) {
        controls.put(control.getKey(), control);
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public StandInDataModel getModel() {
        return model;
    }

    @Override
    public StandInPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    /**
     * The form is only added to shownForms here; nothing opens, unlike the platform's view, which
     * shows the form to the user.
     */
    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    @Override
    public void showMessage(String message) {
        messages.add("message: " + message);
    }

    @Override
    public void showTipNotification(String message) {
        messages.add("tip: " + message);
    }

    @Override
    public void showErrorNotification(String message) {
        messages.add("error: " + message);
    }

    /**
     * The confirm is only recorded; no dialog appears and nothing in this class calls the
     * plug-in's confirmCallBack, so a caller must raise the MessageBoxClosedEvent itself.
     */
    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes confirmType,
            ConfirmCallBackListener callBack) {
        confirms.add(new Confirm(message, detail, options, confirmType, callBack));
    }

    /**
     * Visibility is only recorded per key, with a later call overwriting an earlier one; no
     * control changes.
     */
    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            visibility.put(key, visible);
        }
    }

    public Map<String, Control> getControls() {
        return controls;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    /**
     * Messages and notifications in the order shown, each prefixed "message: ", "tip: " or "error: ".
     */
    public List<String> getMessages() {
        return messages;
    }

    public List<Confirm> getConfirms() {
        return confirms;
    }

    public Map<String, Boolean> getVisibility() {
        return visibility;
    }

    /**
     * One confirm dialog as it was asked for.
     */
    public static class Confirm {
        public final String message;
        public final String detail;
        public final MessageBoxOptions options;
        public final ConfirmTypes confirmType;
        public final ConfirmCallBackListener callBack;

        Confirm(String message, String detail, MessageBoxOptions options, ConfirmTypes confirmType,
                ConfirmCallBackListener callBack) {
            this.message = message;
            this.detail = detail;
            this.options = options;
            this.confirmType = confirmType;
            this.callBack = callBack;
        }
    }
}
