/*
 * Builds a non-cancelable alert dialog from one inflated layout and configures it through chained
 * setters that each return the same dialog. Every setter looks its views up in that layout, so
 * calls may come before or after show(). A title or button only appears once its setter makes it
 * visible, and each button click runs the caller's listener, then dismisses.
 */
package com.bridera.epmoney.epmoneylib.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bridera.epmoney.epmoneylib.R

class DialogAlert(mContext: Context) : Dialog(mContext) {

    private val view: View
    private var title: String = ""
    private var btnOk: Button? = null
    private var btnCancel: Button? = null

    init {
        view = LayoutInflater.from(mContext).inflate(R.layout.epmoney_1568286816_dialog_two_button, null)
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The back key and outside touches cannot close it, so closing is left to the buttons or
        // the caller.
        setCancelable(false)
        super.setContentView(view)
    }

    fun setMessage(message: String): DialogAlert {
        val tvMessage = view.findViewById<View>(R.id.tvMessage) as TextView
        tvMessage.text = message
        return this
    }

    /**
     * Does the same message update as the one-argument form, and also reveals the title view.
     */
    fun setMessage(mTitle: String, message: String): DialogAlert {
        val tvMessage = view.findViewById<View>(R.id.tvMessage) as TextView
        val tvTitle = view.findViewById<View>(R.id.tvTitle) as TextView
        tvTitle.text = mTitle
        tvMessage.text = message
        tvTitle.visibility = View.VISIBLE
        return this
    }

    fun setPositiveButton(btnText: String, yesClick: View.OnClickListener): DialogAlert {
        btnOk = view.findViewById<View>(R.id.tvOk) as Button
        btnOk!!.visibility = View.VISIBLE
        btnOk!!.text = btnText
        // The listener runs before dismiss(), so it still sees the dialog showing.
        btnOk!!.setOnClickListener { yesClick.onClick(it); dismiss() }
        return this
    }

    fun setNegativeButton(btnText: String, noClick: View.OnClickListener): DialogAlert {
        btnCancel = view.findViewById<View>(R.id.tvCancel) as Button
        btnCancel!!.visibility = View.VISIBLE
        btnCancel!!.text = btnText
        btnCancel!!.setOnClickListener { noClick.onClick(it); dismiss() }
        return this
    }
}
