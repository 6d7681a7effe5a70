/*
 * Priority constants wrapping an int, where a higher value ranks higher (HIGH 7, MEDIUM 6, LOW 3);
 * the constructor is public, so compare the value fields, not references.
 */
package unnamed;

/**
 * 定义优先级
 *
 */
public final class PriorityLevel {
    /**
     * 高优先
     */
    public static final PriorityLevel HIGH = new PriorityLevel(7);
    /**
     * 中等优先
     */
    public static final PriorityLevel MEDIUM = new PriorityLevel(6);

    static {
        new PriorityLevel(5);
        new PriorityLevel(4);
    }

    /**
     * 低优先
     */
    public static final PriorityLevel LOW = new PriorityLevel(3);

    public final int value;

    public PriorityLevel(int value) {
        this.value = value;
    }

}
