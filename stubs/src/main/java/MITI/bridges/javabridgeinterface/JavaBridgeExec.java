// Stand-in for the host's launcher: runs a bridge's main class in this JVM, with the action, the file,
// the hosted path and every option value (Id=value) as arguments, the miscellaneous options last.
package MITI.bridges.javabridgeinterface;

import MITI.MIRException;
import MITI.messages.MIRBridgeParameter;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JavaBridgeExec {
    private final MIRLogger log;
    private final String mainClass;
    private final ClassPath classPath;
    private String miscellaneous = "";

    public JavaBridgeExec(MIRLogger log, String mainClass, ClassPath classPath, BridgeEnvironment bridgeEnvironment) {
        this.log = log;
        this.mainClass = mainClass;
        this.classPath = classPath;
    }

    /** Miscellaneous options are Id=value pairs, split on white space, that override the others. */
    public void configureMiscellaneousOptions(MimbOptions options, MIRBridgeParameter parameter) throws MIRException {
        miscellaneous = options.getOptionValue(parameter.getParameterId(), false).trim();
    }

    public void javaImport(File file, MimbOptions options, BridgeSpecification specification) throws MIRException {
        exec("import", file.getPath(), "", options);
    }

    public void javaTest(MimbOptions options) throws MIRException {
        exec("test", "", "", options);
    }

    public void javaBrowse(File file, MimbOptions options, BridgeSpecification specification, String hostedPath) throws MIRException {
        exec("browse", file.getPath(), hostedPath, options);
    }

    private void exec(String action, String file, String hostedPath, MimbOptions options) throws MIRException {
        List<String> arguments = new ArrayList<>(Arrays.asList(action, file, hostedPath));
        for (String id : options.getOptionIds()) arguments.add(id + "=" + options.getOptionValue(id, false));
        if (!miscellaneous.isEmpty()) arguments.addAll(Arrays.asList(miscellaneous.split("\\s+")));
        MIRLogger.setDefaultLogger(log);
        try (URLClassLoader loader = new URLClassLoader(classPath.getURLs(), getClass().getClassLoader())) {
            loader.loadClass(mainClass).getMethod("main", String[].class).invoke(null, (Object) arguments.toArray(new String[0]));
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof MIRException) throw (MIRException) e.getCause();
            throw new MIRException(mainClass + " failed: " + e.getCause());
        } catch (Exception e) {
            throw new MIRException("Cannot start " + mainClass + ": " + e);
        }
    }
}
