// Stand-in for the host's SDK: a model, owning its packages, connections and types.
package MITI.sdk;

public class MIRStoreModel extends MIRModelObject {
    public void setStoreType(byte storeType) {
        set("StoreType", storeType);
    }

    public MIRStoreConnection getStoreConnection(String name) {
        return ownedNamed(MIRStoreConnection.class, name);
    }

    public void addStoreConnection(MIRStoreConnection connection) {
        own(connection);
    }

    public void addStoreConnectionUniqueName(MIRStoreConnection connection) {
        connection.setName(uniqueName(owned(MIRStoreConnection.class), connection.getName(), '_'));
        own(connection);
    }

    public void addDesignPackageUniqueName(MIRDesignPackage designPackage) {
        designPackage.setName(uniqueName(owned(MIRDesignPackage.class), designPackage.getName(), '_'));
        own(designPackage);
    }

    public void addType(MIRType type) {
        own(type);
    }
}
