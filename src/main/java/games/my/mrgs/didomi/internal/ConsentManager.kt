/*
 * Receives Didomi consent events and MRGSDidomi listener callbacks, reports each outcome to
 * CoreDispatcher as a ConsentStatus, and can mirror the consent into Firebase Analytics through
 * the reflection helpers. Every Firebase step is gated by enableFirebaseConsentSetting, so that
 * method must be called before the callbacks arrive for Firebase to be touched. consentChanged
 * saves the Firebase-related vendors that are enabled into user defaults, and a later TIMEOUT skip
 * reads that saved set back instead of querying Didomi.
 */
package games.my.mrgs.didomi.internal

import android.content.Context
import android.util.Log

import games.my.mrgs.MRGS
import games.my.mrgs.MRGService
import games.my.mrgs.didomi.MRGSDidomi
import games.my.mrgs.didomi.MRGSDidomiListener
import games.my.mrgs.internal.bus.CoreDispatcher
import games.my.mrgs.internal.bus.data.ConsentStatus

import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener

// Stores the Firebase-related vendors the user enabled, reused when initialization times out.
private const val PREFERENCES_ENABLED_VENDORS = "didomi.enabled_vendors"
private const val VENDOR_GOOGLE = "google"
private const val VENDOR_FIREBASE_ANALYTICS = "c:googleana-4TXnJigR"

internal class ConsentManager(
  private val didomi: Didomi
) : EventListener(), MRGSDidomiListener {

  /**
   * Shared gate for all three Firebase paths below; it starts false, so callbacks that arrive
   * before enableFirebaseConsentSetting is called leave Firebase alone.
   */
  private var enableFirebaseConsentSetting: Boolean = false

  /**
   * The flag is stored even when the library is missing; the availability checks in each Firebase
   * path then keep the calls off, and this method only logs a warning.
   */
  fun enableFirebaseConsentSetting(isEnabled: Boolean) {
    enableFirebaseConsentSetting = isEnabled
    if (isEnabled && !isFirebaseAnalyticsLibAvailable()) {
      Log.w(
        "MRGSDidomi",
        "enableFirebaseConsentSetting is ignored," +
          " cause: Couldn't find FirebaseAnalytics in the project."
      )
    }
  }

  override fun onInitializationSkipped(reason: MRGSDidomi.InitializationSkipReason) {
    val status = when (reason) {
      MRGSDidomi.InitializationSkipReason.NOT_TCF_COUNTRY -> ConsentStatus.NOT_TCF_COUNTRY
      MRGSDidomi.InitializationSkipReason.TIMEOUT -> ConsentStatus.TIMEOUT
    }
    // The status is dispatched before, and regardless of, the Firebase flag and the context check
    // that follow.
    CoreDispatcher.dispatchConsentStatus(status)
    if (enableFirebaseConsentSetting && isFirebaseAnalyticsLibAvailable()) {
      val context = MRGService.getAppContext()
      if (context == null) {
        Log.e(
          "MRGSDidomi",
          "Couldn't call FirebaseAnalytics, cause: context is null."
        )
        return
      }
      // Collection is enabled before consent is applied; the helper checks the gate again and
      // fetches the context on its own.
      enableFirebaseAnalyticsCollections()
      when (reason) {
        // Outside TCF countries both analytics and ad consent are granted outright.
        MRGSDidomi.InitializationSkipReason.NOT_TCF_COUNTRY -> setFirebaseAnalyticsConsent(
          context,
          true,
          true
        )
        MRGSDidomi.InitializationSkipReason.TIMEOUT -> {
          // Reuses the vendors saved by the last consentChanged. If none were saved, the set is
          // empty and both consents are denied; a saved {"google"} gives analytics denied and ad
          // granted.
          val vendors = MRGS.getUserDefaultsStrings(
            PREFERENCES_ENABLED_VENDORS,
            emptySet()
          )
          setFirebaseConsent(vendors)
        }
      }
    }
  }

  override fun onReceiveConsentStatus() {
    CoreDispatcher.dispatchConsentStatus(ConsentStatus.FINISHED)
    enableFirebaseAnalyticsCollections()
  }

  override fun consentChanged(event: ConsentChangedEvent) {
    val vendors = didomi.userStatus.vendors.global.enabled
    // Only the two Firebase-related ids are persisted, so an enabled set {"google", "other"} is
    // stored as {"google"}.
    MRGS.setUserDefaultsStrings(
      PREFERENCES_ENABLED_VENDORS,
      vendors.mapNotNullTo(mutableSetOf()) {
        if (it == VENDOR_FIREBASE_ANALYTICS || it == VENDOR_GOOGLE) it
        else null
      }
    )
    // The full enabled set is passed on, but setFirebaseConsent only checks the same two ids, so
    // it matches what was just stored.
    setFirebaseConsent(vendors)
  }

  private fun enableFirebaseAnalyticsCollections() {
    if (enableFirebaseConsentSetting && isFirebaseAnalyticsLibAvailable()) {
      val context = MRGService.getAppContext()
      if (context == null) {
        Log.e(
          "MRGSDidomi",
          "Couldn't set FirebaseAnalyticsCollectionEnabled, cause: context is null."
        )
        return
      }
      setFirebaseAnalyticsCollectionEnabled(context, true)
    }
  }

  /**
   * The analytics vendor id controls analytics storage, and VENDOR_GOOGLE controls all of the ad
   * consent types set in setFirebaseAnalyticsConsent.
   */
  private fun setFirebaseConsent(enabledVendorIds: Set<String>) {
    if (enableFirebaseConsentSetting && isFirebaseAnalyticsLibAvailable()) {
      val context = MRGService.getAppContext()
      if (context == null) {
        Log.e(
          "MRGSDidomi",
          "Couldn't set FirebaseAnalytics consent, cause: context is null."
        )
        return
      }

      setFirebaseAnalyticsConsent(
        context,
        enabledVendorIds.contains(VENDOR_FIREBASE_ANALYTICS),
        enabledVendorIds.contains(VENDOR_GOOGLE)
      )
    }
  }
}
