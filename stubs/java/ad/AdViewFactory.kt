// Stand-in for the maker's ad SDK (ad.AdViewFactory): requests an ad for a slot name from the adapter its ssp name picks.
package ad

import ad.repository.AdConfigManager
import ad.repository.AdInfo
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * [requestAd] builds the adapter named by the slot's ssp name (AdConfigManager), loads it (a
 * preloaded ad of the pool first) and answers once with an [AdInfo]: success with the loaded ad,
 * or failure. Listeners registered with [registerListener] get every ad action:
 * [ACT_LOAD] loaded fresh, [ACT_LOAD_CACHE] taken from the pool, [ACT_SHOW], [ACT_CLICK],
 * [ACT_CLOSE], [ACT_FAIL].
 */
object AdViewFactory {

    const val ACT_LOAD = "l"
    const val ACT_LOAD_CACHE = "lc"
    const val ACT_SHOW = "s"
    const val ACT_CLICK = "c"
    const val ACT_CLOSE = "cl"
    const val ACT_FAIL = "f"

    private val listeners = CopyOnWriteArrayList<MagicAdListener>()

    private val main by lazy { Handler(Looper.getMainLooper()) }

    fun registerListener(listener: MagicAdListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unregisterListener(listener: MagicAdListener) {
        listeners.remove(listener)
    }

    fun requestAd(slot: String): LiveData<AdInfo> {
        val result = MutableLiveData<AdInfo>()
        val config = AdConfigManager.getConfig(slot)
        val session = UUID.randomUUID().toString()
        val answer: (AdInfo) -> Unit = { info ->
            if (Looper.myLooper() == Looper.getMainLooper()) result.value = info else result.postValue(info)
        }
        val adapter = AdPoolFactory.create(config.sspName)
        if (adapter == null) {
            main.post { answer(AdInfo(false, config.sspName, session, slot)) }
            return result
        }
        adapter.slot = slot
        adapter.session = session
        adapter.onRequestAnswered = { ok, fromCache ->
            dispatch(if (!ok) ACT_FAIL else if (fromCache) ACT_LOAD_CACHE else ACT_LOAD, adapter.slot, adapter.sspName, session)
            answer(AdInfo(ok, config.sspName, session, slot, if (ok) adapter else null))
        }
        adapter.loader = AdPoolFactory.take(config.posId)
        adapter.create(config.posId, config.sspName, config.priority)
        AdPoolFactory.preload(config)
        return result
    }

    /** Tells every registered listener about one ad action. */
    fun dispatch(act: String, slot: String, sspName: String, session: String) {
        val map = mapOf<String, Any>("act" to act, "apo" to slot, "ssp" to sspName, "session" to session)
        listeners.forEach { it.onAction(map) }
    }
}
