/*
 * Turns the host's arguments into an action, a target file, a hosted path and option values, then
 * logs in to a project source and builds one schema model for the selected projects. The
 * SchemaObjects importers read and fill the public fields here: addElement registers tables,
 * logical tables and attributes, and selectProject sets the current project's id, name and
 * warehouse role. getProjects must run before importSchemaModel, because it records the project
 * source name that the model is named after. selectProject must run before any project-unique id
 * is built. saveSchemaModel then writes the model through a content that later models reuse.
 */
package MITI.bridges.microstrategy.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.microstrategy.Import.SchemaObjects.AttributeImport;
import MITI.bridges.microstrategy.Import.SchemaObjects.BaseObject;
import MITI.bridges.microstrategy.Import.SchemaObjects.DbTablesImport;
import MITI.bridges.microstrategy.Import.SchemaObjects.HierarchyImport;
import MITI.bridges.microstrategy.Import.SchemaObjects.LogicalTableImport;
import MITI.messages.MIRMicroStrategy.MBI_MSTR;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDrillPath;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRLevel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;
import mstr.ProjectSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the bridge's main classes. Reads the options that the host hands on, logs in to the
 * project source and builds the schema model; holds what the importers in SchemaObjects/ read.
 */
public class MIRMicroStrategyImport {

    public MIRLogger log = MIRLogger.getDefaultLogger();
    /**
     * Empty until selectProject runs, so ids built before any project is selected come out as
     * ".ID".
     */
    public String projectID = "";
    public String projectName = "";
    public Map<String, MIRObject> objects = new LinkedHashMap<>();
    public Map<String, String> unknownObjects = new LinkedHashMap<>();
    public Map<String, String> unsupportedObjects = new LinkedHashMap<>();
    /**
     * Keyed by project-unique native id and filled while a project's DSSTable elements are read;
     * LogicalTableImport looks up its physical table here, so tables must be registered before
     * logical tables.
     */
    public Map<String, MIRClass> dbTables = new LinkedHashMap<>();
    public Map<String, MIRDimension> logicalTables = new LinkedHashMap<>();
    /**
     * Each dimension here carries one level named after its attribute, which is added when the
     * dimension is registered.
     */
    public Map<String, MIRDimension> attributes = new LinkedHashMap<>();
    public MIRStoreModel theSchemaModel;
    /**
     * The project's DBRole whose ID equals dssWHDBRoleID, or null when no role matches.
     */
    public MIRDOMElement dssWHDBRole;
    public String dssWHDBRoleID;
    public MIRDataTypeConverter baseAttributeFormDataTypeConverter;
    /**
     * Passed to MIRDataTypeLib.setDataStore when a schema model is created.
     */
    public String baseAttributeFormDataStoreVersion = "MicroStrategy";

    /**
     * action, file and hostedPath are taken from the first three arguments, in that order.
     */
    protected final String action;
    protected final File file;
    protected final String hostedPath;
    protected final MimbOptions options = new MimbOptions();
    /**
     * Set from the logged-in source in getProjects; it stays empty if importSchemaModel runs
     * without a login.
     */
    private String projectSourceName = "";

    /**
     * The arguments are the action, the file, the hosted path, then the options as Id=value; the
     * miscellaneous ones come last, so they override.
     */
    protected MIRMicroStrategyImport(String[] args) throws IOException {
        action = args[0];
        file = new File(args[1]);
        hostedPath = args[2];
        // Each argument is split at its first '=', so "User=u" gives id "User" and value "u", and
        // "a=b=c" gives id "a" and value "b=c"; an argument with no '=', or one that starts with
        // '=', is skipped.
        for (int i = 3; i < args.length; i++) {
            int equals = args[i].indexOf('=');
            if (equals > 0) {
                options.setOptionValue(args[i].substring(0, equals), args[i].substring(equals + 1));
            }
        }
        // The mapping resource is resolved next to this class's package, and the stream is closed
        // once the converter is built.
        try (InputStream mapping = MIRMicroStrategyImport.class.getResourceAsStream("MIRMicroStrategyDataTypes.properties")) {
            baseAttributeFormDataTypeConverter = new MIRDataTypeConverter(mapping);
        }
    }

    public String getMSTRElementId(MIRDOMElement element) {
        return element.getAttribute("ID");
    }

    /** Ids are unique within a project only, so the current project's id is put before them. */
    public String getProjectUniqueId(String id) {
        // For example, project "P1" and id "M1" give "P1.M1", which is also the name stem of the
        // files a multi-model import writes.
        return projectID + "." + id;
    }

    public String getProjectUniqueId(MIRDOMElement element) {
        return getProjectUniqueId(getMSTRElementId(element));
    }

    /** One catalog per role id in the model, named after it. */
    public MIRStoreConnection getOrCreateCatalog(MIRStoreModel model, String roleId, MIRDOMElement dbRole) {
        // An existing connection with this name is reused, so repeated calls with the same role id
        // yield a single catalog.
        MIRStoreConnection catalog = model.getStoreConnection(roleId);
        if (catalog == null) {
            catalog = new MIRStoreConnection();
            catalog.setName(roleId);
            model.addStoreConnection(catalog);
        }
        return catalog;
    }

    public void setHidden(MIRStoreModel model, MIRElement element, boolean hidden) {
        // Only true writes anything: the "Hidden" property is set to "True", and false leaves the
        // element without the property.
        if (hidden) {
            MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, element.getElementType(), "Hidden", (byte) 0, "BI", "", "SQL_BOOLEAN", true),
                    "True", element);
        }
    }

    /** Logs in and returns the project with this name, or every project for an empty name. */
    protected List<MIRDOMElement> getProjects(String name) throws MIRException {
        String projectSource = options.getOptionValue(MBI_MSTR.BP_LOGIN_PROJECT_SOURCE_NAME.getParameterId(), true);
        String user = options.getOptionValue(MBI_MSTR.BP_LOGIN_USER.getParameterId(), true);
        ProjectSource source = ProjectSource.login(new File(projectSource), user,
                options.getOptionValue(MBI_MSTR.BP_LOGIN_PASSWORD.getParameterId(), false));
        // A null source means the login was refused; the error names both the project source and
        // the user.
        if (source == null) {
            throw new MIRException(MBI_MSTR.MSTR_E_LOGIN_FAILED.format(new Object[] {projectSource, user}));
        }
        projectSourceName = source.getName();
        // An empty name selects every project of the source.
        if (name.isEmpty()) {
            return source.getProjects();
        }
        // The first project whose Name matches exactly, case included, is returned alone.
        for (MIRDOMElement project : source.getProjects()) {
            if (project.getAttribute("Name").equals(name)) {
                return Collections.singletonList(project);
            }
        }
        // A non-empty name that matches no project is an error rather than an empty list.
        throw new MIRException(MBI_MSTR.MSTR_E_PROJECT_NOT_FOUND.format(new Object[] {name}));
    }

    /** The projects that the Project option selects. */
    protected List<MIRDOMElement> getSelectedProjects() throws MIRException {
        // The Project option defaults to empty, which selects every project.
        return getProjects(options.getOptionValue(MBI_MSTR.BP_LOGIN_PROJECT_NAME.getParameterId(), false));
    }

    protected void selectProject(MIRDOMElement project) {
        projectID = getMSTRElementId(project);
        projectName = project.getAttribute("Name");
        dssWHDBRoleID = project.getAttribute("WarehouseDBRoleID");
        // Reset first, so that a project with no matching role does not keep the previous
        // project's role.
        dssWHDBRole = null;
        // No early exit: if several roles share the id, the last one wins.
        for (MIRDOMElement dbRole : project.getElements("DBRole")) {
            if (getMSTRElementId(dbRole).equals(dssWHDBRoleID)) {
                dssWHDBRole = dbRole;
            }
        }
    }

    /**
     * One model for all projects: tables, logical tables, attributes and hierarchies of each go
     * into sub-packages of a package named after the project.
     */
    protected void importSchemaModel(List<MIRDOMElement> projects) throws MIRException {
        theSchemaModel = new MIRStoreModel();
        theSchemaModel.setName(projectSourceName);
        MIRDataTypeLib.setDataStore(theSchemaModel, baseAttributeFormDataStoreVersion);
        DbTablesImport dbTablesImport = new DbTablesImport(this);
        LogicalTableImport logicalTableImport = new LogicalTableImport(this);
        AttributeImport attributeImport = new AttributeImport(this);
        HierarchyImport hierarchyImport = new HierarchyImport(this);
        // Any value other than the boolean true id, including an empty one, skips hierarchies.
        boolean importHierarchies = options.getOptionValue(MBI_MSTR.BP_IMPORT_HIERARCHIES.getParameterId(), false)
                .equals(MBCM.BOOLEAN_ENUM_VALUE_TRUE.getId());

        for (MIRDOMElement project : projects) {
            selectProject(project);
            MIRDesignPackage projectPackage = new MIRDesignPackage();
            projectPackage.setName(projectName);
            theSchemaModel.addDesignPackageUniqueName(projectPackage);

            MIRDesignPackage tables = addPackage(projectPackage, "Tables");
            // Tables come first because the logical-table import reads dbTables to map its forms
            // to columns.
            for (MIRDOMElement dbTable : project.getElements("DSSTable")) {
                dbTablesImport.importElement(dbTable, addElement(dbTablesImport, tables, new MIRClass(), dbTable, dbTables));
            }
            MIRDesignPackage logicalTablesPackage = addPackage(projectPackage, "Logical Tables");
            for (MIRDOMElement logicalTable : project.getElements("LogicalTable")) {
                logicalTableImport.importElement(logicalTable,
                        addElement(logicalTableImport, logicalTablesPackage, new MIRDimension(), logicalTable, logicalTables));
            }
            MIRDesignPackage attributesPackage = addPackage(projectPackage, "Attributes");
            // The first pass only creates and registers each attribute's dimension, with a single
            // level that bears the attribute's name.
            for (MIRDOMElement attribute : project.getElements("Attribute")) {
                MIRLevel level = new MIRLevel();
                level.setName(attribute.getAttribute("Name"));
                addElement(attributeImport, attributesPackage, new MIRDimension(), attribute, attributes).addLevel(level);
            }
            // Children are looked up among the registered attributes, so all are registered first.
            for (MIRDOMElement attribute : project.getElements("Attribute")) {
                // The key matches, because importObjectInfo set the native id to the same
                // project-unique id.
                attributeImport.importElement(attribute, attributes.get(getProjectUniqueId(attribute)));
            }
            if (importHierarchies) {
                MIRDesignPackage hierarchies = addPackage(projectPackage, "Hierarchies");
                for (MIRDOMElement hierarchy : project.getElements("Hierarchy")) {
                    // Drill paths are given no registry, so nothing can look them up later.
                    hierarchyImport.importElement(hierarchy, addElement(hierarchyImport, hierarchies, new MIRDrillPath(), hierarchy, null));
                }
            }
        }
        // This runs once, over the whole model, after every project has been added.
        MIRTypeLib.factorizeTypes(theSchemaModel);
    }

    private MIRDesignPackage addPackage(MIRDesignPackage parent, String name) {
        MIRDesignPackage designPackage = new MIRDesignPackage();
        designPackage.setName(name);
        parent.addNamespaceElementUniqueName(designPackage);
        return designPackage;
    }

    /**
     * Native id is set by importObjectInfo before the registry put, so the key is the
     * project-unique id; the element is returned so callers can pass it straight on.
     */
    private <T extends MIRNamespaceElement> T addElement(BaseObject importer, MIRDesignPackage designPackage, T element,
                                                         MIRDOMElement domElement, Map<String, T> registry) {
        importer.importObjectInfo(domElement, theSchemaModel, element);
        designPackage.addNamespaceElementUniqueName(element);
        if (registry != null) {
            registry.put(element.getNativeId(), element);
        }
        return element;
    }

    /** Saves the schema model through a new content, which is returned for the models that follow. */
    protected MIRStoreContent saveSchemaModel(MIRMixManager manager, File modelFile) throws MIRException {
        MIRStoreContent content = new MIRStoreContent();
        content.setNativeType("MicroStrategy");
        content.addModel(theSchemaModel);
        manager.saveModel(content, modelFile);
        // The model is detached once it is saved; the returned content then goes to each
        // standalone import of the multi-model path.
        content.removeModel();
        return content;
    }
}
