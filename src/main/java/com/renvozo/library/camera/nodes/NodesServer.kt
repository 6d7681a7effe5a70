package com.renvozo.library.camera.nodes

/**
 * The nodes server: the camera's nodes, filed by kind.
 */
typealias NodesServer = unnamed.FeatureManager
