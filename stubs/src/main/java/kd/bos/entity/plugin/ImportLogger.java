// Stand-in for the host platform's import logger: records each row message and which rows failed.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

public class ImportLogger {
    private final List<String> messages = new ArrayList<>();
    private final List<Integer> failedRows = new ArrayList<>();
    private Integer lastRowIndex;

    public ImportLogger log(Integer rowIndex, String message) {
        lastRowIndex = rowIndex;
        messages.add(rowIndex + ": " + message);
        return this;
    }

    /**
     * Marks the row of the last logged message as failed.
     */
    public ImportLogger fail() {
        failedRows.add(lastRowIndex);
        return this;
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<Integer> getFailedRows() {
        return failedRows;
    }
}
