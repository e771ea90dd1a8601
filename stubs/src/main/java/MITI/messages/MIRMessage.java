// Stand-in for the host's message type: a code and a text whose {0}, {1}... take the arguments.
package MITI.messages;

import MITI.util.log.MIRLogger;

import java.text.MessageFormat;

public class MIRMessage {
    private final String id;
    private final String text;

    public MIRMessage(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String format(Object[] arguments) {
        return MessageFormat.format(text, arguments);
    }

    public void log(MIRLogger logger) {
        log(logger, new Object[0]);
    }

    public void log(MIRLogger logger, Object[] arguments) {
        logger.log(id, format(arguments));
    }

    /** Logs to the default logger; the arguments carry what is said of the cause. */
    public void log(Throwable cause, Object[] arguments) {
        log(MIRLogger.getDefaultLogger(), arguments);
    }

    public void log(MIRLogger logger, Throwable cause, Object[] arguments) {
        log(logger, arguments);
    }
}
