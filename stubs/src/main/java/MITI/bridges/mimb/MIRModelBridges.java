// Stand-in for the host's bridge registry.
package MITI.bridges.mimb;

import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.messages.MIRMessage;

public class MIRModelBridges {
    public static BridgeSpecification buildSpecification(String name, boolean export, MIRMessage listEntry,
                                                         String messagePrefix, Class<?> bridgeClass) {
        return new BridgeSpecification(name, export, listEntry, messagePrefix, bridgeClass);
    }
}
