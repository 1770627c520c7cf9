// Stand-in for the host IDE API: the message an observed object sends to its observers.
package oracle.ide.model;

public class UpdateMessage {
    public static final int PROPERTY_SET = 1;

    private final int messageId;

    public UpdateMessage(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageID() {
        return messageId;
    }
}
