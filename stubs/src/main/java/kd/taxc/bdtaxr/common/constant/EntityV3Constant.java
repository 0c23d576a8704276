// Stand-in for the base tax module's EntityV3Constant: the 3.0 declaration entities (main entity -> detail entity), as this code pairs them.
package kd.taxc.bdtaxr.common.constant;

import java.util.Collections;
import java.util.Map;

public class EntityV3Constant {
    public static final Map<String, String> ENTITY_V3 = Collections.singletonMap("tpo_declare_main_tsd", "tpo_declare_detail_tsd");
}
