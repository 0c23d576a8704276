// Stand-in for the host platform's form data model: the members the code calls on a model.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {

    Object getValue(String name);

    Object getValue(String name, int rowIndex);

    void setValue(String name, Object value);

    int getEntryCurrentRowIndex(String entryKey);

    DynamicObject getDataEntity();
}
