package cn.zm.dync.policy

/**
 * Stand-in for the dynamically loaded withdraw policy DynamicPolicyManager looks up by reflection:
 * answers [answer] (null = no remote policy, so the app's local WithdrawPolicy decides).
 */
object DynamicPolicySetting {
    @JvmStatic
    var answer: String? = null

    @JvmStatic
    fun getPolicyInfo(args: Map<*, *>?): String? = answer
}
