/*
 * Joins Callback and Listener into one deprecated interface without adding members.
 */
package unnamed;

@Deprecated
public interface LegacyCombinedInterface extends Callback, Listener
{
}
