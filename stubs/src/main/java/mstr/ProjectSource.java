// Stand-in for a MicroStrategy project source (the server): an XML file that lists its users and
// describes its projects. A login that it does not list is refused.
package mstr;

import MITI.MIRException;
import MITI.bridges.dom.MIRDOMElement;

import java.io.File;
import java.util.List;

public class ProjectSource {
    private final MIRDOMElement source;

    private ProjectSource(MIRDOMElement source) {
        this.source = source;
    }

    /** Opens the project source file and logs in; null when the user and password are not listed. */
    public static ProjectSource login(File file, String user, String password) throws MIRException {
        MIRDOMElement source = MIRDOMElement.parse(file);
        for (MIRDOMElement listed : source.getElements("User")) {
            if (listed.getAttribute("Name").equals(user) && listed.getAttribute("Password").equals(password)) {
                return new ProjectSource(source);
            }
        }
        return null;
    }

    public String getName() {
        return source.getAttribute("Name");
    }

    public List<MIRDOMElement> getProjects() {
        return source.getElements("Project");
    }
}
