/*
 * The three values are fixed at construction; loadKDString hands all three to
 * ResManager.loadKDString on each call, while getDescription returns the stored text as given.
 */
package kd.taxc.tctsa.common.entity;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举多语言文本：保存文本、资源id和所属系统，取值时按当前语言加载
 */
public class MultiLangEnumBridge {
    //文本
    private String description;
    //资源id
    private String resourceID;
    //所属系统
    private String system;

    public MultiLangEnumBridge(String description, String resourceID, String system) {
        this.description = description;
        this.resourceID = resourceID;
        this.system = system;
    }

    public String loadKDString() {
        return ResManager.loadKDString(description, resourceID, system);
    }

    public String getDescription() {
        return description;
    }
}
