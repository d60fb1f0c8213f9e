/*
 * Shared dialog click listener that dismisses the dialog only when its positive button is pressed.
 */
package com.norvirex.norvirex.scorecard

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        if (i == DialogInterface.BUTTON_POSITIVE) {
            di.dismiss()
        }
    }
}
