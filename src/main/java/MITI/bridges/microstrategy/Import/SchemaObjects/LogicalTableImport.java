package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeatureMap;

/**
 * Fills a registered logical-table dimension: one dimension attribute per attribute form, named
 * "Attribute - Form", mapped to the columns of its physical table.
 */
public class LogicalTableImport extends BaseSchemaObject
{
	public LogicalTableImport(MIRMicroStrategyImport mirmsi)
	{
		super(mirmsi);
	}

	public void importElement(MIRDOMElement logicalTable, MIRDimension mirDimension)
	{
		MIRClass dbTable = bridge.dbTables.get(bridge.getProjectUniqueId(logicalTable.getFirstElement("DSSTable")));

		for(MIRDOMElement attributeForm : logicalTable.getElements("AttributeForm"))
		{
			MIRDimensionAttribute mirDimensionAttribute = new MIRDimensionAttribute();
			importObjectInfo(attributeForm, bridge.theSchemaModel, mirDimensionAttribute);
			mirDimension.addFeatureUniqueName(mirDimensionAttribute, '/');
			mirDimensionAttribute.setPosition((short) mirDimension.getFeatureCount());

			// A custom SQL table was removed, so it has no columns to map to.
			if(dbTable != null)
			{
				MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(mirDimensionAttribute, true);
				MIRBridgeLib.addSourceClassifier(map.getClassifierMap(), dbTable);
				importFeatureMapExpressionNode(attributeForm.getFirstElement("Expression"), map, dbTable, 1, "");
			}
		}
	}
}
