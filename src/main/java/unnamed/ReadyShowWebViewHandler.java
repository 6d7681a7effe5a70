package unnamed;

/**
 * accountReadyShowWebView: the page is ready, so it is shown as for accountNeedShowWebView.
 */
public class ReadyShowWebViewHandler extends ShowWebViewHandler {
}
