/*
 * End-to-end tests of the multi-model import. They check the written file set and headers, each
 * metric's operation and sources, a filter with a nested prompt, and prompt types, bounds and
 * defaults. One test builds a source on the fly to check that deep expressions are cut and
 * unsupported object types are skipped.
 */
package MITI.bridges.microstrategy.Import;

import org.junit.Test;
import org.w3c.dom.Document;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FullImportTest extends BridgeTestSupport {

    /**
     * Runs with the default options, then returns the folder that the import filled.
     */
    private File models() throws Exception {
        run();
        return new File(folder.getRoot(), "Tutorial.models");
    }

    /**
     * Loads the header written next to an object's model, which is named after its project-unique
     * id.
     */
    private static Properties header(File models, String id) throws Exception {
        Properties header = new Properties();
        try (InputStream in = new FileInputStream(new File(models, id + ".properties"))) {
            header.load(in);
        }
        return header;
    }

    @Test
    public void fullImportWritesTheSchemaAndOneModelPerObject() throws Exception {
        File models = models();
        String[] files = models.list();
        Arrays.sort(files);
        // The sorted listing holds two files for each standalone object of project P1, plus
        // Schema.xml; the nested metric gets no files of its own.
        assertEquals(Arrays.asList("P1.FI1.properties", "P1.FI1.xml", "P1.M1.properties", "P1.M1.xml", "P1.M2.properties",
                "P1.M2.xml", "P1.PR2.properties", "P1.PR2.xml", "P1.PR3.properties", "P1.PR3.xml", "Schema.xml"), Arrays.asList(files));
        assertEquals("4", xpath(parse(new File(models, "Schema.xml")), "count(//Class)"));
        Properties revenue = header(models, "P1.M1");
        assertEquals("true", revenue.getProperty("hasConnection"));
        assertEquals("Sales", revenue.getProperty("SchemaConnection"));
        // The expected value pairs the filter's id with its name, separated by ';'.
        assertEquals("P1.FI1;Europe", revenue.getProperty("SchemaObjectConnections"));
        // The prompt PR3 refers to no schema object, so it has no connection and an empty list.
        assertEquals("false", header(models, "P1.PR3").getProperty("hasConnection"));
        assertEquals("", header(models, "P1.PR3").getProperty("SchemaObjectConnections"));
    }

    @Test
    public void metricsTakeTheirOperationAndSources() throws Exception {
        File models = models();
        Document revenue = parse(new File(models, "P1.M1.xml"));
        assertEquals("Sum(Revenue)", xpath(revenue, "//FeatureMap/@Operation"));
        // Conditionality, dimensionality (attributes only) and the expression's fact.
        assertEquals("Europe Region Revenue", xpath(revenue, "concat(//FeatureMap/SourceFeature[1]/@Name, ' ',"
                + " //FeatureMap/SourceFeature[2]/@Name, ' ', //FeatureMap/SourceFeature[3]/@Name)"));
        // Exactly three sources: the conditionality, the dimensionality and the fact.
        assertEquals("3", xpath(revenue, "count(//FeatureMap/SourceFeature)"));
        assertEquals("P1.FI1", xpath(revenue, "//StoreConnection[.//ConnectionFeature/@id=//FeatureMap/SourceFeature[1]/@ref]/@Connection"));
        assertEquals("Fact", xpath(revenue, "//ConnectionFeature[@id=//FeatureMap/SourceFeature[3]/@ref]/@NativeType"));

        // No MetricText: the operation is the expression's; the unnamed nested metric is named after its own.
        Document share = parse(new File(models, "P1.M2.xml"));
        // The second operand is the unnamed nested metric, whose Name is empty, so the text is
        // "/(" + "Revenue" + ", " + "" + ")".
        assertEquals("/(Revenue, )", xpath(share, "//FeatureMap[DestinationFeature/@Name='Revenue share']/@Operation"));
        assertEquals("Sum(Revenue)", xpath(share, "//Measure[@NativeId='P1.M3']/@Name"));
        assertEquals("P1.M1 Sum(Revenue)", xpath(share, "concat(//StoreConnection[.//ConnectionFeature/@id="
                + "//FeatureMap[DestinationFeature/@Name='Revenue share']/SourceFeature[1]/@ref]/@Connection, ' ',"
                + " //FeatureMap[DestinationFeature/@Name='Revenue share']/SourceFeature[2]/@Name)"));
    }

    @Test
    public void filterTakesTheSourcesOfItsNestedPrompt() throws Exception {
        Document europe = parse(new File(models(), "P1.FI1.xml"));
        assertEquals("In(Region, Choose regions)", xpath(europe, "//FeatureMap/@Operation"));
        assertEquals("Region", xpath(europe, "//FeatureMap/SourceFeature/@Name"));
        assertEquals("1", xpath(europe, "count(//FeatureMap)"));
        // The nested prompt adds no PromptAnswer to the filter's model; only its sources are
        // carried over.
        assertEquals("0", xpath(europe, "count(//PromptAnswer)"));
        assertEquals("Region", xpath(europe, "//ClassifierMap/SourceClassifier/@Name"));
    }

    @Test
    public void promptsGetTheirTypeBoundsAndDefault() throws Exception {
        File models = models();
        Document year = parse(new File(models, "P1.PR2.xml"));
        assertEquals("Which year?", xpath(year, "//Prompt/@Question"));
        // One string checks the data type, the lower and upper bounds, the type's initial value
        // and the answer's initial value.
        assertEquals("SQL_INTEGER 2000 2030 2024 2024", xpath(year, "concat(//DerivedType/@DataType, ' ', //DerivedType/@LowerBound, ' ',"
                + " //DerivedType/@UpperBound, ' ', //DerivedType/@InitialValue, ' ', //PromptAnswer/@InitialValue)"));
        assertEquals("3", xpath(year, "count(//FeatureMap/SourceFeature)"));
        Document any = parse(new File(models, "P1.PR3.xml"));
        // A prompt with no data type gets an undefined type, with no bounds and no initial value.
        assertEquals("undefined", xpath(any, "//DerivedType[@id=//PromptAnswer/Type/@ref]/@DataType"));
        assertEquals("0", xpath(any, "count(//*[@InitialValue or @LowerBound])"));
    }

    @Test
    public void deepExpressionsAreCutAndUnsupportedObjectsSkipped() throws Exception {
        // Forty nested Sum operators go past MAX_EXPRESSION_DEPTH of 32. The text walk starts at
        // depth 1, appends "Sum(" through depth 32, and stops at depth 33, so neither Amount nor
        // any closing parenthesis is written.
        String deep = String.join("", Collections.nCopies(40, "<Operator Function=\"Sum\">")) + "<Fact Type=\"Fact\" ID=\"F1\" Name=\"Amount\"/>"
                + String.join("", Collections.nCopies(40, "</Operator>"));
        File source = folder.newFile("Deep.xml");
        // A generated source with user u and password p and one project P, holding a deep metric,
        // a plain "+" metric, a Blob-typed metric and an object of type Report.
        Files.write(source.toPath(), ("<ProjectSource Name=\"Deep\"><User Name=\"u\" Password=\"p\"/><Project ID=\"P\" Name=\"Deep\">"
                + "<Metric ID=\"M1\" Name=\"Deep\" Type=\"Metric\"><Expression>" + deep + "</Expression></Metric>"
                + "<Metric ID=\"M2\" Name=\"Plus\" Type=\"Metric\"><Expression><Operator Function=\"+\"><Fact Type=\"Fact\" ID=\"F1\" Name=\"Amount\"/>"
                + "<Constant Value=\"1\"/></Operator></Expression></Metric>"
                + "<Metric ID=\"M3\" Name=\"Blob\" Type=\"Metric\"><DataType Type=\"Blob\" Precision=\"8\" Scale=\"0\"/></Metric>"
                + "<Metric ID=\"R1\" Name=\"Odd\" Type=\"Report\"/></Project></ProjectSource>").getBytes(StandardCharsets.UTF_8));
        // These options replace the sample's login, and the output still lands in Tutorial.models.
        run("ProjectSource=" + source.getPath(), "User=u", "Password=p");
        File models = new File(folder.getRoot(), "Tutorial.models");

        assertTrue(logged.toString().contains("MSTR_I_DEEPLY_NESTED_EXPRESSION: The expression of the Metric Deep"));
        Document cut = parse(new File(models, "P.M1.xml"));
        assertTrue(xpath(cut, "//FeatureMap/@Operation").startsWith("Sum(Sum(Sum("));
        assertFalse(xpath(cut, "//FeatureMap/@Operation").contains("Amount"));
        assertEquals("0", xpath(cut, "count(//FeatureMap/SourceFeature)"));
        // Operator "+" with a Fact named Amount and a Constant of Value 1 gives "+(" + "Amount" +
        // ", " + "1" + ")".
        assertEquals("+(Amount, 1)", xpath(parse(new File(models, "P.M2.xml")), "//FeatureMap/@Operation"));
        // Type Report falls outside createObject's cases, so its model file exists but holds
        // neither a class nor a measure.
        assertEquals("0", xpath(parse(new File(models, "P.R1.xml")), "count(//Class | //Measure)"));
        // An unmapped metric data type gives way to SQL_NUMERIC.
        assertEquals("SQL_NUMERIC", xpath(parse(new File(models, "P.M3.xml")), "//DerivedType[@id=//Measure/Type/@ref]/@DataType"));
    }
}
