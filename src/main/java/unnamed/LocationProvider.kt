/*
 * Supplies a non-null Location whenever a caller asks for one.
 */
package unnamed

import android.location.Location

interface LocationProvider {
    fun getLocation(): Location
}
