/*
 * Checks the MicroStrategy import bridge through the calls a host makes: its parameter list and
 * defaults, its specification text, the connection test, browsing, and the class-path check. The
 * tests assert on returned values, on files the bridge writes, on the text of thrown MIRException
 * messages and on the logged text.
 */
package MITI.bridges.microstrategy.Import;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MIRMicroStrategyImportInterfaceTest extends BridgeTestSupport {

    @Test
    public void parametersAreListedWithTheirDefaults() throws Exception {
        List<String> ids = new ArrayList<>();
        for (Parameter parameter : bridge.getParameters().getParameters()) {
            ids.add(parameter.getId());
        }
        // The list comparison checks order as well as content, so adding or reordering a parameter
        // breaks this assertion.
        assertEquals(Arrays.asList("Version", "ProjectSource", "Project", "User", "Password", "DefaultLanguage",
                "ImportSchemaOnly", "DataModelTablesDesignLevel", "IncrementalImport", "ImportJoins",
                "ImportHierarchies", "WorkerThreads", "Miscellaneous"), ids);
        // Options built from the parameters carry each parameter's default. These asserts
        // therefore check the defaults the bridge declares, compared as exact, capitalised
        // strings.
        MimbOptions defaults = new MimbOptions(bridge.getParameters());
        assertEquals("False", defaults.getOptionValue("ImportSchemaOnly", false));
        assertEquals("True", defaults.getOptionValue("ImportHierarchies", false));
    }

    @Test
    public void specificationNamesTheBridge() throws Exception {
        String specification = bridge.getSpecification("MicroStrategyImport").toString();
        // The full specification text is passed as the failure message, so a failing run shows
        // what the bridge returned.
        assertTrue(specification, specification.contains("MBI_MSTR"));
        assertTrue(specification, specification.contains(MIRMicroStrategyImportInterface.class.getName()));
    }

    @Test
    public void testConnectionChecksLoginAndProject() throws Exception {
        assertTrue(bridge.test("MicroStrategyImport", options("Project=Sales"), environment, log));
        // A wrong password and an unknown project must both make test throw, with the cause named
        // in the message.
        assertFails("refused the login of user administrator", options("Password=wrong"));
        assertFails("no project named Nope", options("Project=Nope"));
    }

    /**
     * fail throws AssertionError, which is not a MIRException, so the catch lets it through and
     * the test fails with "test passed". Only a MIRException whose message contains the given text
     * counts as the expected failure.
     */
    private void assertFails(String message, MimbOptions options) {
        try {
            bridge.test("MicroStrategyImport", options, environment, log);
            fail("test passed");
        } catch (MIRException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void browseListsProjectsThenAProjectsObjects() throws Exception {
        File file = folder.newFile();
        bridge.browse("MicroStrategyImport", file, "", options(), environment, log);
        assertEquals(Arrays.asList("Sales", "Inventory"), Files.readAllLines(file.toPath()));

        // The same file is browsed into again, so the assertion needs the second browse to replace
        // the first list rather than append to it.
        bridge.browse("MicroStrategyImport", file, "Sales", options(), environment, log);
        assertEquals(Arrays.asList("\\Public Objects\\Metrics\\Revenue", "\\Public Objects\\Metrics\\Revenue share",
                "\\Public Objects\\Filters\\Europe", "\\Public Objects\\Prompts\\Year", "\\Public Objects\\Prompts\\Any"),
                Files.readAllLines(file.toPath()));
    }

    @Test
    public void classPathLogsOnlyAMissingLibraryJar() throws Exception {
        // Empty files are enough here. With only MicroStrategy.jar present the missing-jars
        // message must be logged, and once MIRBiBridgeLib.jar exists it must not be.
        File directory = folder.newFolder();
        new File(directory, "MicroStrategy.jar").createNewFile();
        bridge.configureClassPath(options(), new BridgeEnvironment(directory), log);
        assertTrue(logged.toString().contains("SOME_JARS_NOT_FOUND"));

        // Clearing the log ensures the second check sees only what the second configureClassPath
        // call wrote.
        logged.reset();
        new File(directory, "MIRBiBridgeLib.jar").createNewFile();
        bridge.configureClassPath(options(), new BridgeEnvironment(directory), log);
        assertFalse(logged.toString().contains("SOME_JARS_NOT_FOUND"));
    }
}
