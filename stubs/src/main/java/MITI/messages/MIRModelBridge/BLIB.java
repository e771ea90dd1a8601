// Stand-in for the host's bridge library messages and parameters.
package MITI.messages.MIRModelBridge;

import MITI.messages.MIRBridgeParameter;
import MITI.messages.MIRMessage;

public class BLIB {
    public static final MIRBridgeParameter BP_INCREMENTAL_IMPORT = new MIRBridgeParameter("IncrementalImport", "", "Import only what changed since the last import");
    public static final MIRBridgeParameter BP_WORKER_THREADS = new MIRBridgeParameter("WorkerThreads", "", "Number of worker threads");
    public static final MIRMessage SOME_JARS_NOT_FOUND = new MIRMessage("SOME_JARS_NOT_FOUND", "Some jar files of the bridge were not found.");
    public static final MIRMessage DBG_DEBUG = new MIRMessage("DBG_DEBUG", "{0}");
}
