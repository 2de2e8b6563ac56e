/*
 * Points SensorServiceBase's sideways-then-upright launch at MainActivity, which opens when the
 * gesture completes.
 */
package `in`.bravebex.services

import `in`.bravebex.launcher.MainActivity
import `in`.bravebex.launcher.services.SensorServiceBase

import kotlin.reflect.KClass

class AppsLauncherSensorService : SensorServiceBase() {

    override fun getLauncherActivityClass(): KClass<*> {
        return MainActivity::class
    }
}
