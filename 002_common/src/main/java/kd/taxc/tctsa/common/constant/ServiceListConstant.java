/*
 * Names four services by string key: address-to-division-code lookup, tax authority by org, org
 * check, and the unlabelled OrgService.
 */
package kd.taxc.tctsa.common.constant;

public class ServiceListConstant {

    // 根据地址获取行政区域code服务
    public static final String REGISTER_ADDRESS_SERVICE = "RegisterAddressService";
    // 根据组织查询收款方税务机关服务
    public static final String TAX_ORG_TAKE_RELATION_SERVICE = "TaxOrgTakeRelationService";
    // 组织检查服务
    public static final String ORG_CHECK_SERVICE = "OrgCheckService";
    public static final String ORG_SERVICE = "OrgService";

}
