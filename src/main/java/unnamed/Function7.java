package unnamed;

/**
 * @param <T1> 第一个输入元素
 * @param <T2> 第二个输入元素
 * @param <T3> 第三个输入元素
 * @param <T4> 第四个输入元素
 * @param <T5> 第五个输入元素
 * @param <T6> 第六个输入元素
 * @param <T7> 第七个输入元素
 * @param <R> R 输出元素的类型。
 */
public interface Function7<T1, T2, T3, T4, T5, T6, T7, R> {

    /**
     * Seven-argument function that may throw checked exceptions to its caller.
     */
    R apply(T1 t1, T2 t2, T3 t3, T4 t4,
            T5 t5, T6 t6, T7 t7) throws Exception;
}
