/*
 * Accepts a name at construction but keeps no fields and exposes no members.
 */
package unnamed;

public class NameHolder {
    public NameHolder(String name) {
    }

}
