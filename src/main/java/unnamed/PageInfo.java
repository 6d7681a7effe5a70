package unnamed;

/**
 * A page of the app as the SDK's page sinks and activity filter see it.
 */
public class PageInfo {
}
