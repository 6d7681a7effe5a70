/*
 * A straight field copy: uid, name and avatar pass unchanged into the SimpleUser constructor.
 */
package unnamed

import com.renvozo.hilight.data.entity.SimpleUser

/**
 * IM user info to the app's user.
 */
object UserConverter {
    fun toSimpleUser(user: IMUserInfo) = SimpleUser(user.uid, user.name, user.avatar)
}
