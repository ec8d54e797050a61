/*
 * Adds a main-line task track on top of TaskListFragment. When first visible, it loads task
 * configs and marks each one done or open against saved progress. It then shows the first open
 * task in the progress bar and progress text. Each video_ad_task event raises a saved video count,
 * and reaching task_count completes the task, queues a reward dialog and reloads the configs. Both
 * observers share the view model's selectedTask and taskNumber, plus two WalkPrefs values: the
 * chosen task as JSON and the video count.
 */
package com.zm.module.walk.component

import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.module.walk.R
import com.zm.module.walk.data.MainTaskConfig
import com.zm.module.walk.helper.HtmlTextUtil
import com.zm.module.walk.helper.WalkPrefs
import com.zm.module.walk.viewmodeule.TaskPrincipalLineViewModel
import com.zm.module.walk.widget.DecimalFormatter
import datareport.DataReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import strategy.persistent.core.StrategyPersistentManager

abstract class TaskPrincipalLineFragment:TaskListFragment() {

    /**
     * Built on first access by TaskPrincipalLineViewModelFactory, so this is a plain instance held
     * by the fragment, not one obtained from a ViewModelProvider.
     */
    val taskPrincipalLineViewModel: TaskPrincipalLineViewModel by lazy(TaskPrincipalLineViewModelFactory)


    private fun initData(){
        /*加载任务查询条件*/
        taskPrincipalLineViewModel.loadQueryConditionDays()
        taskPrincipalLineViewModel.loadTaskConfig()
    }

    private fun initObserver(){
        taskPrincipalLineViewModel.taskConfigList.observe(viewLifecycleOwner, object : Observer<MutableList<MainTaskConfig>> {
            override fun onChanged(configList: MutableList<MainTaskConfig>) {
                // The matching runs on the IO dispatcher. View changes happen only inside the
                // nested Main launch below.
                taskPrincipalLineViewModel.viewModelScope.launch(Dispatchers.IO) {

                    val userTaskConfig = WalkPrefs.taskPrincipalLine
                    // After the clear, the saved task is read again so the matching below sees the
                    // cleared state.
                    val lastTaskOnly = userTaskConfig?.id == 1000001
                    if (lastTaskOnly) {
                        WalkPrefs.saveTaskPrincipalLine("")
                        WalkPrefs.saveTaskPrincipalLineWatchVideo(0)
                    }
                    val userConfig = WalkPrefs.taskPrincipalLine
                    var userTaskLineSpeed = WalkPrefs.taskPrincipalLineWatchVideo
                    Log.e("taskComplete", Gson().toJson(userConfig))
                    // tasks before the saved one count as done, later ones as open
                    configList?.forEach { mainTaskConfig ->
                        userConfig?.let {
                            // Example: with saved id 3, configs 1 and 2 become complete, 4 and
                            // above become open, and config 3 takes its status from the saved
                            // progress.
                            when {
                                userConfig.id > mainTaskConfig.id -> {
                                    mainTaskConfig.complete = true
                                }
                                userConfig.id == mainTaskConfig.id -> {
                                    if (!userConfig.complete) {
                                        // Complete only when the saved currentSpeed is strictly
                                        // above task_count, so 5 against 5 stays open. The shown
                                        // progress comes from the separate video count.
                                        mainTaskConfig.complete = mainTaskConfig.task_count < userConfig.currentSpeed
                                        mainTaskConfig.currentSpeed = userTaskLineSpeed
                                    } else {
                                        mainTaskConfig.complete = true
                                    }
                                }
                                userConfig.id < mainTaskConfig.id -> {
                                    mainTaskConfig.complete = false
                                }
                            }
                        }
                    }

                    // show the first task that is not complete yet
                    for (configBean in configList!!) {
                        if (!configBean.complete) {
                            // selectedTask is set only inside this job, so video events that
                            // arrive before it runs find no task.
                            taskPrincipalLineViewModel.viewModelScope.launch(Dispatchers.Main) {
                                HtmlTextUtil.setHtmlText(context,
                                    taskPrincipalLineDes,
                                    R.string.home_task_principal_line,
                                    configBean.task_count
                                )
                                taskPrincipalLineBar.maxCount = configBean.task_count
                                taskPrincipalLineBar.setCurrentCount(configBean.currentSpeed)
                                taskProgressTv.text = "${configBean.currentSpeed}/${configBean.task_count}"
                                taskPrincipalLineViewModel.selectedTask = configBean
                                taskPrincipalLineViewModel.taskNumber = configBean.task_number
                                // The saved copy becomes the reference for the next matching pass
                                // and for the video observer.
                                WalkPrefs.saveTaskPrincipalLine(Gson().toJson(configBean))
                                DataReporter.report(
                                    "sy",
                                    "zxs",
                                    taskPrincipalLineViewModel.selectedTask?.task_number
                                )
                            }
                            Log.e("taskComplete_v2", Gson().toJson(configBean))
                            // Stops at the first open task. If every config is complete, nothing
                            // is shown or selected.
                            break
                        }
                    }
                }
            }
        })
        LiveEventBus.get("video_ad_task", Int::class.java).observe(viewLifecycleOwner,
            object : Observer<Int> {
                override fun onChanged(num: Int) {
                    val taskLine = taskPrincipalLineViewModel.selectedTask
                    // Every event adds one, whatever num holds. The bar moves even when no task is
                    // selected.
                    var userTaskLineSpeed = WalkPrefs.taskPrincipalLineWatchVideo + 1
                    WalkPrefs.saveTaskPrincipalLineWatchVideo(userTaskLineSpeed)
                    taskPrincipalLineBar.setCurrentCount(userTaskLineSpeed)
                    if (taskLine != null) {
                        taskProgressTv.text = "$userTaskLineSpeed/${taskLine.task_count}"
                        // If the task had no progress, or this is the first video, and task_count
                        // is not yet reached, progress is only saved and completion is not checked.
                        if ((taskLine.currentSpeed == 0 || userTaskLineSpeed <= 1) && userTaskLineSpeed < taskLine.task_count) {
                            taskLine.currentSpeed = userTaskLineSpeed
                            WalkPrefs.saveTaskPrincipalLine(Gson().toJson(taskLine))
                        } else {
                            taskLine.currentSpeed = userTaskLineSpeed
                            WalkPrefs.saveTaskPrincipalLine(Gson().toJson(taskLine))
                            // Example: with task_count 3, the third video gives 3 >= 3, so the
                            // task completes. The dialog method reads selectedTask and taskNumber,
                            // so it is called before resetTaskState.
                            if (taskLine.currentSpeed >= taskLine.task_count) {
                                //完成任务
                                taskLine.complete = true
                                WalkPrefs.saveTaskPrincipalLine(Gson().toJson(taskLine))
                                showTaskPrincipalLineDialog()
                                taskPrincipalLineViewModel.resetTaskState()
                            }
                        }
                    }
                }
            })
    }

    fun showTaskPrincipalLineDialog() {

        // A missing task or withdraw_cash gives an empty string, which ends the method at the
        // emptiness check below.
        val valueMoney = (taskPrincipalLineViewModel.selectedTask
            ?.withdraw_cash ?: "")

        // "M" means the reward is computed from the task count and the strategy condition
        val money = if (valueMoney != "M") {
            valueMoney
        } else {
            taskPrincipalLineViewModel.selectedTask?.let {
                DecimalFormatter.formatOneDecimal(
                    StrategyPersistentManager.queryCondition().money / 100000 *
                            (it.task_count * it.withdraw_coefficient.toDouble())
                )
            } ?: ""
        }

        // With no amount, the method logs the task and returns before any dialog, mode change,
        // reload, report or balance update.
        if (money.isEmpty()) {
            Log.e(
                "task_reward126",
                "money=null" + Gson().toJson(taskPrincipalLineViewModel.selectedTask)
            )
            return
        }

        // An amount under 0.1 skips only the dialog. The mode checks, reload, report and balance
        // update below still run.
        if (money.toDouble() >= 0.1) {
            val parseDouble = DecimalFormatter.formatOneDecimal(money.toDouble()).toDouble()
            val dialog = TaskPrincipalLineDialog(
                parseDouble,
                taskPrincipalLineViewModel.selectedTask?.task_number ?: "1000001"
            )
            DialogPoolManager.create("main").let {
                // At most one TaskPrincipalLineDialog waits in the "main" pool, so a second
                // completion while one is queued adds nothing.
                if (!it.isHaveQueueDialog("TaskPrincipalLineDialog")) {
                    // Without a fragment manager, no dialog is queued.
                    fragmentManager?.let { it1 ->
                        val priorityDialog =
                            DialogPool.PriorityDialog(dialog, "TaskPrincipalLineDialog", it1)
                        priorityDialog.dialogShowCallback = TaskPrincipalLineDialogShowCallback
                        it.put(priorityDialog)
                    }
                }
            }
        }

        if (taskPrincipalLineViewModel.selectedTask != null) {
            // Task number 9999, or any number containing "-99", switches on both last-task flags.
            // It also clears the saved task and video count before the reload, so the next
            // matching pass starts with no saved task.
            if (taskPrincipalLineViewModel.taskNumber == "9999") {
                taskPrincipalLineViewModel.penultimateMode = true
                taskPrincipalLineViewModel.lastTaskOnly = true
                WalkPrefs.saveTaskPrincipalLine("")
                WalkPrefs.saveTaskPrincipalLineWatchVideo(0)
            }
            if (taskPrincipalLineViewModel.taskNumber.indexOf("-99") != -1) {
                taskPrincipalLineViewModel.penultimateMode = true
                taskPrincipalLineViewModel.lastTaskOnly = true
                WalkPrefs.saveTaskPrincipalLine("")
                WalkPrefs.saveTaskPrincipalLineWatchVideo(0)
            }

            taskPrincipalLineViewModel.loadTaskConfig()
        }
        DataReporter.report(
            "sy",
            "zxs",
            taskPrincipalLineViewModel.selectedTask?.task_number
        )

        // The balance is stored as a string, and the amount is added here even when the dialog was
        // skipped. Example: 2.0 plus 1.5 saves "3.5".
        WalkPrefs.saveUserCurrentMoney((WalkPrefs.userCurrentMoney + money.toDouble()).toString())
    }

    /**
     * Loading and both observers are set up here, after the base class's own first-visible work.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initData()
        initObserver()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
