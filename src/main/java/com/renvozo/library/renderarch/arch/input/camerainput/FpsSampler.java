/*
 * Samples the frame rate of a camera render loop. Each computeFps call adds the nanosecond gap
 * since the previous call to a window total and counts the frame; once the window reaches one
 * second, the count becomes fps and is reported to the listener. When enabled, per-stage durations
 * passed with each frame are folded into AnalysisEntity totals. At each window end they are copied
 * into a snapshot map taken from a small pool and handed to the listener with the fps. Receivers
 * return the snapshot through releaseEntityMap so the pool can reuse it.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import androidx.annotation.Nullable;

import com.renvozo.library.camera.util.SynchronizedPool;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.StubConfig;
import unnamed.TimeUtils;

/**
 * 相机渲染帧率采样类
 *
 */
public final class FpsSampler {
    public FpsListener listener;
    public long fps;
    /**
     * Boxed so that null can mean no previous frame; computeFps then starts the window at zero
     * instead of adding a gap.
     */
    public Long lastFrameTime;
    public long totalTime = 0;
    public long frameCount = 0;
    public boolean enabled;
    public StubConfig errorListener;

    /**
     * Running per-stage totals for the current window, keyed by stage name; they are cleared at
     * each window end, and keys that saw no samples are pruned.
     */
    public HashMap<String, AnalysisEntity> entities = new HashMap<>(16);
    public SynchronizedPool<Map<String, AnalysisEntity>> entityPool;
    /**
     * Snapshot sent with the last report; it stays null until a window ends with sampling enabled,
     * and in that case the listener receives null.
     */
    public Map<String, AnalysisEntity> currentEntities;
    /**
     * Number of releases each pooled snapshot has received so far; guarded by the pool's lock.
     */
    public final Map<Map<String, AnalysisEntity>, Integer> mapRefCounts = new HashMap<>(16);

    public FpsSampler(String tag) {
    }

    /**
     * Counts one release of entityMap and returns it to the pool once refCount releases have
     * arrived. With refCount 2, the first call stores 1 and the second removes the entry and
     * releases the map; a refCount of 1 or less releases on the first call. Does nothing until a
     * window has ended with sampling on, because the pool does not exist before that.
     */
    public void releaseEntityMap(int refCount, Map<String, AnalysisEntity> entityMap) {
        if (entityPool != null) {
            synchronized (entityPool.getLock()) {
                if (!mapRefCounts.containsKey(entityMap)) {
                    mapRefCounts.put(entityMap, 0);
                }
                int curRefCount = mapRefCounts.get(entityMap);
                if (++curRefCount < refCount) {
                    mapRefCounts.put(entityMap, curRefCount);
                } else {
                    mapRefCounts.remove(entityMap);
                    entityPool.release(entityMap);
                }
            }
        }
    }

    public void setListener(FpsListener listener) {
        this.listener = listener;
    }

    /**
     * 回调接口
     */
    public interface FpsListener {
        void onFpsReport(long fps, @Nullable Map<String, AnalysisEntity> entities);
    }

    /**
     * 重新开始监控帧率
     */
    public void reset() {
        // Starts a fresh window; the stage totals in entities are left as they are.
        fps = 0;
        lastFrameTime = null;
        totalTime = 0;
        frameCount = 0;
    }

    public final void recordTimes(@Nullable Map<String, Long> times) {
        // Every frame is counted, even when stage times are absent or sampling is off, so fps does
        // not depend on the enabled flag.
        frameCount++;
        if (times != null && enabled) {
            for (Map.Entry<String, Long> entry : times.entrySet()) {
                String key = entry.getKey();
                AnalysisEntity sumTime = entities.get(key);
                if (sumTime == null) {
                    sumTime = new AnalysisEntity();
                    entities.put(key, sumTime);
                }
                sumTime.refreshTime(entry.getValue());
            }
        }
    }

    public void setErrorListener(StubConfig errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * 外部可以调用该方法是否是否开启产品接口统计模式。默认为不开启
     *
     * @param enable false 为不开启
     */
    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public final boolean hasListener() {
        return listener != null;
    }

    /**
     * 计算帧率
     *
     * @param times 每个帧单独stage的时间
     * @return 当前的帧率
     */
    public long computeFps(@Nullable Map<String, Long> times) {
        // Without a listener nothing is measured, not even the frame count, and -1 is returned.
        if (hasListener()) {
            long currentTime = TimeUtils.nanoTime();
            if (lastFrameTime == null) {
                totalTime = 0;
            } else {
                totalTime += currentTime - lastFrameTime;
            }
            lastFrameTime = currentTime;
            long curTime = totalTime;
            recordTimes(times);
            //大于1s 计算具体的帧率
            if (curTime >= 1000000000) {
                // fps is the number of calls in the window. With frames every 25 ms, the first
                // call only sets lastFrameTime, so the first window closes on call 41 with fps 41;
                // later windows start from the gap after the last reported frame and report 40.
                fps = frameCount;
                if (enabled) {
                    if (entityPool == null) {
                        // Up to four snapshot maps are kept for reuse once listeners release them.
                        entityPool = new SynchronizedPool<>(4);
                    }
                    currentEntities = entityPool.acquire();
                    if (currentEntities == null) {
                        currentEntities = new HashMap<>(16);
                    }
                    // A reused map may hold values from an earlier window, so they are zeroed
                    // before this window's values are copied in.
                    for (AnalysisEntity entity : currentEntities.values()) {
                        entity.clearEntity();
                    }
                    // Stage totals move into the snapshot only when the closing frame itself
                    // carried stage times; otherwise they carry over into the next window.
                    if (times != null) {
                        Iterator<Map.Entry<String, AnalysisEntity>> it = entities.entrySet().iterator();
                        Map.Entry<String, AnalysisEntity> entry;
                        while (it.hasNext()) {
                            entry = it.next();
                            // Stages with no samples this window are dropped, so a key that stops
                            // appearing disappears after one empty window.
                            if (entry.getValue().getCount() == 0) {
                                it.remove();
                                continue;
                            }
                            String key = entry.getKey();
                            AnalysisEntity copyEntity;
                            if (currentEntities.containsKey(key)) {
                                copyEntity = currentEntities.get(key);
                            } else {
                                copyEntity = new AnalysisEntity();
                                currentEntities.put(key, copyEntity);
                            }
                            copyEntity.copy(entry.getValue());
                            // Cleared after copying so that the next window starts from zero while
                            // the entry itself stays for reuse.
                            entry.getValue().clearEntity();
                        }
                    }
                    Iterator<Map.Entry<String, AnalysisEntity>> currentIt = currentEntities.entrySet().iterator();
                    Map.Entry<String, AnalysisEntity> currentEntry;
                    while (currentIt.hasNext()) {
                        currentEntry = currentIt.next();
                        // Removes zeroed leftovers from a reused map, leaving only the stages
                        // sampled in this window.
                        if (currentEntry.getValue().getCount() == 0) {
                            currentIt.remove();
                        }
                    }
                }

                // A rate above 40 sets a diagnostic label with the window timings on the error
                // listener.
                if (errorListener != null && fps > 40) {
                    String label = "produce fps error:" + fps
                            + ",mTotalTime:" + totalTime
                            + ",mLastTime:" + lastFrameTime
                            + ",currentTime:" + currentTime
                            + ",currentTimeMillis:" + TimeUtils.nanoTime();
                    errorListener.setLabel(label);
                }
                if (listener != null) {
                    listener.onFpsReport(fps, currentEntities);
                }
                // Both counters are reset here but lastFrameTime is not, so the next window begins
                // with the gap since this frame.
                frameCount = 0;
                totalTime = 0;
                return fps;
            }
        }
        // -1 means no report on this call: either there is no listener or the window is still
        // under one second.
        return -1;
    }

    /**
     * 帧方法调用时间统计
     */
    public static class AnalysisEntity implements Serializable {
        /**
         * Holds the sum, count, max and min of stage durations within one window. min starts at
         * Long.MAX_VALUE so the first sample always replaces it, and an empty entity reports that
         * value.
         */
        public long sumTimeConsuming;
        public int count;
        public long maxTimeConsuming = 0;
        public long minTimeConsuming = Long.MAX_VALUE;

        public void clearEntity() {
            sumTimeConsuming = 0;
            count = 0;
            minTimeConsuming = Long.MAX_VALUE;
            maxTimeConsuming = 0;
        }

        public void copy(AnalysisEntity entity) {
            if (entity != null) {
                this.count = entity.count;
                this.sumTimeConsuming = entity.sumTimeConsuming;
                this.maxTimeConsuming = entity.maxTimeConsuming;
                this.minTimeConsuming = entity.minTimeConsuming;
            }
        }

        public int getCount() {
            return count;
        }

        public long getMaxTimeConsuming() {
            return maxTimeConsuming;
        }

        public long getMinTimeConsuming() {
            return minTimeConsuming;
        }

        public long getSumTimeConsuming() {
            return sumTimeConsuming;
        }

        public String reportAveKey;
        public String reportCountKey;

        /**
         * For keyName "draw" this sets the average key to "draw" and the count key to
         * "draw_count".
         */
        public void generateReportKey(String keyName) {
            reportAveKey = keyName;
            reportCountKey = keyName + "_count";
        }

        public String getReportAveKey() {
            return reportAveKey;
        }

        public String getReportCountKey() {
            return reportCountKey;
        }

        /**
         * @param time 每次方法调用的时间
         */
        public void refreshTime(long time) {
            refreshTime(time, 1);
        }

        /**
         * @param formatConsuming 每次方法调用的时间
         * @param count           每次记录的方法调用次数
         */
        public void refreshTime(long formatConsuming, int count) {
            // The duration is added once whatever count is, so refreshTime(12, 3) adds 12 to the
            // sum and 3 to the count, and max and min compare against 12.
            sumTimeConsuming += formatConsuming;
            this.count += count;
            if (formatConsuming >= maxTimeConsuming) {
                maxTimeConsuming = formatConsuming;
            }
            if (formatConsuming < minTimeConsuming) {
                minTimeConsuming = formatConsuming;
            }

        }
    }
}
