// Stand-in for the host platform's log: writes to standard error.
package kd.bos.logging;

public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String message) {
        write("INFO", message, null);
    }

    public void info(String message, Throwable t) {
        write("INFO", message, t);
    }

    public void error(String message) {
        write("ERROR", message, null);
    }

    public void error(String message, Throwable t) {
        write("ERROR", message, t);
    }

    /**
     * Every level goes straight to standard error here, where the platform's log writes through
     * its configured logging backend.
     */
    private void write(String level, String message, Throwable t) {
        System.err.println(level + " " + name + " - " + message);
        if (t != null) {
            t.printStackTrace(System.err);
        }
    }
}
