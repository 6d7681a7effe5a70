/*
 * Runs ClearSessionsTask against the shared HiLightDatabase inside a single runInTransaction call.
 */
package com.renvozo.hilight.manager.plugin

import com.renvozo.hilight.data.source.local.HiLightDatabase

class DeleteAllSessionLambda {

    fun invoke() {
        val db = HiLightDatabase.getInstance()
        val task = ClearSessionsTask(db)
        db.runInTransaction(task)
    }
}
