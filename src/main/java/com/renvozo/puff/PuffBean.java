/*
 * Describes one file to upload: its path, module, type, per-file options and a size read from disk
 * at construction, plus a running count of bytes sent. Upload code adds bytes through
 * addUploadedSize and reads progress and completion under the same lock, so the counters stay
 * consistent across threads. The parcel form carries only the descriptive fields, so a bean
 * rebuilt from a parcel starts with zero uploaded bytes and no recorded progress.
 */
package com.renvozo.puff;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import unnamed.FileUtils;

public class PuffBean implements Parcelable {

    public final PuffFileType puffFileType;
    public final String filePath;
    public final String module;
    public final long fileSize;
    /**
     * Highest progress fraction reported so far; getProgress never lets it fall.
     */
    public transient double maxProgress;

    public PuffOption puffOption;
    public transient long uploadedSize = 0;

    public PuffBean(String module, String filePath, PuffFileType puffFileType, PuffOption puffOption) {
        this.module = module;
        this.filePath = filePath;
        // A null type is inferred from the path suffix, and can still be null when the path is
        // empty.
        this.puffFileType = puffFileType == null ? PuffFileType.fromFilePath(filePath) : puffFileType;
        // Size is read once here; the parcel constructor takes it from the parcel instead of the
        // disk.
        this.fileSize = FileUtils.getFileSize(filePath);
        this.puffOption = puffOption;
    }

    public String getFilePath() {
        return this.filePath;
    }

    // Uses the path's own extension when the option allows it, else the file type's default one.
    public String getFileExtension() {
        String extension;
        if (getPuffOption().isEnabled() && !TextUtils.isEmpty(this.filePath)) {
            // 46 is '.'. A dot at index 0, a dot only in a directory name, or none at all moves
            // the cut to the last character, giving an empty extension and the type's default.
            int lastIndexOf = this.filePath.lastIndexOf(46);
            if (lastIndexOf <= 0 || lastIndexOf < this.filePath.lastIndexOf('/')) {
                lastIndexOf = this.filePath.length() - 1;
            }
            // Example: "/x/clip.MOV" yields "MOV"; "/x/a.d/file" has its dot before the last
            // slash, so the cut lands past the end and yields an empty string.
            extension = this.filePath.substring(lastIndexOf + 1);
        } else {
            extension = null;
        }
        return !TextUtils.isEmpty(extension) ? extension : this.puffFileType.getExtension();
    }

    public String getModule() {
        return this.module;
    }

    public synchronized double getProgress() {
        if (this.fileSize == 0) {
            return 0.0d;
        }
        // Example: 50 of 200 bytes gives 0.25; after reset the ratio is 0, but 0.25 is still
        // returned.
        this.maxProgress = Math.max(this.maxProgress, (double) this.uploadedSize / this.fileSize);
        return this.maxProgress;
    }

    public PuffFileType getFileType() {
        return this.puffFileType;
    }

    public PuffOption getPuffOption() {
        return this.puffOption;
    }

    public synchronized void addUploadedSize(long size) {
        this.uploadedSize += size;
        // Negative sizes are allowed and the total is clamped at zero, so 30 plus -50 leaves 0.
        this.uploadedSize = Math.max(0L, this.uploadedSize);
    }

    public synchronized long getUploadedSize() {
        return this.uploadedSize;
    }

    public synchronized boolean isComplete() {
        // A zero-size file counts as complete before any bytes are added.
        return this.uploadedSize >= this.fileSize;
    }

    public synchronized void reset() {
        this.uploadedSize = 0L;
    }

    public String toString() {
        return "PuffBean{puffFileType=" + this.puffFileType + ", filePath='" + this.filePath + "', module='" + this.module + "', fileSize=" + this.fileSize + ", puffOption=" + this.puffOption + '}';
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Write order must match the read order in the parcel constructor.
        parcel.writeParcelable(this.puffFileType, flags);
        parcel.writeString(this.filePath);
        parcel.writeString(this.module);
        parcel.writeLong(this.fileSize);
        parcel.writeParcelable(this.puffOption, flags);
    }

    public PuffBean(Parcel parcel) {
        this.puffFileType = (PuffFileType) parcel.readParcelable(PuffFileType.class.getClassLoader());
        this.filePath = parcel.readString();
        this.module = parcel.readString();
        this.fileSize = parcel.readLong();
        this.puffOption = (PuffOption) parcel.readParcelable(PuffOption.class.getClassLoader());
    }

    public static final Parcelable.Creator<PuffBean> CREATOR = new Parcelable.Creator<PuffBean>() {
        @Override
        public PuffBean createFromParcel(Parcel parcel) {
            return new PuffBean(parcel);
        }

        @Override
        public PuffBean[] newArray(int size) {
            return new PuffBean[size];
        }
    };
}
