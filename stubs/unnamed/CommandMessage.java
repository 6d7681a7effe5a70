package unnamed;

/**
 * Stand-in for an OPPO command message (not served).
 */
public class CommandMessage {
    public int command;
    public int type;
    public int responseCode;
    public String content;
    public String params;

    public int getCommand() {
        return command;
    }

    public int getType() {
        return type;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getContent() {
        return content;
    }

    public String getParams() {
        return params;
    }
}
