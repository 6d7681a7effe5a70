/*
 * Records audio from an android AudioRecord on a shared worker thread and hands each filled buffer
 * to a RecordListener. startRecord2 moves the state counter from 0 to 1, queues this object on
 * EXECUTOR and posts a delayed timeout message. run then opens and starts the device, does
 * model-specific warm-up reads, reports start, and loops on readBuffer and deliverBuffer until the
 * state leaves 3 or 6. stop, pause and resume only change state and wake the worker through lock,
 * and the loop acts on its next pass. Every callback but onData is posted to the main-thread
 * handler, and subclasses pick the buffer type through allocateBuffer and readBuffer.
 */
package unnamed;

import android.media.AudioRecord;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 基于Android Audio Recorder的封装，外部可以直接{@link #startRecord2(long)} and {@link #stop()}
 * 该Audio Recorder支持启动超时回调
 *
 */
public abstract class AudioRecorder<Buffer> implements Runnable, Handler.Callback {
	/**
	 * debug tag
	 */
	private static final String DEBUG_TAG = "MTAudioRecorder";
	/**
	 * lock
	 */
	public final Object lock = new Object();


	/**
	 * recorder max record duration callback
	 */
	private static final int WHAT_RECORD_MAX_DURATION_END = 135790;
	/**
	 * recorder audio data listener
	 */
	@NonNull
	public final RecordListener<Buffer> listener;
	/**
	 * recorder record process callback handler
	 */
	@NonNull
	public final Handler handler;
	/**
	 * thread pool
	 */
	public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
			0,//核心线程池大小为0
			1,//最大线程池大小为1
			5L,//空闲线程存活时间为5秒
			TimeUnit.SECONDS,//时间单元为秒
			new ArrayBlockingQueue<Runnable>(1),//传递任务的等待队列，长度为1
			new ThreadFactory() {
				// Each thread the pool creates gets this fixed name.
				@Override
				public Thread newThread(@NonNull Runnable r) {
					return new Thread(r, "MTAudioRecorderThread");
				}
			},//生成线程的工厂
			new RejectedExecutionHandler() {
				// With at most one running thread and a queue of one, a third task is rejected;
				// this handler swaps it in for the task already waiting and cancels that recorder
				// so its listener gets onCancel. Example: A running, B queued, C submitted gives B
				// polled, C queued, B cancelled.
				@Override
				public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
					// Once the pool is shut down, the rejected task is dropped and nothing is
					// cancelled.
					if (!executor.isShutdown()) {//如果线程池没有关闭
						AudioRecorder recorder = (AudioRecorder) executor.getQueue().poll();//出队最老的任务
						executor.execute(r);//把新任务排入队列
						if (recorder != null) {
							cancelRecorder(recorder);//取消最老的任务
						}
					}
				}
			}
	);
	/**
	 * audio record
	 */
	public android.media.AudioRecord audioRecord;
	/**
	 * output audio source
	 */
	public int audioSource;

	/**
	 * audio sample rate
	 */
	public int sampleRate;

	/**
	 * audio channel config
	 */
	public int channelConfig;

	/**
	 * audio format
	 */
	public int audioFormat;

	/**
	 * audio read buffer size
	 */
	public int bufferSize;

	/**
	 * audio record state
	 * 0: idle
	 * 1: pre-record, wait for thread start
	 * 2: ready for start(preview), android audio record start
	 * 3: start(recording), android audio is recording
	 * 4: stop, android audio record stop
	 * 5: error or workdone, error occur or record done
	 * 6: pause
	 */
	@NonNull
	public final AtomicInteger state = new AtomicInteger(0);
	/**
	 * start time stamp
	 */
	public long startTime;
	/**
	 * stop time stamp
	 */
	public long stopTime;

	/**
	 * tag for instance
	 */
	@NonNull
	public final String tag;


	/**
	 * constructor
	 *
	 * @param audioSource output audio source
	 * @param sampleRate  audio sample rate
	 * @param channelConfig  audio channel config
	 * @param audioFormat  audio format
	 * @param bufferSize  audio read buffer size
	 * @param listener  audio recorder callback listener
	 */
	public AudioRecorder(int audioSource,
				  int sampleRate,
				  int channelConfig,
				  int audioFormat,
				  int bufferSize, @NonNull RecordListener<Buffer> listener) {
		// Binding the handler to the main looper is what makes the posted callbacks and the
		// timeout message run on the main thread.
		this.handler = new Handler(Looper.getMainLooper(), this);
		this.tag = buildInstanceTag();

		this.bufferSize = bufferSize;
		this.sampleRate = sampleRate;
		this.channelConfig = channelConfig;
		this.audioSource = audioSource;
		this.audioFormat = audioFormat;
		this.listener = listener;
	}

	/**
	 * Keeps the text after '@' in toString, so "Foo@1a2b" gives "Instance[1a2b]"; with no '@',
	 * indexOf returns -1 and the whole string is kept.
	 */
	public final String buildInstanceTag() {
		try {
			String hashCode = toString();
			return "Instance[" + hashCode.substring(hashCode.indexOf("@") + 1) + "]";
		} catch (Exception e) {
			e.printStackTrace();
			return "UNKNOWN";
		}
	}

	/**
	 * 停止录音，线程中关闭或取消录音，并且释放资源
	 */
	public void stop() {
		Log.d(DEBUG_TAG, tag + " stopRecord() called");

		// notifyStop measures against this value when it logs how long stopping took.
		stopTime = System.currentTimeMillis();

		int currentState = state.get();

		// In states 2, 3 and 6 run already owns a live device, so stop only sets 4 and lets the
		// loop stop it and post onStop. Stopping during warm-up at state 2 leaves 4, notifyStart
		// keeps it because it only promotes 2, and the loop exits on its first check.
		if (currentState == 2//AudioRecord 正在创建
				|| currentState == 3//正常的录制状态
				|| currentState == 6) {//暂停状态
			state.set(4);
		} else {
			// Any other state, whether idle, queued or already finished, has no device to stop:
			// the queued task and timeout message are dropped and onCancel is posted, even on a
			// repeated stop.
			state.set(5);
			EXECUTOR.remove(this);
			handler.removeMessages(WHAT_RECORD_MAX_DURATION_END);
			cancelRecord();
		}

		// Wakes a worker parked in the pause wait so it sees the new state.
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * 开始录音，超过指定时长仍未启动则回调超时
	 *
	 * @param recordMaxDuration 启动超时时长
	 */
	public void startRecord2(long recordMaxDuration) {
		Log.d(DEBUG_TAG, tag + " startRecord() called with: timeout = [" + recordMaxDuration + "]");
		// Only an idle recorder starts, and nothing sets the state back to 0, so each instance
		// records at most once.
		if (state.get() == 0) {
			startTime = System.currentTimeMillis();
			state.set(1);
			EXECUTOR.execute(this);
			Message message = Message.obtain();
			message.what = WHAT_RECORD_MAX_DURATION_END;
			// If run has not begun within recordMaxDuration ms, handleMessage declares a timeout;
			// run removes this message as soon as it begins. With 3000 and another recorder
			// holding the thread for 5 s, the timeout fires at 3 s.
			handler.sendMessageDelayed(message, recordMaxDuration);
		}
	}

	@Override
	public boolean handleMessage( Message msg) {
		if (msg.what == WHAT_RECORD_MAX_DURATION_END) {
			if (state.get() == 1) {//超时还在启动中，被判超时，取消任务
				// Removing the queued task keeps run from opening the device later, and the state
				// 5 set by notifyTimeout is also checked at the top of run.
				EXECUTOR.remove(this);
				notifyTimeout();
			}
		}

		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	public void pause() {
		synchronized (lock) {
			int current = state.get();
			// A pending start (1 or 2) can be paused too; run then skips the 1 to 2 and 2 to 3
			// steps and waits at the loop's pause check until resume sets 3. compareAndSet leaves
			// the state alone if stop changed it after it was read.
			if (current == 1 || current == 2 || current == 3) {
				state.compareAndSet(current, 6);
			}
		}
	}

	public void resume() {
		synchronized (lock) {
			// Only a paused recorder goes back to recording; notifyAll wakes the worker blocked in
			// the loop.
			state.compareAndSet(6, 3);
			lock.notifyAll();
		}
	}

	/**
	 * 默认的录制线程逻辑体，Recording process
	 */
	@Override
	public void run() {
		// The worker has picked up the task, so the start timeout no longer applies.
		handler.removeMessages(WHAT_RECORD_MAX_DURATION_END);

		try {
			// State 5 here means stop or a timeout already ended this recorder while it waited in
			// the queue.
			if (state.get() == 5) {
				return;
			}

			if (state.get() == 1) {
				state.set(2);
			}

			audioRecord = new android.media.AudioRecord(
					audioSource,
					sampleRate,
					channelConfig,
					audioFormat,
					bufferSize);

			// A device that failed to initialize, or that does not enter recording, ends the start
			// through notifyError; the finally block still releases it.
			if (audioRecord.getState() != android.media.AudioRecord.STATE_INITIALIZED) {
				notifyError();
				return;
			}

			audioRecord.startRecording();

			if (audioRecord.getRecordingState() != android.media.AudioRecord.RECORDSTATE_RECORDING) {
				notifyError();
				return;
			}

			byte[] buff = new byte[bufferSize];

			// The first read after starting is discarded on every device.
			audioRecord.read(buff, 0, bufferSize);

			// Build.MODEL picks a warm-up rule for a few device models; any other model keeps
			// 65535 and takes the default branch.
			char modelType = 65535;
			switch (Build.MODEL) {
				case "Meitu M4":
					modelType = 3;
					break;
				case "Meitu M4s":
					modelType = 4;
					break;
				case "PLK-UL00":
					modelType = 2;
					break;
				case "A0001":
					modelType = 0;
					break;
				case "HUAWEI TAG-TL00":
					modelType = 1;
					break;
				case "A31":
					modelType = 5;
					break;
			}

			switch (modelType) {
				case 0:
				case 1:
				case 2: {
					// These models need one more read that returns data; zero or a negative error
					// code fails the start.
					if (audioRecord.read(buff, 0, bufferSize) <= 0) {
						notifyError();
						return;
					}// skip

					notifyStart();
					break;
				}
				case 3:
				case 4: {
					boolean audioOn = false;
					// These models must produce a non-zero byte within 10 reads, otherwise the
					// start fails through notifyError.
					for (int tick = 0; tick < 10; tick++) {
						int size = audioRecord.read(buff, 0, bufferSize);
						if (!isSilent(buff, size)) {
							audioOn = true;
							break;
						}
					}

					if (!audioOn) {
						notifyError();
						return;
					}

					notifyStart();
					break;
				}
				case 5: {// skip the first read
					// There is no break, so after this extra read control falls into default and
					// reports start.
					audioRecord.read(buff, 0, bufferSize);
				}
				default: {
					notifyStart();
					break;
				}
			}

			// One buffer from the subclass is reused for every read, so data kept past onData has
			// to be copied by the listener.
			Buffer buffer = allocateBuffer(bufferSize);

			while (true) {
				if (state.get() != 3 && state.get() != 6) { // break on stop state
					// State 4 from stop or 5 from an error ends the loop; notifyStop then sets 5
					// and posts onStop.
					audioRecord.stop();
					notifyStop();
					break;
				}

				synchronized (lock) {
					if (state.get() == 6) {// pause
						Log.d(DEBUG_TAG, "Pause audio record.");
						// Waits until resume or stop calls notifyAll on the same lock; checking
						// and waiting under lock means that notify cannot arrive before the wait
						// starts.
						lock.wait();
					}
				}

				// readBuffer may return a negative error code, which is passed to onData as is.
				int readSize = readBuffer(audioRecord, buffer, bufferSize);

				deliverBuffer(buffer, readSize);
			}
		} catch (Exception e) {
			// Any exception, including an interrupt during the pause wait, ends recording through
			// notifyError.
			e.printStackTrace();
			notifyError();
		} finally {// release
			// Runs on every exit, including the early returns after notifyError, so a created
			// device is released.
			if (audioRecord != null) {
				audioRecord.release();
			}
		}
	}

	/**
	 * True when the first size bytes are all zero; a size of zero or a negative read result skips
	 * the loop and also counts as silent.
	 */
	public final boolean isSilent( byte[] ba, int size) {
		boolean ret = true;
		for( int i = 0; i < size; i++ ) {
			if( ba[i] != 0 ) {
				ret = false;
				break;
			}
		}

		return ret;
	}

	public abstract int readBuffer(android.media.AudioRecord audioRecord, Buffer buffer, int length);

	public abstract Buffer allocateBuffer(int length);

	/**
	 * Called directly on the recording thread rather than posted, so onData runs on the worker.
	 */
	public final void deliverBuffer( Buffer buffer, int length) {
		listener.onData(buffer, length);
	}

	/**
	 * This and the timeout, stop and cancel notifiers set state 5 at once on the calling thread,
	 * so the loop and run see the end, and only the listener call is posted to the main thread.
	 */
	public final void notifyError() {
		Log.d(DEBUG_TAG, tag + " onAudioRecordError() called");
		state.set(5);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError();
			}
		});
	}

	public final void notifyTimeout() {
		Log.d(DEBUG_TAG, tag + " onAudioRecordTimeout() called");
		state.set(5);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onTimeout();
			}
		});
	}

	public final void notifyStart() {
		Log.d(DEBUG_TAG, tag + " onAudioRecordStart() called: It takes "
				+ (System.currentTimeMillis() - startTime)
				+ "ms to start record audio.");
		// Only 2 becomes 3, so a stop (4) or pause (6) that arrived during warm-up is kept.
		if(state.get() == 2)
			state.set(3);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		});
	}

	public final void notifyStop() {
        Log.d(DEBUG_TAG, tag + " onAudioRecordStop() called: It takes "
                + (System.currentTimeMillis() - stopTime)
                + "ms to stop record audio.");
        state.set(5);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStop();
            }
        });
    }

	public final void cancelRecord() {
		Log.d(DEBUG_TAG, tag + " onAudioRecordCancel() called");
		state.set(5);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
	}

	/**
	 * Lets the static rejection handler cancel a recorder it took out of the queue.
	 */
	public static void cancelRecorder( AudioRecorder recorder) {
		recorder.cancelRecord();
	}

	/**
	 * 音频采集回调监听，该回调运行在主线程
	 */
	public interface RecordListener<Buffer> {
		/**
		 * 录音启动结束回调
		 */
		@MainThread
		void onStart();

		/**
		 * 录音结束回调
		 * after {@link AudioRecorder#stop()}
		 */
		@MainThread
		void onStop();

		/**
		 * 录音取消
		 */
		@MainThread
		void onCancel();

		/**
		 * 录音音频数据回调，该回调运行于录音任务的工作线程
		 *
		 * @param bufferData pcm audio data, byte array
		 * @param size readSize audio buffer data length
		 */
		@WorkerThread
		void onData(Buffer bufferData, int size);

		/**
		 * 录音错误回调
		 * Start record fail by some reason, eg:speaker is not work or another app which using speaker
		 */
		@MainThread
		void onError();

		/**
		 * 录音超时回调，超出启动超时时长后回调
		 */
		@MainThread
		void onTimeout();
	}


	/**
	 * The buffer size comes from AudioRecord.getMinBufferSize, and its result, including a
	 * negative error code, is passed on unchanged.
	 */
	public static AudioRecorder<byte[]> createByteRecorderWithMinBuffer(int audioSourceType,
												   int sampleRate,
												   int channelConfig,
	int audioFormat, @NonNull RecordListener<byte[]> listener) {
		return createByteRecorder(audioSourceType,
				sampleRate,
				channelConfig, audioFormat,
				AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat),
				listener);
	}

	/**
	 * allocateBuffer makes one byte array of the requested length, and readBuffer fills it with
	 * AudioRecord.read, returning the byte count or a negative error code.
	 */
	public static AudioRecorder<byte[]> createByteRecorder(int audioSourceType, int sampleRate, int channelConfig, int audioFormat,int bufferSize, @NonNull
	RecordListener<byte[]> listener) {
		return new AudioRecorder<byte[]>(audioSourceType, sampleRate, channelConfig, audioFormat, bufferSize, listener) {
			@Override
			public byte[] allocateBuffer(int length) {
				return new byte[length];
			}

			@Override
			public int readBuffer(android.media.AudioRecord recorder, byte[] buffer, int length) {
				return recorder.read(buffer, 0, length);
			}
		};
	}
}
