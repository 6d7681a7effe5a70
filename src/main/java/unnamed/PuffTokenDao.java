/*
 * Stores, finds and deletes upload tokens in a PuffToken table through static DatabaseHelper
 * calls. Rows are keyed by a composite tag built from the caller's tag and a file type, together
 * with a suffix and a test flag. getValidToken takes the record that expires last and deletes it
 * as it hands it out. If any token in that record has expired, it clears every row under the tag
 * instead. One shared instance is created lazily, and creating it sets up DatabaseHelper with a
 * PuffDatabaseConfig.
 */
package unnamed;

import android.text.TextUtils;

import com.renvozo.puff.PuffFileType;

import java.util.Arrays;
import java.util.List;

/**
 * 存储 token 的数据类.
 */
public class PuffTokenDao {


    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile PuffTokenDao mInstance;
    public PuffTokenDao() {
        // Only the side effect of this call is used; its return value is discarded.
        DatabaseHelper.getInstance(AppContext.getContext(), new PuffDatabaseConfig());
    }

    /**
     * 获取 PuffTokenDao 单例对象
     */
    public static PuffTokenDao getInstance() {
        if (mInstance == null) {
            synchronized (PuffTokenDao.class) {
                // Checked again inside the lock so that two racing threads do not both build an
                // instance.
                if (mInstance == null) {
                    mInstance = new PuffTokenDao();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取 TokenItem 的数量.
     *
     * @param tag    标签.
     * @param type   文件类型.
     * @param suffix 文件后缀
     */
    public int countTokens(String tag, PuffFileType type,
                           String suffix) {

        // Counts test and non-test tokens together, because isTest is not part of the filter.
        String sql = "SELECT COUNT(*) FROM PuffToken WHERE tag == ? AND suffix == ?";
        return DatabaseHelper.queryCount(sql,
                new String[] {buildTag(tag, type), suffix});
    }

    /**
     * 获取最新的一个 TokenRecord.
     *
     * @param tag    标签.
     * @param type   文件类型.
     * @param suffix 文件后缀.
     * @param isTest 是否为测试 Token.
     * @return {@link TokenRecord}
     */
    public TokenRecord findLatestToken(String tag, PuffFileType type,
                                       String suffix, boolean isTest) {
        // desc=true orders by expiry, newest first, so the record returned is the one that expires
        // last.
        return queryToken(tag, type, suffix, isTest, true);
    }

    public void deleteTokens(String tag, PuffFileType type, String suffix) {
        // Removes every row for this tag and suffix, both test and non-test.
        DatabaseHelper.deleteRows("PuffToken", "tag=? AND suffix=?",
                new String[] {buildTag(tag, type), suffix});
    }
    /**
     * 获取一个 TokenRecord.
     */
    public TokenRecord queryToken(String tag, PuffFileType type,
                                  String suffix, boolean isTest, boolean desc) {

        // Built the same way as in saveTokens, so the stored tags and the queried tags match.
        final String tmpTag = buildTag(tag, type);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ");
        sql.append("PuffToken");
        sql.append(" WHERE tag == ? ");
        sql.append(" AND suffix == ? ");
        sql.append(" AND isTest == ? ");

        // desc chooses the record that expires last; otherwise the one that expires first is
        // chosen.
        if (desc) {
            sql.append("ORDER BY expireTimemillis DESC ");
        } else {
            sql.append("ORDER BY expireTimemillis ASC ");
        }

        sql.append("LIMIT 1 ");

        // The isTest flag is compared as the string "1" or "0".
        List<TokenRecord> tokenItemList = DatabaseHelper.queryList("PuffToken", sql.toString(),
                new String[] {tmpTag, suffix, (isTest ? "1" : "0")});
        // LIMIT 1 returns at most one row, and an empty list gives null.
        return tokenItemList.size() > 0 ? tokenItemList.get(0) : null;
    }


    /**
     * 获取可用的 Token.
     *
     * @param tag  分类标签
     * @param type 文件类型
     * @param suffix 文件后缀
     * @param isTest  是否是测试的 token
     * @return 可用的 Token, 如果没有或者过期了, 则返回 null.
     */
    public TokenRecord getValidToken(String tag, PuffFileType type, String suffix, boolean isTest) {
        TokenRecord record = findLatestToken(tag, type, suffix, isTest);

        // A record with no tokens is treated as missing and is left in the table.
        if (record == null
                || record.tokens == null
                || record.tokens.length <= 0) {
            return null;
        }

        String theTag = buildTag(tag, type);
        boolean invalid = false;
        for (PuffApi.Command item : record.tokens) {
            // One expired token makes the whole record invalid. An expiry of 1000 with the clock
            // at 1001 counts as expired.
            if (item.expireTimeMillis < System.currentTimeMillis()) {
                invalid = true;
                PuffLog.debugf("发现 token[%s] 已过期!", item);
                break;
            }
        }

        if (invalid) {
            PuffLog.debugf("[%s] 的 Token 存在过期情况，我们删除该类别的所有 token 并重新请求.", theTag);
            // Deletes every row with this tag, across all suffixes and both isTest values, not
            // only the record that was found.
            DatabaseHelper.deleteRows("PuffToken", "tag=?", new String[] {String.valueOf(theTag)});
            return null;
        } else {
            //把它删除掉.
            DatabaseHelper.deleteRows("PuffToken","_id=?", new String[] {String.valueOf(record.id)});
            // The record has already been removed, so each stored record is handed out only once.
            return record;
        }
    }

    /**
     * 保存申请的 Token.
     *
     * @param tag        标签.
     * @param type       文件类型.
     * @param tokenItems Token 集合
     */
    public void saveTokens(String tag, PuffFileType type, List<TokenRecord> tokenItems) {
        String t = buildTag(tag, type);
        // Each record gets the composite tag in place before the insert; its other fields are
        // stored as the caller set them.
        for (TokenRecord item : tokenItems) {
            item.tag = t;
        }
        DatabaseHelper.insertAll("PuffToken", tokenItems);
    }

    public final String buildTag(String tag, PuffFileType type) {
        // Composite key such as "avatar-" followed by type.getName(); must match what the queries build.
        return String.format("%s-%s",tag, type.getName());
    }

    /**
     * Token 记录.
     */
    public static class TokenRecord {
        public int id;
        public String tag;
        public boolean isTest = false;
        public PuffApi.Command[] tokens;
        public long expireTimeMillis;
        public String suffix;

        public TokenRecord(PuffApi.Command[] tokens) {
            this.tokens = tokens;
            // Expiry and suffix come from the first token, so an empty array throws
            // ArrayIndexOutOfBoundsException.
            this.expireTimeMillis = tokens[0].expireTimeMillis;
            this.suffix = extractSuffix(tokens[0]);
        }


        public final String extractSuffix(PuffApi.Command command) {


            String suffix = "";
            if (command != null && !TextUtils.isEmpty(command.key)) {
                // Only the text after the last dot counts. "a.b.jpg" gives "jpg", while ".jpg" and
                // "photo" give an empty suffix because index must be above 0.
                int index = command.key.lastIndexOf('.');
                if (index > 0) {
                    suffix = command.key.substring(index + 1);
                }
            }

            return suffix;
        }

        @Override
        public String toString() {
            return "TokenItem{" +
                    "_id=" + id +
                    ", tag='" + tag + '\'' +
                    ", suffix='" + suffix + '\'' +
                    ", expireTimemillis=" + expireTimeMillis +
                    ", isTest=" + isTest +
                    ", tokens=" + Arrays.toString(tokens) +
                    '}';
        }
    }

}
