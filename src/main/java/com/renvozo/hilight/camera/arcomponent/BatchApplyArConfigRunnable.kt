/*
 * Swaps the AR kernel's effect configuration and face-lift configuration in one step. Both plist
 * files are loaded while the lifecycle and thread locks are held. The queued main-thread block
 * then re-checks readiness, unloads the current part, applies both new data sets, runs the layer
 * operation, pushes face-lift parameters and reloads the public parameter configuration.
 */
package com.renvozo.hilight.camera.arcomponent

import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI

class BatchApplyArConfigRunnable(
    private val nodes: ARComponentNodes,
    private val arConfigPath: String,
    private val faceLiftPath: String,
) : () -> Unit {

    override fun invoke() {
        synchronized(nodes.mARLifecycleLock) {
            synchronized(nodes.mARThreadLock) {
                if (nodes.isArKernelPrepared()) {

                    val arPlistDataInterface = nodes.loadPlistData(arConfigPath)
                    val faceLiftInterface: ARKernelPlistDataInterfaceJNI? = nodes.loadPlistData(faceLiftPath)

                    nodes.queueRunInMainThread {
                        // 用全锁包围住整个部分
                        synchronized(nodes.mARLifecycleLock) {
                            synchronized(nodes.mARThreadLock) {
                                if (nodes.isArKernelPrepared()) {
                                    nodes.mARKernelInterface.unloadPart()
                                    nodes.deletePlistDataAndApply(ARPlistDataTypeEnum.ARPlistDataType_AREnum, arPlistDataInterface)
                                    nodes.deletePlistDataAndApply(ARPlistDataTypeEnum.ARPlistDataType_Enum_FaceLift, faceLiftInterface)

                                    nodes.layerOperationForChangeEffect()
                                    // If loading the face-lift data gave null, that null is still
                                    // passed to deletePlistDataAndApply above, but slider
                                    // parameters are updated only when data was loaded.
                                    if (faceLiftInterface != null) {
                                        nodes.updateFaceLiftParams(faceLiftInterface)
                                    }

                                    // Runs last, after both data sets and the layer operation.
                                    nodes.mARKernelInterface.loadPublicParamConfiguration("beauty/ARKernelPublicParamConfiguration.plist")
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
