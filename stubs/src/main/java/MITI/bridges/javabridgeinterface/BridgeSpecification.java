// Stand-in for the host's bridge interface: what a bridge is, as the host lists it.
package MITI.bridges.javabridgeinterface;

import MITI.messages.MIRMessage;

public class BridgeSpecification {
    private final String name;
    private final boolean export;
    private final MIRMessage listEntry;
    private final String messagePrefix;
    private final Class<?> bridgeClass;

    public BridgeSpecification(String name, boolean export, MIRMessage listEntry, String messagePrefix, Class<?> bridgeClass) {
        this.name = name;
        this.export = export;
        this.listEntry = listEntry;
        this.messagePrefix = messagePrefix;
        this.bridgeClass = bridgeClass;
    }

    @Override
    public String toString() {
        return name + ": " + listEntry.format(new Object[0]) + (export ? " (export)" : " (import)")
                + ", messages " + messagePrefix + ", class " + bridgeClass.getName();
    }
}
