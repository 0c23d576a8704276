// Stand-in for the host platform's page cache (stand-in only class): an in-memory map.
package kd.bos.form;

import java.util.LinkedHashMap;
import java.util.Map;

public class StandInPageCache implements IPageCache {
    private final Map<String, String> entries = new LinkedHashMap<>();

    @Override
    public String get(String key) {
        return entries.get(key);
    }

    @Override
    public void put(String key, String value) {
        entries.put(key, value);
    }

    public Map<String, String> getEntries() {
        return entries;
    }
}
