/*
 * Plain data holder for one page visit within a session, with its start and end timestamps.
 */
package unnamed;

/**
 * 页面统计bean
 */
public class PageSession {
    /**
     * 会话ID
     */
    public String sessionId;
    /**
     * 页面ID
     */
    public String pageId;
    /**
     * 开始的时间
     */
    public long startTime;

    /**
     * 结束的时间
     */
    public long endTime;

    @Override
    public String toString() {
        // Produces a JSON-like line such as {session_id='s1', page_id='p1', start_time=1,
        // end_time=2}; ids are not escaped and null prints as null.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("session_id='").append(sessionId).append('\'');
        sb.append(", page_id='").append(pageId).append('\'');
        sb.append(", start_time=").append(startTime);
        sb.append(", end_time=").append(endTime);
        sb.append('}');
        return sb.toString();
    }
}
