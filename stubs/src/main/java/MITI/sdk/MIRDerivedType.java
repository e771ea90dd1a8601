// Stand-in for the host's SDK: a type derived from a base type.
package MITI.sdk;

public class MIRDerivedType extends MIRType {
    public void setLength(int length) { set("Length", length); }
    public void setScale(int scale) { set("Scale", scale); }
    public void setUserDefined(boolean userDefined) { set("UserDefined", userDefined); }
    public void setInitialValue(String initialValue) { set("InitialValue", initialValue); }
    public void setLowerBound(String lowerBound) { set("LowerBound", lowerBound); }
    public void setUpperBound(String upperBound) { set("UpperBound", upperBound); }

    public void addDerivedFromConcreteType(MIRBaseType baseType) {
        link("DerivedFromConcreteType", baseType);
    }
}
