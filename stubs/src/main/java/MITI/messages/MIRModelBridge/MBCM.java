// Stand-in for the host's common model bridge messages.
package MITI.messages.MIRModelBridge;

import MITI.messages.MIRMessage;

public class MBCM {
    public static final MIRMessage BOOLEAN_ENUM_VALUE_TRUE = new MIRMessage("True", "True");
}
