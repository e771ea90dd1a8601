/*
 * Builds a drill path from a hierarchy element in fixed passes. The first pass creates a
 * drill-path level association for every attribute that resolves to a level, including isolated
 * ones. The top, default top, bottom and default bottom passes then only look up existing
 * associations, so they depend on that first pass. The last pass links parent-to-child level
 * associations, skips drill loops, and adds childless attributes as bottoms and parentless ones as
 * tops.
 */
package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.MIRException;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.messages.MIRMicroStrategy.MBI_MSTR;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDrillPath;
import MITI.sdk.MIRDrillPathLevelAssociation;
import MITI.sdk.MIRLevel;
import MITI.sdk.MIRLevelAssociation;

public class HierarchyImport extends BaseSchemaObject
{
    public HierarchyImport(MIRMicroStrategyImport mirmsi)
    {
        super(mirmsi);
    }

    public void importElement(MIRDOMElement Hierarchy, MIRDrillPath mirDrillPath) throws MIRException
    {
        for(MIRDOMElement hier_attr : Hierarchy.getElements("Attribute"))
        {
            String nativeId = bridge.getProjectUniqueId(hier_attr);
            MIRDimension mirDimension =  bridge.attributes.get(nativeId);

            if(mirDimension != null)
            {
                MIRLevel mirLevel = mirDimension.getLevels().first();

                if(mirLevel == null) continue;
                //Hier can have single levels not associated to any other levels
                fetchDrillPathLevelAssociation(mirDrillPath, mirLevel, true);
            }
        }

        // Lookups here use create=false, so tops that are not listed among the hierarchy's
        // attributes are ignored.
        for(MIRDOMElement topAttribute : Hierarchy.getFirstElement("Tops").getElements("Attribute"))
        {
            String nativeId = bridge.getProjectUniqueId(topAttribute);
            MIRDimension mirDimension =  bridge.attributes.get(nativeId);

            if(mirDimension != null)
            {
                MIRLevel mirLevel = mirDimension.getLevels().first();

                if(mirLevel == null) continue;

                MIRDrillPathLevelAssociation mirDrillPathLevelAssociation = fetchDrillPathLevelAssociation(mirDrillPath, mirLevel, false);

                if(mirDrillPathLevelAssociation != null)	mirDrillPath.addTopDrillPathLevelAssociation(mirDrillPathLevelAssociation);
            }
        }

        // The default top is added only if the Tops list did not already add it.
        MIRDOMElement defaultTopAttribute = Hierarchy.getFirstElement("DefaultTop").getFirstElement("Attribute");

        if(defaultTopAttribute != null)
        {
            String nativeId = bridge.getProjectUniqueId(defaultTopAttribute);
            MIRDimension mirDimension =  bridge.attributes.get(nativeId);

            if(mirDimension != null)
            {
                MIRLevel mirLevel = mirDimension.getLevels().first();

                if(mirLevel != null)
                {
                    MIRDrillPathLevelAssociation mirDrillPathLevelAssociation = fetchDrillPathLevelAssociation(mirDrillPath, mirLevel, false);

                    if(mirDrillPathLevelAssociation != null && !mirDrillPath.containsTopDrillPathLevelAssociation(mirDrillPathLevelAssociation))
                        mirDrillPath.addTopDrillPathLevelAssociation(mirDrillPathLevelAssociation);
                }
            }
        }

        // Bottoms follow the same lookup-only rule as tops.
        for(MIRDOMElement bottomAttribute : Hierarchy.getFirstElement("Bottoms").getElements("Attribute"))
        {
            String nativeId = bridge.getProjectUniqueId(bottomAttribute);
            MIRDimension mirDimension =  bridge.attributes.get(nativeId);

            if(mirDimension != null)
            {
                MIRLevel mirLevel = mirDimension.getLevels().first();

                if(mirLevel == null) continue;

                MIRDrillPathLevelAssociation mirDrillPathLevelAssociation = fetchDrillPathLevelAssociation(mirDrillPath, mirLevel, false);

                if(mirDrillPathLevelAssociation != null) mirDrillPath.addBottomDrillPathLevelAssociation(mirDrillPathLevelAssociation);
            }
        }

        // The default bottom is added only if the Bottoms list did not already add it.
        MIRDOMElement defaultBottomAttribute = Hierarchy.getFirstElement("DefaultBottom").getFirstElement("Attribute");

        if(defaultBottomAttribute != null)
        {
            String nativeId  = bridge.getProjectUniqueId(defaultBottomAttribute);
            MIRDimension mirDimension =  bridge.attributes.get(nativeId);

            if(mirDimension != null)
            {
                MIRLevel mirLevel = mirDimension.getLevels().first();

                if(mirLevel != null)
                {
                    MIRDrillPathLevelAssociation mirDrillPathLevelAssociation = fetchDrillPathLevelAssociation(mirDrillPath, mirLevel, false);

                    if(mirDrillPathLevelAssociation != null && !mirDrillPath.containsBottomDrillPathLevelAssociation(mirDrillPathLevelAssociation))
                        mirDrillPath.addBottomDrillPathLevelAssociation(mirDrillPathLevelAssociation);
                }
            }
        }

        // Final pass, run after the tops and bottoms. The association already exists from the
        // first pass, so create=true only acts as a lookup here.
        for(MIRDOMElement hier_attr: Hierarchy.getElements("Attribute"))
        {
            String nativeId = bridge.getProjectUniqueId(hier_attr);
            MIRDimension mirDimension =  bridge.attributes.get(nativeId);

            if(mirDimension != null)
            {
                MIRLevel mirLevel = mirDimension.getLevels().first();

                if(mirLevel == null) continue;

                MIRDrillPathLevelAssociation mirDrillPathLevelAssociation = fetchDrillPathLevelAssociation(mirDrillPath, mirLevel, true);

                if(mirDrillPathLevelAssociation == null) continue;

                MIRDOMElement children = hier_attr.getFirstElement("Children");
                // The count starts at the number of child elements and is lowered only for
                // children skipped as loops. For example, 3 children with one loop leaves 2, so
                // the attribute is not a bottom. Children that fail to resolve still count.
                int childrenCount = children.getElementCount("Attribute");

                for(MIRDOMElement child : children.getElements("Attribute"))
                {
                    MIRDimension childDimension =  bridge.attributes.get(bridge.getProjectUniqueId(child));
                    if(childDimension == null) continue;

                    MIRLevel otherMirLevel = childDimension.getLevels().first();

                    if(otherMirLevel == null) continue;

                    // The child must itself belong to this drill path, or it is ignored.
                    MIRDrillPathLevelAssociation otherMirDrillPathLevelAssociation = fetchDrillPathLevelAssociation(mirDrillPath, otherMirLevel, false);

                    if(otherMirDrillPathLevelAssociation == null) continue;

                    // The forward association is found or created before the loop check below, so
                    // it exists even when this child is then skipped.
                    MIRLevelAssociation drillFind = findLevelAssociation(mirLevel, otherMirLevel, true);
                    MIRLevelAssociation drillRevFind = findLevelAssociation(otherMirLevel, mirLevel, false);

                    //There are star schemas that are bi-directionally drill Enabled in MicroStrategy...
                    // we will differentiate these by the hierarchies in which they appear.
                    if(drillRevFind != null && otherMirDrillPathLevelAssociation.containsLevelAssociation(drillRevFind))
                    {
                        MBI_MSTR.MSTR_I_HIERARCHY_LOOP_PARENT_TO_CHILD_LEVEL.log(bridge.log, new Object[]{mirDrillPath.getName(), mirLevel.getName(), otherMirLevel.getName()});
                        childrenCount--;
                        continue;
                    }

                    if(drillFind != null)
                    {
                        if(!mirDrillPathLevelAssociation.containsLevelAssociation(drillFind))
                        {
                            mirDrillPathLevelAssociation.addLevelAssociation(drillFind);
                        }
                    }
                }

                // Becomes a bottom only when every child was a loop or there were no children, and
                // only if it is not already a bottom.
                if(childrenCount == 0 && !mirDrillPath.containsBottomDrillPathLevelAssociation(mirDrillPathLevelAssociation))
                {
                    mirDrillPath.addBottomDrillPathLevelAssociation(mirDrillPathLevelAssociation);
                }

                // ParentsCount must be a decimal number; a missing or non-numeric value throws
                // NumberFormatException.
                if(Integer.parseInt(hier_attr.getAttribute("ParentsCount")) == 0)
                {
                    if(!mirDrillPath.containsTopDrillPathLevelAssociation(mirDrillPathLevelAssociation))
                    {
                        mirDrillPath.addTopDrillPathLevelAssociation(mirDrillPathLevelAssociation);
                    }
                }
            }
        }
    }

    /**
     * Finds this drill path's association for the level by identity. When none exists and create
     * is true, it makes one named after the level and linked to both the drill path and the level.
     * Otherwise it returns null.
     */
    private MIRDrillPathLevelAssociation fetchDrillPathLevelAssociation(MIRDrillPath mirDrillPath, MIRLevel searchLevel, boolean create)
    {
        MIRDrillPathLevelAssociation mirDrillPathLevelAssociation = null;

        for(MIRDrillPathLevelAssociation currentDrillPathLevelAssociation : mirDrillPath.getDrillPathLevelAssociations())
        {
            if(currentDrillPathLevelAssociation.getLevel() == searchLevel)
            {
                mirDrillPathLevelAssociation = currentDrillPathLevelAssociation;
                break;
            }
        }

        if(mirDrillPathLevelAssociation == null && create)
        {
            mirDrillPathLevelAssociation = new MIRDrillPathLevelAssociation();
            mirDrillPathLevelAssociation.setName(searchLevel.getName());
            mirDrillPathLevelAssociation.addDrillPath(mirDrillPath);
            mirDrillPathLevelAssociation.addLevel(searchLevel);
        }

        return mirDrillPathLevelAssociation;
    }

    /**
     * Looks for a parent-to-child association owned by the parent, matched by child identity, and
     * creates it only when create is true. The direction matters: swapping the arguments looks for
     * the reverse association.
     */
    MIRLevelAssociation findLevelAssociation(MIRLevel parentLevel, MIRLevel otherMirLevel, boolean create)
    {
        MIRLevelAssociation mirLevelAssociation = null;

        for(MIRLevelAssociation currentLevelAssociation : parentLevel.getParentOfLevelAssociations())
        {
            if(currentLevelAssociation.getChildLevel() == otherMirLevel)
            {
                mirLevelAssociation = currentLevelAssociation;
                break;
            }
        }

        if(mirLevelAssociation== null && create)
        {
            mirLevelAssociation = new MIRLevelAssociation();
            mirLevelAssociation.addParentLevel(parentLevel);
            mirLevelAssociation.addChildLevel(otherMirLevel);
        }

        return mirLevelAssociation;
    }

}
