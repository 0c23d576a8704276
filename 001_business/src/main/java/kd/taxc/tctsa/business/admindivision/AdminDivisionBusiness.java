/*
 * Maps administrative-division ids to the name of their province. getIdAndProvinceNameMap walks
 * the list and asks getProvinceName for each new id. getProvinceName reads the division through
 * RegisterAddressUtil and climbs parent ids according to the division's level until it has a
 * province id. It then reads that province's full-name record. Neither method keeps state between
 * calls.
 */
package kd.taxc.tctsa.business.admindivision;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.tctsa.common.util.RegisterAddressUtil;

/**
 * @description 行政区划业务类
 */
public class AdminDivisionBusiness {

    /**
     * 行政区划id -> 所在省份名称
     * Levels 1 to 3 are province, city and district; a deeper level walks up through district and
     * city. The province's full name is cut at the first `_`. Ids that resolve to no province are
     * left out of the map.
     *
     * @param adminDivisionIds 行政区划id
     * @return id和省份名称
     */
    public static Map<Long, String> getIdAndProvinceNameMap(List<Long> adminDivisionIds) {
        // Sized to the input list, the most entries the map can hold.
        Map<Long, String> result = new HashMap<>(adminDivisionIds.size());
        for (Long id : adminDivisionIds) {
            // A repeated id that already resolved is not looked up again, but one that gave no
            // name is looked up again each time it appears.
            if (id == null || result.containsKey(id)) {
                continue;
            }
            String provinceName = getProvinceName(id);
            if (provinceName != null) {
                result.put(id, provinceName);
            }
        }
        return result;
    }

    private static String getProvinceName(Long id) {
        DynamicObject registerAddress = RegisterAddressUtil.getAdmindivision(id);
        if (registerAddress == null) {
            return null;
        }
        long level = registerAddress.getLong("level");
        // Stays 0 when the level is below 1 or a parent lookup returns null, and is still passed
        // to the full-name lookup.
        long provinceid = 0L;
        if (level == 1) {
            provinceid = registerAddress.getLong("id");
        } else if (level == 2) {
            provinceid = registerAddress.getLong("parent");
        } else if (level == 3) {
            DynamicObject city = RegisterAddressUtil.getAdmindivision(registerAddress.getLong("parent"));
            if (city != null) {
                provinceid = city.getLong("parent");
            }
        } else if (level > 3) {
            // For level 4 this reaches the district, then the city, whose parent is taken as the
            // province id.
            DynamicObject area = RegisterAddressUtil.getAdmindivision(registerAddress.getLong("parent"));
            if (area != null) {
                DynamicObject city = RegisterAddressUtil.getAdmindivision(area.getLong("parent"));
                if (city != null) {
                    provinceid = city.getLong("parent");
                }
            }
        }
        DynamicObject fullNameDynamicObject = RegisterAddressUtil.getAdmindivisionFullName(provinceid);
        if (fullNameDynamicObject == null) {
            return null;
        }
        String provinceName = fullNameDynamicObject.getString("fullname");
        // Only a separator past index 0 cuts the name: "Alpha_Beta" gives "Alpha", while "_Beta"
        // or a name with no '_' is returned as read.
        if (provinceName != null && provinceName.indexOf('_') > 0) {
            provinceName = provinceName.substring(0, provinceName.indexOf('_')).trim();
        }
        return provinceName;
    }
}
