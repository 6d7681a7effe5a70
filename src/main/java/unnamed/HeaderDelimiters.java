/*
 * Marker interface for header delimiters, with two byte-taking implementations and an initializer
 * that builds a fixed set of instances when the interface itself is initialized.
 */
package unnamed;

/**
 * 分隔符
 */
public interface HeaderDelimiters {

    class ByteDelimiter implements HeaderDelimiters {

        public ByteDelimiter(byte delimiter) {}

    }

    class ByteSeparator implements HeaderDelimiters {

        public ByteSeparator(byte separator) {}

    }

    // 接口初始化时创建各分隔符实例
    boolean INITIALIZED = initialize();

    /**
     * Interface fields are implicitly static and final, so this runs once during interface
     * initialization; the instances it builds are not kept, and it returns true.
     */
    static boolean initialize() {
        new ByteDelimiter((byte) 0);
        new ByteSeparator((byte) 0);
        new ByteDelimiter((byte) '\r');
        new ByteSeparator((byte) '\r');
        new ByteDelimiter((byte) '\n');
        new ByteSeparator((byte) '\n');
        new ByteDelimiter((byte) ';');
        new ByteDelimiter((byte) ',');
        new ByteDelimiter((byte) ' ');
        new HeaderDelimiters() {};
        new HeaderDelimiters() {};
        new HeaderDelimiters() {};
        new HeaderDelimiters() {};
        return true;
    }

}
