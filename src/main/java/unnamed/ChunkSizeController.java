/*
 * Adapts the upload chunk size to measured speed. The size is a 512 KB base plus 256 KB per unit
 * of growthFactor. recordTransfer takes each finished chunk's size and time and keeps (size,
 * speed) pairs; from them it raises the factor by two or by one, leaves it, or resets it to zero
 * after a speed drop of 30% or more. nextChunkSize turns the current size into the byte count for
 * the next send, clipped to the data read and to what is left of totalSize.
 */
package unnamed;

import android.util.Pair;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public class ChunkSizeController {

    public final long totalSize;
    public int chunkSizeKb;
    public AtomicInteger growthFactor = new AtomicInteger(0);
    public LinkedList<Pair<Long, Long>> speedHistory = new LinkedList<>();

    public ChunkSizeController(PuffApi.Config config, long totalSize) {
        this.chunkSizeKb = 512;
        this.totalSize = totalSize;
    }

    public int getChunkSizeBytes() {
        return chunkSizeKb * 1024;
    }

    /**
     * Clips the current size to actualRead, and folds in a leftover shorter than one base chunk;
     * e.g. current 768 KB and actualRead 1024 KB leave 256 KB, under 512 KB, so all 1024 KB go.
     * The result is then capped at totalSize - offset.
     */
    public int nextChunkSize(long offset, int actualRead) {
        int csize = currentChunkSize();
        csize = csize > actualRead ? actualRead : csize;

        int remaining = actualRead - csize;
        if (remaining > 0 && remaining < getChunkSizeBytes()) {
            csize = actualRead;
        }

        long finalSize = totalSize - offset;
        if (finalSize < csize) {
            csize = (int) finalSize;
        }
        return csize;
    }

    private void reset() {
        growthFactor.set(0);
        speedHistory.clear();
        PuffLog.debug("分片参数回归初始值。");
    }

    private int currentChunkSize() {
        return getChunkSizeBytes() + (growthFactor.get() * 256 * 1024);
    }

    private void accelerate() {
        growthFactor.getAndAdd(2);
        PuffLog.debug("处于快速启动阶段，双倍递增分片。");
    }

    private void slowDown() {
        growthFactor.getAndIncrement();
        PuffLog.debug("处于慢启动阶段，单倍递增分片。");
    }

    private void keepSteady() {
        PuffLog.debug("处于稳定阶段。");
    }


    private long calcSpeed(long curtChunkSize, long timemillis) {
        long curtSpeed = 0;
        if (timemillis > 0) {
            // Converts bytes per millisecond to KB/s with integer division; e.g. 524288 bytes in
            // 500 ms gives 512000 / 500 = 1024 KB/s. A time of zero or less yields 0.
            curtSpeed = (curtChunkSize * 1000L / 1024L) / timemillis;//KB/s
        }
        return curtSpeed;
    }

    public void recordTransfer(long chunkSize, long timemillis, boolean success) {
        long speedKb = calcSpeed(chunkSize, timemillis);
        PuffLog.debugf("speed:%d KB/s, chunkSize: [%d]KB, timemillis: %d, success: %s",
                speedKb, chunkSize / 1024, timemillis, success);

        // The first sample only seeds the history and starts the fast phase.
        if (speedHistory.size() == 0) {
            // 快速启动阶段
            speedHistory.add(Pair.create(chunkSize, speedKb));
            accelerate();
        } else {
            int normalChunkSize = currentChunkSize();
            PuffLog.debugf("normal chunk size: [%d]KB", normalChunkSize / 1024);
            // Only chunks of exactly the current size are judged, so clipped tail chunks and
            // chunks of any other size leave the state unchanged.
            if ((chunkSize == normalChunkSize)) {
                //只处理普通的chunk
                Pair prev = speedHistory.getLast();
                Pair start = speedHistory.getFirst();

                long prevSpeed = (Long) prev.second;
                if (speedKb < prevSpeed) {
                    double offspeed = (prevSpeed - speedKb) / (double) prevSpeed;
                    PuffLog.debugf("当前速度: %d, 上次速度: %d, 下降比例: %.3f", speedKb, prevSpeed, offspeed);
                    // A fall of 30% or more from the last recorded speed resets; e.g. 1000 to 650
                    // KB/s is 0.35.
                    if (offspeed >= 0.3) {
                        reset();
                    }
                } else {
                    long prevChunkSize = (Long) prev.first;
                    // At the same size as the last entry, nothing is added to the history, and the
                    // factor grows by one only if speed rose by at least 10%.
                    if (prevChunkSize == chunkSize) {
                        if ((speedKb - prevSpeed) / (double) prevSpeed >= 0.1) {
                            slowDown();
                        }
                        return;
                    }

                    speedHistory.add(Pair.create(chunkSize, speedKb));

                    long startChunkSize = (Long) start.first;
                    double curtChunkScale = chunkSize - prevChunkSize;
                    double curtSpeedRate = (speedKb - prevSpeed) / (double) ((Long) start.second);
                    // Compares the speed gain, relative to the first speed, with the size step,
                    // relative to the first size. E.g. start 512 KB at 1000 KB/s, previous 1024 KB
                    // at 1200, now 1536 KB at 1800: 0.6 / 1.0 = 0.6, which leads to slowDown.
                    double curtTanValue = curtSpeedRate / (curtChunkScale / (double) startChunkSize);

                    PuffLog.debugf("Current tanValue = %.3f", curtTanValue);
                    if (curtTanValue > 1.0) {
                        accelerate();
                    } else if (curtTanValue <= 0.09) {
                        keepSteady();
                    } else {
                        slowDown();
                    }
                }
            }
        }
    }
}
