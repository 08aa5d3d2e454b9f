/*
 * Final step of the consultation form: it reads the form state that earlier steps left in
 * activity-scoped view models, lets the user set history access, edit drugs and attach files, then
 * sends the consultation. Submitting goes through the credit state observer: with enough credit it
 * sends at once, otherwise a dialog can lead to a payment activity, whose result comes back
 * through onActivityResult and calledFromBrowserAfterBilling with a ref id. Each request
 * re-enables the submit button through showError on failure or navigates to the done screen on
 * success. File uploads call back into this fragment for progress, and the server id comes back
 * through response() into showItem. consultationIsDraft is set by the send methods and read later
 * by the result observers, so it must be set before the request is made.
 */
package com.norteria.jou.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.norteria.common.custom.setToolbar
import com.norteria.common.custom.toTomanAndSeperateCamma
import com.norteria.common.filepicker.models.SelectedFile
import com.norteria.common.permission.askPermissions
import com.norteria.common.util.Constants
import com.norteria.common.util.getByteSize
import com.norteria.common.util.isImagePattern
import com.norteria.common.util.showFileIntent
import com.norteria.common.util.showHumanRedable
import com.norteria.common.util.Outcome
import com.norteria.common.util.ProgressRequestBody
import com.norteria.common.util.Response
import com.norteria.data.credit.GetRefIdDataRepository
import com.norteria.data.credit.GetRefIdDataStoreFactory
import com.norteria.data.credit.UserCreditDataRepository
import com.norteria.data.credit.UserCreditDataStoreFactory
import com.norteria.data.db.TebcallDatabase
import com.norteria.data.mapper.RefIdDataMapper
import com.norteria.data.mapper.UserCreditDataMapper
import com.norteria.data.model.AdviseData
import com.norteria.data.model.RefIdData
import com.norteria.data.model.UserCreditData
import com.norteria.data.request.PApplyMedicalAdviceRequest
import com.norteria.data.request.PDraftMedicalAdviceRequest
import com.norteria.data.request.PEditMedicalAdviceRequest
import com.norteria.domain.interactor.GetRefId
import com.norteria.domain.interactor.GetUserCredit
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.activity.BackFromPaymentActivity
import com.norteria.jou.activity.DetailImageActivity
import com.norteria.jou.adapters.AddDrugAdapter
import com.norteria.jou.adapters.AddFileAdapter
import com.norteria.jou.dialog.YesNoDialogHelper
import com.norteria.jou.factory.CreditRefIdViewModelFactory
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.RefIdMapper
import com.norteria.jou.mapper.UserCreditMapper
import com.norteria.jou.model.Advise
import com.norteria.jou.model.consultion_final_step.FileItem
import com.norteria.jou.model.toAttachmentString
import com.norteria.jou.model.convertToQuestionServerSignutre
import com.norteria.jou.model.convertToDrugServerSignutre
import com.norteria.jou.model.removeDrugFromDrugList
import com.norteria.jou.model.removeFileFromAttachment
import com.norteria.jou.viewmodel.ConsultionApplyViewModel
import com.norteria.jou.viewmodel.ConsultionDraftViewModel
import com.norteria.jou.viewmodel.ConsultionEditViewModel
import com.norteria.jou.viewmodel.CreditRefIdViewModel
import com.norteria.simpletebcall.response.UploadResponse

import java.io.File

import retrofit2.HttpException

class ConsultionStepThreeFragment : ShowFragment<Any?>(), ProgressRequestBody.UploadCallbacks {
	/**
	 * Activity-scoped, so it holds the content, attachments, drugs, questions and doctor choice
	 * gathered by the earlier steps; every send method builds its request from it.
	 */
	lateinit var applyViewModel: ConsultionApplyViewModel
	/**
	 * Activity-scoped like applyViewModel; its refreshState reports the result of re-sending an
	 * existing draft.
	 */
	private lateinit var consultionDraftViewModel: ConsultionDraftViewModel
	/**
	 * Its refreshState is observed through ConsultationEditRefreshObserver and reports the result
	 * of editing an already sent consultation.
	 */
	lateinit var consultionEditviewModel: ConsultionEditViewModel
	/**
	 * Scoped to this fragment and not to the activity, unlike the other view models; it supplies
	 * the credit check and the payment ref id.
	 */
	lateinit var creditRefIdViewModel: CreditRefIdViewModel
	/**
	 * Holds the last credit dialog built by showDialogCredit.
	 */
	var dialog: AlertDialog? = null
	/**
	 * Written by the send methods and read by the result observers to pick which origin code the
	 * done screen receives.
	 */
	private var consultationIsDraft = false
	/**
	 * Assigned only in fileViewLogicInit, which runs when a stored file list arrives in showItem;
	 * the file adapter's click callback uses it to redraw a single row.
	 */
	private lateinit var adapter: AddFileAdapter
	/**
	 * Only inflates the layout; every view lookup happens later in onActivityCreated through
	 * requireView.
	 */
	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?
	): View? {
		setHasOptionsMenu(true)
		return inflater.inflate(R.layout.consultion_final_step_fragment, container, false)
	}

	/**
	 * Wires the screen in order: shared view models first, then the current answers, lists and
	 * listeners, the credit view model, and then the observers before the submit listener is
	 * attached.
	 */
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		applyViewModel = ViewModelProviders.of(requireActivity())
				.get(ConsultionApplyViewModel::class.java)
		consultionEditviewModel = ViewModelProviders.of(requireActivity())
				.get(ConsultionEditViewModel::class.java)
		consultionDraftViewModel = ViewModelProviders.of(requireActivity())
				.get(ConsultionDraftViewModel::class.java)

		// Maps the stored access value onto the two radio buttons: 1 checks yes, 2 leaves both
		// unchecked, and any other value checks no. The listener below only ever writes 1 or 0, so
		// state 2 lasts until the user picks an option.
		when (applyViewModel.docAccess) {
			1 -> {
				requireView().findViewById<AppCompatRadioButton>(R.id.rdbYes).isChecked = true
				requireView().findViewById<AppCompatRadioButton>(R.id.rdbNo).isChecked = false
			}
			2 -> {
				requireView().findViewById<AppCompatRadioButton>(R.id.rdbYes).isChecked = false
				requireView().findViewById<AppCompatRadioButton>(R.id.rdbNo).isChecked = false
			}
			else -> {
				requireView().findViewById<AppCompatRadioButton>(R.id.rdbYes).isChecked = false
				requireView().findViewById<AppCompatRadioButton>(R.id.rdbNo).isChecked = true
			}
		}
		// With a positive price the button label gets the price appended, formatted with
		// separators and the currency name; with a price of 0 or less it shows the plain label.
		if (applyViewModel.price > 0) {
			requireView().findViewById<AppCompatButton>(R.id.btnApplyAdvice).text =
					"${getString(R.string.applay_consultion)} (${applyViewModel.price.toTomanAndSeperateCamma()} تومان) "
		} else {
			requireView().findViewById<AppCompatButton>(R.id.btnApplyAdvice).text =
					getString(R.string.applay_consultion)
		}

		// Drugs are listed vertically and attached files in a horizontal strip.
		requireView().findViewById<RecyclerView>(R.id.rcvAddDrug).layoutManager =
				LinearLayoutManager(context)
		requireView().findViewById<RecyclerView>(R.id.rcvAddFile).layoutManager =
				LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

		// Any checked id other than the yes button is stored as 0.
		requireView().findViewById<RadioGroup>(R.id.switchHistory)
				.setOnCheckedChangeListener { _, checkedId ->
					applyViewModel.docAccess = if (checkedId == R.id.rdbYes) 1 else 0
				}
		drugViewLogicInit()
		// The repositories are built here and passed through CreditRefIdViewModelFactory, because
		// the credit view model needs constructor arguments.
		val userCreditEntityRepository = UserCreditDataRepository(
				UserCreditDataStoreFactory(), UserCreditDataMapper()
		)
		val refIdEntityRepository = GetRefIdDataRepository(
				GetRefIdDataStoreFactory(), RefIdDataMapper()
		)
		creditRefIdViewModel = ViewModelProviders.of(
				this, CreditRefIdViewModelFactory(
				GetUserCredit(userCreditEntityRepository),
				UserCreditMapper(),
				GetRefId(refIdEntityRepository),
				RefIdMapper()
		)
		).get(CreditRefIdViewModel::class.java)
		setToolbar(requireView().findViewById<Toolbar>(R.id.toolbar), "ثبت اطلاعات تکمیلی", true)
		// Only a Success that carries a file list or an upload response reaches showItem; every
		// other outcome is ignored here.
		applyViewModel.response()
				.observe(
						viewLifecycleOwner,
						Observer<Outcome<Triple<Advise?, UploadResponse?, List<FileItem>?>>> { outCome ->
							when (outCome) {
								is Outcome.Success -> {
									if (outCome.data.third != null || outCome.data.second != null) {
										showItem(outCome.data)
									}
								}
							}
						}
				)
		// Loads saved file statuses from the file-save table of the local database for the current
		// attachments; the result is delivered through the response() observer above.
		applyViewModel.getMyStatusFile(
				TebcallDatabase.getInstance(requireContext())
						.fileSaveDao(), applyViewModel.attachments
		)
		initApplySwipeToRefresh()
		initCreditSwipeToRefresh()
		initRefIdwipeToRefresh()
		initConsultationEditSwipeToRefresh()
		initEditDraftSwipeToRefresh()

		requireView().findViewById<AppCompatButton>(R.id.btnApplyAdvice).setOnClickListener(
				SubmitClickListener(this)
		)
	}

	/**
	 * Sends a new consultation, or saves it as a new draft when toDraft is true. A doctorId of 0
	 * or less is sent as an empty string, and the ref id is dropped for drafts. The button stays
	 * disabled until showError or showItem re-enables it.
	 */
	fun sendConsultationToServer(toDraft: Boolean, refId: String) {
		consultationIsDraft = toDraft
		applyViewModel.applyConsultion(
				PApplyMedicalAdviceRequest(
						doctorId = if (applyViewModel.doctorId > 0) applyViewModel.doctorId.toString() else "",
						docAccess = applyViewModel.docAccess.toString(),
						attachments = 
								applyViewModel.attachments.toAttachmentString(applyViewModel.audioRecording
						),
						categoryId = applyViewModel.categoryId.toString(),
						isDraft = if (toDraft) "1" else "0",
						title = "",
						content = applyViewModel.content,
						gradeId = applyViewModel.gradeId.toString(),
						drSelectionType = applyViewModel.drSelectionType,
						generate_id = applyViewModel.uuid,
						ref_id = if (toDraft) "" else refId
				),
				a = applyViewModel.questions.convertToQuestionServerSignutre(),
				d = applyViewModel.drugSaved.convertToDrugServerSignutre()
		)
		requireView().findViewById<AppCompatButton>(R.id.btnApplyAdvice).isEnabled = false
	}

	/**
	 * Same as sendConsultationToServer, but for a draft that already exists on the server,
	 * identified by consultionId. It sends no generate_id, and its result arrives at
	 * consultionDraftViewModel.refreshState.
	 */
	fun sendEditDraftConsultationToServer(toDraft: Boolean, refId: String) {
		consultationIsDraft = toDraft
		consultionDraftViewModel.editDraftConsultion(
				PDraftMedicalAdviceRequest(
						content = applyViewModel.content,
						title = "",
						isDraft = if (toDraft) "1" else "0",
						categoryId = applyViewModel.categoryId.toString(),
						doctorId = if (applyViewModel.doctorId > 0) applyViewModel.doctorId.toString() else "",
						gradeId = applyViewModel.gradeId.toString(),
						drSelectionType = applyViewModel.drSelectionType,
						id = applyViewModel.consultionId.toString(),
						docAccess = applyViewModel.docAccess.toString(),
						attachments = 
								applyViewModel.attachments.toAttachmentString(applyViewModel.audioRecording
						),
						ref_id = if (toDraft) "" else refId
				),
				a = applyViewModel.questions.convertToQuestionServerSignutre(),
				d = applyViewModel.drugSaved.convertToDrugServerSignutre()
		)
		requireView().findViewById<AppCompatButton>(R.id.btnApplyAdvice).isEnabled = false
	}

	/**
	 * Edits an already sent consultation: isDraft is always "0", only content, access,
	 * attachments, questions and drugs are sent, and consultationIsDraft is not changed.
	 */
	fun sendEditConsultationToServer() {
		consultionEditviewModel.editConsultion(
				PEditMedicalAdviceRequest(
						content = applyViewModel.content,
						title = "",
						isDraft = "0",
						docAccess = applyViewModel.docAccess.toString(),
						id = applyViewModel.consultionId.toString(),
						attachments = 
								applyViewModel.attachments.toAttachmentString(applyViewModel.audioRecording
						)
				),
				a = applyViewModel.questions.convertToQuestionServerSignutre(),
				d = applyViewModel.drugSaved.convertToDrugServerSignutre()
		)
		requireView().findViewById<AppCompatButton>(R.id.btnApplyAdvice).isEnabled = false
	}

	/**
	 * An HTTP 405 sends the user to the done screen with only the doctor flag and no origin code;
	 * any other error is shown in the error wrapper and the submit button is enabled again.
	 */
	override fun showError(error: Throwable) {
		if (error is HttpException && error.code() == 405) {
			Navigation.findNavController(requireView().findViewById<AppCompatButton>(R.id.btnApplyAdvice))
					.navigate(
							R.id.action_consultionStepThreeFragment_to_consultionDoneFragment, Bundle().apply {
						putBoolean(
								Constants.ARG_USER_SELECT_SPECIFIC_DOCTOR, applyViewModel.doctorId > 0
						)
					}
					)
		} else {
			showErrorInView(error)
			requireView().findViewById<AppCompatButton>(R.id.btnApplyAdvice).isEnabled = true
		}
	}

	/**
	 * Progress is shown through setLoadingState in the observers, so this stays empty.
	 */
	override fun showLoading(process: Int) {
	}

	/**
	 * Casts and forwards to the typed overload below.
	 */
	override fun showItem(item: Any?) {
		showItem(item as Triple<Advise, UploadResponse, List<FileItem>>)
	}

	/**
	 * Reports the new-consultation request. Running maps to its progress, Failure to its error,
	 * Empty to its message, and everything else, Success included, to a finished progress of 100
	 * before setLoadingState.
	 */
	private fun initApplySwipeToRefresh() {
		applyViewModel
				.applyRefreshState
				.observe(
						viewLifecycleOwner,
						Observer<Outcome<AdviseData>> { outcome ->
							val simpleOutcome = when (outcome) {
								is Outcome.Runing -> Response(progress = outcome.progress)
								is Outcome.Failure -> Response(e = outcome.e)
								is Outcome.Empty -> Response(message = outcome.message)
								else -> Response(progress = 100)
							}
							setLoadingState(
									simpleOutcome,
									swipeRefreshLayout = null,
									wraper = requireView().findViewById<LinearLayout>(R.id.wraperEmptyError),
									viewModel = applyViewModel
							)
							when (outcome) {
								is Outcome.Success -> {
									applyViewModel.restGuid()
									Navigation.findNavController(
											requireView()
													.findViewById<AppCompatButton>(R.id.btnApplyAdvice)
									)
											.navigate(
													R.id.action_consultionStepThreeFragment_to_consultionDoneFragment,
													Bundle().apply {
														putBoolean(
																Constants.ARG_USER_SELECT_SPECIFIC_DOCTOR,
																applyViewModel.doctorId > 0
														)
														// Tells the done screen where it came from: a saved
														// draft gives the new-draft code, a sent request the
														// new-consultation code.
														putInt(
																Constants.ARG_CONSULTION_DONE_FORM_IDES,
																if (consultationIsDraft) Constants.CONSULTION_DONE_FROM_NEW_DRAFT_CONSULTION else
																	Constants.CONSULTION_DONE_FROM_NEW_CONSULTION
														)
													}
											)
								}
								is Outcome.Failure -> {
									showError(outcome.e)
								}
							}
						}
				)
	}

	/**
	 * Message 1 means the credit check passed, and the kind of form decides the request: a new
	 * form sends a new consultation, a draft (called or not) re-sends the draft, and any other
	 * kind sends nothing. Any other message opens the low-credit dialog without the red title.
	 */
	private fun initCreditSwipeToRefresh() {
		creditRefIdViewModel
				.creditState
				.observe(
						viewLifecycleOwner,
						Observer<Outcome<UserCreditData>> { outcome ->
							val simpleOutcome = when (outcome) {
								is Outcome.Runing -> Response(progress = outcome.progress)
								is Outcome.Failure -> Response(e = outcome.e)
								is Outcome.Empty -> Response(message = outcome.message)
								else -> Response(progress = 100)
							}
							setLoadingState(
									simpleOutcome,
									swipeRefreshLayout = null,
									wraper = requireView().findViewById<LinearLayout>(R.id.wraperEmptyError),
									viewModel = creditRefIdViewModel
							)
							when (outcome) {
								is Outcome.Success -> {
									if (outcome.data.message == 1) {
										when {
											applyViewModel.newDraftEditConsultion == Constants.NEW_CONSULTION -> {
												sendConsultationToServer(false, "")
											}
											applyViewModel.newDraftEditConsultion == Constants.DRAFT_CONSULTION || applyViewModel
													.newDraftEditConsultion == Constants.DRAFT_CONSULTION_CALLED -> {
												sendEditDraftConsultationToServer(false, "")
											}
										}
									} else {
										showDialogCredit(getString(R.string.low_credit), false)
									}
								}
								is Outcome.Failure -> {
									showError(outcome.e)
								}
							}
						}
				)
	}

	/**
	 * On success it opens the payment activity with a URL made by appending the returned message
	 * to a fixed base address.
	 */
	private fun initRefIdwipeToRefresh() {
		creditRefIdViewModel
				.refIdState
				.observe(
						viewLifecycleOwner,
						Observer<Outcome<RefIdData>> { outcome ->
							val simpleOutcome = when (outcome) {
								is Outcome.Runing -> Response(progress = outcome.progress)
								is Outcome.Failure -> Response(e = outcome.e)
								is Outcome.Empty -> Response(message = outcome.message)
								else -> Response(progress = 100)
							}
							setLoadingState(
									simpleOutcome,
									swipeRefreshLayout = null,
									wraper = requireView().findViewById<LinearLayout>(R.id.wraperEmptyError),
									viewModel = creditRefIdViewModel
							)
							when (outcome) {
								is Outcome.Success -> {
									// Started from the activity, not the fragment, with
									// PAYMENT_REQUEST; onActivityResult here matches the payment
									// result by its status extra, not by the request code.
									requireActivity().startActivityForResult(
											Intent(
													requireActivity(), BackFromPaymentActivity::class.java
											).apply {
												putExtra(
														Constants.URL_PAYMENT, "https://203.0.113.15/${outcome.data.message}"
												)
											},
											Consts.PAYMENT_REQUEST
									)
								}
							}
						}
				)
	}

	/**
	 * Reports the result of re-sending an existing draft, with the same outcome mapping as the
	 * apply observer.
	 */
	private fun initEditDraftSwipeToRefresh() {
		consultionDraftViewModel
				.refreshState
				.observe(
						viewLifecycleOwner,
						Observer<Outcome<AdviseData>> { outcome ->
							val simpleOutcome = when (outcome) {
								is Outcome.Runing -> Response(progress = outcome.progress)
								is Outcome.Failure -> Response(e = outcome.e)
								is Outcome.Empty -> Response(message = outcome.message)
								else -> Response(progress = 100)
							}
							setLoadingState(
									simpleOutcome,
									swipeRefreshLayout = null,
									wraper = requireView().findViewById<LinearLayout>(R.id.wraperEmptyError),
									viewModel = consultionDraftViewModel
							)
							when (outcome) {
								is Outcome.Success -> {
									// A draft saved again is told so; a sent one is DONE_DRAFT.
									Navigation.findNavController(requireView().findViewById<AppCompatButton>(R.id.btnApplyAdvice))
											.navigate(
													R.id.action_consultionStepThreeFragment_to_consultionDoneFragment,
													Bundle().apply {
														putBoolean(
																Constants.ARG_USER_SELECT_SPECIFIC_DOCTOR,
																applyViewModel.doctorId > 0
														)
														putInt(
																Constants.ARG_CONSULTION_DONE_FORM_IDES,
																if (consultationIsDraft) Constants.CONSULTION_DONE_FROM_EDIT_DRAFT_CONSULTION else
																	Constants.CONSULTION_DONE_FROM_DONE_DRAFT_CONSULTION
														)
													}
											)
								}
								is Outcome.Failure -> {
									showError(outcome.e)
								}
							}
						}
				)
	}

	/**
	 * The observer object gets this fragment so it can call back into it.
	 */
	private fun initConsultationEditSwipeToRefresh() {
		consultionEditviewModel
				.refreshState
				.observe(viewLifecycleOwner, ConsultationEditRefreshObserver(this))
	}

	/**
	 * Called both after an upload and after stored files load; either way the submit button is
	 * enabled again.
	 */
	fun showItem(item: Triple<Advise, UploadResponse, List<FileItem>>) {
		requireView().findViewById<AppCompatButton>(R.id.btnApplyAdvice).isEnabled = true
		val success = item.second
		val queryMatch = item.third
		if (success != null) {
			// The upload response message carries the new attachment's server id as text.
			val serverId = success.message!!.toInt()
			// If the id is already on some attachment, nothing changes. Otherwise it goes to the
			// last attachment, the one onActivityResult just added. With three attachments and a
			// reply of "57", attachments[2] gets id 57 and position 2.
			val exist = applyViewModel.attachments.any { it.id == serverId }
			if (!exist) {
				applyViewModel.attachments[applyViewModel.attachments.size - 1].id =
						serverId
				applyViewModel.attachments[applyViewModel.attachments.size - 1].position =
						applyViewModel.attachments.size - 1
			}
		} else if (queryMatch != null) {
			// A stored file list replaces the attachments, and the file list and its controls are
			// rebuilt around it.
			applyViewModel.attachments = queryMatch.toMutableList()
			fileViewLogicInit()
		}
	}

	/**
	 * Puts the upload percentage into the message text shown during an upload.
	 */
	override fun onProgressUpdate(result: Int) {
		requireView()
				.findViewById<AppCompatTextView>(R.id.showMessageTextView)
				.text = String.format(getString(R.string.in_uploading), result)
	}

	/**
	 * A failed upload gives back the same controls as a finished one.
	 */
	override fun onErrorUpload() {
		checkViewingUploading(false)
	}

	override fun onFinish() {
		checkViewingUploading(false)
	}

	/**
	 * The add-drug text opens the picker through DrugViewLogicInitClickListener. The adapter's
	 * removal callback swaps in the list returned by removeDrugFromDrugList for the item's
	 * position, then redraws.
	 */
	private fun drugViewLogicInit() {
		requireView().findViewById<AppCompatTextView>(R.id.txvAddDrug)
				.setOnClickListener(DrugViewLogicInitClickListener(this))
		requireView().findViewById<RecyclerView>(R.id.rcvAddDrug)
				.adapter = AddDrugAdapter(applyViewModel.drugSaved) {
			applyViewModel.drugSaved =
					applyViewModel.drugSaved.removeDrugFromDrugList(it.position)
			requireView().findViewById<RecyclerView>(R.id.rcvAddDrug)?.adapter?.notifyDataSetChanged()
		}
	}

	/**
	 * The two add-file texts do the same thing. The adapter callback picks by action: a negative
	 * action removes the file at its position, and action 0 with a path opens or prepares the file
	 * by its status. A positive action or a null path does nothing.
	 */
	private fun fileViewLogicInit() {
		requireView().findViewById<AppCompatTextView>(R.id.txvAddFile).setOnClickListener {
			chooseImageOrFile()
		}
		requireView().findViewById<AppCompatTextView>(R.id.txvExtadescriptionAddFile).setOnClickListener {
			chooseImageOrFile()
		}
		adapter = AddFileAdapter(
				applyViewModel.attachments
		) { fileItem, pos ->
			when {
				fileItem.action < 0 -> {
					applyViewModel.attachments = applyViewModel.attachments.removeFileFromAttachment(
							fileItem.position
					)
					requireView().findViewById<RecyclerView>(R.id.rcvAddFile)?.adapter?.notifyDataSetChanged()
				}
				fileItem.action == 0 && fileItem.path != null -> {
					when {
						// A downloaded image opens in DetailImageActivity; any other downloaded
						// file opens through showFileIntent.
						fileItem.myStatues == Constants.FILE_DOWNLOADED -> {
							if (fileItem.name != null && fileItem.name!!.isImagePattern()) {
								startActivity(
										Intent(requireActivity(), DetailImageActivity::class.java).apply {
											putExtra(
													Constants.ARG_USER_SELECT_IMAGE,
													fileItem.path!!
											)
										}
								)
							} else {
								showFileIntent(fileItem.path!!)
							}
						}
						// A file not yet downloaded is only marked ready, and its row is redrawn
						// so the adapter can act on the new status.
						fileItem.myStatues == Constants.FILE_NOT_DOWNLOADED -> {
							fileItem.myStatues = Constants.FILE_READY_TO_DOWNLOAD
							adapter.notifyItemChanged(pos)
						}
						fileItem.myStatues == Constants.FILE_PRE_EXIST -> {
							showFileIntent(fileItem.path!!)
						}
					}
				}
			}
		}
		requireView()
				.findViewById<RecyclerView>(R.id.rcvAddFile)
				.adapter = adapter
	}

	/**
	 * Asks for storage read/write and camera permissions; the picker itself runs in
	 * ChooseImageOrFilePermissionsBlock.
	 */
	private fun chooseImageOrFile() {
		askPermissions(
				this, arrayOf(
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA
		), ChooseImageOrFilePermissionsBlock(this)
		)
	}

	/**
	 * While an upload runs, true disables submit and all add controls and shows the animation and
	 * message; false reverses each of these. Safe calls leave a missing view untouched.
	 */
	private fun checkViewingUploading(viewing: Boolean) {
		if (viewing) {
			requireView().findViewById<AppCompatButton>(R.id.btnApplyAdvice)?.isEnabled = false
			requireView().findViewById<AppCompatTextView>(R.id.txvAddFile)?.isEnabled = false
			requireView().findViewById<AppCompatTextView>(R.id.txvAddDrug)?.isEnabled = false
			requireView().findViewById<AppCompatTextView>(R.id.txvExtadescriptionAddFile)
					?.isEnabled = false
			requireView().findViewById<LottieAnimationView>(R.id.loadingProgressBar)
					?.visibility = View.VISIBLE
			requireView().findViewById<AppCompatTextView>(R.id.showMessageTextView)?.visibility =
					View.VISIBLE
		} else {
			requireView().findViewById<AppCompatButton>(R.id.btnApplyAdvice)?.isEnabled = true
			requireView().findViewById<AppCompatTextView>(R.id.txvAddFile)?.isEnabled = true
			requireView().findViewById<AppCompatTextView>(R.id.txvAddDrug)?.isEnabled = true
			requireView().findViewById<AppCompatTextView>(R.id.txvExtadescriptionAddFile)
					?.isEnabled = true
			requireView().findViewById<AppCompatTextView>(R.id.showMessageTextView)?.visibility =
					View.GONE
			requireView().findViewById<LottieAnimationView>(R.id.loadingProgressBar)
					?.visibility = View.GONE
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// A file-pick result is handled only when exactly one file was chosen; any other count is
		// ignored.
		if (requestCode == Consts.UPLOAD_REQUEST && resultCode == Activity.RESULT_OK) {
			val filesSelected: ArrayList<SelectedFile>? =
					data!!.getParcelableArrayListExtra(Constants.MEDIA_FILES)
			if (filesSelected!!.size == 1) {
				val lastId =
						if (applyViewModel.attachments.size != 0) applyViewModel.attachments[applyViewModel.attachments.size - 1].position else -1
				val position = lastId + 1
				checkViewingUploading(true)
				val lastFileSend = File(filesSelected[0].path)
				// The size limit comes from the app's loaded constants, and falls back to
				// Consts.DEFAULT_FILE_SIZE when they are absent.
				val size =
						MyApp.dependencyData?.constants?.medical_advice_attachment?.size ?: Consts.DEFAULT_FILE_SIZE
				// A file that is too large is only reported, with the limit in readable units, and
				// the controls are enabled again.
				if (lastFileSend.getByteSize() > size) {
					showErrorBar(
							String.format(
									getString(R.string.limit_size_upload), size.showHumanRedable()
							)
					)
					checkViewingUploading(false)
				} else {
					// The new item has id 0 until the upload response fills it in through
					// showItem. Images are marked downloaded so they open in the image viewer;
					// other files are marked pre-existing.
					applyViewModel.attachments.add(
							FileItem(
									0,
									applyViewModel.attachments.size,
									name = lastFileSend.name,
									path = lastFileSend.path,
									myStatues = if (lastFileSend.path.isImagePattern()) Constants.FILE_DOWNLOADED else Constants.FILE_PRE_EXIST
							)
					)
					requireView()
							.findViewById<RecyclerView>(R.id.rcvAddFile)?.adapter?.notifyDataSetChanged()
					applyViewModel.uploadFiles(lastFileSend, Consts.CONSULTION_UPLOAD_CODE, this)
				}
			}
		} else if (data?.getStringExtra(Constants.ARG_PAYMENT_STATUS)?.contains("rahyab") == true &&
				resultCode == Activity.RESULT_OK
		) {
			calledFromBrowserAfterBilling(data.getStringExtra(Constants.ARG_PAYMENT_STATUS))
		} else if (data?.getStringExtra(Constants.ARG_PAYMENT_STATUS)?.contains("rahyab") == true &&
				resultCode == Activity.RESULT_CANCELED
		) {
			calledFromBrowserAfterBilling("")
		}
	}

	/**
	 * Only a status containing "success" is taken as paid. The ref id is the text after the first
	 * '#': "success#12345" gives "12345", and with no '#' indexOf returns -1, so the whole string
	 * is used. A new form is then sent as new, and every other kind as a draft re-send.
	 */
	private fun calledFromBrowserAfterBilling(refId: String?) {
		if (refId?.contains("success") == true) {
			Log.d("##??##", refId)
			// the ref id follows the '#' in the payment status
			val start = refId.indexOf("#")
			Log.d("##??##", refId.substring(start + 1))
			if (applyViewModel.newDraftEditConsultion == Constants.NEW_CONSULTION) {
				sendConsultationToServer(false, refId.substring(start + 1))
			} else {
				sendEditDraftConsultationToServer(false, refId.substring(start + 1))
			}
		} else {
			showDialogCredit(getString(R.string.fail_bill_state), true)
		}
	}

	/**
	 * Builds the credit dialog with the close button hidden, so the user must choose between
	 * adding credit (GetRefIdAction) and saving as a draft (SendConsultationAction). Both actions
	 * receive the title and error state, and an error state turns the title red.
	 */
	private fun showDialogCredit(title: String, errorState: Boolean) {
		dialog = YesNoDialogHelper(requireContext()).apply {
			setTitle(title)
			if (errorState) {
				setTitleColor(
						ContextCompat.getColor(
								requireContext(), R.color.red
						)
				)
			}
			setPositiveTitle(getString(R.string.add_credit))
			setNegativeTitle(getString(R.string.save_in_draft))
			hideClose()
			applyItemClickListener(
					GetRefIdAction(this,
					this@ConsultionStepThreeFragment, title, errorState)
			)
			cancleItemClickListener(
					SendConsultationAction(this,
					this@ConsultionStepThreeFragment, title, errorState)
			)
		}.create()
		dialog!!.show()
	}

	/**
	 * Exposes the request code that onActivityResult expects for file picks.
	 */
	val reqCode: Int = Consts.UPLOAD_REQUEST
}
