/*
 * Screen with two buttons: the first pushes the route "/module_walk/index" through the inherited
 * mRouter, and the second gets a listener that does nothing.
 */
package com.zm.module.walk

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.zm.common.BaseActivity

class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<Button>(R.id.btn1).setOnClickListener {
            mRouter.push("/module_walk/index")
        }
        findViewById<Button>(R.id.btn2).setOnClickListener(EmptyClickListener)

    }

    /**
     * A single shared stateless instance, so no new listener object is made per button.
     */
    private object EmptyClickListener : View.OnClickListener{
        override fun onClick(view: View?) {}
    }
}
