/*
 * One query, answered from cloud settings, that gates location collection.
 */
package unnamed;

/**
 * Whether the cloud settings allow collecting the location.
 */
public interface SwitchSource {
    boolean isGpsEnabled();
}
