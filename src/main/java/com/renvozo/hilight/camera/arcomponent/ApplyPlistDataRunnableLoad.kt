/*
 * Loads one plist data file and applies it to the AR kernel as the given data type, packaged as a
 * no-argument function object for a run queue.
 */
package com.renvozo.hilight.camera.arcomponent

import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI

class ApplyPlistDataRunnableLoad(
    private val nodes: ARComponentNodes,
    private val plistDataPath: String,
    private val plistDataType: ARPlistDataTypeEnum,
) : () -> Unit {

    override fun invoke() {
        synchronized(nodes.mARLifecycleLock) {
            if (nodes.isArKernelPrepared()) {
                val plistDataInterface: ARKernelPlistDataInterfaceJNI? = nodes.loadPlistData(plistDataPath)
                nodes.queueRunInMainThread {
                    synchronized(nodes.mARLifecycleLock) {
                        synchronized(nodes.mARThreadLock) {
                            // Checked again because the kernel may have been released after
                            // loading; in that case the apply is skipped.
                            if (nodes.isArKernelPrepared()) {
                                nodes.applyPlistData(plistDataType, plistDataInterface)
                            }
                        }
                    }
                }
            }
        }
    }
}
