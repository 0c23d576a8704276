/*
 * Looks up the tax organisations the current user may work with and uses those lists to fill and
 * filter organisation fields on forms. Most query methods call a TaxcCombineDataServiceHelper
 * query with the current user id from RequestContext. They turn a failed or empty TaxResult into a
 * new empty list, so those callers get a list rather than null. The init methods read the form's
 * org field and act only when it is unset or, for the multi-select variants, holds a collection.
 * They set it to the current context org if the permitted list contains it, else to the list's
 * first entry. The fseven methods restrict an F7 selection list to the permitted ids.
 */
package kd.taxc.tctsa.common.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.OrgFuncEnum;
import kd.taxc.bdtaxr.common.helper.TaxcCombineDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorg.TaxcOrgDataServiceHelper;
import kd.taxc.tctsa.common.enums.SsbQueryContainerEnum;
import kd.taxc.tctsa.common.util.PermissionUtils;
import kd.taxc.tctsa.common.util.TreeUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 组织服务类
 */
public class OrgServiceHelper extends AbstractServiceHelper {
    private static Log logger = LogFactory.getLog(OrgServiceHelper.class);
    /**
     * Value of fseven's allFlag argument that selects the full taxpayer list rather than the
     * intersected one.
     */
    public static final String allFlagOne = "1";

    /**
     * 判断是否纳税组织
     *
     * @param orgId 组织id
     * @return true-是，false-否
     */
    public static TaxResult<Boolean> isOrg(Long orgId) {
        // Passes null as the second argument and returns the TaxResult as is, so callers must
        // check isSuccess themselves.
        return TaxcOrgDataServiceHelper.isTaxcOrgExistByOrgId(orgId, null);
    }

    /**
     * 已分配税种的税务组织
     *
     * @return 组织列表
     */
    public static List<Long> getOrgLists() {
        TaxResult<List<Long>> result = TaxcCombineDataServiceHelper.queryOrgIdByViewWithPerm(
                        RequestContext.get().getCurrUserId(),
                        OrgFuncEnum.TAX.getNumber());
        // On success with data the service's own list is returned; on failure or no data a new
        // empty list is returned instead.
        if (result.isSuccess() && !CollectionUtils.isEmpty(result.getData())) {
            return result.getData();
        }
        return new ArrayList<>();
    }

    /**
     * 已分配税种的税务组织
     *
     * @return 组织列表
     */
    public static List<Long> getOrgTaxpayerLists() {
        TaxResult<List<Long>> result = TaxcCombineDataServiceHelper.queryOrgIdByViewWithPerm(
                RequestContext.get().getCurrUserId(),
                OrgFuncEnum.TAX.getNumber());
        TaxResult<List<Long>> nszt = TaxcCombineDataServiceHelper.queryTaxcMainOrgIdByIsTaxpayerWithPerm(
                RequestContext.get().getCurrUserId(), null);
        if (result.isSuccess() && !CollectionUtils.isEmpty(result.getData()) && nszt.isSuccess() &&
                !CollectionUtils.isEmpty(nszt.getData())) {
            // retainAll narrows the organisation list in place to ids also in the taxpayer list;
            // for example [1, 2, 3] against [2, 3, 4] leaves [2, 3]. The intersection can be
            // empty, and then that empty list is returned.
            result.getData().retainAll(nszt.getData());

            return result.getData();
        }
        return new ArrayList<>();
    }

    /**
     * 已分配税种的纳税主体
     *
     * @return 组织列表
     */
    public static List<Long> getOrgTaxpayerAllLists() {
        TaxResult<List<Long>> result = TaxcCombineDataServiceHelper.queryTaxcMainOrgIdsByTaxpayerWithPerm(
                RequestContext.get().getCurrUserId(), null);
        if (result.isSuccess() && !CollectionUtils.isEmpty(result.getData())) {
            return result.getData();
        }
        return new ArrayList<>();
    }

    /**
     * 返回所有组织
     *
     * @return 组织列表
     */
    public static TaxResult<List<Long>> getAllOrg() {
        // Unlike the list helpers, this passes true as a third argument and returns the raw
        // TaxResult without checking success.
        return TaxcCombineDataServiceHelper.queryOrgIdByViewWithPerm(RequestContext.get().getCurrUserId(),
                OrgFuncEnum.TAX.getNumber(), true);
    }

    /**
     * 返回用户有权限的所有组织
     *
     * @return 组织列表
     */
    public static final List<Long> getOrgListHasPermissionAll() {
        TaxResult<List<Long>> listTaxResult = getAllOrg();
        // Guards against a null TaxResult as well as a failed one, then against empty data,
        // returning a new empty list in each case.
        if (listTaxResult == null || !listTaxResult.isSuccess()) {
            return new ArrayList<>();
        }
        if (kd.bos.orm.util.CollectionUtils.isEmpty(listTaxResult.getData())) {
            return new ArrayList<>();
        }

        return listTaxResult.getData();
    }

    /**
     * 取出前端查询下拉选择框的税务执行主体
     *
     * @return 税务执行主体列表
     */
    public static List<Long> queryMainOrgListByCondition() {
        TaxResult<List<Long>> result = TaxcCombineDataServiceHelper.queryTaxcMainOrgIdByIsTaxpayerWithPerm(
                RequestContext.get().getCurrUserId(), null);
        if (result.isSuccess() && !CollectionUtils.isEmpty(result.getData())) {
            return result.getData();
        }
        return new ArrayList<>();
    }

    /**
     * 取出前端查询下拉选择框的税务申报组织
     *
     * @return 税务申报组织列表
     */
    public static List<Long> queryOrgListByCondition() {
        TaxResult<List<Long>> result = TaxcCombineDataServiceHelper.queryTaxcOrgIdsWithPerm(
                RequestContext.get().getCurrUserId(), null);
        if (result.isSuccess() && !CollectionUtils.isEmpty(result.getData())) {
            return result.getData();
        }
        return new ArrayList<>();
    }

    public static String getOrgNameById(String orgid) {
        try {
            // Long.parseLong throws NumberFormatException for a non-numeric orgid, which the catch
            // below logs and turns into an empty name.
            TaxResult<DynamicObject> result = TaxcOrgDataServiceHelper.queryTaxcOrgByOrgIdIsTaxpayer(Long.parseLong(orgid));
            if (result.isSuccess() && result.getData() != null) {
                return result.getData().getString("org.name");
            } else {
                // When the lookup fails or finds no taxpayer organisation, the name comes from the
                // tctb OrgService business service instead, which receives orgid as the original
                // string; its result is cast to String.
                return (String) DispatchServiceHelper.invokeBizService("taxc", "tctb", "OrgService",
                        "getOrgNameById", new Object[]{orgid});
            }
        } catch (NumberFormatException e) {
            logger.error("OrgServiceHelper.getOrgNameById出错", e);
            return "";
        }
    }

    public static Long getDefaultViewSchemaInfoId() {
        // Delegates to the inherited invokeService with the service and method names and casts the
        // result to Long.
        return (Long) invokeService("OrgService", "getDefaultViewSchemaInfoId");
    }

    public static List<Long> mergeOrgIds(List<Long> idList) {
        List<Long> list = queryMainOrgListByCondition();
        // Returns a new empty list when either list is empty, leaving idList untouched.
        if (CollectionUtils.isEmpty(idList) || CollectionUtils.isEmpty(list)) {
            return new ArrayList<>();
        }
        // Filters the caller's list in place and returns that same list: [5, 6, 7] against
        // permitted [6, 7, 8] becomes [6, 7].
        idList.retainAll(list);

        return idList;
    }

    /**
     * 返回所有启用的纳税主体
     *
     * @return 纳税主体
     */
    public static List<DynamicObject> queryEnableOrgs() {
        TaxResult<List<DynamicObject>> result = TaxcCombineDataServiceHelper.queryTaxcOrgByIsTaxpayerWithPerm(
                RequestContext.get().getCurrUserId(), 1L);
        if (result.isSuccess() && !CollectionUtils.isEmpty(result.getData())) {
            return result.getData();
        }
        return new ArrayList<>();
    }

    /**
     * 返回所有启用的纳税主体编码
     *
     * @return 纳税主体编码
     */
    public static Set<String> orgNumber() {
        List<DynamicObject> list = queryEnableOrgs();
        // Collecting into a set drops duplicate org numbers; the set is empty when no
        // organisations are found.
        return list.stream().map(v -> v.getString("org.number")).collect(Collectors.toSet());
    }

    /**
     * 初始主体组织，优先取当前组织，否则取纳税主体下拉框第一个组织
     *
     * @param view      视图
     * @param allTrue true-页面所有权限 false-税务页面权限
     */
    public static void initMainOrg(IFormView view, Boolean allTrue) {
        Object object = view.getModel().getValue("org");
        // Only an empty org field is filled, so a value already on the form is kept.
        if (object == null) {
            List<Long> col;
            // allTrue picks every taxpayer the user may see; false picks taxpayers that are also
            // in the user's tax-function view.
            if (allTrue) {
                col = getOrgTaxpayerAllLists();
            } else {
                col = getOrgTaxpayerLists();
            }
            if (CollectionUtils.isEmpty(col)) {
                return;
            }
            // The current context org is used when permitted; otherwise the first id, in the order
            // the service returned the list.
            if (col.contains(RequestContext.get().getOrgId())) {
                view.getModel().setValue("org", RequestContext.get().getOrgId());
            } else {
                view.getModel().setValue("org", col.get(0));
            }
        }
    }

    /**
     * 初始申报组织，优先取当前组织，否则取税务组织下拉框第一个组织
     *
     * @param view      视图
     */
    public static void initMainOrgEnable(IFormView view) {
        Object object = view.getModel().getValue("org");
        if (object == null) {
            // Unlike initMainOrg, candidates come from queryOrgListByCondition, and nothing is set
            // when that list is empty.
            List<Long> col = queryOrgListByCondition();
            if (CollectionUtils.isEmpty(col)) {
                return;
            }
            if (col.contains(RequestContext.get().getOrgId())) {
                view.getModel().setValue("org", RequestContext.get().getOrgId());
            } else {
                view.getModel().setValue("org", col.get(0));
            }
        }
    }

    /**
     * 初始化组织下拉框
     *
     * @param view 视图
     */
    public static void initOrgArrNew(IFormView view) {
        // 所有权限组织
        List<Long> orgList = getOrgTaxpayerAllLists();
        if (CollectionUtils.isEmpty(orgList)) {
            return;
        }
        Object object = view.getModel().getValue(SsbQueryContainerEnum.ORG.getCode());
        // The multi-select field's value is a collection, and any collection, even one already
        // holding entries, is replaced by a one-element array.
        if (object == null || object instanceof DynamicObjectCollection) {
            Long orgId = RequestContext.get().getOrgId();
            if (orgList.contains(orgId)) {
                view.getModel().setValue(SsbQueryContainerEnum.ORG.getCode(), new Long[]{orgId});
            } else {
                view.getModel().setValue(SsbQueryContainerEnum.ORG.getCode(), new Long[]{orgList.get(0)});
            }
        }
    }

    /**
     * 初始化组织下拉框
     *
     * @param view 视图
     */
    public static void initOrgArr(IFormView view, Boolean allFlag) {
        // 所有权限组织
        List<Long> orgList;
        if (allFlag) {
            orgList = getOrgTaxpayerAllLists();
        } else {
            // Without allFlag, the permitted organisations come from this view's permission tree
            // rather than from the taxpayer query.
            HasPermOrgResult hasPermOrgs = PermissionUtils.getAllPermOrgs(view);
            //所有权限组织
            orgList = TreeUtils.queryOrgListHasPermission(hasPermOrgs);
        }
        // The permitted ids are cached as a comma-joined string under defaultorgs before the field
        // is touched, e.g. [10, 20] becomes "10,20"; with an empty list the field is left unset.
        String orgStr = orgList.stream().map(v -> v.toString()).collect(Collectors.joining(","));
        view.getPageCache().put("defaultorgs", orgStr);
        Object object = view.getModel().getValue(SsbQueryContainerEnum.ORG.getCode());
        if (object == null || object instanceof DynamicObjectCollection) {
            Long orgId = RequestContext.get().getOrgId();
            if (!kd.bos.orm.util.CollectionUtils.isEmpty(orgList)) {
                if (orgList.contains(orgId)) {
                    view.getModel().setValue(SsbQueryContainerEnum.ORG.getCode(), new Long[]{orgId});
                } else {
                    view.getModel().setValue(SsbQueryContainerEnum.ORG.getCode(), new Long[]{orgList.get(0)});
                }
            }
        }
    }

    /**
     * 返回用户有权限的所有税务组织
     *
     * @param view 视图
     * @return 组织列表
     */
    public static List<Long> getOrgListHasPermission(IFormView view) {
        List<Long> orgIds = new ArrayList<>();
        HasPermOrgResult hasPermOrgs = PermissionUtils.getAllPermOrgs(view);
        //所有权限组织
        List<Long> orgidList = TreeUtils.queryOrgListHasPermission(hasPermOrgs);
        // Returns the tree's list when it has entries, else a new empty list.
        if (!kd.bos.orm.util.CollectionUtils.isEmpty(orgidList)) {
            return orgidList;
        }
        return orgIds;
    }

    /**
     * 纳税主体F7字段过滤
     *
     * @param event      F7选择事件
     * @param multiSelect 是否多选
     * @param allFlag    是否是税务所有权限
     */
    public static void fseven(BeforeF7SelectEvent event, Boolean multiSelect, String allFlag) {
        ListShowParameter formShowParameter = (ListShowParameter) event.getFormShowParameter();
        formShowParameter.setCustomParam("orgViewSchemeNumber", "40");
        formShowParameter.getCustomParams().put("orgFuncId", "40");
        formShowParameter.setCaption(ResManager.loadKDString("税务组织", "OrgServiceHelper_0",
                "taxc-tctsa-common", new Object[0]));
        List<Long> orgIds;
        if (StringUtils.equals(allFlag, allFlagOne)) {
            orgIds = getOrgTaxpayerAllLists();
        } else {
            orgIds = getOrgTaxpayerLists();
        }
        // An empty permitted list still produces an id "in" filter, just with no ids in it.
        if (CollectionUtils.isEmpty(orgIds)) {
            orgIds = new ArrayList<>();
        }
        QFilter orgIdsFilter = new QFilter("id", "in", orgIds);
        // The filter is appended to the list's existing filters, narrowing them rather than
        // replacing them.
        formShowParameter.getListFilterParameter().getQFilters().add(orgIdsFilter);
        // A null multiSelect keeps the list's own selection mode.
        if (multiSelect != null) {
            formShowParameter.setMultiSelect(multiSelect);
        }
    }

    /**
     * 税务申报主体F7字段过滤
     *
     * @param event      F7选择事件
     */
    public static void fsevenEnable(BeforeF7SelectEvent event) {
        ListShowParameter formShowParameter = (ListShowParameter) event.getFormShowParameter();
        formShowParameter.setCustomParam("orgViewSchemeNumber", "40");
        formShowParameter.getCustomParams().put("orgFuncId", "40");
        formShowParameter.setCaption(ResManager.loadKDString("税务组织", "OrgServiceHelper_0",
                "taxc-tctsa-common", new Object[0]));

        // There is no allFlag or multi-select handling here: candidates always come from
        // queryOrgListByCondition, and the selection mode is left as it is.
        List<Long> orgIds = queryOrgListByCondition();
        QFilter orgIdsFilter = new QFilter("id", "in", orgIds);
        formShowParameter.getListFilterParameter().getQFilters().add(orgIdsFilter);
    }
}
