package unnamed;

/**
 * 通用type，该类型只做标记，没有任何功能意义
 */
public interface GenericMarker<T> {

}
