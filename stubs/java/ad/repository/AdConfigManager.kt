// Stand-in for the maker's ad SDK (ad.repository.AdConfigManager): slot configs (placement, ssp name), the ad black list and the slots' scripts.
package ad.repository

/**
 * The real SDK gets its slot configs from its own server. Here a slot's placement id is the slot
 * name and its ssp name follows the slot's kind: "_video" slots a TopOn rewarded video,
 * "_chaping" slots a TopOn interstitial, any other slot a TopOn native ad. [setConfig] replaces
 * a slot's config, [blackConfig] puts the user on the black list (no ads).
 */
object AdConfigManager {

    const val SSP_TOPON_REWARD = "topon_reward"
    const val SSP_TOPON_INTERSTITIAL = "topon_interstitial"
    const val SSP_TOPON_NATIVE = "topon_native"

    class SlotConfig(val slot: String, val posId: String, val sspName: String, val priority: Int = 0)

    private val configs = HashMap<String, SlotConfig>()

    /** Slots whose script was taken away (they show no ads through the guarded helpers). */
    private val disabledScripts = HashSet<String>()

    @Volatile
    var blackConfig: Boolean = false

    @Synchronized
    fun getConfig(slot: String): SlotConfig = configs[slot] ?: SlotConfig(slot, slot, sspNameOf(slot))

    @Synchronized
    fun setConfig(config: SlotConfig) {
        configs[config.slot] = config
    }

    @Synchronized
    fun setScriptValid(slot: String, valid: Boolean) {
        if (valid) disabledScripts.remove(slot) else disabledScripts.add(slot)
    }

    fun hasBlackConfig(): Boolean = blackConfig

    @Synchronized
    fun hasValidScripts(slot: String): Boolean = slot.isNotEmpty() && !disabledScripts.contains(slot)

    private fun sspNameOf(slot: String): String = when {
        slot.contains("video") -> SSP_TOPON_REWARD
        slot.contains("chaping") -> SSP_TOPON_INTERSTITIAL
        else -> SSP_TOPON_NATIVE
    }
}
