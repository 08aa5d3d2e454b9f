package com.norteria.data.credit

import com.norteria.data.mapper.UserCreditDataMapper
import com.norteria.domain.model.payment.UserCreditEntity
import com.norteria.domain.repository.UserCreditEntityRepository

import io.reactivex.Flowable

class UserCreditDataRepository(val userCreditDataStoreFactory: UserCreditDataStoreFactory,private val userCreditDataMapper: UserCreditDataMapper):UserCreditEntityRepository {
    override fun getUserCredit(param: String): Flowable<UserCreditEntity> {
      // A new cloud store is created on every call. The !! throws NullPointerException when
      // getItem returns null.
      return  userCreditDataStoreFactory.create().
                getItem(param)!!.map{
            userCreditDataMapper.transform(it)
        }

    }
}
