/*
 * Connects the MicroStrategy import bridge to the generic Java bridge runner. It declares the
 * accepted parameters, builds a class path from two jars in the environment's Java directory, and
 * launches one of two import classes through JavaBridgeExec. Run, test and browse each rebuild the
 * class path, create a JavaBridgeExec, apply the miscellaneous option and then call javaImport,
 * javaTest or javaBrowse. The schema-only option switches run to the single-model class and
 * single-model file, while test and browse always use the multi-model class. No state is kept
 * between calls.
 */
package MITI.bridges.microstrategy.Import;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRMicroStrategy.MBI_MSTR;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class MIRMicroStrategyImportInterface implements BridgeInterface {

    /**
     * Class name handed to JavaBridgeExec by run, but only when getMainJavaClass sees the
     * schema-only option set to true.
     */
    private static final String MICROSTRATEGY_SINGLE_IMPORT = "MITI.bridges.microstrategy.Import.MIRMicroStrategySingleModelImport";

    /**
     * Class name used by run by default, and by test and browse in every case.
     */
    private static final String MICROSTRATEGY_MULTI_IMPORT = "MITI.bridges.microstrategy.Import.MIRMicroStrategyMultiModelImport";

    @Override
    public Parameters getParameters() throws MIRException {
        // Only version, login project source name and login user pass true as the second argument,
        // and only the incremental import parameter passes true as the last one.
        Parameters result = new Parameters();

        result.addParameter(MBI_MSTR.BP_VERSION, true, null, Parameter.OpenMode.READ, false);
        result.addParameter(MBI_MSTR.BP_LOGIN_PROJECT_SOURCE_NAME, true, null, Parameter.OpenMode.READ, false);
        result.addParameter(MBI_MSTR.BP_LOGIN_PROJECT_NAME, false, null, Parameter.OpenMode.READ, false);
        result.addParameter(MBI_MSTR.BP_LOGIN_USER, true, null, Parameter.OpenMode.DEFAULT, false);
        result.addParameter(MBI_MSTR.BP_LOGIN_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
        result.addParameter(MBI_MSTR.BP_DEFAULT_LANGUAGE, false, null, Parameter.OpenMode.READ, false);
        result.addParameter(MBI_MSTR.BP_IMPORT_SCHEMA_ONLY, false, null, Parameter.OpenMode.DEFAULT, false);
        result.addParameter(MBI_MSTR.BP_DATA_MODEL_TABLES_DESIGN_LEVEL, false, null, Parameter.OpenMode.DEFAULT, false);
        result.addParameter(BLIB.BP_INCREMENTAL_IMPORT, false, null, Parameter.OpenMode.DEFAULT, true);
        result.addParameter(MBI_MSTR.BP_IMPORT_JOINS, false, null, Parameter.OpenMode.DEFAULT, false);
        result.addParameter(MBI_MSTR.BP_IMPORT_HIERARCHIES, false, null, Parameter.OpenMode.DEFAULT, false);
        result.addParameter(BLIB.BP_WORKER_THREADS, false, null, Parameter.OpenMode.DEFAULT, false);
        result.addParameter(MBI_MSTR.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);

        return (result);
    }

    @Override
    public boolean run(
            String specificationName,
            File miraFile,
            MimbOptions options,
            BridgeEnvironment bridgeEnvironment,
            MIRLogger logFile)
            throws MIRException {

        // The class path is rebuilt on every call, because nothing is cached between run, test and
        // browse.
        ClassPath cp = configureClassPath(options, bridgeEnvironment, logFile);

        JavaBridgeExec jbe = new JavaBridgeExec(logFile, getMainJavaClass(options), cp, bridgeEnvironment);

        jbe.configureMiscellaneousOptions(options, MBI_MSTR.BP_MISCELLANEOUS);

        // The check below repeats the one in getMainJavaClass, so the model file kind stays paired
        // with the main class. Changing either condition on its own would send a single-model file
        // to the multi-model class, or the reverse.
        File modelFile;
        //if we go schema only User should uses MicroStrategySingleImport model
        if (options.getOptionValue(MBI_MSTR.BP_IMPORT_SCHEMA_ONLY.getParameterId(), false)
                .equals(MBCM.BOOLEAN_ENUM_VALUE_TRUE.getId())) {
            modelFile = MIRMixManager.getModelFile(miraFile);
        } else {
            modelFile = MIRMixManager.getMultiModelFile(miraFile);
        }
        jbe.javaImport(modelFile, options, getSpecification(specificationName));

        return true;
    }

    @Override
    public ClassPath configureClassPath(
            MimbOptions options,
            BridgeEnvironment bridgeEnvironment,
            MIRLogger logFile)
            throws MIRException {

        ClassPath cp = new ClassPath();
        File javaBridgeDir = bridgeEnvironment.getJavaDirectory();

        // The result for MicroStrategy.jar is ignored. Only a failure to append MIRBiBridgeLib.jar
        // logs SOME_JARS_NOT_FOUND.
        cp.appendRelativeFilePath(javaBridgeDir, "MicroStrategy.jar", logFile, true);
        if (!cp.appendRelativeFilePath(javaBridgeDir, "MIRBiBridgeLib.jar", logFile, true)) {
            BLIB.SOME_JARS_NOT_FOUND.log(logFile);
        }

        return (cp);
    }

    @Override
    public boolean test(
            String specificationName,
            MimbOptions options,
            BridgeEnvironment bridgeEnvironment,
            MIRLogger logFile) throws MIRException {

        ClassPath cp = configureClassPath(options, bridgeEnvironment, logFile);

        // Test ignores the schema-only option and always runs the multi-model class.
        JavaBridgeExec jbe = new JavaBridgeExec(logFile, MICROSTRATEGY_MULTI_IMPORT, cp, bridgeEnvironment);

        // The miscellaneous option is applied before javaTest so that it takes effect for the test
        // run.
        jbe.configureMiscellaneousOptions(options, MBI_MSTR.BP_MISCELLANEOUS);

        jbe.javaTest(options);

        return true;
    }

    @Override
    public boolean browse(
            String specificationName,
            File miraFile,
            String MIRHostedFilePath,
            MimbOptions options,
            BridgeEnvironment bridgeEnvironment,
            MIRLogger logFile)
            throws MIRException {

        ClassPath cp = configureClassPath(options, bridgeEnvironment, logFile);

        JavaBridgeExec jbe = new JavaBridgeExec(logFile, MICROSTRATEGY_MULTI_IMPORT, cp, bridgeEnvironment);

        jbe.configureMiscellaneousOptions(options, MBI_MSTR.BP_MISCELLANEOUS);
        // Unlike run, browse passes miraFile straight through rather than deriving a single-model
        // or multi-model file from it.
        jbe.javaBrowse(miraFile, options, getSpecification(specificationName), MIRHostedFilePath);

        return true;
    }

    @Override
    public BridgeSpecification getSpecification(String specName) throws MIRException {
        // The specification is built from the bridge's own class, the MicroStrategy import spec
        // constant and the MBI_MSTR parameter prefix.
        return MIRModelBridges.buildSpecification(
                specName,
                false,
                MBLST.BRIDGE_SPEC_MICROSTRATEGY_IMPORT,
                MBI_MSTR.prefix(),
                this.getClass());
    }

    private String getMainJavaClass(MimbOptions options) throws MIRException {

        // The multi-model class is the default. For example, when the schema-only option's value
        // equals the TRUE enum id, the single-model class is chosen instead; any other value keeps
        // the multi-model class.
        String mainClass = MICROSTRATEGY_MULTI_IMPORT;
        if (options.getOptionValue(MBI_MSTR.BP_IMPORT_SCHEMA_ONLY.getParameterId(), false)
                .equals(MBCM.BOOLEAN_ENUM_VALUE_TRUE.getId())) {
            mainClass = MICROSTRATEGY_SINGLE_IMPORT;
        }

        return mainClass;
    }
}
