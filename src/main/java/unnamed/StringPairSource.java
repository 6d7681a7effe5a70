package unnamed;

/**
 * 提供 key-value 的数据来源
 */
public interface StringPairSource {

    /**
     * Name of the pair.
     */
    String getName();

    /**
     * ContentChangeObserver parses this value as an integer.
     */
    String getValue();

}
