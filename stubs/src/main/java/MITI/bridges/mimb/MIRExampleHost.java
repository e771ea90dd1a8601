// Stand-in for the host program: the example host. It does the host's part and no more: creates the
// bridge, lists its parameters, sets the options given as Id=value and calls test, browse or run.
//   MIRExampleHost test|browse|run [file [hostedPath]] Id=value...
package MITI.bridges.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.microstrategy.Import.MIRMicroStrategyImportInterface;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MIRExampleHost {
    public static void main(String[] args) throws Exception {
        BridgeInterface bridge = new MIRMicroStrategyImportInterface();
        Parameters parameters = bridge.getParameters();
        MimbOptions options = new MimbOptions(parameters);
        List<String> plain = new ArrayList<>();
        for (String arg : args) {
            int equals = arg.indexOf('=');
            if (equals > 0) options.setOptionValue(arg.substring(0, equals), arg.substring(equals + 1));
            else plain.add(arg);
        }
        System.out.println(bridge.getSpecification("MicroStrategyImport"));
        for (Parameter parameter : parameters.getParameters()) System.out.println("  " + parameter);
        if (plain.isEmpty()) return;

        // The bridge's jars are looked for beside this host's own.
        BridgeEnvironment environment = new BridgeEnvironment(
                new File(MIRExampleHost.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile());
        MIRLogger log = new MIRLogger(System.out);
        File file = plain.size() > 1 ? new File(plain.get(1)) : null;
        try {
            if (plain.get(0).equals("test")) {
                bridge.test("MicroStrategyImport", options, environment, log);
                System.out.println("The connection test passed.");
            } else if (plain.get(0).equals("browse")) {
                bridge.browse("MicroStrategyImport", file, plain.size() > 2 ? plain.get(2) : "", options, environment, log);
                System.out.println("Browsed into " + file);
            } else {
                bridge.run("MicroStrategyImport", file, options, environment, log);
                System.out.println("The import finished.");
            }
        } catch (MIRException e) {
            System.out.println("Failed: " + e.getMessage());
            System.exit(1);
        }
    }
}
