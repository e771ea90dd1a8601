// Stand-in for the host's SDK: a dimension owns its levels.
package MITI.sdk;

public class MIRDimension extends MIRClassifier {
    public MIRList<MIRLevel> getLevels() {
        return owned(MIRLevel.class);
    }

    public void addLevel(MIRLevel level) {
        own(level);
    }
}
