// Stand-in for the host's bridge library: classifier and feature maps, physical names.
package MITI.bridges.bridgelib;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModelObject;

public class MIRBridgeLib {
    /** The map whose destination is the classifier; with create, a new one that the classifier owns. */
    public static MIRClassifierMap getDestinationOfClassifierMap(MIRClassifier classifier, boolean create) {
        MIRClassifierMap map = classifier.<MIRClassifierMap>backLinked("DestinationClassifier").first();
        if (map == null && create) {
            map = new MIRClassifierMap();
            classifier.own(map);
            map.link("DestinationClassifier", classifier);
        }
        return map;
    }

    /** The map whose destination is the feature; with create, a new one in its classifier's map. */
    public static MIRFeatureMap getDestinationOfFeatureMap(MIRFeature feature, boolean create) {
        MIRFeatureMap map = feature.getDestinationOfFeatureMap();
        if (map == null && create) {
            map = new MIRFeatureMap();
            getDestinationOfClassifierMap(feature.getClassifier(), true).own(map);
            map.link("DestinationFeature", feature);
        }
        return map;
    }

    public static boolean addSourceClassifier(MIRClassifierMap map, MIRClassifier classifier) {
        return map.link("SourceClassifier", classifier);
    }

    public static boolean addSourceFeature(MIRFeatureMap map, MIRFeature feature) {
        return map.link("SourceFeature", feature);
    }

    /** The physical name, or the name when none is set. */
    public static String getPhysicalName(MIRModelObject object) {
        return object.getPhysicalName().isEmpty() ? object.getName() : object.getPhysicalName();
    }
}
