// Stand-in for the host's SDK: a feature of a classifier, with its type and feature maps.
package MITI.sdk;

public class MIRFeature extends MIRModelObject {
    public MIRClassifier getClassifier() {
        return (MIRClassifier) owner;
    }

    public void setPosition(short position) { set("Position", position); }
    public void setOptional(boolean optional) { set("Optional", optional); }
    public void setInitialValue(String initialValue) { set("InitialValue", initialValue); }

    public void addType(MIRType type) {
        link("Type", type);
    }

    public void removeType() {
        unlink("Type");
    }

    public MIRFeatureMap getDestinationOfFeatureMap() {
        return this.<MIRFeatureMap>backLinked("DestinationFeature").first();
    }

    public MIRList<MIRFeatureMap> getSourceOfFeatureMaps() {
        return backLinked("SourceFeature");
    }
}
