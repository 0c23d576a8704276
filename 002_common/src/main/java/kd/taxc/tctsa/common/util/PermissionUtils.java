/*
 * Looks up the permitted organizations for the user id taken from the current request context.
 */
package kd.taxc.tctsa.common.util;

import kd.bos.context.RequestContext;
import kd.bos.form.IFormView;
import kd.bos.permission.api.HasPermOrgResult;

/**
 * 权限工具
 */
public class PermissionUtils {

    /**
     * 当前用户有权限的组织
     */
    public static HasPermOrgResult getAllPermOrgs(IFormView view) {
        return HasPermOrgResult.ofUser(RequestContext.get().getCurrUserId());
    }
}
