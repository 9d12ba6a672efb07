/*
 * Builds the settings screen. Date format and theme are picked from a list dialog, and OK stores
 * the choice through SessionManager. The reminder's switch, time and days are written straight
 * into the shared preferences file that ReminderHelper reads. Export asks for a date range and
 * writes the notes created in it to a PDF, using the list that readNotes loads once in onCreate.
 * The companion's static fields carry the notes list, the choice lists and the current selections;
 * @JvmField exposes them to Java code as plain static fields.
 */
package com.apps.mydairy

import android.app.TimePickerDialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.format.DateUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.apps.External.ReminderHelper
import com.apps.adapter.CustomDateAdapter
import com.apps.adapter.CustomThemeAdapter
import com.apps.localdatabase.NotesData
import com.apps.model.Custom_date
import com.apps.model.NotesMaster
import com.apps.utils.Global
import com.apps.utils.SessionManager
import com.google.android.material.datepicker.MaterialDatePicker
import com.itextpdf.text.Document
import com.itextpdf.text.Font
import com.itextpdf.text.Paragraph
import com.itextpdf.text.pdf.PdfWriter
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Settings: date format, theme name, Colors & Style, the reminder and the PDF export of a date range.
 */
class SettingActivity : AppCompatActivity() {

    private lateinit var sessionManager: SessionManager
    private lateinit var reminderPreferences: SharedPreferences
    /**
     * The display names of the reminder days. The order of this array sets the order of the saved
     * list and of the dialog's checkboxes.
     */
    private val days = arrayOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.settings)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        sessionManager = SessionManager(this)
        // The file and keys that NotificaitonService and ReminderHelper read.
        reminderPreferences = getSharedPreferences(getString(R.string.preference_file_name), MODE_PRIVATE)
        // Loads the notes once per creation; notes added while this screen stays open do not reach
        // the export.
        readNotes()

        findViewById<View>(R.id.tv_dateFormat).setOnClickListener {
            // Reset from the saved format each time the dialog opens, so the row matching the
            // stored pattern starts as the selected one.
            selectedDateFormat = sessionManager.dateFormat
            custom_dateArrayList = arrayListOf(Global.custom_sdf1, Global.custom_sdf2, Global.custom_sdf3, Global.custom_sdf4,
                Global.custom_sdf5, Global.custom_sdf6, Global.custom_sdf7, Global.custom_sdf8, Global.custom_sdf9,
                Global.custom_sdf10, Global.custom_sdf11, Global.custom_sdf12, Global.custom_sdf13, Global.custom_sdf14)
                .mapTo(ArrayList()) { Custom_date(it, it == selectedDateFormat) }
            // OK saves whatever selectedDateFormat holds at that moment; Cancel only dismisses, so
            // the stored preference stays unchanged.
            showListDialog(R.string.setting_date_format, CustomDateAdapter(this, custom_dateArrayList)) {
                sessionManager.saveDateFormat(selectedDateFormat)
            }
        }
        findViewById<View>(R.id.tv_theme).setOnClickListener {
            selectedTheme = sessionManager.customTheme
            custom_themeArrayList = arrayListOf(Global.custom_theme1, Global.custom_theme2, Global.custom_theme3,
                Global.custom_theme4, Global.custom_theme5, Global.custom_theme6, Global.custom_theme7,
                Global.custom_theme8, Global.custom_theme9, Global.custom_theme10)
                .mapTo(ArrayList()) { Custom_date(it, it == selectedTheme) }
            showListDialog(R.string.setting_theme, CustomThemeAdapter(this, custom_themeArrayList)) {
                sessionManager.saveCustomTheme(selectedTheme)
            }
        }
        findViewById<View>(R.id.tv_colorsAndStyle).setOnClickListener {
            startActivity(Intent(this, ColorsAndStyle::class.java))
        }

        val reminderHelper = ReminderHelper.getInstance(this)
        val sw_reminder = findViewById<SwitchCompat>(R.id.sw_reminder)
        sw_reminder.isChecked = reminderHelper.reminderStatus
        // Writes only the flag; the alarm is set again only when a new time is picked.
        sw_reminder.setOnCheckedChangeListener { _, isChecked ->
            reminderPreferences.edit().putBoolean("reminderActive", isChecked).apply()
        }
        val tv_reminderTime = findViewById<TextView>(R.id.tv_reminderTime)
        tv_reminderTime.text = getString(R.string.setting_reminder_time, reminderHelper.timePreference)
        tv_reminderTime.setOnClickListener {
            // Expects the stored time as "hour:minute" digits, for example "07:05", which gives
            // hour 7 and minute 5. Any other form makes toInt throw.
            val time = reminderHelper.timePreference.split(":")
            TimePickerDialog(this, { _, hourOfDay, minute ->
                // Zero-padded "HH:mm", the form NotificaitonService builds for the current minute.
                val timeForReminder = String.format(Locale.US, "%02d:%02d", hourOfDay, minute)
                // Locale.US keeps the digits ASCII. Hour 7 and minute 5 are saved as "07:05".
                reminderPreferences.edit().putString("timeForReminder", timeForReminder).apply()
                tv_reminderTime.text = getString(R.string.setting_reminder_time, timeForReminder)
                // Posts the reminder when the new time comes, if reminders are on.
                reminderHelper.setAlarm()
            }, time[0].toInt(), time[1].toInt(), true).show()
        }
        val tv_reminderDays = findViewById<TextView>(R.id.tv_reminderDays)
        tv_reminderDays.text = getString(R.string.setting_reminder_days, reminderHelper.daysPreference)
        tv_reminderDays.setOnClickListener {
            // Checks a box when the saved text contains that day's name; for example, "Monday,
            // Friday" checks the first and the fifth box.
            val checkedDays = days.map { reminderHelper.daysPreference.contains(it) }.toBooleanArray()
            AlertDialog.Builder(this)
                .setTitle(R.string.setting_reminder)
                .setMultiChoiceItems(days, checkedDays) { _, which, isChecked -> checkedDays[which] = isChecked }
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val daysForReminder = days.filterIndexed { i, _ -> checkedDays[i] }.joinToString(", ")
                    // The days are written in week order, whatever the order of clicks, joined
                    // with ", ". If no box is checked, an empty string is saved.
                    reminderPreferences.edit().putString("daysForReminder", daysForReminder).apply()
                    tv_reminderDays.text = getString(R.string.setting_reminder_days, daysForReminder)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }

        findViewById<View>(R.id.tv_export).setOnClickListener {
            val picker = MaterialDatePicker.Builder.dateRangePicker().build()
            // The listener receives the list as it stands when Export is tapped.
            picker.addOnPositiveButtonClickListener(InitiateNewExportBuilderListener(this, notesMasterArrayList))
            picker.show(supportFragmentManager, "export")
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, for example from Colors & Style, so a changed style
        // is applied without recreating the activity.
        Global.setTheme(findViewById<ViewGroup>(android.R.id.content).getChildAt(0), sessionManager)
    }

    /**
     * Every note, oldest first, with the fields the export writes.
     */
    private fun readNotes() {
        // A new list, so reading again never duplicates entries.
        notesMasterArrayList = ArrayList()
        val cursor = NotesData(this).getNotesSortData("notes_Master", "notes_created_date", "ASC")
        // Reads from the cursor's current position until it moves past the last row, then closes
        // the cursor.
        while (!cursor.isAfterLast) {
            val notesMaster = NotesMaster()
            notesMaster.notesTitle = cursor.getString(cursor.getColumnIndexOrThrow("notes_title"))
            notesMaster.notesDescription = cursor.getString(cursor.getColumnIndexOrThrow("notes_description"))
            notesMaster.notesCreatedDate = cursor.getString(cursor.getColumnIndexOrThrow("notes_created_date"))
            notesMasterArrayList.add(notesMaster)
            cursor.moveToNext()
        }
        cursor.close()
    }

    private fun showListDialog(title: Int, adapter: BaseAdapter, onOk: () -> Unit) {
        // The dialog layout's root has to be a ListView for this cast to succeed. Passing no
        // parent is fine because the dialog supplies the container.
        val listView = layoutInflater.inflate(R.layout.dialog_setting_list, null) as ListView
        listView.adapter = adapter
        AlertDialog.Builder(this)
            .setTitle(title)
            .setView(listView)
            .setPositiveButton(android.R.string.ok) { _, _ -> onOk() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Writes the notes created from the day of start to the end of the day of end to a PDF.
     */
    fun initiateNewExportBuilder(start: Long, end: Long, notes: ArrayList<NotesMaster>) {
        // The picker gives the UTC midnights of the first and last day, while notes are stamped in
        // local time: both move to local midnight, and the last day is taken whole.
        val from = start - TimeZone.getDefault().getOffset(start)
        // For example, in GMT+2 the offset is 7,200,000 ms: a start at 00:00 UTC becomes 22:00 UTC
        // the day before, which is local midnight. The end moves one day forward to the local
        // midnight after the last picked day.
        val to = end + DateUtils.DAY_IN_MILLIS - TimeZone.getDefault().getOffset(end)
        // until leaves out the end instant, so a note stamped exactly at the following local
        // midnight falls outside the range.
        val notesInRange = notes.filter { it.notesCreatedDate.toLong() in from until to }
        // iText cannot close a document with no pages, so an empty range writes nothing.
        if (notesInRange.isEmpty()) {
            Global.showToastMessage(this, getString(R.string.setting_nothing_to_export))
            return
        }
        val calendar = Calendar.getInstance()
        val font = Font(Global.getFontFromAppTheme(sessionManager.textFont, sessionManager,
            calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), false))
        // Uses the app's external files directory, or internal storage when that is unavailable.
        // The name contains the picker's raw start and end values, so exporting the same range
        // again overwrites the earlier file.
        val file = File(getExternalFilesDir(null) ?: filesDir, "MyDiary_" + start + "_" + end + ".pdf")
        val document = Document()
        PdfWriter.getInstance(document, FileOutputStream(file))
        document.open()
        for (notesMaster in notesInRange) {
            // Each note becomes three paragraphs: its date in the user's chosen pattern, its
            // title, and its description followed by a blank line.
            document.add(Paragraph(Global.longToCustomDate(notesMaster.notesCreatedDate, SimpleDateFormat(sessionManager.dateFormat)), font))
            document.add(Paragraph(notesMaster.notesTitle, font))
            document.add(Paragraph(notesMaster.notesDescription + "\n\n", font))
        }
        document.close()
        Global.showToastMessage(this, getString(R.string.setting_pdf_saved, file.absolutePath))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow, enabled in onCreate, closes the screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        @JvmField
        var notesMasterArrayList = ArrayList<NotesMaster>()
        @JvmField
        var custom_dateArrayList = ArrayList<Custom_date>()
        @JvmField
        var custom_themeArrayList = ArrayList<Custom_date>()
        @JvmField
        var selectedDateFormat = ""
        @JvmField
        var selectedTheme = ""
    }
}
