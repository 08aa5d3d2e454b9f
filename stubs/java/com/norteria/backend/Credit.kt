// Stand-in for the app's own server (which cannot be had): credit, bank gateway, transactions, wallet.
package com.norteria.backend

import com.norteria.data.model.HomeUserData
import com.norteria.data.model.TransactionData
import com.norteria.data.model.WalletData
import com.norteria.data.response.TransactionResponse
import com.norteria.data.response.WalletResponse
import com.norteria.simpletebcall.response.GetRefIdResponse
import com.norteria.simpletebcall.response.HomeUserResponse
import com.norteria.simpletebcall.response.UserCreditResponse

/**
 * Credit in rial: `home` (credit and unread messages), `userCredit` (1 when the credit covers the
 * fee of a category at a grade, else 0), `getRefID` (a payment of `price` rial at the bank gateway,
 * answered with its ref id), `myTransactions` (the gateway payments and the consultation fees taken
 * from the credit, newest first) and `myWallet` (every move of the credit). Both lists are paged
 * as the app pages them: `offset` counts pages of `limit` entries. The gateway page `/<refId>`
 * stands for the bank, which is a billing service: it answers unpaid, sending the user back to the
 * app's return address (`myapp://payment.example/rahyab?status=canceled#<refId>`); nothing here
 * makes a payment succeed (only the bank could, which a test alone may play).
 */
class Credit(private val state: State) {

    fun endpoints(): Map<String, (Call) -> Any> = mapOf(
        "home" to ::home,
        "userCredit" to ::userCredit,
        "getRefID" to ::getRefID,
        "myTransactions" to ::myTransactions,
        "myWallet" to ::myWallet
    )

    private fun home(c: Call): Any {
        val user = c.user
        val unread = state.messages.count { it.receiver === user && !it.read }
        return HomeUserResponse(OK, HomeUserData(unread, user.credit))
    }

    private fun userCredit(c: Call): Any {
        val user = c.user
        val fee = state.reference.wage(c.i("category_id"), c.i("grade_id"))
        return UserCreditResponse(OK, if (user.credit >= fee) 1 else 0)
    }

    private fun getRefID(c: Call): Any {
        val user = c.user
        val amount = c.i("price")
        if (amount <= 0) throw BackendError(400, "مبلغ نادرست است")
        var refId: String
        do refId = state.randomText(12) while (refId in state.payments || refId.startsWith("0"))
        state.payments[refId] = Payment(refId, user, amount, state.now())
        return GetRefIdResponse(OK, refId)
    }

    private fun myTransactions(c: Call): Any {
        val user = c.user
        val payments = state.payments.values.filter { it.user === user }
            .map { TransactionData(it.amount, it.status, it.refId, it.createdAt) }
        // A fee is the wallet move that took a consultation's wage from the credit.
        val fees = state.wallet.filter { it.user === user && it.consultationId != null && it.amount < 0 }.map {
            val consultation = state.consultations[it.consultationId]
            TransactionData(-it.amount, "succeeded", consultation?.refId?.ifEmpty { null } ?: consultation?.code ?: "", it.createdAt)
        }
        return TransactionResponse(OK, c.page((payments + fees).sortedBy { it.create_at }.asReversed()))
    }

    private fun myWallet(c: Call): Any {
        val user = c.user
        val mine = state.wallet.filter { it.user === user }.asReversed()
        return WalletResponse(OK, c.page(mine).map {
            WalletData(it.amount, it.status, it.consultationId, it.description, it.createdAt, false)
        })
    }

    /** The bank's page for [refId]: the user does not pay here, so it sends him back cancelled. */
    fun gatewayPage(refId: String): Any {
        val payment = state.payments[refId] ?: throw BackendError(404, "تراکنش یافت نشد")
        if (payment.status == "succeeded") return Redirect(returnUrl(refId, "success"))
        payment.status = "canceled"
        return Redirect(returnUrl(refId, "canceled"))
    }

    /** The app's return address for the gateway (BackFromPaymentActivity): "rahyab", the status, "#" and the ref id. */
    private fun returnUrl(refId: String, status: String) = "myapp://payment.example/rahyab?status=$status#$refId"
}
