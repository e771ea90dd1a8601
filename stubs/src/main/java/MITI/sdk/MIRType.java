// Stand-in for the host's SDK.
package MITI.sdk;

public class MIRType extends MIRModelObject {
    public String getDataType() { return get("DataType"); }
    public void setDataType(String dataType) { set("DataType", dataType); }
}
