// Stand-in for the host's SDK: a drill path's entry for one level.
package MITI.sdk;

public class MIRDrillPathLevelAssociation extends MIRModelObject {
    public void addDrillPath(MIRDrillPath drillPath) {
        drillPath.own(this);
    }

    public void addLevel(MIRLevel level) {
        link("Level", level);
    }

    public MIRLevel getLevel() {
        return this.<MIRLevel>linked("Level").first();
    }

    public void addLevelAssociation(MIRLevelAssociation levelAssociation) {
        link("LevelAssociation", levelAssociation);
    }

    public boolean containsLevelAssociation(MIRLevelAssociation levelAssociation) {
        return linked("LevelAssociation").contains(levelAssociation);
    }
}
