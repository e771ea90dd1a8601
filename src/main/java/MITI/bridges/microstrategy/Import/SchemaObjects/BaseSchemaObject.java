/*
 * Base for schema importers. Its constructor points the shared object collections at the bridge's
 * own, so every subclass records into the same place. It resolves the schema package that a
 * database table belongs to, creating the package under the role's catalog when needed. It also
 * turns a usage element into classifier-map or feature-map sources for lineage.
 */
package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;

abstract public class BaseSchemaObject extends BaseObject
{
	public BaseSchemaObject(MIRMicroStrategyImport mirmsi)
	{
		super(mirmsi);
		
		objects = mirmsi.objects;
		unknownObjects = mirmsi.unknownObjects;
		unsupportedObjects = mirmsi.unsupportedObjects;
	}

	/**
	 * The namespace comes from NameSpace, is replaced by the upper-cased TableSource prefix when
	 * that prefix is non-empty, and loses one trailing dot. For example, prefix "dbo." gives
	 * "DBO". Without a role element, the bridge's default warehouse role is used. In that case the
	 * stored default role id is used only when that default role is also null; otherwise the
	 * role's Name is used.
	 */
	MIRConnectionPackage getSchemaForDBTable(MIRStoreModel mirStoreModel, MIRDOMElement DBTable, MIRDOMElement dbRole)
	{
		String nameSpace = DBTable.getAttribute("NameSpace");
		MIRDOMElement tableSource = DBTable.getFirstElement("TableSource");
		String prefix = "";
		if(tableSource != null)
		{
			prefix = tableSource.getAttribute("Prefix");
		}

		if(!prefix.isEmpty())
		{
			nameSpace = prefix.toUpperCase();
		}

		if (nameSpace.endsWith("."))
		{
			nameSpace = nameSpace.substring(0, nameSpace.length() - 1);
		}
		
		String roleId = "";
		
		if(dbRole == null) 
		{
			dbRole = bridge.dssWHDBRole;
			roleId = bridge.dssWHDBRoleID;
		}
		
		if(dbRole != null) roleId = dbRole.getAttribute("Name");

		MIRStoreConnection mirStoreConnection = bridge.getOrCreateCatalog(mirStoreModel, roleId, dbRole);

		MIRConnectionPackage mirConnectionPackage = getOrCreateSchema(mirStoreConnection, nameSpace);

		return mirConnectionPackage;
	}

	/**
	 * Looks up the package by name and only creates and adds one when it is missing, so repeated
	 * calls with the same name return the same package.
	 */
	MIRConnectionPackage getOrCreateSchema(MIRStoreConnection mirStoreConnection, String nameSpace)
	{
		MIRConnectionPackage mirConnectionPackage = mirStoreConnection.getConnectionPackage(nameSpace);

		if(mirConnectionPackage == null)
		{
			mirConnectionPackage = new MIRConnectionPackage();
			mirConnectionPackage.setName(nameSpace);
			mirStoreConnection.addConnectionPackage(mirConnectionPackage);
		}
		return mirConnectionPackage;
	}

	@Override
	protected void importFeatureMapDependency(MIRFeatureMap map, MIRClassifier source, MIRDOMElement usageElement, MIRDOMElement parentElement, String description)
	{
		MIRClassifierMap mirClassifierMap = map.getClassifierMap();
		
		String objectType = usageElement.getAttribute("Type");
		String id = bridge.getMSTRElementId(usageElement);

		// A usage on a table only adds a classifier-level source, and only when the id matches an
		// imported logical table.
		if(objectType.equals("Table"))
		{
			//Add a Classifier map if source on a Logical table
			MIRDimension dim = bridge.logicalTables.get(bridge.getProjectUniqueId(id));
			if(dim!= null)
			{
				MIRBridgeLib.addSourceClassifier(mirClassifierMap, dim);
			}
		}

		if(objectType.equals("Column"))
		{
			String columnName = usageElement.getAttribute("ColumnName");

			// For a SQL table source, the column is matched by native id, and the last match wins.
			// The map then receives that column's own sources, one step further back, rather than
			// the column itself.
			if(source.getNativeType().equals("SQLTable"))
			{
				//Add a feature map to all columns
				MIRFeature sourceFeature = null;
				for (MIRFeature currentSourceFeature : source.getFeatures())
				{
					if(currentSourceFeature.getNativeId().equals(bridge.getProjectUniqueId(id)))
					{
						sourceFeature = currentSourceFeature;
					}
				}

				if(sourceFeature != null)
				{
					MIRFeatureMap destinationFeatureMap = sourceFeature.getDestinationOfFeatureMap();
					if(destinationFeatureMap != null)
					{
						for(MIRFeature subSourceFeatures : destinationFeatureMap.getSourceFeatures())
						{
							MIRBridgeLib.addSourceFeature(map, subSourceFeatures);
						}	
					}
				}
			}
			else
			{
				//Add a FeatureMap to an existing Attribute
				MIRAttribute sourceAttribute = (MIRAttribute) source.getFeature(columnName);
				MIRBridgeLib.addSourceFeature(map, sourceAttribute);
			}
		}
	}
}
