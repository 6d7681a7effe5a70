/*
 * Holds a trace header made of two 64-bit trace ids, a span id, a parent span id and a flags byte.
 * It is filled either from a PacketBuffer or from a Parcel. Both readers and writeToParcel use the
 * same order: both trace ids, the span, the parent span, then the flags, 33 bytes by Java sizes.
 */
package com.renvozo.library.im.protobuf.header;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PacketBuffer;

public class TraceHeaderEntity implements Parcelable {
    public static final Parcelable.Creator<TraceHeaderEntity> CREATOR = new Parcelable.Creator<TraceHeaderEntity>() {

        @Override
        public TraceHeaderEntity createFromParcel(Parcel parcel) {
            return new TraceHeaderEntity(parcel);
        }

        @Override
        public TraceHeaderEntity[] newArray(int i) {
            return new TraceHeaderEntity[i];
        }
    };
    /**
     * Allocated when the object is constructed, so fromBuffer and the Parcel constructor write
     * into this two-slot array rather than replacing it.
     */
    public long[] traceIds = new long[2];
    public long spanId;
    public long parentSpanId;
    public byte flags;

    public TraceHeaderEntity() {}

    @Override
    public int describeContents() {
        return 0;
    }

    public void fromBuffer(PacketBuffer buffer) {
        this.traceIds[0] = buffer.readLong();
        this.traceIds[1] = buffer.readLong();
        this.spanId = buffer.readLong();
        this.parentSpanId = buffer.readLong();
        this.flags = buffer.readByte();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.traceIds[0]);
        parcel.writeLong(this.traceIds[1]);
        parcel.writeLong(this.spanId);
        parcel.writeLong(this.parentSpanId);
        parcel.writeByte(this.flags);
    }

    public TraceHeaderEntity(Parcel parcel) {
        this.traceIds[0] = parcel.readLong();
        this.traceIds[1] = parcel.readLong();
        this.spanId = parcel.readLong();
        this.parentSpanId = parcel.readLong();
        this.flags = parcel.readByte();
    }
}
