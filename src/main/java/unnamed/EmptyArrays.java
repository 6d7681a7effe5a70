package unnamed;

import java.security.cert.X509Certificate;

/**
 * 处理空数组
 */
public final class EmptyArrays {
    /**
     * 空字节数组
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
    /**
     * 空对象数组
     */
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    /**
     * 空 Class 数组
     */
    public static final Class<?>[] EMPTY_CLASSES = new Class[0];
    /**
     * 空字符串数组
     */
    public static final String[] EMPTY_STRINGS = new String[0];
    /**
     * 空堆栈跟踪元素数组
     */
    public static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];
    /**
     * 空证书数组
     */
    public static final X509Certificate[] EMPTY_X509_CERTIFICATES = new X509Certificate[0];
}
