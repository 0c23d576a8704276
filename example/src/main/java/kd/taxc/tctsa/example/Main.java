/*
 * Runs one job of the tax analysis plugins from the command line: it loads a data file into
 * DataStore, sets the user and org from its $context row, registers the services the plugins
 * dispatch to, runs the job named by the first argument and prints what it produced. Form jobs
 * build a StandInFormView, call the plugin's event methods on it and print the view's labels,
 * control data, opened forms, messages and visibility; report jobs print columns and rows. A
 * snapshot of the store taken before the job is compared with one taken after, so rows the job
 * added or deleted in non-$ entities are printed.
 */
package kd.taxc.tctsa.example;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.StandInFormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mq.MessageAcker;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.store.DataStore;
import kd.taxc.tctb.service.OrgService;
import kd.taxc.tctsa.business.mq.consumer.TjsjbWriteBackConsumer;
import kd.taxc.tctsa.formplugin.TaxProvincePlugin;
import kd.taxc.tctsa.formplugin.cockpit.CockpitProvincePlugin;
import kd.taxc.tctsa.formplugin.eventcenter.AdvanceBackHandlerEventCenterPlugin;
import kd.taxc.tctsa.formplugin.eventcenter.TjsjbUpgradeWriteBackPlugin;
import kd.taxc.tctsa.formplugin.eventcenter.TyhmxUpgradeWriteBackPlugin;
import kd.taxc.tctsa.formplugin.eventcenter.impl.TsjsbWriteBackServiceImpl;
import kd.taxc.tctsa.formplugin.eventcenter.service.TjsjbDataMigrationUpgradeService;
import kd.taxc.tctsa.formplugin.eventcenter.service.TyhmxDataMigrationUpgradeService;
import kd.taxc.tctsa.report.TaxrateDetailQueryRptQueryPlugin;
import kd.taxc.tctsa.report.jtsbsjcompare.TjSbSjCompareRptQueryPlugin;
import kd.taxc.tctsa.report.taxanalysis.TaxAndFeeStatisticsRptQueryPlugin;

/**
 * 示例启动程序：代替宿主平台，加载数据、创建插件并按宿主的方式调用，然后打印结果。
 * 用法：<job> <data.json> [arguments]
 * province|cockpit [省份]、migrate|preferent <选择项> [yes|no]、event <事件id>、mq <消息文件>、
 * taxrate|compare|taxfee <过滤文件>
 */
public class Main {

    public static void main(String[] args) throws Throwable {
        // Both usage errors exit with status 2; the unknown-job exit also skips the change listing
        // at the end.
        if (args.length < 2) {
            System.out.println("usage: <province|cockpit|migrate|preferent|event|mq|taxrate|compare|taxfee> <data.json> [arguments]");
            System.exit(2);
        }
        // The optional third argument is the province, selector, event id, message file or filter
        // file, depending on the job, and is null when absent.
        String arg = args.length > 2 ? args[2] : null;
        DataStore.loadFile(args[1]);
        // The $context row is optional; without it the request context keeps its current user and
        // org.
        DynamicObject context = first("$context");
        if (context != null) {
            RequestContext.get().setCurrUserId(context.getLong("user"));
            RequestContext.get().setOrgId(context.getLong("org"));
        }
        // Services are registered before the job so that plugins dispatching by app and service
        // name can find them.
        registerServices();
        // The snapshot is taken after the data file is loaded but before the job, so loading
        // itself is not listed; report jobs load their filter file after it, so any non-$ entity
        // in that file would print as added rows.
        Map<String, List<String>> before = snapshot();
        switch (args[0]) {
            case "province":
                showMap(new TaxProvincePlugin(), arg);
                break;
            case "cockpit":
                showMap(new CockpitProvincePlugin(), arg);
                break;
            case "migrate":
                // Without a fourth argument every confirm box is answered yes.
                migrate(new TjsjbUpgradeWriteBackPlugin(), arg, args.length > 3 ? args[3] : "yes");
                break;
            case "preferent":
                migrate(new TyhmxUpgradeWriteBackPlugin(), arg, args.length > 3 ? args[3] : "yes");
                break;
            case "event":
                // The event id is parsed with Long.valueOf, so the third argument must be a
                // decimal number.
                System.out.println("handleEvent: " + new AdvanceBackHandlerEventCenterPlugin().handleEvent(new KDBizEvent(Long.valueOf(arg))));
                break;
            case "mq":
                // The message file is read whole as UTF-8 text and handed to the consumer as the
                // message body.
                consume(new String(Files.readAllBytes(Paths.get(arg)), StandardCharsets.UTF_8));
                break;
            case "taxrate":
                report(new TaxrateDetailQueryRptQueryPlugin(), arg);
                break;
            case "compare":
                report(new TjSbSjCompareRptQueryPlugin(), arg);
                break;
            case "taxfee":
                report(new TaxAndFeeStatisticsRptQueryPlugin(), arg);
                break;
            default:
                System.out.println("unknown job: " + args[0]);
                System.exit(2);
        }
        printChanges(before, snapshot());
    }

    /** 注册本应用的服务与其他应用的服务替身 */
    private static void registerServices() {
        // Lookups go by app and service name, so these names must match the ones callers dispatch
        // to.
        DispatchServiceHelper.register("tctsa", "TjsjbDataMigrationUpgradeService", new TjsjbDataMigrationUpgradeService());
        DispatchServiceHelper.register("tctsa", "TyhmxDataMigrationUpgradeService", new TyhmxDataMigrationUpgradeService());
        DispatchServiceHelper.register("tctsa", "TjsjbWriteBack", new TsjsbWriteBackServiceImpl());
        DispatchServiceHelper.register("tctb", "OrgService", new OrgService());
    }

    /** 地图：父页面带 startdate、enddate、taxtype（来自数据文件的 $view），可选再点击一个省份 */
    private static void showMap(AbstractFormPlugin plugin, String province) {
        // Every key of the first $view row becomes a value in the parent view's model, and the map
        // view is given this parent.
        StandInFormView parent = new StandInFormView("parent");
        DynamicObject values = first("$view");
        if (values != null) {
            for (String key : values.keys()) {
                parent.getModel().setValue(key, values.get(key));
            }
        }
        StandInFormView view = new StandInFormView("map");
        view.setParentView(parent);
        view.addControl(new CustomControl("customcontrolap"));
        view.addControl(new Label("labelap2"));
        plugin.setView(view);
        // Listeners are registered before afterCreateNewData, and the optional province click
        // comes last, once the view is set up.
        plugin.registerListener(new EventObject(plugin));
        plugin.afterCreateNewData(new EventObject(plugin));
        if (province != null) {
            // The detail event carries the province as a JSON object with a single name field.
            plugin.customEvent(new CustomEventArgs("detail", "{\"name\":\"" + province + "\"}"));
        }
        printView(view);
    }

    /** 数据迁移：taxtypeselect 取选择项，点击 btnok，确认框回答 yes 或 no */
    private static void migrate(AbstractFormPlugin plugin, String selector, String answer) {
        StandInFormView view = new StandInFormView("upgrade");
        Button button = new Button("btnok");
        view.addControl(button);
        view.getModel().setValue("taxtypeselect", selector);
        plugin.setView(view);
        plugin.registerListener(new EventObject(plugin));
        // The click is raised with the button added to the view as its source, so the plugin sees
        // btnok.
        plugin.click(new EventObject(button));
        // Every confirm box the click raised is answered in turn with the same answer; anything
        // but yes, in any letter case, becomes Cancel.
        for (StandInFormView.Confirm confirm : view.getConfirms()) {
            System.out.println("confirm: " + confirm.message + " / " + confirm.detail + " -> " + answer);
            MessageBoxResult result = "yes".equalsIgnoreCase(answer) ? MessageBoxResult.Yes : MessageBoxResult.Cancel;
            plugin.confirmCallBack(new MessageBoxClosedEvent(confirm.callBack.getCallBackId(), result));
        }
        printView(view);
    }

    private static void consume(String message) {
        // The message id is example-1 and the third argument false; each ack, deny or discard is
        // printed so the consumer's outcome shows.
        new TjsjbWriteBackConsumer().onMessage(message, "example-1", false, new MessageAcker() {
            @Override
            public void ack(String messageId) {
                System.out.println("ack " + messageId);
            }

            @Override
            public void deny(String messageId) {
                System.out.println("deny " + messageId);
            }

            @Override
            public void discard(String messageId) {
                System.out.println("discard " + messageId);
            }
        });
    }

    /** 报表：过滤文件的 $filter 为过滤项，$custom 为自定义参数 */
    private static void report(AbstractReportListDataPlugin plugin, String filterFile) throws Throwable {
        // The filter file is loaded on top of the data file without clearing the store.
        DataStore.loadFile(filterFile);
        ReportQueryParam param = new ReportQueryParam();
        // Only the first $filter and $custom rows are used, whereas the test helper
        // ReportTestData.load merges all of them.
        DynamicObject filter = first("$filter");
        if (filter != null) {
            for (String key : filter.keys()) {
                param.getFilter().addFilterItem(key, filter.get(key));
            }
        }
        DynamicObject custom = first("$custom");
        Map<String, Object> customParam = new HashMap<>();
        if (custom != null) {
            for (String key : custom.keys()) {
                customParam.put(key, custom.get(key));
            }
        }
        param.setCustomParam(customParam);
        // The query param is set before getColumns and query, the same order the tests use.
        plugin.setQueryParam(param);
        // Columns are printed only when the filter file lists $columns; otherwise the job goes
        // straight to the query.
        if (!DataStore.rows("$columns").isEmpty()) {
            // 报表设计的列来自过滤文件的 $columns（每行一个 key）
            List<AbstractReportColumn> list = new ArrayList<>();
            for (DynamicObject column : DataStore.rows("$columns")) {
                list.add(new ReportColumn(column.getString("key")));
            }
            StringBuilder sb = new StringBuilder("columns:");
            for (AbstractReportColumn column : plugin.getColumns(list)) {
                sb.append(' ').append(((ReportColumn) column).getFieldKey());
            }
            System.out.println(sb);
        }
        DataSet dataSet = plugin.query(param, null);
        // A null data set prints rows: none and nothing else.
        if (dataSet == null) {
            System.out.println("rows: none");
            return;
        }
        System.out.println("fields: " + String.join(", ", dataSet.getRowMeta().getFieldNames()));
        int count = 0;
        // Iterating reads the data set once; the count printed after the loop is the number of
        // rows read.
        for (Row row : dataSet) {
            StringBuilder sb = new StringBuilder("row:");
            for (int i = 0; i < dataSet.getRowMeta().getFieldCount(); i++) {
                sb.append(i == 0 ? " " : " | ").append(row.get(i));
            }
            System.out.println(sb);
            count++;
        }
        System.out.println("rows: " + count);
    }

    /**
     * Only labels and custom controls are printed, custom control data as fastjson text; other
     * controls such as the migration button are skipped, and visibility prints only when something
     * was set.
     */
    private static void printView(StandInFormView view) {
        for (Map.Entry<String, Control> entry : view.getControls().entrySet()) {
            Control control = entry.getValue();
            if (control instanceof Label) {
                System.out.println("label " + entry.getKey() + ": " + ((Label) control).getText());
            } else if (control instanceof CustomControl) {
                System.out.println("control " + entry.getKey() + ": " + com.alibaba.fastjson.JSON.toJSONString(((CustomControl) control).getData()));
            }
        }
        for (FormShowParameter form : view.getShownForms()) {
            System.out.println("form opened: " + form.getFormId() + " " + form.getOpenStyle().getShowType() + " " + form.getCustomParams());
        }
        for (String message : view.getMessages()) {
            System.out.println(message);
        }
        if (!view.getVisibility().isEmpty()) {
            System.out.println("visibility: " + view.getVisibility());
        }
    }

    /**
     * Returns null for an entity with no rows, which callers treat as an absent section.
     */
    private static DynamicObject first(String entity) {
        List<DynamicObject> rows = DataStore.rows(entity);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static Map<String, List<String>> snapshot() {
        Map<String, List<String>> map = new LinkedHashMap<>();
        // The entity names are copied before reading rows so the loop does not walk the store's
        // own collection; each row is kept as its String.valueOf text.
        for (String entity : new ArrayList<>(DataStore.entities())) {
            List<String> rows = new ArrayList<>();
            for (DynamicObject row : DataStore.rows(entity)) {
                rows.add(String.valueOf(row));
            }
            map.put(entity, rows);
        }
        return map;
    }

    /** 打印作业在存储中写入（+）或删除（-）的行 */
    private static void printChanges(Map<String, List<String>> before, Map<String, List<String>> after) {
        for (Map.Entry<String, List<String>> entry : after.entrySet()) {
            // Entities whose names start with $ hold job inputs such as $context, $filter and
            // $columns, so they are not reported.
            if (entry.getKey().startsWith("$")) {
                continue;
            }
            // An entity missing from the before snapshot is compared with an empty list, so all
            // its rows print as added.
            List<String> old = before.getOrDefault(entry.getKey(), new ArrayList<>());
            List<String> removed = new ArrayList<>(old);
            // Each after row cancels one equal before row; unmatched after rows print with + and
            // leftover before rows with -. For example before [a, a, b] and after [a, c] prints +
            // c, then - a and - b, and a changed row shows as one + and one -.
            for (String row : entry.getValue()) {
                if (!removed.remove(row)) {
                    System.out.println("+ " + entry.getKey() + " " + row);
                }
            }
            for (String row : removed) {
                System.out.println("- " + entry.getKey() + " " + row);
            }
        }
    }
}
