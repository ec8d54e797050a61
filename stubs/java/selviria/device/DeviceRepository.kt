// Stand-in for the device-registration SDK (selviria.device.DeviceRepository): records each registration in memory, uploads nothing.
package selviria.device

import java.util.concurrent.atomic.AtomicInteger

object DeviceRepository {

    /** Registrations made so far. */
    @JvmField
    val registrations = AtomicInteger()

    @JvmStatic
    fun registerApp() {
        registrations.incrementAndGet()
    }
}
