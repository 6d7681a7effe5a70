/*
 * Message carrying a global ID, content, description and app ID as public mutable fields, with a
 * setter for each and a getter only for the global ID. getMessageType returns the fixed code 4103,
 * and toString prints the four fields under m-prefixed labels.
 */
package unnamed;

public class SptDataMessage extends BaseMessage
{
    public String globalID;
    public String content;
    public String description;
    public String appID;

    public void setAppID(String id)
    {
        this.appID = id;
    }

    @Override
    public int getMessageType()
    {
        return 4103;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getGlobalID()
    {
        return globalID;
    }

    public void setDescription(String des)
    {
        this.description = des;
    }

    public void setGlobalID(String id)
    {
        this.globalID = id;
    }

    @Override
    public String toString()
    {
        return "SptDataMessage{" +
                "mGlobalID='" + globalID + '\'' +
                ", mContent='" + content + '\'' +
                ", mDescription='" + description + '\'' +
                ", mAppID='" + appID + '\'' +
                '}';
    }
}
