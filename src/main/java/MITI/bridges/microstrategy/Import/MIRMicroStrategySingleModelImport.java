package MITI.bridges.microstrategy.Import;

import MITI.sdk.mix.MIRMixManager;

import java.io.IOException;

/**
 * Schema-only import: the schema model of the selected projects, saved to the model file.
 */
public class MIRMicroStrategySingleModelImport extends MIRMicroStrategyImport {

    protected MIRMicroStrategySingleModelImport(String[] args) throws IOException {
        super(args);
    }

    public static void main(String[] args) throws Exception {
        MIRMicroStrategySingleModelImport bridge = new MIRMicroStrategySingleModelImport(args);
        bridge.importSchemaModel(bridge.getSelectedProjects());
        bridge.saveSchemaModel(new MIRMixManager(), bridge.file);
    }
}
