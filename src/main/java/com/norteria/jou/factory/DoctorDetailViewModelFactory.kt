/*
 * Builds a DoctorDetailViewModel on demand from ViewModelProvider, using the doctor detail loader
 * and the user-to-doctor id lookup.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetDoctorDetail
import com.norteria.domain.interactor.GetUserIdToDoctorId
import com.norteria.jou.viewmodel.DoctorDetailViewModel

/**
 * Creates the [DoctorDetailViewModel] for one doctor's detail from the given interactors.
 */
class DoctorDetailViewModelFactory(
    private val getDoctorDetail: GetDoctorDetail,
    private val getUserIdToDoctorId: GetUserIdToDoctorId
) : ViewModelProvider.Factory {

    /**
     * The cast to T is unchecked, and the class test makes it hold.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only the class and its supertypes pass; subclasses of DoctorDetailViewModel fail this
        // test.
        if (modelClass.isAssignableFrom(DoctorDetailViewModel::class.java)) {
            return DoctorDetailViewModel(getDoctorDetail, getUserIdToDoctorId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
