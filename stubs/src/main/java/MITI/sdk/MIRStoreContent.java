// Stand-in for the host's SDK: the content of a multi-model import; holds the model being saved
// and the model files copied into it.
package MITI.sdk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MIRStoreContent {
    private String nativeType = "";
    private MIRStoreModel model;
    private final List<File> modelFiles = new ArrayList<>();

    public String getNativeType() { return nativeType; }
    public void setNativeType(String nativeType) { this.nativeType = nativeType; }
    public MIRStoreModel getModel() { return model; }
    public void addModel(MIRStoreModel model) { this.model = model; }
    public void removeModel() { model = null; }
    public void addModelFile(File file) { modelFiles.add(file); }
}
