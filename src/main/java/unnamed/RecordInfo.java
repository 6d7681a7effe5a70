/*
 * Holds a recording's status code and name, plus the paths of its audio, video and cover files, as
 * mutable fields with getters and setters; no values are checked or derived.
 */
package unnamed;

public class RecordInfo {
    /**
     * Only stored here; no range or meaning is enforced by this class.
     */
    public int status;
    public String name;
    public String audioPath;
    public String videoPath;
    public String coverPath;

    public int getStatus() {
        return status;
    }
    public String getName() {
        return name;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getAudioPath() {
        return audioPath;
    }
    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }
    public String getVideoPath() {
        return videoPath;
    }
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
    public String getCoverPath() {
        return coverPath;
    }
    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
