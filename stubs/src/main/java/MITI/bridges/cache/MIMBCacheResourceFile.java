// Stand-in for the host's cache: one file of an import, marked once written.
package MITI.bridges.cache;

import java.io.File;

public class MIMBCacheResourceFile {
    private final File file;
    private boolean written;

    public MIMBCacheResourceFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setWritten() {
        written = true;
    }
}
