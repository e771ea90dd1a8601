/*
 * Runs schema-only imports and checks the saved model XML through XPath queries. The tests cover
 * the model and its store connections, tables, columns and namespaces, attribute forms mapped
 * through logical tables to columns, attribute flags and properties, and hierarchies as drill
 * paths. Each test does its own run and parse, so no test depends on another's model. XPath
 * results come back as strings, so counts are compared as "4" rather than 4.
 */
package MITI.bridges.microstrategy.Import;

import org.junit.Test;
import org.w3c.dom.Document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SchemaImportTest extends BridgeTestSupport {

    @Test
    public void schemaOnlyImportSavesTheSchemaModel() throws Exception {
        Document model = parse(run("ImportSchemaOnly=True"));
        assertEquals("Tutorial", xpath(model, "/StoreModel/@Name"));
        // concat joins the first two connection names with a space, e.g. "Sales Warehouse" + " " +
        // "R9". This also fixes their order.
        assertEquals("Sales Warehouse R9", xpath(model, "concat(//StoreConnection[1]/@Name, ' ', //StoreConnection[2]/@Name)"));
        assertEquals("4", xpath(model, "count(//Class)"));
        assertEquals("2", xpath(model, "count(//Dimension[@NativeType='LogicalTable'])"));
        assertEquals("2", xpath(model, "count(//Dimension[@NativeType='Attribute'])"));
        // Both hierarchies, Geography and Customer loop, become drill paths even though one has a
        // loop. The loop is only reported in the log.
        assertEquals("2", xpath(model, "count(//DrillPath)"));
        assertTrue(logged.toString().contains("MSTR_I_HIERARCHY_LOOP_PARENT_TO_CHILD_LEVEL"));
    }

    @Test
    public void tablesColumnsAndSchemas() throws Exception {
        Document model = parse(run("ImportSchemaOnly=True"));
        // The custom SQL table is removed, the duplicate column skipped, kept columns counted.
        assertEquals("0", xpath(model, "count(//Class[@Name='Top customers'])"));
        // Each name is joined to its position with no separator, e.g. "CUSTOMER_ID" + "1".
        // Positions 1, 2, 3 with no gap show that the skipped duplicate column takes no position.
        assertEquals("CUSTOMER_ID1 CUSTOMER_NAME2 REGION_ID3", xpath(model,
                "concat(//Class[@Name='LU_CUSTOMER']/Attribute[1]/@Name, //Class[@Name='LU_CUSTOMER']/Attribute[1]/@Position, ' ',"
                        + " //Class[@Name='LU_CUSTOMER']/Attribute[2]/@Name, //Class[@Name='LU_CUSTOMER']/Attribute[2]/@Position, ' ',"
                        + " //Class[@Name='LU_CUSTOMER']/Attribute[3]/@Name, //Class[@Name='LU_CUSTOMER']/Attribute[3]/@Position)"));
        // The inner predicate resolves the attribute's type reference to its DerivedType element,
        // whose Name must be INTEGER.
        assertEquals("INTEGER", xpath(model, "//DerivedType[@id=//Class[@Name='FACT_SALES']/Attribute[1]/Type/@ref]/@Name"));
        // Own role and namespace; the warehouse role with a prefix; the warehouse role's id alone.
        assertEquals("LU_REGION FACT_SALES", xpath(model, "concat(//StoreConnection[@Name='Sales Warehouse']/ConnectionPackage[@Name='SALES']/ImportedNamespaceElement[1]/@Name,"
                + " ' ', //StoreConnection[@Name='Sales Warehouse']/ConnectionPackage[@Name='SALES']/ImportedNamespaceElement[2]/@Name)"));
        assertEquals("LU_CUSTOMER", xpath(model, "//StoreConnection[@Name='Sales Warehouse']/ConnectionPackage[@Name='DBO']/ImportedNamespaceElement/@Name"));
        // R9's table goes into a package under its own connection, so tables are split across
        // connections as well as across packages.
        assertEquals("STOCK", xpath(model, "//StoreConnection[@Name='R9']/ConnectionPackage[@Name='INV']/ImportedNamespaceElement/@Name"));
    }

    @Test
    public void attributeFormsMapThroughLogicalTablesToColumns() throws Exception {
        Document model = parse(run("ImportSchemaOnly=True"));
        // The mapping has two steps: column REGION_ID feeds the logical table feature "Region -
        // ID" here, and that feature feeds the attribute Region's form ID below.
        assertEquals("REGION_ID", xpath(model, "//Dimension[@Name='LU_REGION']//FeatureMap[DestinationFeature/@Name='Region - ID']/SourceFeature/@Name"));
        // A logical table can draw on more than one physical table. Both sources are checked in
        // order.
        assertEquals("LU_CUSTOMER LU_REGION", xpath(model, "concat(//Dimension[@Name='LU_CUSTOMER']/ClassifierMap/SourceClassifier[1]/@Name, ' ',"
                + " //Dimension[@Name='LU_CUSTOMER']/ClassifierMap/SourceClassifier[2]/@Name)"));
        assertEquals("Region - ID", xpath(model, "//Dimension[@Name='Region']//FeatureMap[DestinationFeature/@Name='ID']/SourceFeature/@Name"));
        // Customer's DESC names an unknown logical table, and NOTE has no base form.
        assertEquals("1", xpath(model, "count(//Dimension[@Name='Customer']//FeatureMap)"));
        // DESC stays a level attribute even though it gets no feature map, and the count of 2
        // below shows NOTE is not added at all.
        assertEquals("ID DESC", xpath(model, "concat(//Level[@Name='Customer']/LevelAttribute[1]/@Name, ' ', //Level[@Name='Customer']/LevelAttribute[2]/@Name)"));
        assertEquals("2", xpath(model, "count(//Level[@Name='Customer']/LevelAttribute)"));
    }

    @Test
    public void attributeFlagsHiddenMarkAndChildLevels() throws Exception {
        Document model = parse(run("ImportSchemaOnly=True"));
        // Name and value are joined with no separator, e.g. "IsBrowsable" + "Yes", and the two
        // property values must appear in this order.
        assertEquals("IsBrowsableYes Report displayYes", xpath(model, "concat(//Level[@Name='Region']/LevelAttribute[@Name='DESC']/PropertyValue[1]/@Name,"
                + " //Level[@Name='Region']/LevelAttribute[@Name='DESC']/PropertyValue[1]/@Value, ' ',"
                + " //Level[@Name='Region']/LevelAttribute[@Name='DESC']/PropertyValue[2]/@Name,"
                + " //Level[@Name='Region']/LevelAttribute[@Name='DESC']/PropertyValue[2]/@Value)"));
        // Region's ID attribute carries no property values, while Customer's ID carries only
        // IsBrowsable.
        assertEquals("0", xpath(model, "count(//Level[@Name='Region']/LevelAttribute[@Name='ID']/PropertyValue)"));
        assertEquals("IsBrowsable", xpath(model, "//Level[@Name='Customer']/LevelAttribute[@Name='ID']/PropertyValue/@Name"));
        // The "Report display" property type starts as No, while Region's DESC carries Yes.
        assertEquals("No", xpath(model, "//PropertyType[@Name='Report display']/@InitialValue"));
        // Only the Customer attribute dimension is marked Hidden; Region has no property value at
        // all.
        assertEquals("Hidden", xpath(model, "//Dimension[@Name='Customer']/PropertyValue/@Name"));
        assertEquals("0", xpath(model, "count(//Dimension[@Name='Region']/PropertyValue)"));
        assertEquals("Customer", xpath(model, "//Level[@Name='Region']/LevelAssociation/ChildLevel/@Name"));
    }

    @Test
    public void hierarchiesGetTopsBottomsAndSkipLoops() throws Exception {
        Document model = parse(run("ImportSchemaOnly=True"));
        assertEquals("Region Customer", xpath(model, "concat(//DrillPath[@Name='Geography']/TopDrillPathLevelAssociation/@Name, ' ',"
                + " //DrillPath[@Name='Geography']/BottomDrillPathLevelAssociation/@Name)"));
        // Exactly one link must tie the Geography drill path's Region entry to Region's own level
        // association, matched by id.
        assertEquals("1", xpath(model, "count(//DrillPath[@Name='Geography']/DrillPathLevelAssociation[@Name='Region']"
                + "/LevelAssociation[@ref=//Level[@Name='Region']/LevelAssociation/@id])"));
        // In the loop hierarchy, the link from Region to its child Customer is dropped. The path
        // keeps Region as its bottom but has no top, and its Region entry holds no level
        // association.
        assertEquals("0", xpath(model, "count(//DrillPath[@Name='Customer loop']/TopDrillPathLevelAssociation)"));
        assertEquals("Region", xpath(model, "//DrillPath[@Name='Customer loop']/BottomDrillPathLevelAssociation/@Name"));
        assertEquals("0", xpath(model, "count(//DrillPath[@Name='Customer loop']/DrillPathLevelAssociation[@Name='Region']/LevelAssociation)"));
        assertTrue(logged.toString().contains("Hierarchy Customer loop: the link from level Region to its child level Customer"));

        // Options given as miscellaneous options are handed on too.
        assertEquals("0", xpath(parse(run("ImportSchemaOnly=True", "Miscellaneous=ImportHierarchies=False")), "count(//DrillPath)"));
    }
}
