// Stand-in for the host platform's form plug-in base: holds the view the host gives it, records the keys
// listened to, and has the empty hooks the plug-ins override.
package kd.bos.form.plugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;

public abstract class AbstractFormPlugin {
    private IFormView view;
    private final List<String> clickListenerKeys = new ArrayList<>();
    private final List<String> itemClickListenerKeys = new ArrayList<>();

    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    public IPageCache getPageCache() {
        return view.getPageCache();
    }

    public <T extends Control> T getControl(String key) {
        return view.getControl(key);
    }

    /**
     * Keys are only recorded here and no control is told, so click is reached only when a caller
     * invokes it, unlike the platform, where the controls with these keys get the plug-in as their
     * listener.
     */
    public void addClickListeners(String... keys) {
        clickListenerKeys.addAll(Arrays.asList(keys));
    }

    public void addItemClickListeners(String... keys) {
        itemClickListenerKeys.addAll(Arrays.asList(keys));
    }

    public List<String> getClickListenerKeys() {
        return clickListenerKeys;
    }

    public List<String> getItemClickListenerKeys() {
        return itemClickListenerKeys;
    }

    public void registerListener(EventObject e) {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void click(EventObject evt) {
    }

    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
    }

    public void customEvent(CustomEventArgs e) {
    }
}
