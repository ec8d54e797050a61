package utils

/** Per-device limits on notifications and widgets, from the ROM. */
object DeviceUtils {

    /** vivo's system draws its own notification and drops the custom expanded view. */
    fun isBigContentViewRestricted(): Boolean = RomUtils.isVivo()

    /** MIUI shows the app icon in place of a notification's large icon. */
    fun isLargeIconAllowed(): Boolean = !RomUtils.isMiui()

    fun canPinWidget(): Boolean = RomUtils.supportsPinWidget()
}
