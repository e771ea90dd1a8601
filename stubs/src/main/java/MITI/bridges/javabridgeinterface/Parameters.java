// Stand-in for the host's bridge interface: the parameters a bridge lists.
package MITI.bridges.javabridgeinterface;

import MITI.messages.MIRBridgeParameter;

import java.util.ArrayList;
import java.util.List;

public class Parameters {
    private final List<Parameter> parameters = new ArrayList<>();

    /** A null default value takes the definition's default. */
    public void addParameter(MIRBridgeParameter definition, boolean mandatory, String defaultValue,
                             Parameter.OpenMode openMode, boolean incremental) {
        parameters.add(new Parameter(definition, mandatory,
                defaultValue == null ? definition.getDefaultValue() : defaultValue, openMode, incremental));
    }

    public List<Parameter> getParameters() {
        return parameters;
    }
}
