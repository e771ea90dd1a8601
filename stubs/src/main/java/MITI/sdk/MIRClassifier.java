// Stand-in for the host's SDK: a classifier owns its features, one of each name.
package MITI.sdk;

public class MIRClassifier extends MIRNamespaceElement {
    public MIRList<MIRFeature> getFeatures() {
        return owned(MIRFeature.class);
    }

    public MIRFeature getFeature(String name) {
        return ownedNamed(MIRFeature.class, name);
    }

    public int getFeatureCount() {
        return getFeatures().size();
    }

    public void addFeature(MIRFeature feature) {
        if (getFeature(feature.getName()) != null) {
            throw new IllegalArgumentException(getName() + " already has a feature named " + feature.getName());
        }
        own(feature);
    }

    public void addFeatureUniqueName(MIRFeature feature, char separator) {
        feature.setName(uniqueName(getFeatures(), feature.getName(), separator));
        own(feature);
    }

    public void addFeatureUniqueName(MIRFeature feature) {
        addFeatureUniqueName(feature, '_');
    }
}
