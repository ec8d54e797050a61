/*
 * Plays short sounds and voice clips through one shared MediaPlayer held in ringPlayer, often
 * paired with a 300 ms vibration. Most play methods first tear down the current player with
 * stopRing or releaseRingPlayer. They then check the vibrate_open and ring_open preferences, both
 * defaulting to true, and build a new player from an asset, a fixed remote clip or a typed remote
 * clip, which they prepare and start synchronously. Asset and URL voice playback pass a priority
 * gate: a new clip interrupts a playing one only when its priority number is strictly lower than
 * the stored priority. Failures inside the play and release methods are caught by runCatching and
 * logged or dropped rather than thrown.
 */
package utils

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log
import utils.AudioRandomHelper
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.util.LogUtils
import configs.getSp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import timber.log.Timber
import vibrator.VibratorHelper

object RingUtils {

    /**
     * The one active player; the play methods replace it, and stopRing and releaseRingPlayer stop,
     * release and null it so the next sound starts from a fresh instance.
     */
    var ringPlayer: MediaPlayer? = null
    var sidePlayer: MediaPlayer? = null
    var backupPlayer: MediaPlayer? = null
    var tonePlayer: MediaPlayer? = null

    /**
     * Fixed remote clips picked by playRingByType: doubleRingUrl for type 2, settleRingUrl for 3,
     * coinRingUrl for 4 and loopRingUrl for any other type.
     */
    val doubleRingUrl =
        "https://cos-static.voice-cdn.example/uploads/voices/1/小北翻倍1.mp3"
    val settleRingUrl =
        "https://cos-static.voice-cdn.example/uploads/voices/1/小北结算2.mp3"
    val loopRingUrl =
        "https://cos-static.voice-cdn.example/uploads/voices/1/小北循环.mp3"
    val coinRingUrl =
        "https://cos-static.voice-cdn.example/uploads/voices/1/看看页金币.mp3"

    private const val TAG = "RingUtils"

    /**
     * Both branches run the same stop, reset and release steps, and safe calls make a null player
     * a no-op; runCatching swallows an IllegalStateException that stop() throws in a state where
     * stopping is not allowed. Unlike stopRing, any running vibration is left alone.
     */
    fun releaseRingPlayer() {
        kotlin.runCatching {
            if (ringPlayer != null && ringPlayer?.isPlaying == true) {
                ringPlayer?.stop()
                ringPlayer?.reset()
                ringPlayer?.release()
            } else {
                ringPlayer?.stop()
                ringPlayer?.reset()
                ringPlayer?.release()
            }
            ringPlayer = null
        }
    }

    /**
     * Same teardown as releaseRingPlayer, applied to sidePlayer only.
     */
    fun releaseSidePlayer() {
        kotlin.runCatching {
            if (sidePlayer != null && sidePlayer?.isPlaying == true) {
                sidePlayer?.stop()
                sidePlayer?.reset()
                sidePlayer?.release()
            } else {
                sidePlayer?.stop()
                sidePlayer?.reset()
                sidePlayer?.release()
            }
            sidePlayer = null
        }
    }

    /**
     * Delegates to stopRing.
     */
    fun stop() {
        stopRing()
    }

    /**
     * Cancels vibration first, then stops, resets and releases ringPlayer and nulls it; with no
     * player this only cancels the vibration.
     */
    fun stopRing() {
        kotlin.runCatching {

            VibratorHelper.cancel()
            ringPlayer?.apply {
                if (isPlaying) {
                    this.stop()
                    this.reset()
                    this.release()
                } else {
                    ringPlayer?.stop()
                    ringPlayer?.reset()
                    ringPlayer?.release()
                }
                ringPlayer = null
            }
        }
    }

    /**
     * activities点击音效
     */
    fun playActivitiesClick() {
        kotlin.runCatching {
            // The stop must come before vibrating, because stopRing cancels vibration and would
            // otherwise cut off the new 300 ms pulse.
            stopRing()
            val vibrateOpen = getSp(Kue.kue).getBoolean("vibrate_open", true)
            if (vibrateOpen) {
                val audioManager = BaseApplication.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // Vibrates in normal or vibrate ringer mode; silent mode skips it.
                when (audioManager.ringerMode) {
                    AudioManager.RINGER_MODE_SILENT -> {}
                    else -> {
                        VibratorHelper.vibrate(300L)
                    }
                }
            }

            val ringOpen = getSp(Kue.kue).getBoolean("ring_open", true)
            if (ringOpen) {
                ringPlayer = MediaPlayer().apply mediaPlayer@{
                    // openFd returns the asset's region inside the APK, so setDataSource needs the
                    // start offset and length as well as the descriptor; a compressed asset makes
                    // openFd throw, which the onFailure block logs.
                    val fd = BaseApplication.app.assets.openFd("ActivitiesClick.mp3")
                    setDataSource(
                        fd.fileDescriptor,
                        fd.startOffset,
                        fd.length
                    )
                    //设置要播放的文件
                    setAudioStreamType(AudioManager.STREAM_RING) //设置媒体流类型
                    isLooping = false
                    // Set before prepare() so that, if prepare() or start() throws, the field
                    // still holds this player and the next stopRing releases it. MediaPlayer needs
                    // this order: data source and stream type before prepare(), and prepare()
                    // before start().
                    ringPlayer = this
                    setOnErrorListener(ActivitiesErrorListener)
                    prepare()
                    start()
                }
            }
        }.onFailure {
            Timber.tag(TAG).d(it)
        }
    }

    /**
     * Psychonauts音效
     */
    fun playPsychonauts() {
        kotlin.runCatching {
            // Uses releaseRingPlayer rather than stopRing, so a running vibration keeps going, and
            // this sound adds no vibration of its own.
            releaseRingPlayer()
            val ringOpen = getSp(Kue.kue).getBoolean("ring_open", true)
            if (ringOpen) {
                ringPlayer = MediaPlayer().apply mediaPlayer@{
                    val fd = BaseApplication.app.assets.openFd("Psychonauts.mp3")
                    setDataSource(
                        fd.fileDescriptor,
                        fd.startOffset,
                        fd.length
                    )
                    //设置要播放的文件
                    setAudioStreamType(AudioManager.STREAM_RING) //设置媒体流类型
                    isLooping = false
                    ringPlayer = this
                    setOnErrorListener(PsychonautsErrorListener)
                    prepare()
                    start()
                }
            }
        }.onFailure {
            Timber.tag(TAG).d(it)
        }
    }

    /**
     * 按类型播放网络语音
     */
    fun playCommonMusic(type: Int) {
        // A lower number wins in playUrlRing, and a type not listed keeps 0, which interrupts any
        // clip with priority 1 or more. Example: while 10011 (priority 4) plays, 10001 (priority
        // 1) stops it and plays, but a later 10014 (priority 6) is dropped.
        var priority = 0
        when (type) {
            10017, 10008, 10016 -> {
                priority = 3
            }

            10014, 10018, 10015 -> {
                priority = 6
            }

            10011 -> {
                priority = 4
            }

            10003, 10004, 10005, 10006, 10007, 10009, 10010, 10012, 10013, 10019, 10021, 10022, 10023, 10027 -> {
                priority = 2
            }

            10001, 10002 -> {
                priority = 1
            }
        }
        // Picks one of two remote folders by ObtainCityUtil.isCityMatched; the clip name is the
        // type number, so type 10011 requests 10011.mp3 from that folder.
        val rootUrl = if (ObtainCityUtil.isCityMatched) {
            "https://cos-static-lpq.voice-cdn.example/uploads/lpq/2/"
        } else {
            "https://cos-static-lpq.voice-cdn.example/uploads/lpq/1/"
        }
        val url = "$rootUrl${type}.mp3"
        // Runs on the IO dispatcher because playUrlRing prepares the network stream synchronously;
        // the lock on RingUtils makes calls from this path check priority and swap ringPlayer one
        // at a time.
        CoroutineScope(Dispatchers.IO).launch {
            async { synchronized(RingUtils) { playUrlRing(priority, url) } }
        }
    }

    /**
     * 奖励钱币音效
     */
    fun playMoneyRing(onCompletionListener: () -> Unit = {}) {
        kotlin.runCatching {
            stopRing()

            //震动
            val vibrateOpen = getSp(Kue.kue).getBoolean("vibrate_open", true)
            if (vibrateOpen) {
                val audioManager = BaseApplication.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                when (audioManager.ringerMode) {
                    AudioManager.RINGER_MODE_SILENT -> {}
                    else -> {
                        VibratorHelper.vibrate(300L)
                    }
                }
            }

            //铃声播放
            val ringOpen = getSp(Kue.kue).getBoolean("ring_open", true)
            if (ringOpen) {
                ringPlayer = MediaPlayer().apply mediaPlayer@{
                    val fd = BaseApplication.app.assets.openFd("money_get.mp3")
                    setDataSource(
                        fd.fileDescriptor,
                        fd.startOffset,
                        fd.length
                    )
                    //设置要播放的文件
                    if (AudioRandomHelper.isMusicVolumeHigher()) {
                        setAudioStreamType(AudioManager.STREAM_MUSIC) //设置媒体流类型
                    } else {
                        setAudioStreamType(AudioManager.STREAM_RING) //设置媒体流类型
                    }
                    isLooping = false
                    ringPlayer = this
                    setOnErrorListener(MoneyErrorListener)
                    // Fires only on natural completion: MoneyErrorListener returns true, so a
                    // playback error skips it, and an exception caught below does not call it
                    // either.
                    setOnCompletionListener {
                        onCompletionListener.invoke()
                    }
                    prepare()
                    start()
                }
            } else {
                // With sound off the caller gets its callback at once instead of waiting on a
                // player that never starts.
                onCompletionListener.invoke()
            }
        }.onFailure {
            Timber.tag(TAG).d(it)
            it.printStackTrace()
            // Unit.toString() gives kotlin.Unit, so this line always logs the fixed text
            // kotlin.Unit== and carries none of the failure's details.
            Log.d("animationViewpShow", Unit.toString() + "==")
        }
    }

    /**
     * Streams one of the fixed remote clips on the ring stream, and prepare() loads the URL
     * synchronously on the calling thread. The callback fires on natural completion, at once when
     * ring_open is false, or after any exception; a player error reported through
     * CommonErrorListener, or an interrupting stopRing, does not fire it.
     */
    fun playRingByType(type: Int, onCompletionListener: () -> Unit = {}) {
        kotlin.runCatching {
            stopRing()
            //震动
            val vibrateOpen = getSp(Kue.kue).getBoolean("vibrate_open", true)
            if (vibrateOpen) {
                val audioManager = BaseApplication.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                when (audioManager.ringerMode) {
                    AudioManager.RINGER_MODE_SILENT -> {}
                    else -> {
                        VibratorHelper.vibrate(300L)
                    }
                }
            }

            //铃声播放
            val ringOpen = getSp(Kue.kue).getBoolean("ring_open", true)
            if (ringOpen) {
                ringPlayer = MediaPlayer().apply mediaPlayer@{
                    val voice = when (type) {
                        2 -> {
                            doubleRingUrl
                        }

                        3 -> {
                            settleRingUrl
                        }

                        4 -> {
                            coinRingUrl
                        }

                        else -> {
                            loopRingUrl
                        }
                    }
                    setDataSource(voice)
                    //设置要播放的文件
                    setAudioStreamType(AudioManager.STREAM_RING) //设置媒体流类型
                    isLooping = false
                    ringPlayer = this
                    setOnErrorListener(CommonErrorListener)
                    setOnCompletionListener {
                        onCompletionListener.invoke()
                    }
                    prepare()
                    start()
                }
            } else {
                onCompletionListener.invoke()
            }
        }.onFailure {
            it.printStackTrace()
            Log.d("animationViewpShow", Unit.toString() + "==")
            onCompletionListener.invoke()
        }
    }

    /**
     * 操作弹框音效
     */
    fun playOperateDialog() {
        kotlin.runCatching {
            stopRing()
            val vibrateOpen = getSp(Kue.kue).getBoolean("vibrate_open", true)
            if (vibrateOpen) {
                val audioManager = BaseApplication.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                when (audioManager.ringerMode) {
                    AudioManager.RINGER_MODE_SILENT -> {}
                    else -> {
                        VibratorHelper.vibrate(300L)
                    }
                }
            }
            val ringOpen = getSp(Kue.kue).getBoolean("ring_open", true)
            if (ringOpen) {
                ringPlayer = MediaPlayer().apply mediaPlayer@{
                    // Unlike the other sounds, this one reaches the ring stream through
                    // AudioAttributes with a legacy stream type instead of setAudioStreamType.
                    val fd = BaseApplication.app.assets.openFd("OperateDialog.mp3")
                    setDataSource(
                        fd.fileDescriptor,
                        fd.startOffset,
                        fd.length
                    )
                    //设置要播放的文件
                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_RING) // 设置流类型
                            .build()
                    )
                    isLooping = false
                    ringPlayer = this
                    setOnErrorListener(OperateErrorListener)
                    prepare()
                    start()
                }
            }
        }.onFailure {
            Timber.tag(TAG).d(it)
        }
    }

    /**
     * 播放本地10015语音
     */
    fun playRing10015() {
        // Same flow as playActivitiesClick with the 10015.mp3 asset; it stops whatever is playing
        // without consulting the priority gate that playAssetRing applies.
        kotlin.runCatching {
            stopRing()
            val vibrateOpen = getSp(Kue.kue).getBoolean("vibrate_open", true)
            if (vibrateOpen) {
                val audioManager = BaseApplication.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                when (audioManager.ringerMode) {
                    AudioManager.RINGER_MODE_SILENT -> {}
                    else -> {
                        VibratorHelper.vibrate(300L)
                    }
                }
            }
            val ringOpen = getSp(Kue.kue).getBoolean("ring_open", true)
            if (ringOpen) {
                ringPlayer = MediaPlayer().apply mediaPlayer@{
                    val fd = BaseApplication.app.assets.openFd("10015.mp3")
                    setDataSource(
                        fd.fileDescriptor,
                        fd.startOffset,
                        fd.length
                    )
                    //设置要播放的文件
                    setAudioStreamType(AudioManager.STREAM_RING) //设置媒体流类型
                    isLooping = false
                    ringPlayer = this
                    setOnErrorListener(Ring10015ErrorListener)
                    prepare()
                    start()
                }
            }
        }.onFailure {
            Timber.tag(TAG).d(it)
        }
    }

    /**
     * 优先级
     */
    var priority = 0

    /**
     * 语音本地播放
     *
     * 优先级
     * 1.类型(10001,10002)
     * 2.类型(10003,10004,10005,10006,10007,10009,10010,10012,10013,10019,10021,10022,10023,10027)
     * 3.类型(10017,10008,10016)
     * 4.类型(10011)
     * 6.类型(10014,10018,10015)
     *
     */
    fun playAssetRing(priority: Int, fileName: String) {
        // Priority gate: while ringPlayer is playing, a request whose number is equal to or above
        // the stored priority is dropped, and a lower one stops the current clip; an idle or null
        // player is simply stopped. The stored value is changed only when a request passes, and it
        // only matters while something is playing.
        LogUtils.tag(TAG).d("lastPriority = ${RingUtils.priority} , priority = $priority , fileName = $fileName")
        kotlin.runCatching {
            ringPlayer?.let {
                if (it.isPlaying) {
                    if (priority >= RingUtils.priority) {
                        //当前优先级低于正在播放
                        LogUtils.tag(TAG).d("当前优先级低于正在播放")
                        // let and runCatching are inline, so this return leaves playAssetRing
                        // itself: a dropped request neither vibrates nor replaces ringPlayer.
                        return
                    }
                    LogUtils.tag(TAG).d("当前优先级高于正在播放")
                    stopRing()
                } else {
                    stopRing()
                }
            } ?: let {
                stopRing()
            }
            // Recorded before the ring_open check, so with sound off the value still changes, but
            // it has no effect because no player is left playing.
            RingUtils.priority = priority
            LogUtils.tag(TAG)
                .d("开始播放 priority = $priority , fileName = $fileName")
            //震动
            val vibrateOpen = getSp(Kue.kue).getBoolean("vibrate_open", true)
            if (vibrateOpen) {
                val audioManager = BaseApplication.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                when (audioManager.ringerMode) {
                    AudioManager.RINGER_MODE_SILENT -> {}
                    else -> {
                        VibratorHelper.vibrate(300L)
                    }
                }
            }
            //铃声播放
            val ringOpen = getSp(Kue.kue).getBoolean("ring_open", true)
            if (ringOpen) {
                ringPlayer = MediaPlayer().apply mediaPlayer@{
                    val fd = BaseApplication.app.assets.openFd(fileName)
                    // use closes the AssetFileDescriptor right after setDataSource returns, which
                    // MediaPlayer allows because it no longer needs the caller's descriptor.
                    fd.use { setDataSource(it.fileDescriptor, it.startOffset, it.length) }
                    //设置要播放的文件
                    if (AudioRandomHelper.isMusicVolumeHigher()) {
                        setAudioStreamType(AudioManager.STREAM_MUSIC) //设置媒体流类型
                    } else {
                        setAudioStreamType(AudioManager.STREAM_RING) //设置媒体流类型
                    }
                    isLooping = false
                    ringPlayer = this
                    setOnErrorListener(AssetErrorListener)
                    prepare()
                    start()
                }
            }
        }.onFailure {
            Timber.tag(TAG).d(it)
        }
    }

    /**
     * 网络语音播放
     *
     * 优先级
     * 1.类型(10001,10002)
     * 2.类型(10003,10004,10005,10006,10007,10009,10010,10012,10013,10019,10021,10022,10023,10027)
     * 3.类型(10017,10008,10016)
     * 4.类型(10011)
     * 6.类型(10014,10018,10015)
     *
     */
    fun playUrlRing(priority: Int, url: String) {
        // Same priority gate as playAssetRing, applied to a remote URL; prepare() blocks until the
        // stream can play, so the method belongs off the main thread, the way playCommonMusic runs
        // it.
        LogUtils.tag(TAG).d("lastPriority = ${RingUtils.priority} , priority = $priority , url = $url")
        kotlin.runCatching {
            ringPlayer?.let {
                if (it.isPlaying) {
                    if (priority >= RingUtils.priority) {
                        //当前优先级低于正在播放
                        LogUtils.tag(TAG).d("当前优先级低于正在播放")
                        // Leaves playUrlRing entirely, which also ends the synchronized block in
                        // playCommonMusic without starting anything.
                        return
                    }
                    LogUtils.tag(TAG).d("当前优先级高于正在播放")
                    stopRing()
                } else {
                    stopRing()
                }
            } ?: let {
                stopRing()
            }
            RingUtils.priority = priority
            LogUtils.tag(TAG)
                .d("开始播放 priority = $priority , url = $url")
            //震动
            val vibrateOpen = getSp(Kue.kue).getBoolean("vibrate_open", true)
            if (vibrateOpen) {
                val audioManager = BaseApplication.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                when (audioManager.ringerMode) {
                    AudioManager.RINGER_MODE_SILENT -> {}
                    else -> {
                        VibratorHelper.vibrate(300L)
                    }
                }
            }
            //铃声播放
            val ringOpen = getSp(Kue.kue).getBoolean(
                "ring_open", true
            )
            if (ringOpen) {
                ringPlayer = MediaPlayer().apply mediaPlayer@{
                    setDataSource(url)
                    //设置要播放的文件
                    if (AudioRandomHelper.isMusicVolumeHigher()) {
                        setAudioStreamType(AudioManager.STREAM_MUSIC) //设置媒体流类型
                    } else {
                        setAudioStreamType(AudioManager.STREAM_RING) //设置媒体流类型
                    }
                    isLooping = false
                    ringPlayer = this
                    setOnErrorListener(UrlErrorListener)
                    prepare()
                    start()
                }
            }
        }.onFailure {
            Timber.tag(TAG).d(it)
        }
    }

    /**
     * Same flow as playMoneyRing without a completion callback: stop the current sound, vibrate if
     * allowed, then play the ShoeAddition.mp3 asset on the music or ring stream chosen by the
     * volume check.
     */
    fun playShoeAddition() {
        kotlin.runCatching {
            stopRing()
            val vibrateOpen = getSp(Kue.kue).getBoolean("vibrate_open", true)
            if (vibrateOpen) {
                val audioManager = BaseApplication.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                when (audioManager.ringerMode) {
                    AudioManager.RINGER_MODE_SILENT -> {}
                    else -> {
                        VibratorHelper.vibrate(300L)
                    }
                }
            }

            val ringOpen = getSp(Kue.kue).getBoolean("ring_open", true)
            if (ringOpen) {
                ringPlayer = MediaPlayer().apply mediaPlayer@{
                    val fd = BaseApplication.app.assets.openFd("ShoeAddition.mp3")
                    setDataSource(
                        fd.fileDescriptor,
                        fd.startOffset,
                        fd.length
                    )
                    if (AudioRandomHelper.isMusicVolumeHigher()) {
                        setAudioStreamType(AudioManager.STREAM_MUSIC) //设置媒体流类型
                    } else {
                        setAudioStreamType(AudioManager.STREAM_RING) //设置媒体流类型
                    }
                    isLooping = false
                    ringPlayer = this
                    setOnErrorListener(ShoeErrorListener)
                    prepare()
                    start()
                }
            }
        }.onFailure {
            Timber.tag(TAG).d(it)
        }
    }
}
