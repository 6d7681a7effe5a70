package unnamed;

/**
 * {@link java.util.function.BooleanSupplier} 带有异常抛出的函数接口
 *
 */
public interface ThrowingBooleanSupplier {

    /**
     * 获取布尔值
     * @return 布尔值
     * @throws Exception 发生异常
     */
    boolean getAsBoolean() throws Exception;
}
