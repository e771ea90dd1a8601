// Stand-in for the host's bridge interface: what a host calls on a bridge.
package MITI.bridges.javabridgeinterface;

import MITI.MIRException;
import MITI.util.log.MIRLogger;

import java.io.File;

public interface BridgeInterface {
    Parameters getParameters() throws MIRException;

    boolean run(String specificationName, File miraFile, MimbOptions options, BridgeEnvironment bridgeEnvironment,
                MIRLogger logFile) throws MIRException;

    ClassPath configureClassPath(MimbOptions options, BridgeEnvironment bridgeEnvironment, MIRLogger logFile) throws MIRException;

    boolean test(String specificationName, MimbOptions options, BridgeEnvironment bridgeEnvironment, MIRLogger logFile) throws MIRException;

    boolean browse(String specificationName, File miraFile, String MIRHostedFilePath, MimbOptions options,
                   BridgeEnvironment bridgeEnvironment, MIRLogger logFile) throws MIRException;

    BridgeSpecification getSpecification(String specName) throws MIRException;
}
