/*
 * Holds a value and a code, stamped at creation with an expiry 86,400,000 ms later; toString
 * labels that expiry "expired".
 */
package unnamed;

public class ValueData {
   public String value;
   public int code;
    public long expireTime;
    //过期时间设置24小时
    public ValueData(String value, int code) {
        this.value = value;
        this.code = code;
        expireTime =System.currentTimeMillis()+1000 * 60 * 60 * 24;
    }

    @Override
    public String toString() {
        return "ValueData{" +
                "value='" + value + '\'' +
                ", code=" + code +
                ", expired=" + expireTime +
                '}';
    }
}
