/*
 * Callback interface whose onConnect method receives one int value.
 */
package unnamed;

public interface ConnectListener {
    void onConnect(int i);
}
