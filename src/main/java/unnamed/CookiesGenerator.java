/*
 * One method, given the URL; implementers decide which cookies it needs.
 */
package unnamed;

/**
 * Sets the cookies a URL needs before {@link com.renvozo.webview.core.CommonWebView} loads it.
 */
public interface CookiesGenerator {
    void applyCookies(String url);
}
