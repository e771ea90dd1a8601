// Stand-in for the host's SDK: a model element with an element type.
package MITI.sdk;

public class MIRElement extends MIRObject {
    public short getElementType() {
        return 0;
    }
}
