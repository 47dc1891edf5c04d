/*
 * Adapts a platform console message to the package's ConsoleMessage type, reading each value from
 * the wrapped message on demand and translating only the level enum.
 */
package labs.naver.higgs.hybrid;

class AndroidConsoleMessage extends ConsoleMessage {

    private final android.webkit.ConsoleMessage mAndroidConsoleMessage;

    AndroidConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
        mAndroidConsoleMessage = consoleMessage;
    }

    @Override
    public MessageLevel messageLevel() {
        // The level is translated again on every call, and comes back null for any platform level
        // outside the five mapped constants.
        return fromAndroidMessageLevel(mAndroidConsoleMessage.messageLevel());
    }

    @Override
    public String message() {
        return mAndroidConsoleMessage.message();
    }

    @Override
    public String sourceId() {
        return mAndroidConsoleMessage.sourceId();
    }

    @Override
    public int lineNumber() {
        return mAndroidConsoleMessage.lineNumber();
    }

    /**
     * Maps each platform level to the constant of the same name; a null argument throws
     * NullPointerException at the switch.
     */
    private static MessageLevel fromAndroidMessageLevel(android.webkit.ConsoleMessage.MessageLevel messageLevel) {
        switch (messageLevel) {
            case DEBUG:
                return MessageLevel.DEBUG;
            case ERROR:
                return MessageLevel.ERROR;
            case LOG:
                return MessageLevel.LOG;
            case TIP:
                return MessageLevel.TIP;
            case WARNING:
                return MessageLevel.WARNING;
            default:
                return null;
        }
    }
}
