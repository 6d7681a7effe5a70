/*
 * Bundles one packet for passing through an Android Parcel: a system header, an optional trace
 * header, a business header, a raw body and a creation stamp. Each new instance takes its stamp
 * from the elapsed-realtime clock, forced above the last one issued through the shared
 * lastTimestamp. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.renvozo.library.im.protobuf.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.renvozo.library.im.protobuf.header.BizHeaderEntity;
import com.renvozo.library.im.protobuf.header.SystemEntity;
import com.renvozo.library.im.protobuf.header.TraceHeaderEntity;

public class PackageEntity implements Parcelable {
    public static final Parcelable.Creator<PackageEntity> CREATOR = new Parcelable.Creator<PackageEntity>() {

        @Override
        public PackageEntity createFromParcel(Parcel parcel) {
            return new PackageEntity(parcel);
        }

        @Override
        public PackageEntity[] newArray(int i) {
            return new PackageEntity[i];
        }
    };
    /**
     * Last stamp handed out by the no-argument constructor, shared by every instance. Instances
     * rebuilt from a Parcel do not update it.
     */
    public static volatile long lastTimestamp = 0;
    public byte[] body;
    public final long createdTime;
    public BizHeaderEntity header;
    public SystemEntity systemHeader;
    public TraceHeaderEntity traceHeader;

    @Override
    public int describeContents() {
        return 0;
    }

    public PackageEntity() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // A clock reading at or behind the last stamp gets last + 1. With lastTimestamp 5000 and a
        // reading of 5000, createdTime becomes 5001, so stamps keep rising.
        if (elapsedRealtime > lastTimestamp) {
            this.createdTime = elapsedRealtime;
        } else {
            this.createdTime = 1 + lastTimestamp;
        }
        lastTimestamp = this.createdTime;
    }

    public void setSystemHeader(SystemEntity systemEntity) {
        this.systemHeader = systemEntity;
    }

    public byte[] getBody() {
        return this.body;
    }

    public SystemEntity getSystemHeader() {
        return this.systemHeader;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.createdTime);
        // The reading constructor calls getHeaderLen on this value, so a system header has to be
        // set before parcelling.
        parcel.writeParcelable(this.systemHeader, 0);
        // No marker is written for the trace header. The reading side infers it from the system
        // header's length, so headerLen has to agree with whether traceHeader is set.
        if (this.traceHeader != null) {
            parcel.writeParcelable(this.traceHeader, 0);
        }
        parcel.writeParcelable(this.header, 0);
        parcel.writeByteArray(this.body);
    }

    public void setTraceHeader(TraceHeaderEntity traceHeaderEntity) {
        this.traceHeader = traceHeaderEntity;
    }

    public BizHeaderEntity getBizHeader() {
        return this.header;
    }

    public void setBizHeader(BizHeaderEntity bizHeaderEntity) {
        this.header = bizHeaderEntity;
    }

    public void setBody(byte[] bytes) {
        this.body = bytes;
    }

    public PackageEntity(Parcel parcel) {
        this.createdTime = parcel.readLong();
        this.systemHeader = (SystemEntity) parcel.readParcelable(SystemEntity.class.getClassLoader());
        // A header longer than the system and business headers together carries a trace header.
        if (this.systemHeader.getHeaderLen() > 28) {
            this.traceHeader = (TraceHeaderEntity) parcel.readParcelable(TraceHeaderEntity.class.getClassLoader());
        }
        this.header = (BizHeaderEntity) parcel.readParcelable(BizHeaderEntity.class.getClassLoader());
        this.body = parcel.createByteArray();
    }
}
