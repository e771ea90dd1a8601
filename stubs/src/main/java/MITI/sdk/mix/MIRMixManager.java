// Stand-in for the host's SDK: where models are saved, and how, as indented XML.
package MITI.sdk.mix;

import MITI.MIRException;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreContent;
import org.w3c.dom.Document;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.File;
import java.util.IdentityHashMap;
import java.util.Map;

public class MIRMixManager {
    /** A single model is saved in the file itself. */
    public static File getModelFile(File file) {
        return file;
    }

    /** The folder of a multi-model import: the file's path with ".models" for its extension. */
    public static File getMultiModelFile(File file) {
        return new File(file.getPath().replaceFirst("(\\.[^./\\\\]*)?$", ".models"));
    }

    public void saveModel(MIRStoreContent content, File file) throws MIRException {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Map<MIRObject, String> ids = new IdentityHashMap<>();
            content.getModel().number(ids);
            document.appendChild(content.getModel().write(document, ids));
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            file.getAbsoluteFile().getParentFile().mkdirs();
            transformer.transform(new DOMSource(document), new StreamResult(file));
        } catch (Exception e) {
            throw new MIRException("Cannot save the model to " + file + ": " + e.getMessage());
        }
    }

    /** Adds a saved model file to the content. */
    public void copyModel(MIRStoreContent content, File file) {
        content.addModelFile(file);
    }
}
