package com.renvozo.webview.utils;

/**
 * Marks a model whose fields are filled from the page's JSON by name, so they keep their names.
 */
public interface UnProguard {
}
