/*
 * Keeps the 20 most recently inserted upload results, keyed by string, behind synchronized get and
 * put.
 */
package com.renvozo.library.optimus.apm.File;

import java.util.LinkedHashMap;
import java.util.Map;

public class UploadResultCache {
    /**
     * Kept in insertion order, so putting a 21st distinct key evicts the earliest one, while
     * re-putting an existing key keeps its position.
     */
    public LinkedHashMap<String, String> results = new LinkedHashMap<String, String>(20) {
        @Override
        public boolean removeEldestEntry(Map.Entry<String, String> entry) {
            return size() > 20;
        }
    };

    public synchronized String getResult(String str) {
        return this.results.get(str);
    }

    public synchronized void putResult(String str, String str2) {
        this.results.put(str, str2);
    }
}
