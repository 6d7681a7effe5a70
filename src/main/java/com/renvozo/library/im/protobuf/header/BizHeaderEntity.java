/*
 * Holds the fixed business header of a packet: version, app id, module, command, user id and
 * sequence number. It converts between three forms: a Parcel, a PacketBuffer and a readable
 * string. toBuffer and fromBuffer use the same field order and widths, so each reads back what the
 * other writes. The Parcel methods keep that order but widen each short to an int. moduleName and
 * commandName turn the numeric codes into names for toString, falling back to "unknown".
 */
package com.renvozo.library.im.protobuf.header;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PacketBuffer;

public class BizHeaderEntity implements Parcelable {
    public static final Parcelable.Creator<BizHeaderEntity> CREATOR = new Parcelable.Creator<BizHeaderEntity>() {

        @Override
        public BizHeaderEntity createFromParcel(Parcel parcel) {
            return new BizHeaderEntity(parcel);
        }

        @Override
        public BizHeaderEntity[] newArray(int i) {
            return new BizHeaderEntity[i];
        }
    };
    public short command;
    public int appId;
    public short module;
    public short seqNum;
    public long uid;
    public short version;

    public BizHeaderEntity() {}

    @Override
    public int describeContents() {
        return 0;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public short getCommand() {
        return this.command;
    }

    public void setModule(short module) {
        this.module = module;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // The shorts are cast to int so they print as numbers. For example, module 1, command 2
        // and seq 7 give "USER:respLogin seq_num:7", followed by the uid, app id and version.
        return moduleName(this.module) + ":" + commandName(this.command) + " seq_num:" + ((int) this.seqNum) + " uid:" + this.uid + " app_id:" + this.appId + " version:" + ((int) this.version);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each short goes out as an int, and the Parcel constructor narrows it back. The order
        // here must match that constructor exactly.
        parcel.writeInt(this.version);
        parcel.writeInt(this.appId);
        parcel.writeInt(this.module);
        parcel.writeInt(this.command);
        parcel.writeLong(this.uid);
        parcel.writeInt(this.seqNum);
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public void setSeqNum(short seqNum) {
        this.seqNum = seqNum;
    }

    public short getSeqNum() {
        return this.seqNum;
    }

    public short getModule() {
        return this.module;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BizHeaderEntity(Parcel parcel) {
        // Narrowing keeps the low 16 bits, which restores the original short because it was only
        // widened on write.
        this.version = (short) parcel.readInt();
        this.appId = parcel.readInt();
        this.module = (short) parcel.readInt();
        this.command = (short) parcel.readInt();
        this.uid = parcel.readLong();
        this.seqNum = (short) parcel.readInt();
    }

    public PacketBuffer toBuffer() {
        // 20 matches the Java sizes of the fields written below: 2 + 4 + 2 + 2 + 8 + 2 for
        // version, app id, module, command, uid and seq num.
        PacketBuffer buffer = new PacketBuffer(20);
        buffer.writeShort(this.version);
        buffer.writeInt(this.appId);
        buffer.writeShort(this.module);
        buffer.writeShort(this.command);
        buffer.writeLong(this.uid);
        buffer.writeShort(this.seqNum);
        return buffer;
    }

    public void fromBuffer(PacketBuffer buffer) {
        // Reads in the same order and widths toBuffer writes, so the buffer must hold that 20-byte
        // layout from its current position.
        this.version = buffer.readShort();
        this.appId = buffer.readInt();
        this.module = buffer.readShort();
        this.command = buffer.readShort();
        this.uid = buffer.readLong();
        this.seqNum = buffer.readShort();
    }

    /**
     * The switches are chained: a code not matched in one falls through that switch's default into
     * the next. A code such as 20 or 40 passes all of them and ends at "unknown".
     */
    public static String commandName(int i) {
        switch (i) {
            case 1:
                return "reqLogin";
            case 2:
                return "respLogin";
            case 3:
                return "reqLogout";
            case 4:
                return "respLogout";
            case 11:
                return "sendRelation";
            case 12:
                return "ackSendRelation";
            case 13:
                return "recvRelation";
            case 14:
                return "ackRecvRelation";
            case 15:
                return "unreadRelationSession";
            case 16:
                return "unreadRelationReq";
            case 17:
                return "unreadRelation";
            case 18:
                return "sendRelationError";
            case 19:
                return "ackBatchRecvRelation";
            default:
                switch (i) {
                    case 21:
                        return "sendSingle";
                    case 22:
                        return "ackSendSingle";
                    default:
                        switch (i) {
                            case 27:
                                return "sendError";
                            case 28:
                                return "recvSingle";
                            case 29:
                                return "ackRecvSingle";
                            default:
                                switch (i) {
                                    case 32:
                                        return "unreadSessionInfo";
                                    case 33:
                                        return "contactSessionInfo";
                                    case 34:
                                    // 34 shares this label with default, so it runs the later
                                    // lookups and yields "unknown". Every inner switch returns, so
                                    // control never falls into case 35, which only 35 itself
                                    // reaches.
                                    default:
                                        switch (i) {
                                            case 61:
                                                return "heartbeat";
                                            case 62:
                                                return "kickedOut";
                                            case 63:
                                                return "events";
                                            default:
                                                switch (i) {
                                                    case 81:
                                                        return "createChannel";
                                                    case 82:
                                                        return "ackCreateChannel";
                                                    case 83:
                                                        return "operation";
                                                    case 84:
                                                        return "ackOperation";
                                                    case 85:
                                                        return "rtvEvent";
                                                    case 86:
                                                        return "rtvSendError";
                                                    case 87:
                                                        return "rtvUnreadSessionInfo";
                                                    case 88:
                                                        return "rtvSessionInfoReq";
                                                    case 89:
                                                        return "rtvSessionInfoRsp";
                                                    case 90:
                                                        return "rtvAckSessionInfo";
                                                    default:
                                                        return "unknown";
                                                }
                                        }
                                    case 35:
                                        return "contactSessionInfoReq";
                                }
                        }
                }
        }
    }

    /**
     * Module codes 1–7 have names. Zero, negatives and anything above 7 print as "unknown".
     */
    public static String moduleName(int i) {
        switch (i) {
            case 1:
                return "USER";
            case 2:
                return "RELATION";
            case 3:
                return "MESSAGE";
            case 4:
                return "EVENT";
            case 5:
                return "PUSH";
            case 6:
                return "RTV";
            case 7:
                return "CALLBACK";
            default:
                return "unknown";
        }
    }
}
