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

/** Where the gateway sends the user back when he leaves without paying (BackFromPaymentActivity knows it). */
const val PAYMENT_CANCEL_URL = "myapp://payment.example/cancel"

/**
 * Credit in rial: `home` (credit and unread messages), `userCredit` (1 when the credit covers the
 * fee of a category at a grade, else 0), `getRefID` (a payment of `price` rial at the bank gateway,
 * answered with its ref id), `myTransactions` (the gateway payments) and `myWallet` (every move of
 * the credit). The gateway page `/<refId>` stands for the bank, which is a billing service: it
 * answers unpaid, sending the user back to [PAYMENT_CANCEL_URL]; nothing here makes a payment
 * succeed (only the bank could, which a test alone may play).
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
        val mine = state.payments.values.filter { it.user === user }.asReversed()
        return TransactionResponse(OK, mine.drop(c.i("offset")).take(c.i("limit", 20)).map {
            TransactionData(it.amount, it.status, it.refId, it.createdAt)
        })
    }

    private fun myWallet(c: Call): Any {
        val user = c.user
        val mine = state.wallet.filter { it.user === user }.asReversed()
        return WalletResponse(OK, mine.drop(c.i("offset")).take(c.i("limit", 20)).map {
            WalletData(it.amount, it.status, it.consultationId, it.description, it.createdAt, false)
        })
    }

    /** The bank's page for [refId]: the user does not pay here, so it sends him back cancelled. */
    fun gatewayPage(refId: String): Any {
        val payment = state.payments[refId] ?: throw BackendError(404, "تراکنش یافت نشد")
        if (payment.status == "succeeded") return Redirect(successUrl(refId))
        payment.status = "canceled"
        return Redirect(PAYMENT_CANCEL_URL)
    }

    /** Where the gateway sends the user back from a payment the bank reported paid. */
    private fun successUrl(refId: String) = "myapp://payment.example/rahyab?status=success#$refId"
}
