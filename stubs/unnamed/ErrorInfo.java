// Stand-in for the QQ open SDK (not served): an error QQ reports.
package unnamed;

public class ErrorInfo {
    public final int errorCode;
    public final String errorMessage;
    public final String tag;

    public ErrorInfo(int errorCode, String errorMessage, String tag) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.tag = tag;
    }
}
