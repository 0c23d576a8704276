// Stand-in for the base tax module's BaseTaxCategory: tax category ids (bd_taxcategory) as this code's own literals give them.
package kd.taxc.bdtaxr.common.constant;

public class BaseTaxCategory {
    public static final Long ZZS = 1L;
    public static final Long XFS = 2L;
    public static final Long QYSDS = 3L;
    public static final Long FCS = 7L;
    public static final Long YHS = 8L;
    public static final Long CZTDSYS = 9L;
    public static final Long TDZZS = 10L;
    public static final Long CCS = 11L;
    public static final Long QS = 16L;
    public static final Long SZYS = 1307815368747699200L;
    public static final Long GHJF = 1457212597437747200L;
    public static final Long GHCBJ = 1549371200977776640L;
    public static final Long WHSYJSF = 1457213499691257856L;
}
