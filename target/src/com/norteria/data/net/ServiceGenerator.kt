package com.norteria.data.net

object ServiceGenerator {
    private var townshipService: TebcallService? = null
    val tebcallService: TebcallService
        get() {
            if (townshipService == null) {
                townshipService = RetrofitHelper.retrofit.create(TebcallService::class.java)
            }
            return townshipService!!
        }
}
