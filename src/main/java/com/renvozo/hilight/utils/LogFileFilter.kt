/*
 * Accepts every file whose name ends in .mtlog. The shared instance is used for history upload
 * listings.
 */
package com.renvozo.hilight.utils

import java.io.File
import java.io.FilenameFilter

class LogFileFilter : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean {
        return name.endsWith(".mtlog")
    }

    companion object {
        val instance: LogFileFilter = LogFileFilter()
    }
}
