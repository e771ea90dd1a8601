// Stand-in for the host's bridge interface: the jars a bridge's main class is launched with.
package MITI.bridges.javabridgeinterface;

import MITI.util.log.MIRLogger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ClassPath {
    private final List<File> files = new ArrayList<>();

    /** Appends the file; when it must exist and does not, appends nothing and returns false. */
    public boolean appendRelativeFilePath(File directory, String path, MIRLogger log, boolean mustExist) {
        File file = new File(directory, path);
        if (mustExist && !file.isFile()) return false;
        files.add(file);
        return true;
    }

    public URL[] getURLs() throws MalformedURLException {
        List<URL> urls = new ArrayList<>();
        for (File file : files) urls.add(file.toURI().toURL());
        return urls.toArray(new URL[0]);
    }
}
