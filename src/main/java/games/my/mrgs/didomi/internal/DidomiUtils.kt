/*
 * Extension helpers that read the Didomi user status: a guarded onReady, a check that any choice
 * has been recorded, a three-way acceptance level, and a per-purpose check used with the purpose
 * ids declared here.
 */
package games.my.mrgs.didomi.internal

import games.my.mrgs.MRGSLog

import io.didomi.sdk.Didomi
import io.didomi.sdk.functionalinterfaces.DidomiCallable
import io.didomi.sdk.models.UserStatus

internal const val PURPOSE_COOKIES = "cookies"
internal const val PURPOSE_CREATE_ADS_PROFILE = "create_ads_profile"
internal const val PURPOSE_SELECT_PERSONALIZED_ADS = "select_personalized_ads"

/**
 * Exceptions thrown by onReady are logged and not rethrown to the caller.
 */
internal fun Didomi.onSafeReady(callback: DidomiCallable) {
  try {
    onReady(callback)
  } catch (ex: Exception) {
    MRGSLog.error("MRGSDidomiExt#onSafeRead failed, cause: " + ex.message, ex)
  }
}

/**
 * True once any of the four purpose or vendor lists (consent or legitimate interest) has an
 * enabled or disabled entry; any exception while reading the status yields false.
 */
internal fun Didomi.hasAcceptedAgreement(): Boolean {
  try {
    val isNotEmpty: (UserStatus.Ids) -> Boolean = {
      it.enabled.isNotEmpty() || it.disabled.isNotEmpty()
    }
    return isNotEmpty(userStatus.purposes.consent) ||
      isNotEmpty(userStatus.purposes.legitimateInterest) ||
      isNotEmpty(userStatus.vendors.consent) ||
      isNotEmpty(userStatus.vendors.legitimateInterest)
  } catch (e: Exception) {
    MRGSLog.d("MRGSDidomiExt#hasAcceptedAgreement failed, cause: $e")
  }
  return false
}

internal fun UserStatus.checkAcceptanceLevel(): AcceptanceLevel {
  // ACCEPTED_ALL is checked first, so a status in which all eight lists are empty counts as
  // ACCEPTED_ALL, not DECLINED_ALL; any mix of enabled and disabled entries falls through to
  // PARTIAL.
  return when {
    purposes.consent.disabled.isEmpty() &&
      purposes.legitimateInterest.disabled.isEmpty() &&
      vendors.consent.disabled.isEmpty() &&
      vendors.legitimateInterest.disabled.isEmpty() -> {
      AcceptanceLevel.ACCEPTED_ALL
    }
    purposes.consent.enabled.isEmpty() &&
      purposes.legitimateInterest.enabled.isEmpty() &&
      vendors.consent.enabled.isEmpty() &&
      vendors.legitimateInterest.enabled.isEmpty() -> {
      AcceptanceLevel.DECLINED_ALL
    }
    else -> {
      AcceptanceLevel.PARTIAL
    }
  }
}

/**
 * A purpose passes only if consent enables it and legitimate interest does not disable it; a
 * purpose absent from both legitimate-interest lists still passes.
 */
internal fun UserStatus.Purposes.hasAcceptedPurpose(purpose: String): Boolean {
  if (!consent.enabled.contains(purpose)) return false
  if (legitimateInterest.disabled.contains(purpose)) return false
  return true
}
