// Stand-in for the host's SDK: maps source features to one destination feature; owned by its classifier map.
package MITI.sdk;

public class MIRFeatureMap extends MIRModelObject {
    public MIRClassifierMap getClassifierMap() {
        return (MIRClassifierMap) owner;
    }

    public MIRList<MIRFeature> getSourceFeatures() {
        return linked("SourceFeature");
    }

    public MIRFeature getDestinationFeature() {
        return this.<MIRFeature>linked("DestinationFeature").first();
    }

    public String getOperation() { return get("Operation"); }
    public void setOperation(String operation) { set("Operation", operation); }
}
