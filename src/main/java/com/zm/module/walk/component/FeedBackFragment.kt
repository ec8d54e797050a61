/*
 * Shows one feedback form with a text field and a live 500-character counter, a phone field, up to
 * three gallery images and a submit button. onViewCreated reads the type from the arguments set by
 * newInstance and calls initView, which wires the listeners and observes the view model's result.
 * Picked images come back through onActivityResult, which rebuilds the SelectAdapter grid. On
 * submit, the text, phone, type and compressed image paths go to FeedBackVM.postFeedBack while a
 * progress dialog shows. Exceptions in these steps are caught and ignored, so a failure leaves the
 * screen as it was.
 */
package com.zm.module.walk.component

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.zm.common.util.StringUtils
import com.zm.common.util.ToastUtils
import com.zm.module.walk.R
import com.zm.module.walk.adapter.SelectAdapter
import com.zm.module.walk.viewmodeule.FeedBackVM

class FeedBackFragment : Fragment() {

    /**
     * Set from the "index" argument (1, 2 or 3 from the activity) and sent with each submission.
     */
    var type = 0
    var selectList :MutableList<LocalMedia> = ArrayList()
    /**
     * Stays null until images are picked. While it is null, submit skips the size check and sends
     * an empty image list.
     */
    var adapter:SelectAdapter? = null
    /**
     * viewModels() scopes the view model to this fragment, so each tab has its own FeedBackVM and
     * its own result.
     */
    val vm:FeedBackVM by viewModels()
    lateinit var dialog:ProgressDialog
    fun initView(){
        // The dialog is built and hidden at once so the lateinit field is set before submit calls
        // dialog.show().
        dialog = ProgressDialog.show(context,"","正在提交反馈",false)
        dialog.dismiss()

        requireView().findViewById<EditText>(R.id.et_content).addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(c: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(c: CharSequence?, start: Int, before: Int, count: Int) {
               // Up to 500 characters the counter reads, for example, "120/500". Past 500 only a
               // toast appears, and the counter keeps its last value.
               if(c!!.length<=500){
                   requireView().findViewById<TextView>(R.id.tv_number).setText("${c.length}/500")
               }else {
                   ToastUtils.toast("超出最大字数限制")
               }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        requireView().findViewById<LinearLayout>(R.id.submit_click).setOnClickListener {
            try{
                val content = requireView().findViewById<EditText>(R.id.et_content).text.toString()
                val phone = requireView().findViewById<EditText>(R.id.edt_phone).text.toString()
                // Checks run in the order content, phone, image size. The first one that fails
                // shows its toast and stops the submit.
                if(StringUtils.isEmpty(content)){
                    ToastUtils.toast("上报内容为空")
                    return@setOnClickListener
                }
                if(StringUtils.isEmpty(phone)){
                    ToastUtils.toast("上报联系方式为空")
                    return@setOnClickListener
                }
                if(adapter != null){
                    // The limit is 2*1024*1024 = 2,097,152, compared with the total the adapter
                    // reports for its items.
                    if(adapter?.totalCompressedLength()!!>2*1024*1024){
                        ToastUtils.toast("上传图片超出2M")
                        return@setOnClickListener
                    }
                }
                val imgList = mutableListOf<String>()
                adapter?.data?.forEach {
                    // Sends the compressed path of each picked item, which matches compress(true)
                    // in the picker.
                    imgList.add(it.compressPath)
                }
                dialog.show()
                vm.postFeedBack(content,phone,type,imgList)
            }catch (e:Exception){}
        }
        requireView().findViewById<LinearLayout>(R.id.ll_post_image).setOnClickListener{
            // Request code 188 here must match the check in onActivityResult, or the picked images
            // are ignored.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(3)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .isCamera(false)// 是否显示拍照按钮
                .compress(true)// 是否压缩
                .selectionMode(2)// 多选
                .forResult(188) //结果回调onActivityResult code
        }
        // Each result emission dismisses the dialog and finishes the host activity, which closes all
        // three tabs together.
        vm.result.observe(viewLifecycleOwner, Observer<Boolean> {
            try{
                dialog.dismiss()
                ToastUtils.toast("上报成功")
                activity?.finish()
            }catch (e:Exception){}
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && (requestCode == 188)) {
            try{
                // Clearing first makes a new pick replace the earlier selection instead of adding
                // to it, which keeps the three-image cap.
                selectList.clear()
                selectList.addAll(PictureSelector.obtainMultipleResult(data))
                requireView().findViewById<RecyclerView>(R.id.rcy).apply {
                    // A fresh three-column grid and a fresh adapter are set on every result. The
                    // fragment's adapter field is the one that submit reads.
                    layoutManager = GridLayoutManager(this@FeedBackFragment.context, 3)
                    this@FeedBackFragment.adapter = SelectAdapter(selectList)
                    this.adapter = this@FeedBackFragment.adapter
                }
            }catch (e:Exception){}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_feed_back_content_layout, container, false)
    }

    companion object {
        /**
         * Stores index under "index" in the arguments. The arguments survive fragment recreation
         * and are read back in onViewCreated.
         */
        fun newInstance(index: Int): FeedBackFragment {
            val fragment = FeedBackFragment()
            val bundle = Bundle()
            bundle.putInt("index", index)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try{
            // Read before initView so type is set when the form is wired. If arguments are
            // missing, requireArguments throws and initView is skipped.
            type = requireArguments().getInt("index")
            initView()
        }catch(e:Exception){}
    }

}
