/*
 * Completes a class that was created beforehand for a database table element: it sets the physical
 * name, adds one attribute per column, and places the class into the schema for its namespace and
 * role. Custom SQL entries are instead deleted and dropped from the bridge's dbTables map.
 */
package MITI.bridges.microstrategy.Import.SchemaObjects;

import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImport;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDerivedType;

public class DbTablesImport extends BaseSchemaObject
{
	public DbTablesImport(MIRMicroStrategyImport mirmsi)
	{
		super(mirmsi);
	}

	public void importElement(MIRDOMElement dba_dbtable, MIRClass toClass)
	{
		//Custom sql objects are stored as DSSTable objects with XDAType "CustomSQLFreeForm"
		if(dba_dbtable.getAttribute("XDAType").equals("CustomSQLFreeForm"))
		{
			// Removed from the map before deletion so later lookups by native id no longer find
			// the deleted class.
			bridge.dbTables.remove(toClass.getNativeId());
			toClass.delete();
			return;
		}

		toClass.setPhysicalName(dba_dbtable.getAttribute("TableName"));

		importColumns(dba_dbtable, toClass);

		getSchemaForDBTable(bridge.theSchemaModel, dba_dbtable, dba_dbtable.getFirstElement("DBRole")).addImportedNamespaceElementUniqueName(toClass);
	}

	void importColumns(MIRDOMElement element, MIRClass table)
	{
		for(MIRDOMElement column : element.getElements("Column"))
		{
			String colName = column.getAttribute("ColumnName");

			MIRAttribute mirAttribute = new MIRAttribute();

			mirAttribute.setOptional(true);

			importObjectInfo(column, bridge.theSchemaModel, mirAttribute);

			mirAttribute.setName(colName);
			mirAttribute.setNativeId(table.getNativeId() + "." + column.getAttribute("id"));

			try
			{
				// When the add is rejected with IllegalArgumentException, the attribute is deleted
				// and skipped, so it gets no position or type.
				table.addFeature(mirAttribute);
			}
			catch(IllegalArgumentException e)
			{
				mirAttribute.delete();
				continue;
			}

			// The position is the count after the add, which is 1-based.
			mirAttribute.setPosition((short) table.getFeatureCount());

			MIRDerivedType mirDerivedType = importColumnDatatype(bridge.theSchemaModel, column);

			mirAttribute.addType(mirDerivedType);
		}
	}
}
