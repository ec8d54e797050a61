// Stand-in for the device-info SDK (selviria.device.Device): apps cannot read the IMEI since Android 10, so it gives an empty one.
package selviria.device

object Device {

    @JvmStatic
    fun getIMEI(): String = ""
}
