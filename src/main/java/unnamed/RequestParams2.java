/*
 * Plain holder whose public fields are set and read directly; timeout starts at 0 until set.
 */
package unnamed;

import java.util.HashMap;

/**
 * Options of a request a page makes through the host: its data and its timeout.
 */
public class RequestParams2 {
    public HashMap<String, String> extraParams;
    public int timeout;
}
