/*
 * Opens a billing connection when the process starts and, after a successful setup, queries the
 * one subscription SKU, storing the first returned details in the companion object for other code
 * to read.
 */
package mods.best.cheats.pe

import android.app.Application
import com.android.billingclient.api.*

/** Loads the SkuDetails of the subscription that the paywall sells. */
class ModificationsApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // The purchase listener ignores every update it receives.
        billingClient = BillingClient.newBuilder(this).setListener { _, _ -> }.enablePendingPurchases().build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // On a failed setup no query runs, so skuDetails stays null.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
                val params = SkuDetailsParams.newBuilder()
                    .setSkusList(listOf(SUBSCRIPTION_SKU))
                    .setType(BillingClient.SkuType.SUBS)
                    .build()
                billingClient.querySkuDetailsAsync(params) { _, list -> skuDetails = list?.firstOrNull() }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    companion object {
        const val SUBSCRIPTION_SKU = "mods.subscription"
        /**
         * Reading it before onCreate has run throws UninitializedPropertyAccessException.
         */
        lateinit var billingClient: BillingClient
        var skuDetails: SkuDetails? = null
    }
}
