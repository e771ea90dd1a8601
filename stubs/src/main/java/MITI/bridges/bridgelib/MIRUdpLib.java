// Stand-in for the host's bridge library: user-defined properties.
package MITI.bridges.bridgelib;

import MITI.sdk.MIRElement;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRStoreModel;

public class MIRUdpLib {
    /** The model's property of this name for the element type; with create, added when missing. */
    public static MIRPropertyType fetchPropertyType(MIRStoreModel model, short elementType, String name, byte scope,
                                                    String group, String description, String dataType, boolean create) {
        for (MIRPropertyType type : model.owned(MIRPropertyType.class)) {
            if (type.getName().equals(name) && type.get("ElementType").equals(String.valueOf(elementType))) return type;
        }
        if (!create) return null;
        MIRPropertyType type = new MIRPropertyType();
        type.setName(name);
        type.set("ElementType", elementType);
        type.set("Scope", scope);
        type.set("Group", group);
        type.setDescription(description);
        type.set("DataType", dataType);
        model.own(type);
        return type;
    }

    public static void setPropertyValue(MIRPropertyType type, String value, MIRElement element) {
        element.setPropertyValue(type, value);
    }
}
