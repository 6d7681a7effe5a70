package com.renvozo.hilight.data.entity

/**
 * Common parent of the app's entities.
 */
open class BaseEntity
