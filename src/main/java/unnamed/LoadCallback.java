package unnamed;

/**
 * 加载回调
 */
public interface LoadCallback {

    /**
     * 加载成功
     * @param result 数据
     */
    void onSuccess(LoadResult result);

    /**
     * 加载失败
     * @param result 数据
     * @param e 异常信息
     */
    void onError(LoadResult result, Throwable e);

}
