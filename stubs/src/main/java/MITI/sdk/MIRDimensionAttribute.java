// Stand-in for the host's SDK.
package MITI.sdk;

public class MIRDimensionAttribute extends MIRFeature {
    public void addLevelAttribute(MIRLevelAttribute levelAttribute) {
        link("LevelAttribute", levelAttribute);
    }
}
