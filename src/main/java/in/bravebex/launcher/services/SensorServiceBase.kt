/*
 * Watches device orientation through an OrientationEventListener and starts a subclass-chosen
 * activity after the device turns sideways and then back upright. onCreate builds the listener and
 * enables it. Each reading is rounded to a quarter turn and, only when that quarter changes,
 * advances the state machine held in `state`. Reaching upright after sideways launches the
 * activity and stops the service, and onDestroy disables the listener.
 */
package `in`.bravebex.launcher.services

import android.app.Service
import android.content.Intent
import android.hardware.SensorManager
import android.os.IBinder
import android.view.OrientationEventListener

import `in`.bravebex.common.utils.HLog

import kotlin.reflect.KClass

abstract class SensorServiceBase : Service() {

    private var orientationListener: OrientationEventListener? = null
    private var state: Int = STATE_SCREEN_OFF
    /**
     * Last quarter seen. It starts at -1, and stopOrientationListener resets it to -1, so the next
     * reading always counts as a change.
     */
    private var orientation = -1

    private fun startOrientationListener() {
        // Assumes the listener is already assigned. When detection is unsupported the listener is
        // dropped, so stopOrientationListener later skips disable.
        if (orientationListener!!.canDetectOrientation()) {
            orientationListener!!.enable()

        } else {
            orientationListener = null
        }
    }

    private fun stopOrientationListener() {
        orientation = -1

        if (orientationListener != null) {
            orientationListener!!.disable()
        }
    }

    /**
     * Supplies the activity that is started once the sideways-then-upright sequence completes.
     */
    abstract fun getLauncherActivityClass(): KClass<*>

    /**
     * Returns null, so this service can only be started, not bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        HLog.debug(tag, "onCreate()")
        orientationListener = object : OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            override fun onOrientationChanged(degrees: Int) {
                // Laid flat, the reading is ORIENTATION_UNKNOWN: no quarter at all, so it is skipped.
                if (degrees == ORIENTATION_UNKNOWN) return
                // Round the angle to the nearest quarter turn (0..3)
                val currentOrientation = (degrees + 45) / 90 % 4
                // Example: 80° gives (80+45)/90=1, sideways; 350° gives 395/90=4, 4%4=0, upright.
                // Repeated readings within one quarter are ignored.
                if (orientation != currentOrientation) {
                    orientation = currentOrientation

                    try {
                        // Launch the activity once the device is turned sideways and then back upright
                        when (state) {
                            // Quarters 1 and 3 are sideways, 0 and 2 upright. STATE_LAUNCHED
                            // falls back to STATE_SCREEN_OFF.
                            STATE_SCREEN_OFF -> if (orientation != 0 && orientation != 2) {
                                state = STATE_TURNED_SIDEWAYS
                            }
                            STATE_TURNED_SIDEWAYS -> if (orientation == 0 || orientation == 2) {
                                // Set before startActivity, so a failed launch leaves
                                // STATE_LAUNCHED, and the next change resets the state to
                                // STATE_SCREEN_OFF.
                                state = STATE_LAUNCHED

                                val launchIntent = Intent(this@SensorServiceBase, getLauncherActivityClass().java)
                                launchIntent.action = Intent.ACTION_MAIN
                                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                                // NEW_TASK is needed because the activity is started from a
                                // Service context rather than an Activity.
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)

                                startActivity(launchIntent)
                                // Stopping the service leads to onDestroy, which disables the
                                // listener.
                                stopSelf()
                            }
                            else -> state = STATE_SCREEN_OFF
                        }

                        HLog.debug(tag, "onOrientationChanged: " + orientation + " state: " + state)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        HLog.error(tag, e.toString())
                    }

                }
            }
        }

        // Must follow the listener assignment above, since startOrientationListener dereferences
        // it with !!.
        startOrientationListener()
    }

    override fun onDestroy() {
        HLog.debug(tag, "onDestroy()")
        stopOrientationListener()
        super.onDestroy()
    }

    companion object {
        private val tag = SensorServiceBase::class.java.simpleName

        private val STATE_SCREEN_OFF = 0
        private val STATE_TURNED_SIDEWAYS = 1
        private val STATE_LAUNCHED = 2
    }

}
