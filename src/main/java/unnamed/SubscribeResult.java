/*
 * Plain holder for a subscribe id and a content string, set through setters and shown by toString.
 * A field that was never set is null and prints as null inside the quotes.
 */
package unnamed;

public class SubscribeResult {
    public String mContent;
    public String mSubscribeId;

    public void setSubscribeId(String str) {
        this.mSubscribeId = str;
    }

    public void setContent(String str) {
        this.mContent = str;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SubscribeResult{mSubscribeId='");
        stringBuilder.append(this.mSubscribeId);
        stringBuilder.append('\'');
        stringBuilder.append(", mContent='");
        stringBuilder.append(this.mContent);
        stringBuilder.append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
