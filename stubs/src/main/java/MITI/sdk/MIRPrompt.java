// Stand-in for the host's SDK.
package MITI.sdk;

public class MIRPrompt extends MIRClassifier {
    @Override
    public short getElementType() {
        return 148;
    }

    public void setQuestion(String question) {
        set("Question", question);
    }
}
