// Stand-in for the host's list of bridge specifications.
package MITI.messages.MIRBridgeConstants;

import MITI.messages.MIRMessage;

public class MBLST {
    public static final MIRMessage BRIDGE_SPEC_MICROSTRATEGY_IMPORT = new MIRMessage("BRIDGE_SPEC_MICROSTRATEGY_IMPORT", "MicroStrategy - Import");
}
