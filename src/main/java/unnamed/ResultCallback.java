/*
 * Callback contract delivering a state code with one string or a list.
 */
package unnamed;

import java.util.ArrayList;

public interface ResultCallback {
    void onResult(int state, String data);

    void onListResult(int state, ArrayList<String> data);
}
