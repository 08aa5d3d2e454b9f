package com.norteria.jou

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.norteria.data.net.ServiceGenerator
import com.norteria.common.util.Constants
import com.norteria.data.request.DoctorSetProfileRequest
import com.norteria.data.request.LicenseAgreementRequest
import com.norteria.data.request.PatientSetPersonalityProfileRequest
import com.norteria.domain.model.doctor.DoctorEntity
import com.norteria.jou.TestSupport.backend
import com.norteria.jou.TestSupport.newNumber
import com.norteria.jou.TestSupport.signIn
import com.norteria.jou.TestSupport.texts
import com.norteria.jou.TestSupport.waitFor
import com.norteria.jou.activity.IndexActivity
import com.norteria.jou.adapters.DoctorListAdapter
import com.norteria.jou.activity.NewDraftEditConsultionActivity
import com.norteria.jou.activity.SelectDoctorActivity
import com.norteria.jou.fragment.DoctorDetailFragment
import com.norteria.jou.fragment.DoctorFragment
import com.norteria.jou.model.Category
import com.norteria.jou.helper.Consts
import me.shaohui.bottomdialog.BottomDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class DoctorsTest : AppTest() {
    /** Part of every doctor's name in this test, so that a keyword finds only this test's doctors. */
    private val tag = Random.nextInt(100_000, 999_999).toString()

    /**
     * A doctor made through the app's flows: signed in choosing the doctor role, his profile set
     * through the app's data layer, then given [categories] by the server's admin.
     */
    private fun doctor(name: String, province: Int, categories: List<Int>, direct: String = "1", number: String = newNumber()): String {
        newDevice()
        signIn(Consts.DOCTOR_ROLE, number)
        val profile = DoctorSetProfileRequest(
            name = "$name $tag", province_id = province, office_address = "خیابان $name", office_phone = "021$tag",
            study_field = "پزشکی", accept_direct_consultation = direct
        )
        ServiceGenerator.tebcallService.setDoctorProfile(Gson().toJson(profile)).blockingFirst()
        backend.approveDoctor(number, categories, 1)
        return "$name $tag"
    }

    /** Each user signs in on his own phone: the app starts without stored data. */
    private fun newDevice() = TestSupport.prefs.edit().clear().commit()

    /** The fragment shown in IndexActivity's navigation host. */
    private fun current(index: IndexActivity) =
        (index.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    /** A new patient on the doctors tab of the bottom navigation. */
    private fun doctorsTab(): Pair<IndexActivity, View> {
        newDevice()
        val index = signIn()
        index.findViewById<View>(R.id.navigation_doctors).performClick()
        waitFor { current(index) is DoctorFragment }
        // The first list is fetched before a keyword is typed: the fragment keeps whichever answer lands last.
        val list = current(index)!!.requireView().findViewById<RecyclerView>(R.id.rcvDoctors)
        waitFor { (list.adapter as DoctorListAdapter).currentList != null }
        return index to current(index)!!.requireView()
    }

    private fun rows(view: View) = texts(view.findViewById(R.id.rcvDoctors))

    /** The row of the list [view] that shows [name]; the list is first narrowed to this test's doctors. */
    private fun row(view: View, name: String): View {
        view.findViewById<EditText>(R.id.searchView).setText(tag)
        val list = view.findViewById<RecyclerView>(R.id.rcvDoctors)
        waitFor { (0 until list.childCount).any { name in texts(list.getChildAt(it)) } }
        return (0 until list.childCount).map { list.getChildAt(it) }.first { name in texts(it) }
    }

    /** The profile of the doctor [name], opened from his row on the doctors tab. */
    private fun profile(name: String): Pair<IndexActivity, View> {
        val (index, view) = doctorsTab()
        row(view, name).performClick()
        waitFor { current(index) is DoctorDetailFragment && name in texts(current(index)!!.requireView()) }
        return index to current(index)!!.requireView()
    }

    /** Opens the filter sheet from the menu and taps the chip [title] of the list [listId]. */
    private fun filter(index: IndexActivity, listId: Int, title: String) {
        shadowOf(index).clickMenuItem(R.id.filter)
        waitFor { index.supportFragmentManager.findFragmentByTag("BottomDialog")?.view != null }
        val chips = (index.supportFragmentManager.findFragmentByTag("BottomDialog") as BottomDialog).requireView().findViewById<RecyclerView>(listId)
        waitFor { (0 until chips.childCount).any { texts(chips.getChildAt(it)) == listOf(title) } }
        (0 until chips.childCount).map { chips.getChildAt(it) }.first { texts(it) == listOf(title) }.performClick()
    }

    /** The shown dialog that asks the patient to fill his profile first, if any. */
    private fun fillProfileDialog(index: IndexActivity) = ShadowDialog.getShownDialogs()
        .firstOrNull { it.isShowing && index.getString(R.string.should_fill_profile) in texts(it.window!!.decorView) }

    /** Whether [index] started the consultation wizard (the started intents are taken). */
    private fun startedWizard(index: IndexActivity) = generateSequence { shadowOf(index).nextStartedActivity }
        .toList().any { it.component?.className == NewDraftEditConsultionActivity::class.java.name }

    /** The doctors tab lists the doctors; a keyword narrows the list, category and province chips filter it. */
    @Test
    fun doctorsAreListedSearchedAndFiltered() {
        val a = doctor("دکتر آرش", 1, listOf(11))
        val b = doctor("دکتر بهار", 2, listOf(21))
        val c = doctor("دکتر کاوه", 1, listOf(21))
        val (index, view) = doctorsTab()
        val adapter = view.findViewById<RecyclerView>(R.id.rcvDoctors).adapter as DoctorListAdapter
        waitFor { adapter.currentList?.map { it.name }?.containsAll(listOf(a, b, c)) == true }

        view.findViewById<EditText>(R.id.searchView).setText(tag)
        waitFor { rows(view).filter { it.endsWith(tag) }.sorted() == listOf(a, b, c).sorted() && adapter.itemCount == 3 }
        filter(index, R.id.rcvDoctorByCategoryFilter, "آکنه")
        waitFor { adapter.itemCount == 2 && rows(view).containsAll(listOf(b, c)) }
        filter(index, R.id.rcvDoctorByProvinceFilter, "تهران")
        waitFor { adapter.itemCount == 1 && rows(view).contains(c) }
        assertEquals(c, adapter.currentList!![0]!!.name)
    }

    /** The doctors list's empty result: a keyword no doctor's name holds shows the empty message instead of rows. */
    @Test
    fun anUnmatchedKeywordShowsTheEmptyMessage() {
        doctor("دکتر نگار", 1, listOf(11))
        val (_, view) = doctorsTab()
        view.findViewById<EditText>(R.id.searchView).setText("ناموجود $tag")
        val message = view.findViewById<TextView>(R.id.showMessageTextView)
        val list = view.findViewById<RecyclerView>(R.id.rcvDoctors)
        // The message comes with the answer; the emptied list follows it on the main looper.
        waitFor { message.isShown && message.text.toString() == "جستجوی شما نتیجه ای در بر نداشت!" && list.adapter!!.itemCount == 0 }
    }

    /** A row opens the doctor's profile with his details and fields; "articles" leads to his articles. */
    @Test
    fun aRowOpensTheProfileAndItsArticles() {
        val name = doctor("دکتر سارا", 1, listOf(11))
        val (index, view) = profile(name)
        val shown = texts(view)
        listOf("تهران", "خیابان دکتر سارا", "021$tag", "پزشکی", "فشار خون").forEach { assertTrue(it, it in shown) }

        view.findViewById<View>(R.id.btnArticle).performClick()
        val nav = NavHostFragment.findNavController(current(index)!!)
        waitFor { nav.currentDestination?.id == R.id.articleDoctorFragment && current(index)?.arguments?.getInt("ID", 0) ?: 0 > 0 }
        assertEquals(Constants.ARTICLE_DOCTOR_FRAGMENT_FORM, current(index)!!.requireArguments().getInt(Constants.ARG_ARTICLE_FORM_IDES))
    }

    /** Without a profile name the patient is asked to fill his profile; with one, the wizard starts bound to the doctor. */
    @Test
    fun newConsultationFromTheProfileNeedsAFilledProfile() {
        val name = doctor("دکتر نیما", 2, listOf(12))
        val (index, view) = profile(name)
        view.findViewById<View>(R.id.btnAddConsultion).performClick()
        waitFor { fillProfileDialog(index) != null }
        assertFalse(startedWizard(index))
        fillProfileDialog(index)!!.dismiss()

        val service = ServiceGenerator.tebcallService
        service.setPatientPersonalityProfile(Gson().toJson(PatientSetPersonalityProfileRequest(name = "بیمار $tag"))).blockingFirst()
        service.setLicense(Gson().toJson(LicenseAgreementRequest())).blockingFirst()
        view.findViewById<View>(R.id.btnAddConsultion).performClick()
        waitFor { shadowOf(index).peekNextStartedActivity() != null }
        val wizard = shadowOf(index).nextStartedActivity
        assertEquals(NewDraftEditConsultionActivity::class.java.name, wizard.component!!.className)
        assertEquals(name, wizard.getStringExtra(Constants.ARG_DOCTOR_NAME_SELECTED))
        assertTrue(wizard.getIntExtra(Constants.ARG_DOCTOR_ID_SELECTED, 0) > 0)
        assertTrue(wizard.getBooleanExtra(Constants.ARG_CONSULTION_FROM_DOCTOR_DETAIL, false))
        assertEquals(listOf(12), wizard.getParcelableArrayListExtra<Category>(Constants.ARG_CATEGORY_SELECTED)!!.map { it.id })
    }

    /**
     * The direct consultation's gate: a doctor who takes no direct consultations is refused with the red message and
     * no profile check. His profile is opened as a link to him does it (his user id).
     */
    @Test
    fun aDoctorWithoutDirectConsultationIsRefused() {
        val number = newNumber().also { doctor("دکتر رضا", 3, listOf(31), direct = "0", number = it) }
        newDevice()
        val index = signIn()
        val userId = backend.state.users[number]!!.id.toString()
        NavHostFragment.findNavController(current(index)!!)
            .navigate(R.id.doctorDetailFragment, Bundle().apply { putString(Constants.ARG_DOCTOR_ID_SELECTED_DEEP_LINKING, userId) })
        waitFor { current(index) is DoctorDetailFragment && "فارس" in texts(current(index)!!.requireView()) }
        current(index)!!.requireView().findViewById<View>(R.id.btnAddConsultion).performClick()
        waitFor { index.getString(R.string.this_doctor_has_no_category) in texts(index.window.decorView) }
        assertNull(fillProfileDialog(index))
        assertFalse(startedWizard(index))
    }

    /** Picking a doctor of the consultation's category and grade returns him to the wizard. */
    @Test
    fun aDoctorIsPickedAndReturned() {
        val name = doctor("دکتر مینا", 4, listOf(22))
        newDevice()
        signIn()
        val intent = Intent(TestSupport.app, SelectDoctorActivity::class.java)
            .putExtra(Constants.ARG_DOCTOR_FORM_IDES, Constants.SELECT_DOCTOR_FRAGMENT_FORM)
            .putExtra("argCategoryId", 22).putExtra("argCategoryName", "ریزش مو").putExtra(Constants.ARG_GRADE_ID, 1)
        val select = Robolectric.buildActivity(SelectDoctorActivity::class.java, intent).setup().get()
        waitFor { TestSupport.shown(select)?.view != null }
        row(TestSupport.shown(select)!!.requireView(), name).findViewById<View>(R.id.btnSelectDoctor).performClick()
        assertTrue(select.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)
        val picked = shadowOf(select).resultIntent.getParcelableExtra<DoctorEntity>(Consts.DOCTOR_SELECTED_DATA_REQUST)!!
        assertEquals(name, picked.name)
        assertEquals(backend.state.users.values.first { it.doctor?.name == name }.doctor!!.id, picked.id)
    }
}
