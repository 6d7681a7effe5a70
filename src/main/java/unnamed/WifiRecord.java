/*
 * Plain data: nothing here fills the fields or gives time a unit.
 */
package unnamed;

/**
 * The Wi-Fi network the device was on at a time.
 */
public class WifiRecord {
    public String ssid;
    public String bssid;
    public long time;
}
