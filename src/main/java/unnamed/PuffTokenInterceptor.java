/*
 * Upload-chain step that makes sure a task holds tokens before the chain proceeds. On a task's
 * first pass, intercept takes a valid token from the shared DAO or fetches new ones, completes
 * each token's config and loads the tokens into the task. It then checks the file against size
 * rules, including a limit read from the token's policy. prepare tops up the DAO ahead of time,
 * and recover turns a failure in this step into a CallError response.
 */
package unnamed;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import com.qiniu.android.storage.persistent.FileRecorder;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.error.FileSizeException;
import com.renvozo.puff.error.HttpException;
import com.renvozo.puff.error.TokenException;
import com.renvozo.puff.interceptor.PuffCommand;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONObject;

import unnamed.PuffApi.CallError;
import unnamed.PuffApi.CallResponse;
import unnamed.PuffApi.Command;
import unnamed.PuffApi.Config;
import unnamed.PuffTokenDao.TokenRecord;

public class PuffTokenInterceptor implements UploadInterceptor {
    /**
     * Shared DAO. intercept holds its monitor around lookup-and-fetch, so code synchronizing on
     * the same instance cannot interleave with it.
     */
    public final PuffTokenDao tokenCache = PuffTokenDao.getInstance();

    @Override
    public synchronized CallResponse intercept(Chain chain) throws Exception {
        //是否有可用的 token 缓存
        PuffTask currentTask = chain.getTask();

        // A non-null current item means tokens were already loaded for this task, so the whole
        // block is skipped and the task passes straight to proceed.
        if (chain.getTask().currentItem() == null) {
            PuffStatistics taskInfo = chain.getTask().getTaskInfo();
            //set task start time millis
            taskInfo.tokenStartTimeMillis = System.currentTimeMillis();
            //step.1当前任务,还没有请求Token,先从缓存中获取Token
            TokenRecord token;
            synchronized (tokenCache) {
                token = getCachedToken(currentTask);
            }
            //set task end time millis
            taskInfo.tokenEndTimeMillis = System.currentTimeMillis();
            // Null here means neither the cache nor a fresh fetch gave a token matching this
            // file's extension.
            if (token == null) {
                PuffBean bean = chain.getTask().getBean();
                throw new TokenException(String.format("Tokens == null! suffix: %s, filePath: %s", bean.getFileExtension(), bean.getFilePath()));
            }

            PuffLog.debugf("获得可用 token: %s", token.toString());

            //step.2将数据同步到当前的任务中
            prepareUploadTargets(chain.getTask().getBean().getModule(), token.tokens);
            // Every token's config is completed before the tokens are handed to the task.
            chain.getTask().setItems(token.tokens);
            //验证 Token 的文件大小限制, 超过则抛出异常, 阻止继续上传
            PuffApi.Command command = chain.getTask().currentItem();
            if (command == null) {
                throw new TokenException();
            }
            validateUploadFile(chain.getTask().getBean(), command);
        }

        return chain.proceed(chain.getTask());
    }

    public void validateUploadFile(PuffBean bean, PuffApi.Command command) throws Exception {
        // An empty path skips the existence check, so only the size and policy checks apply.
        if (!TextUtils.isEmpty(bean.getFilePath()) && !new File(bean.getFilePath()).exists()) {
            throw new FileNotFoundException("Upload File is not exists ! file path is:" + bean.getFilePath());
        }

        long uploadFileSize = bean.getFileSize();
        // A size of zero or less is rejected before the token policy is read.
        if (uploadFileSize <= 0) {
            throw new FileSizeException("upload file size(" + uploadFileSize + ") , file path is:" + bean.getFilePath());
        }

        if (!TextUtils.isEmpty(command.token)) {
            JSONObject policy = null;
            try {
                // The text from the last ':' onward, colon included, is treated as URL-safe Base64
                // JSON. A token without ':' makes substring throw. That error, or any decode or
                // parse error, is logged and the limit check is skipped.
                String policyJson = command.token.substring(command.token.lastIndexOf(":"));
                byte[] bytes = Base64.decode(policyJson, Base64.URL_SAFE);
                String base64Policy = new String(bytes);
                policy = new JSONObject(base64Policy);
            } catch (Throwable throwable) {
                PuffLog.warn(throwable);
            }

            if (policy != null) {
                // A missing fsizeLimit means no limit. For example, a limit of 1048576 with a
                // 2000000-byte file throws, while a file of exactly 1048576 bytes passes.
                long fsizeLimit = policy.optLong("fsizeLimit", Long.MAX_VALUE);
                PuffLog.debugf("Token 限制的文件大小: %d", fsizeLimit);
                if (uploadFileSize > fsizeLimit) {
                    throw new FileSizeException("file size large than limit " + Formatter.formatFileSize(AppContext.getContext(), fsizeLimit));
                }
            }
        }
    }

    /**
     * Fills only what each config lacks: a FileRecorder under the cache dir's PuffCaches/<config
     * name>, and a BucketStorage named module-name (for example "feed-img"). Repeated calls keep
     * the first objects.
     */
    public final void prepareUploadTargets(String module, Command[] commands) throws Exception {
        for (Command command : commands) {
            Config config = command.config;
            if (config.getKeyValueCache() == null) {
                File file = new File(new File(AppContext.getContext().getCacheDir(), "PuffCaches"), config.name);
                if (!file.exists()) {
                    file.mkdirs();
                    file.mkdir();
                }
                config.setKeyValueCache(new FileRecorder(file.getAbsolutePath()));

            }

            if (config.getBucketStorage() == null) {
                config.setBucketStorage(new BucketStorage(module + "-" + config.name));
            }
        }
    }

    /**
     * Looks in the cache first by module, file type and extension. Only on a miss does it fetch,
     * asking for the config's tokenCount tokens.
     */
    public final TokenRecord getCachedToken(PuffTask currentTask) throws Exception {
        PuffBean bean = currentTask.getBean();
        TokenRecord token = tokenCache.getValidToken(bean.getModule(), bean.getFileType(), bean.getFileExtension(), false);
        if (token == null) {
            PuffLog.debugf("本地查无 %s 的 token 缓存,需要的文件后缀为 %s, 发起 token 请求!", bean, bean.getFileExtension());
            token = fetchTokens(currentTask, currentTask.getConfig().tokenCount);
        }
        return token;
    }

    @Override
    public CallResponse recover(Throwable t) {
        CallError error = new CallError();
        error.step = "token";
        error.code = -999;
        // Classifies the root cause, so a wrapped HTTP error is still treated as an HTTP error.
        t = FileUtils.getRootCause(t);
        String message = t.getClass().getSimpleName() + ": " + t.getMessage();
        if (t instanceof HttpException) {
            HttpException httpException = (HttpException) t;
            error.code = httpException.getResponseCode();
            error.message = String.format("response(%s),url(%s)", httpException.getResponseMessage(), httpException.getUrl());
            // Codes 400 to 499 are marked not retryable. For example, 404 sets rescueMe to false,
            // while 503 leaves it unchanged.
            if (error.code >= 400 && error.code < 500) {
                error.rescueMe = false;
            }
        } else {
            error.code = CancelledResult.getErrorCode(t);
        }

        // Only the HTTP branch sets a message above. Otherwise the message becomes the root
        // cause's simple class name, a colon and its text.
        if (TextUtils.isEmpty(error.message)) {
            error.message = message;
        } else if (error.rescueMe) {
            if (error.message.contains("err_msg")) {
                //服务端的错误解析异常
                error.rescueMe = false;
            }
        }
        return new CallResponse(error);
    }

    @Override
    public void prepare(Chain chain, PuffCommand puff) {
        // Counts cached tokens for the module, type and extension. If the newest has expired, all
        // of them are deleted and the count restarts at 0.
        int existValidCount = tokenCache.countTokens(puff.getModule(), puff.getFileType(), puff.getFileExtension());
        if (existValidCount > 0) {
            TokenRecord token = tokenCache.findLatestToken(puff.getModule(), puff.getFileType(), puff.getFileExtension(), false);
            if (token != null && token.expireTimeMillis < System.currentTimeMillis()) {
                //已经过期的 token 清理掉
                tokenCache.deleteTokens(puff.getModule(), puff.getFileType(), puff.getFileExtension());
                existValidCount = 0;
            }
        }

        int requestCount = 0;
        int tokenCount = chain.getTask().getConfig().tokenCount;
        // For example, tokenCount 3 with 1 cached gives requestCount 2, and the fetch asks for 3.
        // With 3 or more cached, nothing is fetched.
        if (existValidCount < tokenCount) {
            requestCount = tokenCount - existValidCount;
        }

        String configName = puff.getModule() + "-" + puff.getFileType();
        if (requestCount > 0) {
            try {
                PuffLog.debugf("[%s]执行 Token 预加载，需要补充请求的数量: %d", configName, requestCount);
                fetchTokens(chain.getTask(), requestCount + 1);
            } catch (Throwable throwable) {
                PuffLog.warn(throwable);
            }
        } else {
            PuffLog.debugf("[%s]执行 Token 预加载,不过由于数量充足，不再请求。", configName);
        }
    }

    /**
     * Saves the records under module and file type, then reads back from the DAO. The result is
     * null if no saved token matches the bean's extension.
     */
    public TokenRecord fetchTokens(PuffTask task, int requestCount) throws Exception {
        List<TokenRecord> tokens = requestTokens(task, requestCount);
        PuffBean bean = task.getBean();
        tokenCache.saveTokens(bean.getModule(), bean.getFileType(), tokens);
        return tokenCache.getValidToken(bean.getModule(), bean.getFileType(), bean.getFileExtension(), false);
    }

    public List<TokenRecord> requestTokens(PuffTask task, int requestCount) throws Exception {
        throw null;
    }

}
