// Stand-in for the media library's video recorder, which encodes the camera's GL frames and the
// microphone into an MP4 through MediaCodec or the native encoder; neither can run here. A
// recording starts when asked and, once stopped, finishes with the file it was to write, unwritten.
package unnamed;

import java.io.File;

public class SkipTimeEditor implements GestureTarget {
    public RecordCallback recordCallback;
    public int encodingMode;
    public AudioRecordProcessor audioProcessor;
    public RecordParams recording;

    public SkipTimeEditor() {
    }

    public SkipTimeEditor(Builder builder) {
        recordCallback = builder.recordCallback;
        encodingMode = builder.encodingMode;
    }

    @Override
    public void bindServer(FeatureManager server) {
    }

    public void setAudioProcessor(AudioRecordProcessor audioProcessor) {
        this.audioProcessor = audioProcessor;
    }

    public void startRecord(RecordParams params) {
        recording = params;
        if (recordCallback != null) {
            recordCallback.onRecordStart();
        }
    }

    public void stopRecord() {
        RecordParams params = recording;
        recording = null;
        if (params != null && recordCallback != null) {
            recordCallback.onRecordFinished(new RecordResult(new File(params.dir, params.outputPath).getPath()));
        }
    }

    public interface RecordCallback {
        void onRecordStart();

        void onRecordProgress(long time);

        void onRecordFinished(RecordResult result);

        void onRecordError(String errorCode);
    }

    public static class RecordParams {
        public final String dir;
        public String outputPath;
        public long maxDuration;
        public float speed = 1.0f;
        public boolean audioEnabled;

        public RecordParams(String dir) {
            this.dir = dir;
        }

        public void setOutputPath(String outputPath) {
            this.outputPath = outputPath;
        }

        public void setMaxDuration(long maxDuration) {
            this.maxDuration = maxDuration;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public void setAudioEnabled(boolean audioEnabled) {
            this.audioEnabled = audioEnabled;
        }
    }

    public static class Builder {
        public RecordCallback recordCallback;
        public int encodingMode;

        public Builder setRecordCallback(RecordCallback recordCallback) {
            this.recordCallback = recordCallback;
            return this;
        }

        public Builder setEncodingMode(int encodingMode) {
            this.encodingMode = encodingMode;
            return this;
        }

        public SkipTimeEditor build() {
            return new SkipTimeEditor(this);
        }
    }
}
