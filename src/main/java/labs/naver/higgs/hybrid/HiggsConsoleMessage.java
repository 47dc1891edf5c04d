/*
 * Adapts a labs.naver.higgs.ConsoleMessage to this package's ConsoleMessage by forwarding each
 * accessor to the wrapped message. Only the level needs translating. fromHiggsMessageLevel maps
 * each of the five listed levels to the local MessageLevel of the same name, and any other value
 * yields null.
 */
package labs.naver.higgs.hybrid;

class HiggsConsoleMessage extends ConsoleMessage {
    private final labs.naver.higgs.ConsoleMessage mHiggsConsoleMessage;

    HiggsConsoleMessage(labs.naver.higgs.ConsoleMessage higgsConsoleMessage) {
        mHiggsConsoleMessage = higgsConsoleMessage;
    }

    @Override
    public MessageLevel messageLevel() {
        return fromHiggsMessageLevel(mHiggsConsoleMessage.messageLevel());
    }

    @Override
    public String message() {
        return mHiggsConsoleMessage.message();
    }

    @Override
    public String sourceId() {
        return mHiggsConsoleMessage.sourceId();
    }

    @Override
    public int lineNumber() {
        return mHiggsConsoleMessage.lineNumber();
    }

    /**
     * Runs on every messageLevel call instead of being cached. A null level throws
     * NullPointerException at the switch.
     */
    private static MessageLevel fromHiggsMessageLevel(labs.naver.higgs.ConsoleMessage.MessageLevel level) {
        MessageLevel messageLevel = null;
        switch(level) {
            case TIP:
                messageLevel = MessageLevel.TIP;
                break;
            case LOG:
                messageLevel = MessageLevel.LOG;
                break;

            case WARNING:
                messageLevel = MessageLevel.WARNING;
                break;
            case ERROR:
                messageLevel = MessageLevel.ERROR;
                break;
            case DEBUG:
                messageLevel = MessageLevel.DEBUG;
                break;
            default:
                break;
        }
        return messageLevel;

    }
}
