/*
 * Holds one string copied from a Builder by build(). Later changes to the builder's field do not
 * affect configs already built.
 */
package unnamed;

public class RequestConfig {
    public String value;

    public RequestConfig(Builder builder) {
        this.value = builder.value;
    }

    public String getValue() {
        return value;
    }

    public static class Builder {
        public String value;

        public Builder(String value) {
            this.value = value;
        }

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
