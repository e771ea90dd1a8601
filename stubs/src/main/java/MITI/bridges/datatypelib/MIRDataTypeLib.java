// Stand-in for the host's data type library.
package MITI.bridges.datatypelib;

import MITI.sdk.MIRStoreModel;

public class MIRDataTypeLib {
    /** Names the data store whose types the model's types were converted from. */
    public static void setDataStore(MIRStoreModel model, String dataStore) {
        model.set("DataStore", dataStore);
    }
}
