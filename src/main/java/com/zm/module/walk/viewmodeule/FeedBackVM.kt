/*
 * Sends user feedback (content, contact, type and attached files) through FeedBackRepostory and
 * reports completion through result.
 */
package com.zm.module.walk.viewmodeule

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zm.module.walk.repository.FeedBackRepostory
import configs.Constants
import java.io.File

class FeedBackVM :ViewModel() {


    val result = MutableLiveData<Boolean>()

    fun postFeedBack(content:String, qq:String, type:Int,paths:List<String>){

        // Each path becomes a File without any existence check, and the files are passed on as an
        // array.
        var file = mutableListOf<File>()
        for (p in paths) {
            file.add(File(p))
        }

       // Only this callback posts to result, and it always posts true, so observers never receive
       // false from this class.
       FeedBackRepostory.postFeedBack(
               mapOf(
                       "uid" to Constants.UID,
                       "content" to content,
                       "type" to type,
                       "contact" to qq
               ),
               file.toTypedArray()
       ) {
           result.postValue(true)
       }
    }
}
