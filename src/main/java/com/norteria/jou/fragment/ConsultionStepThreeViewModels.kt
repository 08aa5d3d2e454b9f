package com.norteria.jou.fragment

import com.norteria.jou.viewmodel.ConsultionApplyViewModel
import com.norteria.jou.viewmodel.ConsultionEditViewModel
import com.norteria.jou.viewmodel.CreditRefIdViewModel

/**
 * Accessors used by the step-three listeners and dialog actions to reach the fragment's view
 * models. Each view model is set in the fragment's onActivityCreated; reading it before then
 * throws UninitializedPropertyAccessException.
 */
fun getApplyViewModel(fragment: ConsultionStepThreeFragment): ConsultionApplyViewModel =
    fragment.applyViewModel

fun getCreditRefIdViewModel(fragment: ConsultionStepThreeFragment): CreditRefIdViewModel =
    fragment.creditRefIdViewModel

fun getConsultionEditviewModel(fragment: ConsultionStepThreeFragment): ConsultionEditViewModel =
    fragment.consultionEditviewModel
