// Stand-in for the host's logger: prints each message with its code. The default logger is the
// one that a launched main class and the messages without a logger write to.
package MITI.util.log;

import java.io.PrintStream;

public class MIRLogger {
    private static MIRLogger defaultLogger = new MIRLogger(System.out);
    private final PrintStream out;

    public MIRLogger(PrintStream out) {
        this.out = out;
    }

    public static MIRLogger getDefaultLogger() {
        return defaultLogger;
    }

    public static void setDefaultLogger(MIRLogger logger) {
        defaultLogger = logger;
    }

    public void log(String code, String text) {
        out.println(code + ": " + text);
    }
}
