/*
 * Streams an HTTP response body into a file and can resume a partial download. handleResponse
 * checks the status, derives the total size and looks up an EglDatabase record keyed by the
 * response key. It then writes from the recorded offset and stores progress after each chunk.
 * Subclasses receive onStart, onProgress, onError and onComplete, and transport failures arrive
 * through handleFailure as onError with status -1. The record is removed once its stored size
 * equals its written count, so an interrupted download can continue on a later response.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONObject;

/**
 * ================================================
 * 描    述：文件下载回调
 * ================================================
 */
public abstract class FileDownloader extends HttpCallHandler {
    public static final String TAG = "qg";
    public String fileSavePath = "";
    /**
     * Chunk size for each read and write, 256 KiB; handleResponse allocates one buffer of this
     * size per response.
     */
    public int bufferSize = 256 * 1024;


    public FileDownloader(String fileSavePath) {
        this.fileSavePath = fileSavePath;
        ThreadLogTag.logger.info(TAG, "fileSavePath: " + fileSavePath);
    }

    /**
     * 开始下载
     */
    public abstract void onStart(long downloadId, long downloadIdExtrasId);

    /**
     * 下载中
     */
    public abstract void onProgress(long downloadId, long downloadIdExtrasId, long writeSize);

    /**
     * 异常信息
     *
     * @param request    请求信息
     * @param statusCode 响应码
     * @param e          异常信息
     */
    public abstract void onError(HttpRequest request, int statusCode, Exception e);

    /**
     * 下载完成
     */
    public abstract void onComplete(long downloadId, long downloadIdExtrasId, long getSize);




    @Override
    public final void handleFailure(HttpRequest request, Exception e) {
        onError(getRequest(), -1, e);
    }

    /**
     * Without a Range header on the request, the total comes from Content-Length. Otherwise the
     * text after the slash in Content-Range is used, so "bytes 100-199/1000" gives 1000. The
     * result is -1 when the header is absent or Content-Range has no slash.
     */
    public final long parseFileSize(HttpResponse response) {
        Long httpFileSize = (long) -1;
        String mSize = null;
        if (response.request().header("Range") == null) {
            mSize = response.header("Content-Length");
            if (mSize != null) {
                httpFileSize = Long.valueOf(mSize);
            }
        } else {
            String mRange = response.header("Content-Range");
            if (mRange != null) {
                if (mRange.contains("/")) {
                    mSize = mRange.substring(mRange.indexOf("/") + 1, mRange.length());
                    httpFileSize = Long.valueOf(mSize);
                }
            }
        }
        return httpFileSize;
    }

    /**
     * @return 文件写入BUFFER大小
     */
    public int getBufferSize() {
        return bufferSize;
    }


    /**
     * @return 文件保存地址
     */
    public String getFileSavePath() {
        return fileSavePath;
    }

    /**
     * 释放响应资源
     */
    public final void closeQuietly(HttpResponse response) {
        // Any exception from close is swallowed, so cleanup does not stop the error or completion
        // callback that follows.
        try {
            if (response != null) {
                response.close();
            }
        } catch (Exception ignored) {
            //目前没有处理方式，空实现
        }
    }

    @Override
    public final void handleResponse(AppHttpClientResponse appHttpClientResponse) {
        HttpResponse httpResponse = appHttpClientResponse.getResponse();
        // An unsuccessful response is closed and reported with its status code before any database
        // or file work.
        if (!(httpResponse.isSuccessful())) {
            //error
            closeQuietly(httpResponse);
            onError(getRequest(), httpResponse.code(), new Exception("statusCode is : " + httpResponse.code()));
            return;
        }
        long httpFileSize = parseFileSize(httpResponse);
        long httpContentLength = httpResponse.body().contentLength();

        ThreadLogTag.logger.info(TAG, "[httpFileSize/httpContentLength][" + httpFileSize + "/" + httpContentLength + "]");

        EglDatabase mFileSQLiteDB = new EglDatabase(getRequest().getContext());
        JSONObject recordOfJson = mFileSQLiteDB.queryFileInfo(appHttpClientResponse.getKey());
        long recordOfFileSize;
        long recordOfWrite;

        // Without a stored record, the download starts at offset 0, and a record holding the
        // server total and zero bytes written is created.
        if (recordOfJson == null) {
            //新的纪录，入库
            mFileSQLiteDB.replaceRecord(appHttpClientResponse.getKey(), httpFileSize, 0);
            recordOfWrite = 0;
        } else {
            //继续下载
            recordOfFileSize = recordOfJson.optLong("filesize", 0);
            recordOfWrite = recordOfJson.optLong("write", 0);

            ThreadLogTag.logger.info(TAG, "[recordOfFileSize/recordOfWrite][" + recordOfFileSize + "/" + recordOfWrite + "]");

            // A stored record is used only when its written count does not exceed its size, its
            // size matches the server total, and both totals are non-negative. For example, record
            // 1000/400 with a server total of 1000 resumes at 400, while a server total of 1200
            // deletes the record and reports an error.
            String invalidCallBackMessage = null;
            if (recordOfWrite > recordOfFileSize) {
                invalidCallBackMessage = "recordOfWrite is Large than recordOfFileSize";
            } else if (recordOfFileSize != httpFileSize) {
                invalidCallBackMessage = "recordOfWrite is not equal httpFileSize";
            } else if (recordOfFileSize < 0) {
                invalidCallBackMessage = "recordOfFileSize is invalid";
            } else if (httpFileSize < 0) {
                invalidCallBackMessage = "httpFileSize is invalid";
            }
            if (!TextUtils.isEmpty(invalidCallBackMessage)) {
                mFileSQLiteDB.deleteRecord(appHttpClientResponse.getKey());
                mFileSQLiteDB.release();
                closeQuietly(httpResponse);
                onError(getRequest(), httpResponse.code(), new Exception("FileCallBackException["
                        + invalidCallBackMessage
                        + "][httpFileSize/httpContentLength/recordOfFileSize/recordOfWrite]"
                        + "[" + httpFileSize + "/" + httpContentLength + "/" + recordOfFileSize + "/" + recordOfWrite + "]"));
                return;
            }
        }

        long progressRecord = 0;
        boolean doComplete = true;
        RandomAccessFile randomAccessFile = null;
        byte[] buffer = new byte[getBufferSize()];
        try {
            if (!FileUtils4.fileExists(getFileSavePath())) {
                FileUtils4.createFile(getFileSavePath());
            }
            // Opening in "rw" mode keeps the existing bytes, and seeking to the written count
            // places the new body after the part already on disk.
            randomAccessFile = new RandomAccessFile(new File(getFileSavePath()), "rw");
            randomAccessFile.seek(recordOfWrite);
            ThreadLogTag.logger.info(TAG, "RandomAccessFile Seek to :" + recordOfWrite);
            //开始下载
            onStart(httpFileSize, httpContentLength);

            while (true) {
                int bytesRead = httpResponse.body().source().read(buffer);
                if (bytesRead <= 0) {
                    break;
                }
                randomAccessFile.write(buffer, 0, bytesRead);
                // progressRecord counts only this response's bytes, while the database gets it
                // plus recordOfWrite. Resuming at 400 and reading 100 bytes stores 500, but
                // onProgress receives 100.
                progressRecord += bytesRead;

                //更新数据库
                mFileSQLiteDB.updateRecord(appHttpClientResponse.getKey(), httpFileSize, progressRecord + recordOfWrite);
                //回调进度
                onProgress(httpFileSize, httpContentLength, progressRecord);
            }

        } catch (FileNotFoundException e) {
            // A file or read failure clears doComplete so onComplete is skipped; the finally block
            // still closes resources and checks the record.
            doComplete = false;
            onError(getRequest(), httpResponse.code(), e);
        } catch (IOException e) {
            doComplete = false;
            onError(getRequest(), httpResponse.code(), e);
        } finally {
            closeQuietly(httpResponse);
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    doComplete = false;
                    onError(getRequest(), httpResponse.code(), e);
                }
            }
            //文件写入完成，删除记录
            JSONObject newRecordOfJson = mFileSQLiteDB.queryFileInfo(appHttpClientResponse.getKey());
            // The record is deleted only when its stored size equals its written count. The
            // differing -1/-2 defaults stop a missing field from counting as finished, and a
            // partial record stays so a later response can resume.
            if (newRecordOfJson != null) {
                if (newRecordOfJson.optLong("filesize", -1) == newRecordOfJson.optLong("write", -2)) {
                    ThreadLogTag.logger.info(TAG, "File Download Finish : " + appHttpClientResponse.getKey());
                    mFileSQLiteDB.deleteRecord(appHttpClientResponse.getKey());
                }
            }
            // Release happens before onComplete, and onComplete reports only this response's byte
            // count, not the resumed total.
            mFileSQLiteDB.release();
            if (doComplete) {
                onComplete(httpFileSize, httpContentLength, progressRecord);
            }
        }
    }
}
