// Stand-in for the base tax module's DeclareTable: the tables of a declaration model.
package kd.taxc.bdtaxr.common.dto;

public class DeclareTable {
    private final String mainTable;

    public DeclareTable(String mainTable) {
        this.mainTable = mainTable;
    }

    public String getMainTable() {
        return mainTable;
    }
}
