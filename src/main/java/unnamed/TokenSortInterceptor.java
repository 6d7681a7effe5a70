/*
 * Upload interceptor that, when the task's index is 0, reorders the task's commands so those with
 * a stored token for the task's file come first, then passes the task down the chain.
 * TokenComparator gives a command weight 1 when its config's key-value cache holds a non-empty
 * entry under the key generated from the command's key and file, otherwise 0. Weights are cached
 * per command inside one comparator. recover turns any failure into an error response.
 */
package unnamed;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.interceptor.PuffCommand;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;

import com.qiniu.android.storage.Recorder;

import unnamed.PuffApi.CallError;
import unnamed.PuffApi.CallResponse;
import unnamed.PuffApi.Command;
import unnamed.PuffApi.Config;

/**
 * 根据token重排序拦截器
 */
public class TokenSortInterceptor implements UploadInterceptor {
    @Override
    public CallResponse intercept(Chain chain) throws Exception {
        PuffTask task = chain.getTask();
        PuffBean bean = task.getBean();

        Command[] items = task.getItems();

        // Reordering happens only at index 0; for example, commands A, B, C, D weighted 0, 1, 0, 1
        // end up as B, D, A, C.
        if (task.getIndex() == 0) {
            LinkedList<Command> list = new LinkedList<>(Arrays.asList(items));

            Collections.sort(list, new TokenComparator(bean));

            // The list has the same length as items, so toArray writes the sorted order back into
            // that same array.
            list.toArray(items);

            task.setItems(items);

            PuffLog.debugf("Token 重排序结果: %s", Arrays.toString(items));
        }

        CallResponse result = chain.proceed(task);

        return result;
    }

    @Override
    public CallResponse recover(Throwable cause) {
        // Any failure becomes an upload error carrying the cause's message and code -999.
        return new CallResponse(new CallError("upload", cause.getMessage(), -999));
    }

    @Override
    public void prepare(Chain chain, PuffCommand command) {

    }

    /**
     * token 排序比较器
     */
    public class TokenComparator implements Comparator<Command> {

        public final PuffBean bean;

        /**
         * cache
         */
        public HashMap<Command, Integer> weightCache = new HashMap<>();

        public TokenComparator(PuffBean bean) {
            this.bean = bean;
        }

        @Override
        public int compare(Command o1, Command o2) {

            final int w1 = weightOf(o1);
            final int w2 = weightOf(o2);

            // Higher weight sorts first, so commands with a stored token run earlier. Equal
            // weights compare as equal, so the stable sort keeps their original relative
            // order.
            return Integer.compare(w2, w1);
        }

        /**
         * Weight is 0 when the command has no config, no key generator or no cache, or when the
         * cached value is missing or empty.
         */
        public final int computeWeight(Command command) {
            Config function = command.config;
            if (function == null) {
                return 0;
            }

            RecordKeyGenerator writer = function.getBucketStorage();
            Recorder reader = function.getKeyValueCache();
            if (writer == null || reader == null) {
                return 0;
            }

            final File fromFile = new File(bean.getFilePath());

            byte[] token = reader.get(writer.generate(command.key, fromFile));
            boolean hasToken = token != null && token.length > 0;

            return hasToken ? 1 : 0;
        }

        /**
         * 计算权重
         */
        public final int weightOf(Command command) {
            // Each command's weight is computed at most once per comparator, because sorting
            // compares the same command many times and each computation reads the cache.
            Integer wt = weightCache.get(command);
            if (wt == null) {
                wt = computeWeight(command);
                weightCache.put(command, wt);
            }

            return wt;
        }
    }
}
