/*
 * Names five message categories: declare, pay, financial, invoice and tax refund.
 */
package kd.taxc.tctsa.common.entity;

@Deprecated
public enum DeclareMQType {
    
    DECLARE,
    
    PAY,
    
    FINANCIAL,
    
    INVOICE,
    
    TAX_REFUND;
    
    
}
