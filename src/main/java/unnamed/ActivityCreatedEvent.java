package unnamed;

/**
 * Posted when the transparent account web page has been created.
 */
public class ActivityCreatedEvent {
}
