// Stand-in for the host's SDK: a connection to a store, with its packages and classifiers.
package MITI.sdk;

public class MIRStoreConnection extends MIRNamespaceElement {
    public void setStoreType(byte storeType) {
        set("StoreType", storeType);
    }

    public void setConnection(String connection) {
        set("Connection", connection);
    }

    public MIRConnectionPackage getConnectionPackage(String name) {
        return ownedNamed(MIRConnectionPackage.class, name);
    }

    public void addConnectionPackage(MIRConnectionPackage connectionPackage) {
        own(connectionPackage);
    }

    public void addConnectionClassifier(MIRConnectionClassifier classifier) {
        own(classifier);
    }
}
