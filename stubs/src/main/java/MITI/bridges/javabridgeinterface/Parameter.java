// Stand-in for the host's bridge interface: one parameter of a bridge, as the host lists it.
package MITI.bridges.javabridgeinterface;

import MITI.messages.MIRBridgeParameter;

public class Parameter {
    public enum OpenMode { READ, DEFAULT }

    private final MIRBridgeParameter definition;
    private final boolean mandatory;
    private final String defaultValue;
    private final OpenMode openMode;
    private final boolean incremental;

    public Parameter(MIRBridgeParameter definition, boolean mandatory, String defaultValue, OpenMode openMode, boolean incremental) {
        this.definition = definition;
        this.mandatory = mandatory;
        this.defaultValue = defaultValue;
        this.openMode = openMode;
        this.incremental = incremental;
    }

    public String getId() {
        return definition.getParameterId();
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return getId() + (mandatory ? " (mandatory)" : "") + " = \"" + defaultValue + "\" [" + openMode
                + (incremental ? ", incremental" : "") + "] " + definition.getDescription();
    }
}
