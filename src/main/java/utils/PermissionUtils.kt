/*
 * Names the permissions the calendar reminders and phone calls need and checks whether they are
 * granted; every check goes through checkSelfPermission, and the several same-shaped functions are
 * aliases for the same two checks.
 */
package utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

object PermissionUtils {

    fun readCalendarPermission(): String = Manifest.permission.READ_CALENDAR

    fun writeCalendarPermission(): String = Manifest.permission.WRITE_CALENDAR

    /** What the calendar reminders read with. */
    fun readPermissions(): Array<String> = arrayOf(Manifest.permission.READ_CALENDAR)

    /** What the calendar reminders write with. */
    fun writePermissions(): Array<String> = arrayOf(Manifest.permission.WRITE_CALENDAR)

    /** What the dial-a-number bridge call needs. */
    fun requiredPermissions(): Array<String> = arrayOf(Manifest.permission.CALL_PHONE)

    /** What the phone-settings prompt needs. */
    fun getPermissions(): Array<String> = arrayOf(Manifest.permission.CALL_PHONE)

    /**
     * Reports grant state only and never prompts the user, so a denied permission has to be
     * requested before the feature runs.
     */
    fun checkSelfPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun hasPermission(context: Context, permission: String): Boolean = checkSelfPermission(context, permission)

    /**
     * All-of check: an empty array yields true, and any one missing permission yields false.
     */
    fun hasAll(context: Context, permissions: Array<String>): Boolean = permissions.all { checkSelfPermission(context, it) }

    fun checkPermissions(context: Context, permissions: Array<String>): Boolean = hasAll(context, permissions)

    fun hasAllPermissionsGranted(context: Context, permissions: Array<String>): Boolean = hasAll(context, permissions)

    /**
     * Reports whether the app's notifications are switched on as a whole, not any per-channel
     * setting.
     */
    fun isNotificationEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
