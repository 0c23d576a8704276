// Stand-in for the host platform's data entity property: its name and display name.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

    String getName();

    String getDisplayName();
}
