/*
 * Declares the bridge's parameters, each with an id, a default value and a description, and its
 * message templates with numbered placeholders that callers fill through format. The ids are the
 * names used in "Id=value" arguments and in MimbOptions, such as "Project" or "User". getProjects
 * and importSchemaModel read the login, project and hierarchy options, and the login and
 * project-not-found errors are raised from getProjects.
 */
package MITI.messages.MIRMicroStrategy;

import MITI.messages.MIRBridgeParameter;
import MITI.messages.MIRMessage;

/**
 * The MicroStrategy import bridge's parameters and messages.
 */
public class MBI_MSTR {

    public static final MIRBridgeParameter BP_VERSION = new MIRBridgeParameter("Version", "", "Version of the MicroStrategy server");
    public static final MIRBridgeParameter BP_LOGIN_PROJECT_SOURCE_NAME = new MIRBridgeParameter("ProjectSource", "", "Project source to connect to");
    /**
     * An empty value makes getProjects return every project of the source.
     */
    public static final MIRBridgeParameter BP_LOGIN_PROJECT_NAME = new MIRBridgeParameter("Project", "", "Project to import; every project when empty");
    public static final MIRBridgeParameter BP_LOGIN_USER = new MIRBridgeParameter("User", "", "User name of the login");
    public static final MIRBridgeParameter BP_LOGIN_PASSWORD = new MIRBridgeParameter("Password", "", "Password of the login");
    public static final MIRBridgeParameter BP_DEFAULT_LANGUAGE = new MIRBridgeParameter("DefaultLanguage", "", "Language of the imported names");
    /**
     * Default "False", so by default metrics, filters and prompts are imported as models of their
     * own.
     */
    public static final MIRBridgeParameter BP_IMPORT_SCHEMA_ONLY = new MIRBridgeParameter("ImportSchemaOnly", "False", "Import the schema as a single model, without metrics, filters and prompts");
    public static final MIRBridgeParameter BP_DATA_MODEL_TABLES_DESIGN_LEVEL = new MIRBridgeParameter("DataModelTablesDesignLevel", "", "Design level of the data model tables");
    public static final MIRBridgeParameter BP_IMPORT_JOINS = new MIRBridgeParameter("ImportJoins", "", "Import the joins");
    /**
     * Default "True"; importSchemaModel imports hierarchies only when the value equals the boolean
     * true id.
     */
    public static final MIRBridgeParameter BP_IMPORT_HIERARCHIES = new MIRBridgeParameter("ImportHierarchies", "True", "Import the hierarchies as drill paths");
    public static final MIRBridgeParameter BP_MISCELLANEOUS = new MIRBridgeParameter("Miscellaneous", "", "Miscellaneous options");

    /**
     * Placeholders: the hierarchy, the parent level, then the child level.
     */
    public static final MIRMessage MSTR_I_HIERARCHY_LOOP_PARENT_TO_CHILD_LEVEL = new MIRMessage("MSTR_I_HIERARCHY_LOOP_PARENT_TO_CHILD_LEVEL",
            "Hierarchy {0}: the link from level {1} to its child level {2} would close a loop and is skipped.");
    public static final MIRMessage MSTR_I_ERROR_IMPORTING_OBJECT = new MIRMessage("MSTR_I_ERROR_IMPORTING_OBJECT",
            "Error importing the {0} object {1}: {2}");
    public static final MIRMessage MSTR_I_OBJECT_NOT_FOUND = new MIRMessage("MSTR_I_OBJECT_NOT_FOUND",
            "Object {0} was not found.");
    /**
     * Filled with the object type, then its name; the deep-expression test expects "Metric Deep".
     */
    public static final MIRMessage MSTR_I_DEEPLY_NESTED_EXPRESSION = new MIRMessage("MSTR_I_DEEPLY_NESTED_EXPRESSION",
            "The expression of the {0} {1} is nested too deeply; it is cut.");
    /**
     * Formatted with the project source, then the user, in that order.
     */
    public static final MIRMessage MSTR_E_LOGIN_FAILED = new MIRMessage("MSTR_E_LOGIN_FAILED",
            "The project source {0} refused the login of user {1}.");
    public static final MIRMessage MSTR_E_PROJECT_NOT_FOUND = new MIRMessage("MSTR_E_PROJECT_NOT_FOUND",
            "The project source has no project named {0}.");

    public static String prefix() {
        return "MBI_MSTR";
    }
}
