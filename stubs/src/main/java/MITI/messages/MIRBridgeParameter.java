// Stand-in for the host's parameter definition: the id of a bridge parameter and its default value.
package MITI.messages;

public class MIRBridgeParameter {
    private final String id;
    private final String defaultValue;
    private final String description;

    public MIRBridgeParameter(String id, String defaultValue, String description) {
        this.id = id;
        this.defaultValue = defaultValue;
        this.description = description;
    }

    public String getParameterId() {
        return id;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getDescription() {
        return description;
    }
}
