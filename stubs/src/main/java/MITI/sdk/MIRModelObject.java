// Stand-in for the host's SDK: a named model object.
package MITI.sdk;

import java.util.ArrayList;
import java.util.List;

public class MIRModelObject extends MIRElement {
    public String getName() { return get("Name"); }
    public void setName(String name) { set("Name", name); }
    public String getNativeId() { return get("NativeId"); }
    public void setNativeId(String nativeId) { set("NativeId", nativeId); }
    public String getNativeType() { return get("NativeType"); }
    public void setNativeType(String nativeType) { set("NativeType", nativeType); }
    public void setDescription(String description) { set("Description", description); }
    public void setComment(String comment) { set("Comment", comment); }
    public String getPhysicalName() { return get("PhysicalName"); }
    public void setPhysicalName(String physicalName) { set("PhysicalName", physicalName); }

    /** Renames this object so that no other object of its owner has the name. */
    public void setUniqueName(String name, char separator) {
        List<MIRObject> others = new ArrayList<>();
        if (owner != null) others.addAll(owner.owned);
        others.remove(this);
        setName(uniqueName(others, name, separator));
    }
}
