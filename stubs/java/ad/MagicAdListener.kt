// Stand-in for the maker's ad SDK (ad.MagicAdListener): the app's hook on every ad action.
package ad

/**
 * Gets one map per ad action: "act" the action (see [AdViewFactory]), "apo" the slot name,
 * "ssp" the ad source, "session" the request.
 */
interface MagicAdListener {
    fun onAction(reMap: Map<String, Any>?)
}
