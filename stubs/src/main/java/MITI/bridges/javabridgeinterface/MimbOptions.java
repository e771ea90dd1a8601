// Stand-in for the host's bridge interface: option values by parameter id, defaults from the parameters.
package MITI.bridges.javabridgeinterface;

import MITI.MIRException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MimbOptions {
    private final Map<String, String> values = new LinkedHashMap<>();

    public MimbOptions() {
    }

    public MimbOptions(Parameters parameters) {
        for (Parameter parameter : parameters.getParameters()) values.put(parameter.getId(), parameter.getDefaultValue());
    }

    public void setOptionValue(String id, String value) {
        values.put(id, value);
    }

    /** The value, "" when not set; a mandatory option that is not set fails. */
    public String getOptionValue(String id, boolean mandatory) throws MIRException {
        String value = values.getOrDefault(id, "");
        if (mandatory && value.isEmpty()) throw new MIRException("The option " + id + " is not set.");
        return value;
    }

    public Set<String> getOptionIds() {
        return values.keySet();
    }
}
