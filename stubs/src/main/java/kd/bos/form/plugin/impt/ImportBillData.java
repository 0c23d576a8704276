// Stand-in for the host platform's imported bill row: the row index it starts at in the import file.
package kd.bos.form.plugin.impt;

public class ImportBillData {
    private final int startIndex;

    public ImportBillData(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }
}
