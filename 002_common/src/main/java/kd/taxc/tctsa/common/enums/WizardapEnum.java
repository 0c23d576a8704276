/*
 * Groups raw declaration and payment status keys into the stages of a step wizard. Each constant
 * names the column it reads, taken from SsbColEnum, the status keys that fall into that stage, a
 * localized label, and a step state of "finish", "error" or "process". The enum offers no lookup
 * by key; getFieldKeys exposes each constant's keys for matching.
 */
package kd.taxc.tctsa.common.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.taxc.tctsa.common.entity.MultiLangEnumBridge;

public enum WizardapEnum {
    WBZ(SsbColEnum.SB_STATUS.getRowMetaMsgInfo().getFieldId(), Collections.singletonList("undeclare"),
            new MultiLangEnumBridge("未编制", "WizardapEnum_0", "taxc-tctsa-common"), "finish"),
    WSB(SsbColEnum.SB_STATUS.getRowMetaMsgInfo().getFieldId(), Arrays.asList("editing", "declarefailed"),
            new MultiLangEnumBridge("未申报/申报失败", "WizardapEnum_1", "taxc-tctsa-common"), "error"),
    /**
     * "submitted" also appears under JKZ. The fieldId, declaration status versus payment status,
     * tells the two apart.
     */
    SBZ(SsbColEnum.SB_STATUS.getRowMetaMsgInfo().getFieldId(), Arrays.asList("declaring", "importing", "submitted"),
            new MultiLangEnumBridge("申报中", "WizardapEnum_2", "taxc-tctsa-common"), "process"),
    SBCG(SsbColEnum.SB_STATUS.getRowMetaMsgInfo().getFieldId(), Collections.singletonList("declared"),
            new MultiLangEnumBridge("申报成功", "WizardapEnum_3", "taxc-tctsa-common"), "finish"),
    WJK(SsbColEnum.JQ_STATUS.getRowMetaMsgInfo().getFieldId(), Arrays.asList("unpaid", "payfailed", "yypayfailed"),
            new MultiLangEnumBridge("未缴款/缴款失败", "WizardapEnum_4", "taxc-tctsa-common"), "error"),
    JKZ(SsbColEnum.JQ_STATUS.getRowMetaMsgInfo().getFieldId(), Arrays.asList("paying", "yypaid", "submitted", "partpaid"),
            new MultiLangEnumBridge("缴款中", "WizardapEnum_5", "taxc-tctsa-common"), "process"),
    JKCG(SsbColEnum.JQ_STATUS.getRowMetaMsgInfo().getFieldId(), Arrays.asList("nopay", "paid"),
            new MultiLangEnumBridge("缴款成功/无需缴款", "WizardapEnum_6", "taxc-tctsa-common"), "finish"),
    ;
    /**
     * The label is resolved on every getName call rather than stored as text.
     */
    private MultiLangEnumBridge multiLangEnumBridge;
    private String fieldId;
    /**
     * Display state of the wizard step for this stage.
     */
    private String step;
    private List<String> fieldKeys;


    public String getStep() {
        return step;
    }

    WizardapEnum(String fieldId, List<String> fieldKeys, MultiLangEnumBridge multiLangEnumBridge, String step) {
        this.fieldId = fieldId;
        this.step = step;
        this.multiLangEnumBridge = multiLangEnumBridge;
        this.fieldKeys = fieldKeys;
    }

    public String getName() {
        return this.multiLangEnumBridge.loadKDString();
    }

    public String getFieldId() {
        return this.fieldId;
    }

    public List<String> getFieldKeys() {
        return this.fieldKeys;
    }


}
