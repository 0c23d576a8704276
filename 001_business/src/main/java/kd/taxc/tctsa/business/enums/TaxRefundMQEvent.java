package kd.taxc.tctsa.business.enums;

/**
 * Events of a TAX_REFUND message that the write-back consumer dispatches.
 */
public enum TaxRefundMQEvent {

    DELETE,

    NEW,

    UPDATE
}
