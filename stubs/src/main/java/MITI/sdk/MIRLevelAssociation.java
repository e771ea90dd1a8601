// Stand-in for the host's SDK: a parent-to-child link between levels, owned by the parent level.
package MITI.sdk;

public class MIRLevelAssociation extends MIRModelObject {
    public void addParentLevel(MIRLevel level) {
        level.own(this);
        link("ParentLevel", level);
    }

    public void addChildLevel(MIRLevel level) {
        link("ChildLevel", level);
    }

    public MIRLevel getChildLevel() {
        return this.<MIRLevel>linked("ChildLevel").first();
    }
}
