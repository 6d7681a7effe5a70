package unnamed;

/**
 * 解析器
 */
public interface Resolver2 {

    /**
     * 解析view
     */
    ResolveResult resolve(ViewState viewState);

    /**
     * 获取数量
     */
    int getCount();
}
