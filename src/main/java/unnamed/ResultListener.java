package unnamed;

/**
 * Told the device identifiers the SDK has read.
 */
public interface ResultListener {
}
