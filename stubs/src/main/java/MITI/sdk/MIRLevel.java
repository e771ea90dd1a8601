// Stand-in for the host's SDK.
package MITI.sdk;

public class MIRLevel extends MIRClassifier {
    public MIRDimension getDimension() {
        return (MIRDimension) owner;
    }

    public MIRList<MIRLevelAssociation> getParentOfLevelAssociations() {
        return backLinked("ParentLevel");
    }
}
