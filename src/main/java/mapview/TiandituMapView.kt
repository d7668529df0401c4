/*
 * The map component's host view: an osmdroid map view that also takes the activity's pause and
 * resume under their usual names.
 */
package mapview

import android.content.Context
import o8.l_2

class TiandituMapView(context: Context) : l_2(context) {

    fun onResume() = d()

    fun onPause() = c()
}
