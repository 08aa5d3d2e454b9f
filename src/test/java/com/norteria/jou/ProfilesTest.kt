/*
 * Drives the app's profile screens under Robolectric against the test backend: the patient's
 * personal and medical profiles, the doctor's profile, the needed-information step before a new
 * consultation, and the grade-then-profession pick in AddFieldActivity. Each test signs in first,
 * opens its form and waits until the form's profile is loaded (MyApp.patientInfo or doctorInfo
 * non-null) before typing. Small helpers type into views by id, answer system pickers with a cache
 * file, set the NumberPickers inside the date dialog and pick rows in filter lists by title.
 * Results are checked both on the reopened screen and in backend.state.
 */
package com.norteria.jou

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.galbeno.datepicker.date.DatePickerDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.jou.TestSupport.app
import com.norteria.jou.TestSupport.backend
import com.norteria.jou.TestSupport.barsRunOut
import com.norteria.jou.TestSupport.prefs
import com.norteria.jou.TestSupport.signIn
import com.norteria.jou.TestSupport.texts
import com.norteria.jou.TestSupport.waitFor
import com.norteria.jou.activity.AddFieldActivity
import com.norteria.jou.activity.IndexActivity
import com.norteria.jou.activity.NeededExtraInformationActivity
import com.norteria.jou.activity.NewDraftEditConsultionActivity
import com.norteria.jou.fragment.AddConsultionFragment
import com.norteria.jou.fragment.DoctorProfileFragment
import com.norteria.jou.fragment.HomeFragment
import com.norteria.jou.fragment.LicensAgrementFragment
import com.norteria.jou.fragment.PatientMedicalProfileFragment
import com.norteria.jou.fragment.PatientPersonalityProfileFragment
import com.norteria.jou.fragment.ProfissionsListFragment
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.Field
import com.norteria.jou.viewmodel.DoctorProfileViewModel
import com.norteria.jou.viewmodel.PatientPersonalityProfileViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProfilesTest : AppTest() {

    /** The screen the main screen's navigation shows. */
    private fun screen(index: IndexActivity): Fragment? =
        index.supportFragmentManager.findFragmentById(R.id.container)?.childFragmentManager?.primaryNavigationFragment

    /**
     * These helpers look views up by id in the activity's whole window, so they reach views inside
     * the current fragment; setText replaces the field's content rather than appending to it.
     */
    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    private fun text(activity: Activity, id: Int) = activity.findViewById<EditText>(id).text.toString()

    /** Answers the system picker [activity] started last with a small picture named [name]. */
    private fun pick(activity: FragmentActivity, name: String) {
        // The picture lives in the app's cache dir; writeBytes overwrites any earlier file of the
        // same name, so two picks of "me.jpg" point at the same file.
        val file = File(app.cacheDir, name).apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // Takes the started request off the shadow's list, so each pick answers exactly one
        // request and must follow the click that started the picker.
        val started = shadowOf(activity).nextStartedActivityForResult
        // Delivered with the same intent so the result reaches the request that started it,
        // carrying a file URI as the picked item.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** Waits until [text] is shown (the bars follow one another, so time is let pass), then lets its bar run out. */
    private fun showsMessage(activity: Activity, text: String) {
        waitFor {
            // Each poll advances the main looper by 200 ms, so a bar queued behind an earlier one
            // gets its turn; without this the loop could wait on a bar that never appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            texts(activity.window.decorView).any { it.contains(text) }
        }
        barsRunOut()
    }

    /** Picks the row showing [title] in [list]. */
    private fun choose(list: RecyclerView, title: String) {
        // Only attached children are searched, not every adapter item, and contains needs one text
        // equal to the whole title.
        waitFor { (0 until list.childCount).any { texts(list.getChildAt(it)).contains(title) } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(title) }.performClick()
    }

    /**
     * Depth-first in child order, so the pickers come back in layout order.
     */
    private fun pickers(view: View): List<NumberPicker> = when (view) {
        is NumberPicker -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { pickers(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Picks a Persian date in the date dialog [form] opened. */
    private fun pickDate(form: Fragment, year: Int, month: Int, day: Int) {
        // The dialog is looked up by its fragment tag in the form's parent manager, which also
        // finds it after the activity is recreated.
        waitFor { form.parentFragmentManager.findFragmentByTag("Datepickerdialog") != null }
        // The cast expects the dialog fragment's dialog to be an AlertDialog, so the positive
        // button can be fetched.
        val dialog = (form.parentFragmentManager.findFragmentByTag("Datepickerdialog") as DatePickerDialog).dialog as AlertDialog
        // The first three pickers in layout order are taken as year, month and day; fewer than
        // three throws here.
        val (y, m, d) = pickers(dialog.window!!.decorView)
        // The month picker is zero-based: picking 4 is later shown as "1370/05/12".
        y.value = year; m.value = month; d.value = day
        // The positive button confirms the date and hands it to the form.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /**
     * Read anew on each access from the loaded dependency data, so it needs signIn to have loaded
     * that data; index 1 is the second province, matched by title in the picker and by id on the
     * server.
     */
    private val province get() = MyApp.dependencyData!!.base_provinces!![1]

    /** Fills the personal profile form shown in [activity], all but the province or the sex when [withProvince] or [withSex] is false. */
    private fun fillPersonal(activity: FragmentActivity, form: Fragment, name: String, withProvince: Boolean = true, withSex: Boolean = true) {
        // Values chosen to pass the form's rules: a Persian name, when the caller gives one, and a
        // national code of exactly 10 characters (9 is refused).
        type(activity, R.id.edtNamePatient, name)
        type(activity, R.id.edtEmailPatient, "m@example.com")
        type(activity, R.id.edtNationalCodePatient, "0012345678")
        type(activity, R.id.edtMajorPatient, "پزشکی")
        type(activity, R.id.edtEducationPatient, "کارشناسی")
        type(activity, R.id.edtJobPatient, "معلم")
        type(activity, R.id.edtMembershipPatient, "ندارد")
        // Left out when withSex is false, so the consultant test can hit the "select sex" rule.
        if (withSex) click(activity, R.id.imvWomenPatient)
        click(activity, R.id.txvBirthDatePatient)
        // Opening the birth-date field shows the date dialog that pickDate then answers.
        pickDate(form, 1370, 4, 12)
        if (withProvince) {
            click(activity, R.id.txvProvincePatient)
            // The province picker is a dialog whose list is rcvFilterType.
            choose(ShadowDialog.getLatestDialog().findViewById(R.id.rcvFilterType), province.title)
        }
    }

    /** Waits for the upload the form's view model sent last. */
    private fun uploaded(uploads: () -> Outcome<*>?) = waitFor { uploads() is Outcome.Success }

    private fun personalForm(index: IndexActivity): PatientPersonalityProfileFragment {
        // The edit icon on Home opens the personal form.
        click(index, R.id.imvEdit)
        // The form fills itself from the profile once it is loaded; typing starts after that.
        waitFor { screen(index) is PatientPersonalityProfileFragment && MyApp.patientInfo != null }
        return screen(index) as PatientPersonalityProfileFragment
    }

    /** The personal profile filled from Home, saved, and shown again from the server's copy. */
    @Test
    fun patientFillsPersonalProfileAndSeesItAfterAReload() {
        val number = TestSupport.newNumber()
        val index = signIn(number = number)
        val form = personalForm(index)
        fillPersonal(index, form, "مریم احمدی")
        // The last marital status in the dependency data, later compared with what the server
        // stored.
        val status = MyApp.dependencyData!!.marital_status.last()
        click(index, R.id.txvMaritalStatusPatient)
        choose(ShadowDialog.getLatestDialog().findViewById(R.id.rcvFilterType), status)
        // The image picker is answered at once, and the save waits until the view model reports a
        // successful upload.
        click(index, R.id.txvEditImage)
        pick(index, "me.jpg")
        uploaded { ViewModelProviders.of(form).get(PatientPersonalityProfileViewModel::class.java).response().value }
        click(index, R.id.btnSaveProfile)
        // Leaving the form is the sign that the save went through.
        waitFor { screen(index) !is PatientPersonalityProfileFragment }

        personalForm(index)
        assertEquals("مریم احمدی", text(index, R.id.edtNamePatient))
        assertEquals("0012345678", text(index, R.id.edtNationalCodePatient))
        // endsWith lets the shown text carry anything before the date.
        assertTrue(texts(index.window.decorView).any { it.endsWith("1370/05/12") })
        assertTrue(texts(index.window.decorView).any { it.endsWith(province.title) })
        // The server's stored patient JSON, read straight from the backend state.
        val saved = backend.state.users[number]!!.patient
        assertEquals(status, saved.get("marital_status").asString)
        // The saved image field holds the id of a file the backend stored.
        assertTrue(backend.state.files.containsKey(saved.get("image").asString.toInt()))
    }

    /** A birth date picked after the screen was recreated (a rotation) with the picker open still reaches the form. */
    @Test
    fun aBirthDatePickedAfterARotationReachesTheForm() {
        signIn()
        // A separate controller is built so the activity can be recreated; signIn's own activity
        // isn't used.
        val controller = Robolectric.buildActivity(IndexActivity::class.java).setup()
        personalForm(controller.get())
        click(controller.get(), R.id.txvBirthDatePatient)
        // The dialog must be open before recreating, since the test covers a dialog restored with
        // the screen.
        waitFor { screen(controller.get())!!.parentFragmentManager.findFragmentByTag("Datepickerdialog") != null }
        // recreate destroys the activity and builds a new one from its saved state;
        // controller.get() then returns the new instance.
        controller.recreate()
        val index = controller.get()
        waitFor { screen(index) is PatientPersonalityProfileFragment }
        // The restored dialog is found through the new form's parent fragment manager.
        pickDate(screen(index)!!, 1370, 4, 12)
        waitFor { texts(index.window.decorView).any { it.endsWith("1370/05/12") } }
    }

    /** The personal profile's unsaved-changes dialog: leaving with a changed name, after a save its rules refused, asks first; "no" leaves without saving. */
    @Test
    fun leavingWithChangesAsksAndNoLeavesUnsaved() {
        val number = TestSupport.newNumber()
        val index = signIn(number = number)
        personalForm(index)
        // Two letters, below the name's minimum length, so the save is refused.
        type(index, R.id.edtNamePatient, "مر")
        click(index, R.id.btnSaveProfile)
        showsMessage(index, index.getString(R.string.name_length_short))
        // The name now differs from the loaded profile, so leaving shows the save dialog instead
        // of going back.
        index.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(index.getString(R.string.profile_dialog_save), dialog.findViewById<TextView>(R.id.txvTitle).text.toString())
        // The dialog alone holds the screen; the form is still shown.
        assertTrue(screen(index) is PatientPersonalityProfileFragment)
        // Cancel is the "no" answer: leave without saving.
        dialog.findViewById<View>(R.id.txvCancel).performClick()
        waitFor { screen(index) is HomeFragment }
        // Nothing reached the server, so the stored name is still empty.
        assertTrue(backend.state.users[number]!!.name.isEmpty())
    }

    /** The personal profile's rules: a short name, a Latin name, a short national code and a missing province each stop the save with their message; a Persian name with a digit is no Latin name. */
    @Test
    fun personalProfileRulesShowTheirMessages() {
        val number = TestSupport.newNumber()
        val index = signIn(number = number)
        val form = personalForm(index)
        // No province is chosen, so the last rule checked is the missing province.
        fillPersonal(index, form, "مر", withProvince = false)
        click(index, R.id.btnSaveProfile)
        // The rules are checked one at a time and the first one that fails stops the save; each
        // fix below brings up the next message.
        showsMessage(index, index.getString(R.string.name_length_short))
        type(index, R.id.edtNamePatient, "Maryam")
        click(index, R.id.btnSaveProfile)
        showsMessage(index, index.getString(R.string.name_should_persian))
        // A Persian name with a digit passes the Persian rule; the 9-character code then fails the
        // length rule.
        type(index, R.id.edtNamePatient, "مریم 2")
        type(index, R.id.edtNationalCodePatient, "001234567")
        click(index, R.id.btnSaveProfile)
        showsMessage(index, index.getString(R.string.national_code_length_short))
        // With a 10-character code, only the missing province is left.
        type(index, R.id.edtNationalCodePatient, "0012345678")
        click(index, R.id.btnSaveProfile)
        showsMessage(index, index.getString(R.string.select_province_id))
        // After four refused saves, the form is still shown and the server still has no name.
        assertTrue(screen(index) is PatientPersonalityProfileFragment)
        assertTrue(backend.state.users[number]!!.name.isEmpty())
    }

    /** A patient ticks "be a consultant", is asked for his sex, uploads his council card and saves; he is a doctor afterwards. */
    @Test
    fun patientBecomesAConsultant() {
        val number = TestSupport.newNumber()
        val index = signIn(number = number)
        val form = personalForm(index)
        // Ticking "be a consultant" adds the sex rule and the council card to the form.
        click(index, R.id.chkBeConsultant)
        fillPersonal(index, form, "رضا کریمی", withSex = false)
        click(index, R.id.btnSaveProfile)
        showsMessage(index, index.getString(R.string.select_sex))
        click(index, R.id.imvWomenPatient)
        // The council card is picked and uploaded before the second save.
        click(index, R.id.imvNewMedicalCouncil)
        pick(index, "card.jpg")
        uploaded { ViewModelProviders.of(form).get(PatientPersonalityProfileViewModel::class.java).response().value }
        click(index, R.id.btnSaveProfile)
        waitFor { screen(index) !is PatientPersonalityProfileFragment }

        // MyApp.role is expected to equal this exact string after the save.
        assertEquals("4,5", MyApp.role)
        val doctor = backend.state.users[number]!!.doctor!!
        // The doctor's profile refers by id to the uploaded card file.
        assertTrue(backend.state.files.containsKey(doctor.profile.get("medical_counsil_card_image").asString.toInt()))
        assertEquals("رضا کریمی", doctor.name)
    }

    /** The needed information, for a doctor: a blank national code is refused; nothing is sent and the needed information stays on the profile. */
    @Test
    fun doctorsNeededInformationRefusesABlankNationalCode() {
        val number = TestSupport.newNumber()
        val index = signIn(Consts.DOCTOR_ROLE, number)
        // A doctor without a national code or licence is shown this dialog on Home.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txvApply).performClick()
        waitFor { shadowOf(index).peekNextStartedActivityForResult() != null }
        // Robolectric only records the start, so the activity is built from the recorded intent
        // itself.
        val needed = Robolectric.buildActivity(NeededExtraInformationActivity::class.java, shadowOf(index).nextStartedActivityForResult.intent).setup().get()
        // Typing waits for the loaded profile, so the form's own fill can't overwrite it.
        waitFor { needed.supportFragmentManager.findFragmentById(R.id.container) is DoctorProfileFragment && MyApp.doctorInfo != null }
        type(needed, R.id.edtNameDoctor, "سارا رحیمی")
        // The national code is left blank, which is the rule under test.
        type(needed, R.id.edtMedicalCode, "12345")
        click(needed, R.id.btnSaveProfile)
        showsMessage(needed, needed.getString(R.string.national_code_invalid))
        settle()
        assertTrue(needed.supportFragmentManager.findFragmentById(R.id.container) is DoctorProfileFragment)
        // The server profile never received a name, so nothing was sent.
        assertFalse(backend.state.users[number]!!.doctor!!.profile.has("name"))
    }

    /** The job the personal form saves shows on the "more" tab of the patient's consultation. */
    @Test
    fun theJobSavedInThePersonalFormShowsOnThePatientsMoreTab() = with(Consult) {
        // Only the doctor's id is used; it is the doctor the consultation is asked of.
        val (_, doctorId) = doctor()
        val index = newUser()
        // personalForm opens the form from Home; fillPersonal types the job "معلم" among the other
        // fields.
        fillPersonal(index, personalForm(index), "مریم احمدی")
        click(index, R.id.btnSaveProfile)
        waitFor { screen(index) !is PatientPersonalityProfileFragment }
        val detail = index.open(ask(doctorId, "سردرد"))
        // Page 0 of the detail's pager is the one holding rcvMore.
        detail.requireView().findViewById<ViewPager>(R.id.vpAdviceDetail).currentItem = 0
        waitFor { "معلم" in texts(detail.requireView().findViewById(R.id.rcvMore)) }
    }

    /** A doctor edits his profile from Settings; a national code not of 10 characters is refused, the profile is kept; a changed office phone alone asks before leaving. */
    @Test
    fun doctorEditsHisProfile() {
        val number = TestSupport.newNumber()
        val index = signIn(Consts.DOCTOR_ROLE, number)
        click(index, R.id.imvSetting)
        // The Settings screen appears after navigation, so its profile item is awaited before
        // clicking.
        waitFor { index.findViewById<View>(R.id.txvProfile) != null }
        click(index, R.id.txvProfile)
        // The form fills itself from the profile once it is loaded; typing starts after that.
        waitFor { screen(index) is DoctorProfileFragment && MyApp.doctorInfo != null }
        val form = screen(index) as DoctorProfileFragment
        // A lambda, so each poll reads the view model's current response.
        val uploads = { ViewModelProviders.of(form).get(DoctorProfileViewModel::class.java).response().value }
        type(index, R.id.edtNameDoctor, "سارا رحیمی")
        // Eleven characters, refused as an invalid national code.
        type(index, R.id.edtNationalCodeDoctor, "00123456789")
        type(index, R.id.edtMedicalCode, "12345")
        type(index, R.id.edtOfficeAddressDoctor, "تهران، خیابان آزادی")
        click(index, R.id.imvWomenDoctor)
        click(index, R.id.txvProvinceDoctor)
        choose(ShadowDialog.getLatestDialog().findViewById(R.id.rcvFilterType), province.title)
        click(index, R.id.imvDoctor)
        pick(index, "doctor.jpg")
        uploaded(uploads)
        click(index, R.id.imvMedicalCouncil)
        pick(index, "council.jpg")
        uploaded(uploads)
        click(index, R.id.btnSaveProfile)
        showsMessage(index, index.getString(R.string.national_code_invalid))
        // Exactly 10 characters, so the save goes through.
        type(index, R.id.edtNationalCodeDoctor, "0012345678")
        click(index, R.id.btnSaveProfile)
        waitFor { screen(index) !is DoctorProfileFragment }

        // The app comes back to Settings after the save, so its profile item reopens the form.
        click(index, R.id.txvProfile)
        waitFor { screen(index) is DoctorProfileFragment }
        assertEquals("0012345678", text(index, R.id.edtNationalCodeDoctor))
        assertEquals("تهران، خیابان آزادی", text(index, R.id.edtOfficeAddressDoctor))
        // The server stores the province id as a string.
        assertEquals(province.id.toString(), backend.state.users[number]!!.doctor!!.profile.get("province_id").asString)
        // A changed office phone alone still asks before leaving.
        type(index, R.id.edtOfficePhoneDoctor, "02112345678")
        index.onBackPressed()
        // The dialog's title matches the personal form's unsaved-changes prompt.
        assertEquals(index.getString(R.string.profile_dialog_save), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txvTitle).text.toString())
    }

    /** Height, weight and illnesses saved from Home's medical item and shown again. */
    @Test
    fun patientSavesMedicalProfile() {
        val index = signIn()
        // Called twice: once to fill the form and once to check what the server returned.
        fun open() {
            // Without the copy kept in prefs, only the form's own load fills MyApp.patientInfo.
            MyApp.patientInfo = null
            // commit writes at once, so the form can't read the earlier cached profile and has to
            // load from the server.
            prefs.edit().remove(Constants.PATIENT_PROFILE).commit()
            choose(index.findViewById(R.id.rcvHome), index.getString(R.string.patient_medical_property))
            // Waiting for patientInfo means the form's own load has filled the fields.
            waitFor { screen(index) is PatientMedicalProfileFragment && MyApp.patientInfo != null }
        }
        open()
        type(index, R.id.edtHeightPatient, "172")
        type(index, R.id.edtWeightPatient, "68")
        type(index, R.id.edtSensivityPatient, "پنی سیلین")
        type(index, R.id.edtCurrentillnessPatient, "آسم")
        click(index, R.id.btnSaveProfile)
        waitFor { screen(index) !is PatientMedicalProfileFragment }

        open()
        assertEquals("172", text(index, R.id.edtHeightPatient))
        assertEquals("68", text(index, R.id.edtWeightPatient))
        assertEquals("پنی سیلین", text(index, R.id.edtSensivityPatient))
        assertEquals("آسم", text(index, R.id.edtCurrentillnessPatient))
    }

    /** A grade, then a profession, picked in AddFieldActivity (as the doctor's fields menu starts it) and returned. */
    @Test
    fun doctorPicksAGradeThenAProfession() {
        signIn(Consts.DOCTOR_ROLE)
        // Built with a plain intent, as the doctor's fields menu starts it.
        val add = Robolectric.buildActivity(AddFieldActivity::class.java, Intent(app, AddFieldActivity::class.java)).setup().get()
        // The last grade and the first profession are picked, and the result is checked against
        // them.
        val grade = MyApp.dependencyData!!.grades!!.last()
        val profession = MyApp.dependencyData!!.professions!!.first()
        choose(add.findViewById(R.id.rcvFieldCategory), grade.title)
        // Picking a grade moves the nav host to the professions list.
        waitFor { add.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment is ProfissionsListFragment }
        // The professions list uses the same rcvFieldCategory id, so the same lookup finds it.
        choose(add.findViewById(R.id.rcvFieldCategory), profession.title)

        // Picking a profession finishes the activity with RESULT_OK.
        assertTrue(add.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        // The pick comes back as a Field under "argDoctorField", holding both the grade's and the
        // profession's id and title.
        val field = shadowOf(add).resultIntent.getParcelableExtra<Field>("argDoctorField")!!
        assertEquals(Field(grade.id, grade.title, profession.id, profession.title), field)
    }

    /** A patient without a name starts a new consultation, fills his profile, accepts the licence, and the wizard opens and closes. */
    @Test
    fun patientCompletesNeededInformationBeforeTheWizard() {
        val index = signIn()
        // Selecting the bottom-navigation item switches to the add-consultation tab.
        index.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_add_consultion
        waitFor { screen(index) is AddConsultionFragment }
        click(index, R.id.btnAddNewConsultion)
        // A patient with no name is stopped by a dialog before the wizard.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txvApply).performClick()
        waitFor { shadowOf(index).peekNextStartedActivityForResult() != null }
        val started = shadowOf(index).nextStartedActivityForResult
        assertEquals(NeededExtraInformationActivity::class.java.name, started.intent.component!!.className)

        // Built from the recorded intent, since Robolectric doesn't start it on its own.
        val needed = Robolectric.buildActivity(NeededExtraInformationActivity::class.java, started.intent).setup().get()
        // The form is expected right after setup, with no wait.
        val form = needed.supportFragmentManager.findFragmentById(R.id.container) as PatientPersonalityProfileFragment
        fillPersonal(needed, form, "علی محمدی")
        click(needed, R.id.btnSaveProfile)
        // A save that passes the rules moves on to the licence agreement.
        waitFor { needed.supportFragmentManager.findFragmentById(R.id.container) is LicensAgrementFragment }
        // The apply button starts disabled and is awaited until enabled.
        waitFor { needed.findViewById<View>(R.id.applayAgrement).isEnabled }
        click(needed, R.id.applayAgrement)
        waitFor { needed.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(needed).resultCode)

        // The needed activity's result is handed back to Home by hand, with an empty intent when
        // it set no data.
        shadowOf(index).receiveResult(started.intent, shadowOf(needed).resultCode, shadowOf(needed).resultIntent ?: Intent())
        // With the information now complete, Home starts the wizard.
        waitFor { shadowOf(index).peekNextStartedActivityForResult() != null }
        val wizard = shadowOf(index).nextStartedActivityForResult
        assertEquals(NewDraftEditConsultionActivity::class.java.name, wizard.intent.component!!.className)
        // The name saved in the needed information is now in MyApp.patientInfo.
        assertFalse(MyApp.patientInfo!!.name.isNullOrEmpty())
        // The wizard, closed at once, comes back to the main screen.
        val w = Robolectric.buildActivity(NewDraftEditConsultionActivity::class.java, wizard.intent).setup().get()
        w.onBackPressed()
        // The wizard's result is routed back, and Home shows the add-consultation tab again.
        shadowOf(index).receiveResult(wizard.intent, shadowOf(w).resultCode, shadowOf(w).resultIntent)
        waitFor { screen(index) is AddConsultionFragment }
    }
}
