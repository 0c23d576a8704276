// Stand-in for the host platform's permitted-org answer, read from the store. Store form: entity "perm_userorg",
// one row per permission of a user: "user" (user id or reference), "org" (permitted org id or reference) and,
// optionally, "allorg" true for a user who holds every org.
package kd.bos.permission.api;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.store.DataStore;

public class HasPermOrgResult {
    private final boolean allOrgPerm;
    private final List<Long> hasPermOrgs;

    private HasPermOrgResult(boolean allOrgPerm, List<Long> hasPermOrgs) {
        this.allOrgPerm = allOrgPerm;
        this.hasPermOrgs = hasPermOrgs;
    }

    /**
     * The permission rows of this user: whether any says all orgs, and the distinct permitted org ids in row order.
     */
    public static HasPermOrgResult ofUser(long userId) {
        boolean allOrgPerm = false;
        List<Long> orgIds = new ArrayList<>();
        for (DynamicObject row : DataStore.rows("perm_userorg")) {
            if (row.getLong("user") != userId) {
                continue;
            }
            allOrgPerm = allOrgPerm || row.getBoolean("allorg");
            if (row.get("org") != null && !orgIds.contains(row.getLong("org"))) {
                orgIds.add(row.getLong("org"));
            }
        }
        return new HasPermOrgResult(allOrgPerm, orgIds);
    }

    public boolean hasAllOrgPerm() {
        return allOrgPerm;
    }

    public List<Long> getHasPermOrgs() {
        return hasPermOrgs;
    }
}
