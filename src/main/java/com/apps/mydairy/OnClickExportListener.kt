/*
 * Reads two Long values from a confirmed date-range selection, starts an export over
 * SettingActivity's shared notes list, then closes the dialog it was given.
 */
package com.apps.mydairy

import android.content.DialogInterface
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener

class OnClickExportListener(private val settingActivity: SettingActivity, dialog: DialogInterface) :MaterialPickerOnPositiveButtonClickListener<Any?> {
    private val dialog: DialogInterface
    override fun onPositiveButtonClick(selection: Any?) {
        // Any other text shape makes substring, the index lookups or toLong throw before the
        // export starts.
        val startEnd = selection.toString().substring(5, selection.toString().length - 1).split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        settingActivity.initiateNewExportBuilder(
            startEnd[0].toLong(),
            startEnd[1].toLong(),
            SettingActivity.Companion.notesMasterArrayList
        )
        dialog.dismiss()
    }

    init {
        this.dialog = dialog
    }
}
