/*
 * Abstract source whose subclasses supply a StringTripleCallback through getConfig.
 */
package unnamed;

public abstract class Provider {
    public abstract StringTripleCallback getConfig();

}
