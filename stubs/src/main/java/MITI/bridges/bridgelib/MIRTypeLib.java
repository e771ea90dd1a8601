// Stand-in for the host's bridge library: base types and the merging of equal derived types.
package MITI.bridges.bridgelib;

import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStoreModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MIRTypeLib {
    /** The model's base type of this name, added when missing. */
    public static MIRBaseType getBaseType(MIRStoreModel model, String name) {
        MIRBaseType baseType = model.ownedNamed(MIRBaseType.class, name);
        if (baseType == null) {
            baseType = new MIRBaseType();
            baseType.setName(name);
            model.addType(baseType);
        }
        return baseType;
    }

    /** Derived types with the same values and base type become one: the first, typing all their features. */
    public static void factorizeTypes(MIRStoreModel model) {
        Map<List<Object>, MIRDerivedType> kept = new HashMap<>();
        for (MIRDerivedType type : model.owned(MIRDerivedType.class)) {
            List<Object> key = Arrays.asList(type.get("Name"), type.getDataType(), type.get("Length"), type.get("Scale"),
                    type.get("InitialValue"), type.get("LowerBound"), type.get("UpperBound"), type.linked("DerivedFromConcreteType"));
            MIRDerivedType first = kept.putIfAbsent(key, type);
            if (first != null) {
                for (MIRFeature feature : type.<MIRFeature>backLinked("Type")) feature.addType(first);
                type.delete();
            }
        }
    }
}
