/*
 * Accepts only .mtlog files whose names end with the given date string.
 */
package com.renvozo.hilight.utils

import java.io.File
import java.io.FilenameFilter

class DateLogFilter(private val date: String) : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean {
        return name.endsWith("$date.mtlog")
    }
}
