/*
 * main picks one of three actions from the first argument. "test" only logs in and resolves the
 * selected projects, "browse" writes a text listing to the file, and any other action runs the
 * full import. The full import treats the file as a folder: it writes Schema.xml, then a
 * .properties and a .xml file per standalone object, named after that object's project-unique id.
 * Each project is selected again before its objects are read, so their ids carry the right project
 * prefix.
 */
package MITI.bridges.microstrategy.Import;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.microstrategy.Import.SchemaObjects.StandaloneSchemaObjectImport;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tests the connection, browses the project source, or imports the schema model and one model per
 * metric, filter and prompt into the multi-model folder.
 */
public class MIRMicroStrategyMultiModelImport extends MIRMicroStrategyImport {

    /**
     * Matched exactly against element tag names; any other tag is left out of browsing and import.
     */
    private static final List<String> STANDALONE_TYPES = Arrays.asList("Metric", "AggMetric", "Filter", "MDSecurityFilter", "Prompt");

    protected MIRMicroStrategyMultiModelImport(String[] args) throws IOException {
        super(args);
    }

    public static void main(String[] args) throws Exception {
        MIRMicroStrategyMultiModelImport bridge = new MIRMicroStrategyMultiModelImport(args);
        if (bridge.action.equals("test")) {
            // A refused login or an unknown project name raises an exception; otherwise nothing is
            // written.
            bridge.getSelectedProjects();
        } else if (bridge.action.equals("browse")) {
            bridge.browse();
        } else {
            bridge.importModels(bridge.getSelectedProjects());
        }
    }

    /** The project names, one a line; with a project as hosted path, the paths of its objects. */
    private void browse() throws Exception {
        List<String> lines = new ArrayList<>();
        // The hosted path doubles as a project name: empty lists every project's name, and a name
        // lists the Path attribute of that project's standalone objects.
        for (MIRDOMElement project : getProjects(hostedPath)) {
            if (hostedPath.isEmpty()) {
                lines.add(project.getAttribute("Name"));
            } else {
                for (MIRDOMElement object : getStandaloneObjects(project)) {
                    lines.add(object.getAttribute("Path"));
                }
            }
        }
        // The whole file is overwritten, one entry per line, in UTF-8.
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
    }

    private void importModels(List<MIRDOMElement> projects) throws Exception {
        importSchemaModel(projects);
        // The file argument becomes the output folder here.
        file.mkdirs();
        MIRMixManager manager = new MIRMixManager();
        MIRStoreContent content = saveSchemaModel(manager, new File(file, "Schema.xml"));
        for (MIRDOMElement project : projects) {
            // importSchemaModel left the last project selected, so each project is selected again
            // before its ids are built.
            selectProject(project);
            for (MIRDOMElement object : getStandaloneObjects(project)) {
                String id = getProjectUniqueId(object);
                new StandaloneSchemaObjectImport(this).importSchemaObject(object, manager,
                        new MIMBCacheResourceFile(new File(file, id + ".properties")), content,
                        new MIMBCacheResourceFile(new File(file, id + ".xml")));
            }
        }
    }

    private List<MIRDOMElement> getStandaloneObjects(MIRDOMElement project) {
        List<MIRDOMElement> standaloneObjects = new ArrayList<>();
        for (MIRDOMElement element : project.getAllElements()) {
            if (STANDALONE_TYPES.contains(element.getTagName())) {
                standaloneObjects.add(element);
            }
        }
        return standaloneObjects;
    }
}
