/*
 * Holds a packet's fixed system header: a magic byte, a protocol version, the header length and
 * the package length. New instances start with magic -86 and protocol version 2. toBuffer and
 * fromBuffer share one 8-byte layout in the same order, and the Parcel form keeps that order but
 * widens headerLen to an int.
 */
package com.renvozo.library.im.protobuf.header;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PacketBuffer;

public class SystemEntity implements Parcelable {
    public static final Parcelable.Creator<SystemEntity> CREATOR = new Parcelable.Creator<SystemEntity>() {

        @Override
        public SystemEntity createFromParcel(Parcel parcel) {
            return new SystemEntity(parcel);
        }

        @Override
        public SystemEntity[] newArray(int i) {
            return new SystemEntity[i];
        }
    };
    public byte magic = -86;
    public byte protocolVersion = 2;
    /**
     * PackageEntity reads this back from a Parcel to decide whether a trace header follows. Only
     * values above 28 make it read one.
     */
    public short headerLen;
    public int packageLen;

    public SystemEntity() {}

    @Override
    public int describeContents() {
        return 0;
    }

    public void setHeaderLen(short headerLen) {
        this.headerLen = headerLen;
    }

    public short getHeaderLen() {
        return this.headerLen;
    }

    public int getPackageLen() {
        return this.packageLen;
    }

    @Override
    public String toString() {
        return "magic:" + ((int) this.magic) + " version:" + ((int) this.protocolVersion) + " header_len:" + ((int) this.headerLen) + "package_len:" + this.packageLen;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte(this.magic);
        parcel.writeByte(this.protocolVersion);
        parcel.writeInt(this.headerLen);
        parcel.writeInt(this.packageLen);
    }

    public void setPackageLen(int packageLen) {
        this.packageLen = packageLen;
    }

    public PacketBuffer toBuffer() {
        // 8 matches the Java sizes written below: 1 + 1 + 2 + 4 for magic, version, header length
        // and package length.
        PacketBuffer buffer = new PacketBuffer(8);
        buffer.writeByte(this.magic);
        buffer.writeByte(this.protocolVersion);
        buffer.writeShort(this.headerLen);
        buffer.writeInt(this.packageLen);
        return buffer;
    }

    public SystemEntity(Parcel parcel) {
        this.magic = parcel.readByte();
        this.protocolVersion = parcel.readByte();
        // Restores the short that writeToParcel widened to an int. The read order mirrors the
        // write order: byte, byte, int, int.
        this.headerLen = (short) parcel.readInt();
        this.packageLen = parcel.readInt();
    }

    public void fromBuffer(PacketBuffer buffer) {
        this.magic = buffer.readByte();
        this.protocolVersion = buffer.readByte();
        this.headerLen = buffer.readShort();
        this.packageLen = buffer.readInt();
    }
}
