// Stand-in for the host's SDK: a user-defined property of one element type.
package MITI.sdk;

public class MIRPropertyType extends MIRModelObject {
    public void setInitialValue(String initialValue) {
        set("InitialValue", initialValue);
    }
}
