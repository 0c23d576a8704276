// Stand-in for the host platform's org unit service, read from the store. Store form: entity "bos_org_structure",
// one row per org in an org function's view: "org" (org id or reference), "parent" (parent org id or reference,
// absent for a root) and "orgfunc" (the function's number, as OrgFuncEnum gives it; e.g. the tax function).
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.store.DataStore;

public class OrgUnitServiceHelper {

    /**
     * The given orgs (when includeSelf) followed by all orgs below them, at any depth, in the view of that
     * function; each id once.
     */
    public static List<Long> getAllSubordinateOrgs(String orgFuncNumber, List<Long> orgIds, boolean includeSelf) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : DataStore.rows("bos_org_structure")) {
            if (String.valueOf(orgFuncNumber).equals(row.getString("orgfunc"))) {
                rows.add(row);
            }
        }
        Set<Long> result = new LinkedHashSet<>();
        if (includeSelf) {
            result.addAll(orgIds);
        }
        List<Long> parents = new ArrayList<>(orgIds);
        Set<Long> seen = new LinkedHashSet<>(orgIds);
        while (!parents.isEmpty()) {
            List<Long> children = new ArrayList<>();
            for (DynamicObject row : rows) {
                if (row.get("parent") != null && parents.contains(row.getLong("parent")) && seen.add(row.getLong("org"))) {
                    children.add(row.getLong("org"));
                }
            }
            result.addAll(children);
            parents = children;
        }
        return new ArrayList<>(result);
    }
}
