// Stand-in for the base tax module's OrgFuncEnum: org function numbers; TAX is "40", the number this code gives the tax org view.
package kd.taxc.bdtaxr.common.enums;

public enum OrgFuncEnum {
    TAX("40");

    private final String number;

    OrgFuncEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
