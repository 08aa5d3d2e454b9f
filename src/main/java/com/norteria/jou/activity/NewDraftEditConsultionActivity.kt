/*
 * Hosts the navigation graph used to create, resume or edit a consultation, and fills it with data
 * from the launching intent. onCreate builds four view models the same way: a data store factory,
 * then a repository, then a domain interactor, then a view-model factory. Each view model is
 * scoped to this activity. The intent extras are copied into the apply view model and into a
 * start-argument bundle. The graph is attached only after both are filled. Results from other
 * activities are passed on to the first fragment inside the nav host.
 */
package com.norteria.jou.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment

import com.norteria.common.util.Constants
import com.norteria.common.util.changeStatusColor
import com.norteria.data.apply.ConsultionApplyDataRepository
import com.norteria.data.apply.ConsultionApplyDataStoreFactory
import com.norteria.data.check_existance.CheckExistanceDataRepository
import com.norteria.data.check_existance.CheckExistanceDataStoreFactory
import com.norteria.data.consultion_draft.ConsultionDraftDataRepository
import com.norteria.data.consultion_draft.ConsultionDraftDataStoreFactory
import com.norteria.data.consultion_edit.ConsultionEditDataRepository
import com.norteria.data.consultion_edit.ConsultionEditDataStoreFactory
import com.norteria.data.dependencies.DependenciesDataRepository
import com.norteria.data.dependencies.DependenciesDataStoreFactory
import com.norteria.data.mapper.AdviseDataMapper
import com.norteria.data.mapper.CheckExistanceDataMapper
import com.norteria.domain.interactor.ConsultionApplyMedicalAdvice
import com.norteria.domain.interactor.ConsultionDraftMedicalAdvice
import com.norteria.domain.interactor.ConsultionEditMedicalAdvice
import com.norteria.domain.interactor.GetCheckExistanceDoctor
import com.norteria.domain.interactor.GetDependency
import com.norteria.domain.model.question.Question
import com.norteria.jou.R
import com.norteria.jou.factory.ConsultionApplyViewModelFactory
import com.norteria.jou.factory.ConsultionDraftViewModelFactory
import com.norteria.jou.factory.ConsultionEditViewModelFactory
import com.norteria.jou.factory.DependencyAndCheckExistanceViewModelFactory
import com.norteria.jou.mapper.AdviseMapper
import com.norteria.jou.model.convertToQuestionOptionSList
import com.norteria.jou.model.consultion_detail.QuestionsAnswersItem
import com.norteria.jou.model.consultion_final_step.DrugItem
import com.norteria.jou.model.consultion_final_step.FileItem
import com.norteria.jou.viewmodel.ConsultionApplyViewModel
import com.norteria.jou.viewmodel.ConsultionDraftViewModel
import com.norteria.jou.viewmodel.ConsultionEditViewModel
import com.norteria.jou.viewmodel.DependencyAndCheckDoctorExistanceViewModel

/**
 * Ties the consultation screens to shared activity-level state; the activity itself holds only the
 * few fields reset by resetFieldsInConsultionFinalStep.
 */
class NewDraftEditConsultionActivity : BaseActivity() {

    /**
     * Combines loading dependencies with checking whether a doctor exists, through GetDependency
     * and GetCheckExistanceDoctor.
     */
    private lateinit var depedencyViewModel: DependencyAndCheckDoctorExistanceViewModel
    private lateinit var applyViewModel: ConsultionApplyViewModel
    private lateinit var consultionEditviewModel: ConsultionEditViewModel
    private lateinit var consultionDraftViewModel: ConsultionDraftViewModel
     var dialog: AlertDialog? = null
    /**
     * These three fields belong to the activity and are separate from the apply view model's
     * fields with the same names.
     */
    private var drugSaved : MutableList<DrugItem> = mutableListOf()
    var attachments : MutableList<FileItem> = mutableListOf()
    /**
     * The starting value 2 is the same fallback used when ARG_CONSULTION_DOC_ACCESS is absent, and
     * it is the value restored on reset.
     */
    private var docAccess = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_consultion_activity)
        changeStatusColor("#cfcdcd")
        // The cast throws if the layout has no NavHostFragment under this id.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController
        val navInflater = navController.getNavInflater()
        // The graph is inflated here instead of in the layout so that setGraph can give its start
        // destination the bundle built below.
        val graph = navInflater.inflate(R.navigation.add_consultion_navigation)
        val bundle = Bundle()
        // Only this data store factory receives the activity as a Context.
        val dependencyDataStoreFactory = DependenciesDataStoreFactory(this)
        val dependencyEntityRepository = DependenciesDataRepository(dependencyDataStoreFactory)
        val checkExistanceDataStoreFactory = CheckExistanceDataStoreFactory()
        val checkMapper = CheckExistanceDataMapper()
        val checkExistanceEntityRepository =
            CheckExistanceDataRepository(checkExistanceDataStoreFactory,checkMapper)

        // ViewModelProviders.of(this, factory) returns the instance already kept for this activity
        // if there is one, for example after rotation. The factory is used only when no instance
        // exists yet.
        depedencyViewModel = ViewModelProviders.of(
            this,
            DependencyAndCheckExistanceViewModelFactory(
                GetDependency(dependencyEntityRepository),
                GetCheckExistanceDoctor(checkExistanceEntityRepository)
            )
        ).get(DependencyAndCheckDoctorExistanceViewModel::class.java)

        val applyDataStoreFactory = ConsultionApplyDataStoreFactory()
        // Each of the three repositories gets its own AdviseDataMapper instance.
        val consultionApplyMapper = AdviseDataMapper()
        val applyEntityRepository =
            ConsultionApplyDataRepository(applyDataStoreFactory,consultionApplyMapper)

        applyViewModel = ViewModelProviders.of(
            this,
            ConsultionApplyViewModelFactory(
                ConsultionApplyMedicalAdvice(applyEntityRepository),
                AdviseMapper()
            )
        ).get(ConsultionApplyViewModel::class.java)
        val consultionEditDataStoreFactory = ConsultionEditDataStoreFactory()
        val consultionEditMapper = AdviseDataMapper()
        val consultionEditEntityRepository =
            ConsultionEditDataRepository(consultionEditDataStoreFactory,consultionEditMapper)
        consultionEditviewModel = ViewModelProviders.of(
            this,
            ConsultionEditViewModelFactory(
                ConsultionEditMedicalAdvice(consultionEditEntityRepository))
        ).get(ConsultionEditViewModel::class.java)
        val consultionDraftDataStoreFactory = ConsultionDraftDataStoreFactory()
        val consultionDraftMapper = AdviseDataMapper()
        val consultionDraftEntityRepository =
            ConsultionDraftDataRepository(consultionDraftDataStoreFactory,consultionDraftMapper)
        consultionDraftViewModel = ViewModelProviders.of(
            this,
            ConsultionDraftViewModelFactory(
                ConsultionDraftMedicalAdvice(consultionDraftEntityRepository))
        ).get(ConsultionDraftViewModel::class.java)

        // A missing mode extra falls back to NEW_CONSULTION, so a plain launch is treated as a new
        // consultation. The mode goes to both the view model and the graph arguments.
        applyViewModel.newDraftEditConsultion = intent.getIntExtra(Constants.ARG_CONSULTION_FROM_NEW_DRAFT_EDIT, Constants.NEW_CONSULTION)
        bundle.putInt(Constants.ARG_CONSULTION_FROM_NEW_DRAFT_EDIT, intent.getIntExtra(Constants.ARG_CONSULTION_FROM_NEW_DRAFT_EDIT, Constants.NEW_CONSULTION))

        // This branch runs only for a new consultation launched from a doctor's detail screen. For
        // example, mode NEW_CONSULTION with the flag true adds the category list, the doctor name
        // and id, and CATEGORY_FRAGMENT_FORM. With the flag false, the bundle carries only the
        // mode.
        if (intent.getIntExtra(Constants.ARG_CONSULTION_FROM_NEW_DRAFT_EDIT, Constants.NEW_CONSULTION) == Constants.NEW_CONSULTION && intent.getBooleanExtra(Constants.ARG_CONSULTION_FROM_DOCTOR_DETAIL, false))
        {
            bundle.putParcelableArrayList(Constants.ARG_CATEGORY_SELECTED, intent.getParcelableArrayListExtra(Constants.ARG_CATEGORY_SELECTED))
            bundle.putString(Constants.ARG_DOCTOR_NAME_SELECTED, intent.getStringExtra(Constants.ARG_DOCTOR_NAME_SELECTED))
            // The !! throws if this path is launched without a doctor name.
            applyViewModel.doctorName = intent.getStringExtra(Constants.ARG_DOCTOR_NAME_SELECTED)!!
            // A missing doctor id becomes 0, both in the bundle and in the view model.
            bundle.putInt(Constants.ARG_DOCTOR_ID_SELECTED, intent.getIntExtra(Constants.ARG_DOCTOR_ID_SELECTED, 0))
            applyViewModel.doctorId = intent.getIntExtra(Constants.ARG_DOCTOR_ID_SELECTED, 0)
            bundle.putInt(Constants.ARG_CATEGORY_FORM_IDES, Constants.CATEGORY_FRAGMENT_FORM)
            bundle.putBoolean(Constants.ARG_CONSULTION_FROM_DOCTOR_DETAIL, intent.getBooleanExtra(Constants.ARG_CONSULTION_FROM_DOCTOR_DETAIL, false))
        }

        // Any mode other than NEW_CONSULTION restores an existing consultation into the apply view
        // model. The restored fields include its id, category, grade, message, doctor and doc
        // access.
        if (intent.getIntExtra(Constants.ARG_CONSULTION_FROM_NEW_DRAFT_EDIT, Constants.NEW_CONSULTION) != Constants.NEW_CONSULTION) {
            applyViewModel.docAccess = intent.getIntExtra(Constants.ARG_CONSULTION_DOC_ACCESS, 2)
            applyViewModel.categoryId = intent.getIntExtra("argCategoryId", 0)
            // Here ARG_CATEGORY_SELECTED is read as a String, while the new-from-doctor branch
            // reads it as a parcelable list. Because of the !!, this string and the message,
            // doctor name and selection type below must all be present, or onCreate throws.
            applyViewModel.categoryTitle = intent.getStringExtra(Constants.ARG_CATEGORY_SELECTED)!!
            applyViewModel.gradeId = intent.getIntExtra(Constants.ARG_GRADE_ID, 0)
            applyViewModel.content = intent.getStringExtra(Constants.ARG_MESSAGE_CONSULTION)!!
            applyViewModel.doctorName = intent.getStringExtra(Constants.ARG_DOCTOR_NAME_SELECTED)!!
            applyViewModel.doctorId = intent.getIntExtra(Constants.ARG_DOCTOR_ID_SELECTED, 0)
            applyViewModel.drSelectionType = intent.getStringExtra(Constants.ARG_DOCTOR_SELECTION_TYPE)!!
            applyViewModel.consultionId = intent.getIntExtra(Constants.ARG_CONSULTION_ID, 0)

            // The four doctor-scope flags go straight into the graph arguments and default to
            // false.
            bundle.putBoolean(Constants.Arg_HAS_GENERALITY, intent.getBooleanExtra(Constants.Arg_HAS_GENERALITY,false))

            bundle.putBoolean(Constants.Arg_HAS_SPECIALITY, intent.getBooleanExtra(Constants.Arg_HAS_SPECIALITY,false))

            bundle.putBoolean(Constants.Arg_HAS_NEIGHBERHOOD_GENERALITY, intent.getBooleanExtra(Constants.Arg_HAS_NEIGHBERHOOD_GENERALITY,false))

            bundle.putBoolean(Constants.Arg_HAS_NEIGHBERHOOD_SPECIALITY, intent.getBooleanExtra(Constants.Arg_HAS_NEIGHBERHOOD_SPECIALITY,false))

            // Clearing before refilling means a retained view model does not collect duplicates
            // when onCreate runs again after recreation.
            applyViewModel.attachments.clear()
            // Audio recordings (aac) are kept apart from the other attachments
            intent.getParcelableArrayListExtra<FileItem>(Constants.ARG_ATTACHMENT)?.forEach {
                // The check is a substring match on the extension. If several items match, the
                // last one becomes audioRecording; items that do not match stay in attachments in
                // their original order.
                if (it.extention.contains("aac")) {
                    applyViewModel.audioRecording = it
                }else{
                    applyViewModel.attachments.add(it)
                }
            }
            // The drugs are copied in the order they arrive; a missing extra leaves the list
            // empty.
            applyViewModel.drugSaved.clear()
            intent.getParcelableArrayListExtra<DrugItem>(Constants.ARG_DRUG_SELECTED)?.forEach {
                applyViewModel.drugSaved.add(it)
            }
            applyViewModel.questions.clear()
            intent.getParcelableArrayListExtra<QuestionsAnswersItem>(Constants.ARG_QUESTION_ANSWERED)?.forEach {
                // Each answered item becomes a domain Question. Its options are converted with
                // convertToQuestionOptionSList, and its second argument is always 0.
                val question = Question(
                    it.id,
                    0,
                    it.convertToQuestionOptionSList(),
                    it.questionTitle,
                    it.answer,
                    it.type
                )
                applyViewModel.questions.add(question)
            }
        }

        // The graph is set last, so the start destination receives the complete bundle and finds
        // the view model already filled.
        navController.setGraph(graph, bundle)
    }



    /**
     * The result is passed only to the first fragment in the nav host's child fragment manager.
     * The let does nothing when the host or its fragment list is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val navHost : Fragment? = supportFragmentManager
            .findFragmentById(R.id.my_nav_host_fragment)
        navHost?.childFragmentManager?.fragments?.let { frag ->
            frag[0]?.onActivityResult(requestCode, resultCode, data)
        }
    }
    /**
     * Restores doc access to 2 and empties the activity's own drug and attachment lists; the apply
     * view model's lists are not changed.
     */
    fun resetFieldsInConsultionFinalStep(){
        docAccess = 2
        attachments.clear()
        drugSaved.clear()
    }




}
