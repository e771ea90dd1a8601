// Stand-in for the host's SDK: a drill path owns its entries and links its tops and bottoms.
package MITI.sdk;

public class MIRDrillPath extends MIRNamespaceElement {
    public MIRList<MIRDrillPathLevelAssociation> getDrillPathLevelAssociations() {
        return owned(MIRDrillPathLevelAssociation.class);
    }

    public void addTopDrillPathLevelAssociation(MIRDrillPathLevelAssociation entry) {
        link("TopDrillPathLevelAssociation", entry);
    }

    public boolean containsTopDrillPathLevelAssociation(MIRDrillPathLevelAssociation entry) {
        return linked("TopDrillPathLevelAssociation").contains(entry);
    }

    public void addBottomDrillPathLevelAssociation(MIRDrillPathLevelAssociation entry) {
        link("BottomDrillPathLevelAssociation", entry);
    }

    public boolean containsBottomDrillPathLevelAssociation(MIRDrillPathLevelAssociation entry) {
        return linked("BottomDrillPathLevelAssociation").contains(entry);
    }
}
