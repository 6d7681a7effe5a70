/*
 * Keeps slider values in a LinkedHashMap, so iteration, toString and parceling follow the order in
 * which flags were first set. Setting a flag again replaces its value without moving it. The
 * parcel form is the entry count followed by flag and value pairs, and the Parcel constructor
 * reads them back in that order.
 */
package com.renvozo.hilight.camera.arcomponent

import android.os.Parcel
import android.os.Parcelable

/**
 * The face-lift sliders' values, by the slider's flag (the [com.renvozo.hilight.camera.entity.FaceAdjustTypeEnum] key).
 */
class FaceLiftParams() : Parcelable {
    val params = LinkedHashMap<Int, Float>()

    val isEmpty: Boolean get() = params.isEmpty()

    fun setFaceLiftParam(flag: Int, value: Float) {
        params[flag] = value
    }

    /**
     * Null means the flag was never set, which is not the same as zero.
     */
    fun getFaceLiftParam(flag: Int): Float? = params[flag]

    /**
     * This replaces rather than merges: flags missing from values are dropped.
     */
    fun setParams(values: Map<Int, Float>) {
        params.clear()
        params.putAll(values)
    }

    fun eachItem(block: (Int, Float) -> Unit) {
        params.forEach { (flag, value) -> block(flag, value) }
    }

    override fun toString(): String = params.toString()

    constructor(parcel: Parcel) : this() {
        repeat(parcel.readInt()) { params[parcel.readInt()] = parcel.readFloat() }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(params.size)
        params.forEach { (flag, value) -> parcel.writeInt(flag); parcel.writeFloat(value) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FaceLiftParams> {
        override fun createFromParcel(parcel: Parcel): FaceLiftParams = FaceLiftParams(parcel)
        override fun newArray(size: Int): Array<FaceLiftParams?> = arrayOfNulls(size)
    }
}
