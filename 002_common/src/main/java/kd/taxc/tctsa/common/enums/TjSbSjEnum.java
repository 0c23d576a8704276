/*
 * Maps a two-digit code for a grouping dimension (org, tax category, taxation system, tax area) to
 * a column name and to a zero-based index. That index equals the column's position in
 * TjSbSjCompareColEnum.createDynamicCol's list; for example, "03" maps to taxationsyscol, which
 * has sort 2 there and index 1 here.
 */
package kd.taxc.tctsa.common.enums;

public enum TjSbSjEnum {
    /**
     * The index does not follow declaration order: TAXATIONSYS is 1 and TAXCATEGORY is 2.
     */
    ORG("01", "orgcol", 0),
    TAXCATEGORY("02","taxcategorycol",2),
    TAXATIONSYS("03","taxationsyscol",1),
    TAXAREA("04","taxareacol",3);
    private String code;
    private String colname;
    private int index;
    TjSbSjEnum(String code, String colname, int index) {
        this.code = code;
        this.colname = colname;
        this.index = index;
    }

    /**
     * Exact, case-sensitive match on the code; an unknown or null code returns null.
     */
    public static String getConameByCode(String code){
        for (TjSbSjEnum value : TjSbSjEnum.values()) {
            if (value.getCode().equals(code)){
                return value.getColname();
            }
        }
        return null;
    }
    /**
     * An unknown code returns 0, the same index as ORG, so the caller gets the org column and
     * cannot tell it from a real "01".
     */
    public static int getindexFiledByCode(String code){
        for (TjSbSjEnum value : TjSbSjEnum.values()) {
            if (value.getCode().equals(code)){
                return value.getIndex();
            }
        }
        return 0;
    }
    public String getCode() {
        return code;
    }

    /**
     * Enum constants are single shared instances, so these setters change the code, name or index
     * for every caller in the JVM, and later lookups see the new values.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getColname() {
        return colname;
    }

    public void setColname(String colname) {
        this.colname = colname;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
