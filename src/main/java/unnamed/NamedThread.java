/*
 * Runnable base class that holds a fixed name and returns it from toString. Subclasses supply run.
 */
package unnamed;

/**
 * A task that carries the name of the work it does, shown when it is logged.
 */
public abstract class NamedThread implements Runnable {
    public final String name;

    public NamedThread(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
