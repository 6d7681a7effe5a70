package com.renvozo.hilight.utils

import unnamed.Setup

/**
 * The app's statistics entry. Thin for now: only what the API client reads; the tracking calls are
 * the analytics part's to add.
 */
class StatisticsUtil {

    companion object {
        val instance: StatisticsUtil by lazy { StatisticsUtil() }
    }

    val gid2: String?
        get() = Setup.getGid()
}
