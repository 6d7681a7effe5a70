/*
 * Writes formatted log lines to a file from a background HandlerThread, so callers never touch the
 * disk. Callers append to writeBuffer under the object's lock. When it reaches the configured
 * buffer size, a single MSG_FLUSH is queued to the worker, whose handler is this object. The
 * worker swaps the two buffers under the same lock, writes the swapped-out one to the configured
 * file and clears it, while callers keep filling the other.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class AsyncFileLogger extends BaseLogger implements Handler.Callback
{
    private static final int MSG_FLUSH = 1024;
    public HandlerThread workerThread;
    public Handler handler;

    /**
     * writeBuffer and flushBuffer always point at opposite ones of these two; only swapBuffers
     * changes which.
     */
    public volatile LogBuffer bufferA;
    public volatile LogBuffer bufferB;

    public volatile LogBuffer writeBuffer;
    public volatile LogBuffer flushBuffer;
    public LogConfig2 config;
    public File logFile;
    public char[] charBuffer;
    public FileWriter fileWriter;
    /**
     * Set during one flush so a nested call to flushBuffers returns at once.
     */
    public volatile boolean flushing = false;


    public AsyncFileLogger(LogConfig2 config)
    {
        this(LogDefaults.DEFAULT_PRIORITY, true, LogFormatter.DEFAULT, config);
    }

    public AsyncFileLogger(int aPriority, boolean aAppendLevel, LogFormatter aFormatter, LogConfig2 config)
    {
        super(aPriority, aAppendLevel, aFormatter);
        // Must come first, because openWriter below reads the log file through getConfig().
        setConfig(config);
        this.bufferA = new LogBuffer();
        this.bufferB = new LogBuffer();
        writeBuffer = bufferA;
        flushBuffer = bufferB;
        charBuffer = new char[config.getBufferSize()];

        openWriter();

        // getLooper on a started HandlerThread waits until its looper exists, so the handler is
        // bound to the worker's looper.
        workerThread = new HandlerThread(config.getThreadName(), config.getThreadPriority());
        if(workerThread != null) workerThread.start();

        if(workerThread.isAlive() && workerThread.getLooper() != null)
        {
            handler = new Handler(workerThread.getLooper(), this);
        }
    }



    @Override
    public void logMessage(int priority, Thread t, long timeMillis, String fileName, String message, Throwable tr)
    {
        String text = getFormatter().format(priority, t, timeMillis, fileName, message, tr);
        append(text);
    }

    public synchronized void append(String text)
    {
        // Under the same lock as swapBuffers, so a line lands wholly in the buffer that is current
        // at the swap and never in one the worker is writing out or clearing.
        writeBuffer.append(text);
        // Checked after appending, so the line that crosses the limit is kept; e.g. with a limit
        // of 4096, a buffer at 4090 plus a line of size 20 flushes at 4110.
        boolean overflowChar = writeBuffer.size() >= getConfig().getBufferSize();

        if (overflowChar)
        {
            sendFlushMessage();
        }
    }

    public void sendFlushMessage()
    {
        // Removing a pending flush before sending collapses bursts of full-buffer appends into one
        // queued flush.
        if(handler.hasMessages(MSG_FLUSH)) handler.removeMessages(MSG_FLUSH);
        handler.sendEmptyMessage(MSG_FLUSH);
    }

    public void shutdown()
    {
        // The lines still buffered are written and the writer closed on the worker thread, after
        // any flush already queued; the worker stops once that has run.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                flushBuffers();
                closeWriter();
            }
        });
        workerThread.quitSafely();
    }


    public LogConfig2 getConfig()
    {
        return config;
    }

    public void setConfig(LogConfig2 config)
    {
        this.config = config;
    }

    public final void flushBuffers()
    {
        // only the worker thread flushes the buffers
        if (Thread.currentThread() != workerThread ) return;
        if(flushing) return;
        flushing = true;

        // Only the pointer swap happens under the lock; the disk write below runs outside it, so
        // appenders are not held up by I/O.
        swapBuffers();
        try
        {
            // openWriter switches files first if the configured one changed. An IOException is
            // ignored, and the finally still empties the buffer before it becomes the write buffer
            // again.
            flushBuffer.writeTo(openWriter(), charBuffer);
        } catch (IOException e){

        } finally {
            flushBuffer.clear();
        }

        flushing = false;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case MSG_FLUSH:
                flushBuffers();
                break;
        }
        return true;
    }

    public final void swapBuffers()
    {
        synchronized (this)
        {
            if(writeBuffer == bufferA)
            {
                writeBuffer = bufferB;
                flushBuffer = bufferA;
            }
            else
            {
                writeBuffer = bufferA;
                flushBuffer = bufferB;
            }

        }
    }

    public final Writer openWriter()
    {
        File file = getConfig().getLogFile();

        // Reopens when the configured file differs from the current one or when no writer exists
        // yet; a null file keeps the current writer.
        if((file != null && !file.equals(logFile)) || (fileWriter == null && file != null)){


            logFile = file;
            closeWriter();

            try
            {
                // Append mode keeps whatever the file already holds.
                fileWriter = new FileWriter(logFile, true);
            }
            catch(IOException ex)
            {
                return null;
            }
        }

        return fileWriter;
    }

    public final void closeWriter()
    {
        try
        {
            if(fileWriter != null)
            {
                fileWriter.flush();
                fileWriter.close();
            }
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
    }
}
