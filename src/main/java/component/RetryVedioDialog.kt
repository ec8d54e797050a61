/*
 * Shows a retry prompt for a red-packet reward video, and runs the ad-then-claim flow when the
 * user taps retry. The retry path plays a rewarded ad in the dialog's root view. When the video
 * completes, it posts a claim to the server. On success it dismisses itself and queues a result
 * dialog in the "main" dialog pool. redPacketType picks both the ad index and the result path.
 * canRequest blocks overlapping ad requests until the ad closes or the dialog is dismissed through
 * dismissAllowingStateLoss.
 */
package component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdInfo
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import com.zm.common.Kue
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.StringUtils
import com.zm.common.util.ToastUtils
import com.zm.common.util.TurnTablConfigUtils
import com.zm.libSettings.R
import configs.Constants
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp
import datareport.DataReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livedata.CashMoneyLiveData
import org.json.JSONObject

class RetryVedioDialog(redPacketType: Int = 0, mRedPacketType: Int = -1) : BaseDialogFragment() {
  /**
   * Both values go into the arguments bundle so they survive fragment recreation; the getters
   * below read them back, and requireArguments throws if the bundle is missing.
   */
  init { arguments = bundleOf("redPacketType" to redPacketType, "mRedPacketType" to mRedPacketType) }
  val redPacketType: Int get() = requireArguments().getInt("redPacketType")
  val mRedPacketType: Int get() = requireArguments().getInt("mRedPacketType")
  private var cashAmount = 0.0
  private var isDouble = false
  /**
   * Cleared when an ad request starts and set again on ad close or dismissal, so repeated taps
   * during a pending ad are ignored.
   */
  private var canRequest = true

  /**
   * One instance is reused across claims, which is why showResultDialog dismisses it first if it
   * is still added.
   */
  private var resultDialog: CashRedPacketResultDialog =
    CashRedPacketResultDialog.create()

  companion object {
    fun createDialog(type: Int, mRedPacketType: Int): RetryVedioDialog {
      val dialog = RetryVedioDialog(type, mRedPacketType)
      return dialog
    }
  }

  /**
   * Reports only when mRedPacketType is not the default -1; setDouble decides between the double
   * and single report.
   */
  private fun reportEvent(en: String) {
    if (mRedPacketType != -1) {
      if (this.isDouble) {
        DataReporter.reportDouble(en, mRedPacketType.toString())
      } else {
        DataReporter.reportSingle(en, mRedPacketType.toString())
      }
    }
  }


  /**
   * Claims the reward after a completed video; redPacketType decides which result dialog follows a
   * success.
   */
  private fun requestReceiveCoin() {
    getHttp(Kue.kue).post {
      this.url = "video/cashRedPacket/receiveReward"
      this.data = mapOf<String, String?>(
          "ver" to Constants.VERSION,
          "qid" to Constants.QID,
      )
      then {
        // 0 成功
        if (getErrorCode(it) == 0) {
          //获得红包
          try {
            val data = JSONObject(it.data).getJSONObject("data")
            val packetM = data.getString("red_packet")
            // Dismissing and showing dialogs is UI work, so it is sent to the main dispatcher
            // whatever thread the response callback runs on.
            GlobalScope.launch(Dispatchers.Main) {
              dismissAllowingStateLoss()
              if (redPacketType == 0) {
                CashMoneyLiveData.asyncCash()
                showResultDialog(packetM.toString())
              } else {
                // 更新数据
                showDoubledResult(packetM)
              }
            }
          } catch (e: Exception) {
          }

        } else {
          dismissAllowingStateLoss()
          // Shows the server's error message, falling back to the fixed network-error text when
          // the message is null or empty.
          ToastUtils.toast(
            (if (getErrorMessage(it)
                ?.isNotEmpty() == true
            ) getErrorMessage(it) else "网络错误").toString()
          )
        }
      }
      catch_ {
        dismissAllowingStateLoss()
        ToastUtils.toast("网络错误")
      }
    }
  }


  private fun showResultDialog(cashMoney: String) {
    try {
      if (resultDialog.isAdded) {
        resultDialog.dismissAllowingStateLoss()
      }
      if (!StringUtils.isEmpty(cashMoney)) {
        // The server value is divided by 100000, e.g. "250000" becomes 2.5.
        resultDialog.setLastCoinMoney(cashMoney.toDouble() / 100000)
      } else {
        resultDialog.setLastCoinMoney(0.0)
      }

      resultDialog.setDoubleMode(true)
      resultDialog.setRedPacketType(mRedPacketType)
      // Queued with priority 2 in the "main" pool instead of shown directly, so the pool decides
      // when it appears.
      DialogPoolManager.create("main")
        .put(
          DialogPool.PriorityDialog(
            resultDialog,
            "cashRedPacketResultDialog",
            parentFragmentManager,
            2
          )
        )
    } catch (e: Throwable) {
    }
  }


  /**
   * Resets the request gate on every dismissal made through this method, so a new instance or a
   * later tap can request an ad again.
   */
  override fun dismissAllowingStateLoss() {
    super.dismissAllowingStateLoss()
    this.canRequest = true
  }

  /**
   * Builds a fresh result dialog in non-double mode, passing the server's red_packet string as the
   * current money.
   */
  fun showDoubledResult(currentMoney: String) {
    try {
      // 刷新回调
      CashMoneyLiveData.asyncCash()
      // 获得红包（星额）
      val dialog = CashRedPacketResultDialog.create()
      dialog.setDoubleMode(false)
      dialog.setRedPacketType(mRedPacketType)
      dialog.setLastCoinMoney(this.cashAmount)
      dialog.setCurrentMoney(currentMoney)
      dismissAllowingStateLoss()
      DialogPoolManager.create("main")
        .put(
          DialogPool.PriorityDialog(
            dialog,
            "cashRedPacketResultDialog2",
            parentFragmentManager,
            2
          )
        )
    } catch (e: Exception) {
    }
  }

  /**
   * Reports the show ("s"), close ("cs") and retry-click ("ck") events, each tagged with
   * redPacketType.
   */
  fun initView() {
    DataReporter.report("bfsb", "s", redPacketType.toString())
    requireView().findViewById<FrameLayout>(R.id.img_close)
      .setOnClickListener {
        DataReporter.report("bfsb", "cs", redPacketType.toString())
        dismissAllowingStateLoss()
      }
    requireView().findViewById<LinearLayout>(R.id.ll_retry)
      .setOnClickListener {
        DataReporter.report("bfsb", "ck", redPacketType.toString())
        if (redPacketType == 0) {
          retryCashRedPacketDialog()
        } else {
          retryCashRedPacketResultDialog()
        }
      }
  }

  fun retryCashRedPacketDialog() {
    Log.d("SPPP", "retryCashRedPacketDialog===1===")
    if (canRequest) {
      Log.d("SPPP", "retryCashRedPacketDialog===2===")
      this.canRequest = false
      // Shared by both ad callbacks; onAdClose uses it to tell a finished video from an early
      // close.
      var refreshData = false
      val rewardLive = AdViewFactory.requestAd(TurnTablConfigUtils.getAdvertLQBYIndex())
      rewardLive?.observe(this, object : Observer<AdInfo?> {
        override fun onChanged(info: AdInfo?) {
          // Skips null or failed ad results, and results that arrive after the view or its ad
          // container is gone.
          if (info == null || view?.findViewById<LinearLayout>(R.id.ll_root_view) == null || !info!!.success) return
          var dedeAdView = AdPoolFactory.loadAd(info, requireView().findViewById(R.id.ll_root_view))
          dedeAdView?.onVideoComplete {
            // Counts watched videos but stops at RED_PACKET_VIDEO_SUM, e.g. with both at 3 the
            // count stays 3.
            if (Constants.RED_PACKET_SEE_SUM < Constants.RED_PACKET_VIDEO_SUM) {
              Constants.RED_PACKET_SEE_SUM = Constants.RED_PACKET_SEE_SUM + 1
            }
            // Moves to the next ad slot so the next request uses a different index.
            TurnTablConfigUtils.curAdvertLQIndex++
            refreshData = true
            requestReceiveCoin()
          }
          dedeAdView?.onAdClose {
            canRequest = true
            // If the ad closed before the video finished, this dialog is replaced by a fresh
            // type-0 retry dialog with the same mRedPacketType; isDouble is not carried over.
            if (!refreshData) {
              dismissAllowingStateLoss()
              DialogPoolManager.create("main")
                .put(
                  DialogPool.PriorityDialog(
                    createDialog(0, mRedPacketType),
                    "RetryVedioDialog",
                    parentFragmentManager,
                    2
                  )
                )
            }
          }
        }
      })
    }
  }

  /**
   * Same flow as retryCashRedPacketDialog, but it uses the FB ad index and requeues a type-1 retry
   * dialog.
   */
  fun retryCashRedPacketResultDialog() {
    Log.d("SPPP", "retryCashRedPacketResultDialog===1===")
    if (canRequest) {
      Log.d("SPPP", "retryCashRedPacketResultDialog===2===")
      this.canRequest = false
      var refreshData = false
      val rewardLive = AdViewFactory.requestAd(TurnTablConfigUtils.getAdvertFBBYIndex())
      rewardLive?.observe(this, object : Observer<AdInfo?> {
        override fun onChanged(info: AdInfo?) {
          if (info == null || view?.findViewById<LinearLayout>(R.id.ll_root_view) == null || !info!!.success) return
          var dedeAdView = AdPoolFactory.loadAd(info, requireView().findViewById(R.id.ll_root_view))
          dedeAdView?.onVideoComplete {
            if (Constants.RED_PACKET_SEE_SUM < Constants.RED_PACKET_VIDEO_SUM) {
              Constants.RED_PACKET_SEE_SUM = Constants.RED_PACKET_SEE_SUM + 1
            }
            TurnTablConfigUtils.curAdvertFBIndex++
            refreshData = true
            requestReceiveCoin()
          }
          dedeAdView?.onAdClose {
            canRequest = true
            if (!refreshData) {
              dismissAllowingStateLoss()
              DialogPoolManager.create("main")
                .put(
                  DialogPool.PriorityDialog(
                    createDialog(1, mRedPacketType),
                    "RetryVedioDialog",
                    parentFragmentManager,
                    2
                  )
                )
            }
          }
        }
      })
    }
  }

  /**
   * Only affects which report call reportEvent makes.
   */
  fun setDouble(isDouble: Boolean) {
    this.isDouble = isDouble
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The style is set here because it must be applied before the dialog window is created.
    setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // attachToRoot is false because the dialog fragment attaches the view itself.
    return inflater.inflate(R.layout.retry_verdio_ad_layout, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // initView calls requireView, so it can only run once the view exists.
    initView()
  }
}
