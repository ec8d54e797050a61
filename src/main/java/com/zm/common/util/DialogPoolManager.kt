package com.zm.common.util

/** One [DialogPool] per name, shared by everyone who asks for that name. */
object DialogPoolManager {
    private val pools = HashMap<String, DialogPool>()

    @Synchronized
    fun create(name: String): DialogPool = pools.getOrPut(name) { DialogPool() }

    /** Stops the pool and forgets it; the next [create] gives a new one. */
    @Synchronized
    fun destroy(name: String) {
        pools.remove(name)?.destroy()
    }

    /** Makes sure the named pool shows its dialogs: one that nobody has created yet is created and started. */
    @Synchronized
    fun show(name: String) {
        if (!pools.containsKey(name)) {
            create(name).start()
        }
    }
}
