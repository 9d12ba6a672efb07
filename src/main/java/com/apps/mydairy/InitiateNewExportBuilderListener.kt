/*
 * Passes a confirmed date-range picker selection, as two Long values, plus the notes list fixed at
 * construction, to SettingActivity.initiateNewExportBuilder.
 */
package com.apps.mydairy

import com.apps.model.NotesMaster
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener

class InitiateNewExportBuilderListener(private val settingActivity: SettingActivity, private val arrayListReceived: java.util.ArrayList<NotesMaster>) :MaterialPickerOnPositiveButtonClickListener<Any?> {
    override fun onPositiveButtonClick(selection: Any?) {
        // Text like "Pair{100 200}" loses five leading characters and one trailing character, then
        // splits on spaces into ["100","200"].
        val startEnd = selection.toString().substring(5, selection.toString().length - 1).split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        settingActivity.initiateNewExportBuilder(
            startEnd[0].toLong(),
            startEnd[1].toLong(),
            arrayListReceived
        )
    }
}
