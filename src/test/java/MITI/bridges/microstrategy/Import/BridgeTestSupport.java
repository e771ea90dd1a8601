/*
 * Shared base for the import tests. It runs the bridge the way the host does, with the sample
 * project source's login, and captures every log line in memory. It also offers DOM parsing and
 * XPath helpers that read the saved files as strings.
 */
package MITI.bridges.microstrategy.Import;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.util.log.MIRLogger;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

/**
 * Drives the bridge as the host does, on the sample project source, and reads what it saved.
 */
abstract class BridgeTestSupport {

    /**
     * JUnit gives every test a fresh temporary folder, so the output of one run never leaks into
     * the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The logger prints into this buffer with autoflush, so tests can search the logged message
     * text right after a run.
     */
    final ByteArrayOutputStream logged = new ByteArrayOutputStream();
    final MIRLogger log = new MIRLogger(new PrintStream(logged, true));
    final MIRMicroStrategyImportInterface bridge = new MIRMicroStrategyImportInterface();
    final BridgeEnvironment environment = new BridgeEnvironment(new File("target"));

    /** The sample's login, then the given Id=value options. */
    MimbOptions options(String... values) throws MIRException {
        // The sample's login is set first, so a later value such as "User=u" replaces
        // "administrator"; each value is split at its first '='.
        MimbOptions options = new MimbOptions(bridge.getParameters());
        options.setOptionValue("ProjectSource", "stubs/Tutorial.xml");
        options.setOptionValue("User", "administrator");
        options.setOptionValue("Password", "admin");
        for (String value : values) {
            options.setOptionValue(value.substring(0, value.indexOf('=')), value.substring(value.indexOf('=') + 1));
        }
        return options;
    }

    /** Runs the import into a new file and returns that file. */
    File run(String... values) throws Exception {
        // Every run targets Tutorial.xml in the temporary root, and the multi-model output appears
        // beside it in Tutorial.models.
        File file = new File(folder.getRoot(), "Tutorial.xml");
        bridge.run("MicroStrategyImport", file, options(values), environment, log);
        return file;
    }

    static Document parse(File file) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }

    static String xpath(Document document, String expression) throws Exception {
        // Results come back as strings, so a count() expression yields, for example, "4".
        return XPathFactory.newInstance().newXPath().evaluate(expression, document);
    }
}
