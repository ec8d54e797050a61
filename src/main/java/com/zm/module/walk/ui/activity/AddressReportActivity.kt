/*
 * A fragment screen with a form where the user enters a name, phone, address and optional
 * description for the id in reportId. onViewCreated looks up the views and then attaches the click
 * listeners, so the listeners depend on initView having run first. On submit, submitReport reads
 * and validates the fields, then passes them to homeViewModel.reportAddress. A successful result
 * stores a timestamp, navigates back and posts to the "wish_reward" event bus channel.
 */
package com.zm.module.walk.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.BaseFragment
import com.zm.module.walk.R
import com.zm.module.walk.helper.WalkPrefs
import com.zm.module.walk.viewmodeule.HomeViewModel

import datareport.DataReporter

import java.util.regex.Pattern

import kotlin.jvm.JvmField

@Route(path = "/module_walk/address_report")
class AddressReportActivity : BaseFragment() {

    var backButton: ImageView? = null
    var reportButton:TextView? = null
    var nameEdit:EditText ?=null
    var phoneEdit:EditText ?=null
    var addressEdit:EditText ?=null
    var descEdit:EditText ?=null
    var resetButton: ImageView? = null

    /**
     * Created on first access, which is the first submit that passes validation, and scoped to
     * this fragment.
     */
    val homeViewModel:HomeViewModel by lazy {
        ViewModelProviders.of(this).get(HomeViewModel::class.java)
    }

    /**
     * Filled from the route argument "xybm" by the generated injector, and it must parse as an Int
     * for a submit to reach the view model.
     */
    @Autowired(name = "xybm")
    @JvmField
    var reportId:String=""

    private fun click(){
        //提交
        reportButton?.setOnClickListener {
            submitReport()
        }

        backButton?.setOnClickListener {
            router.back()
        }

        // Clears only the four text fields; reportId and any other state are left as they are.
        resetButton?.setOnClickListener {
            nameEdit?.setText("")
            phoneEdit?.setText("")
            addressEdit?.setText("")
            descEdit?.setText("")
        }
    }

    /**
     * Until the fragment view exists, view is null and every field stays null, so the safe calls
     * in click() would attach nothing.
     */
    private fun initView(){
        backButton = view?.findViewById(R.id.iv_finsh)
        reportButton = view?.findViewById(R.id.tv_report)
        nameEdit = view?.findViewById(R.id.ed_name)
        phoneEdit = view?.findViewById(R.id.ed_iphone)
        addressEdit = view?.findViewById(R.id.ed_address)
        descEdit = view?.findViewById(R.id.ed_desc)
        resetButton = view?.findViewById(R.id.reset_iv)
    }

    private fun submitReport(){
        // Any exception inside is captured and discarded, such as reportId.toInt() failing on ""
        // or a non-numeric id.
        runCatching {
            // If the EditText is null, null.toString() gives "null" rather than "", so the empty
            // checks pass for that field.
            with(nameEdit?.text.toString()){
                val userName = this
                with( phoneEdit?.text.toString()){
                    val phone= this
                    with(addressEdit?.text.toString()){
                        val address =this
                        with(descEdit?.text.toString()){
                            val desc = this
                            // Each return leaves submitReport itself because these lambdas are
                            // inline, so only the first failing check shows a toast.
                            if(userName.isEmpty()){
                                Toast.makeText(context,"用户名不能为空", Toast.LENGTH_SHORT).show()
                                return
                            }
                            if(phone.isEmpty()){
                                Toast.makeText(context,"手机号不能为空", Toast.LENGTH_SHORT).show()
                                return
                            }
                            // Accepts exactly 11 digits: a 1, then 3 to 9, then nine more digits.
                            // "13812345678" passes, while "12812345678" and 10-digit input fail.
                            if(!Pattern.compile("^[1]([3-9])[0-9]{9}\$").matcher(phone).matches()){
                                Toast.makeText(context,"手机号码格式不对", Toast.LENGTH_SHORT).show()
                                return
                            }
                            // desc is never checked and may be empty.
                            if(address.isEmpty()){
                                Toast.makeText(context,"地址不能为空", Toast.LENGTH_SHORT).show()
                                return
                            }
                            DataReporter.D("xyd","sh","ck",
                                reportId
                            )
                            // When success is false nothing happens, and the form stays filled for
                            // another try.
                            homeViewModel.reportAddress(reportId.toInt(),userName,phone,address,desc){ success ->
                                if(success){
                                    // The reward timestamp is saved before leaving, and the event
                                    // carrying true is posted only after router.back().
                                    WalkPrefs.instance.saveRewardStatus(System.currentTimeMillis())
                                    router.back()
                                    LiveEventBus.get<Any>("wish_reward").post(success)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?,): View? {
        return inflater.inflate(R.layout.activity_address_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // This call must come after initView, because click() uses the view fields that initView
        // assigns.
        click()
        DataReporter.D("xyd","sh","s",
            reportId
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
