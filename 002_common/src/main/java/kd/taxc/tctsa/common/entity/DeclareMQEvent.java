/*
 * Lists eight message actions and maps a free-form action string to the name of the matching
 * constant.
 */
package kd.taxc.tctsa.common.entity;

@Deprecated
public enum DeclareMQEvent{
    
    AUDIT,
    
    UNAUDIT,
    
    IMPORT,
    
    DELETE,
    
    PAY,
    
    CANCELPAY,

    APPLY,
    // 快速申报
    FASTPAY;
    
    
    /**
     * Matches case-insensitively, so "fastpay" returns "FASTPAY". Unknown text or null returns
     * null.
     */
    public static String match(String act) {
        for(DeclareMQEvent value : DeclareMQEvent.values()) {
            if(value.name().equalsIgnoreCase(act)) {
                return value.name();
            }
        }
        return null;
    }
}
