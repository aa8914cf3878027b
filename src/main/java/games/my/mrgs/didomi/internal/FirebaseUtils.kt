/*
 * Drives Firebase Analytics only through reflection, so the module works whether or not that
 * library is on the classpath. Availability is checked once and cached; each public call then
 * resolves the FirebaseAnalytics instance and the enum constants it needs by name. Every
 * reflective failure is logged and swallowed, so none of these functions throws to its caller.
 */
package games.my.mrgs.didomi.internal

import android.content.Context
import android.util.Log

import games.my.mrgs.internal.MRGSReflection

private const val CLASS_FIREBASE_ANALYTICS = "com.google.firebase.analytics.FirebaseAnalytics"

/**
 * The escaped "$" forms the JVM binary name of the nested enum, which is what class lookup by name
 * expects.
 */
private const val ENUM_CONSENT_TYPE = CLASS_FIREBASE_ANALYTICS + "\$ConsentType"

private const val ENUM_CONSENT_STATUS = CLASS_FIREBASE_ANALYTICS + "\$ConsentStatus"

// Checked once: whether FirebaseAnalytics is present on the classpath.
private val isFirebaseAnalyticsLibAvailableLazy = lazy {
  try {
    Class.forName(CLASS_FIREBASE_ANALYTICS)
    true
  } catch (e: Throwable) {
    false
  }
}

internal fun isFirebaseAnalyticsLibAvailable(): Boolean {
  return isFirebaseAnalyticsLibAvailableLazy.value
}

/**
 * Resolved again on every call; returns null after logging when the static call fails.
 */
private fun getInstance(context: Context): Any? {
  return try {
    MRGSReflection.invokeStaticMethodWithResult(
      CLASS_FIREBASE_ANALYTICS,
      "getInstance",
      arrayOf(Context::class.java),
      context
    )
  } catch (tr: Throwable) {
    Log.e("MRGSDidomi", "Couldn't call FirebaseAnalytics#getInstance(Context)", tr)
    return null
  }
}

internal fun setFirebaseAnalyticsCollectionEnabled(context: Context, enable: Boolean) {
  try {
    Log.d("MRGSDidomi", "FirebaseAnalytics#setAnalyticsCollectionEnabled: $enable")
    MRGSReflection.invokeDynamicMethod(
      getInstance(context),
      "setAnalyticsCollectionEnabled",
      arrayOf(Boolean::class.javaPrimitiveType!!),
      enable
    )
  } catch (tr: Throwable) {
    Log.e(
      "MRGSDidomi",
      "FirebaseAnalytics#setAnalyticsCollectionEnabled failed, cause: ",
      tr
    )
  }
}

internal fun setFirebaseAnalyticsConsent(
  context: Context,
  isAnalyticsGranted: Boolean,
  isAdAnalyticsGranted: Boolean
) {
  // Keys are ConsentType constants and values are ConsentStatus constants. The analytics flag sets
  // ANALYTICS_STORAGE, and the ad flag sets AD_STORAGE, AD_USER_DATA and AD_PERSONALIZATION, so
  // (true, false) maps analytics storage to GRANTED and the three ad types to DENIED. A type that
  // cannot be resolved is left out of the map.
  val params = mutableMapOf<Any?, Any?>()
  val analytics = getConsentStatus(isAnalyticsGranted)
  if (analytics != null) {
    val consentType = getConsentType("ANALYTICS_STORAGE")
    if (consentType != null) {
      params[consentType] = analytics
    }
  }

  val adAnalytics = getConsentStatus(isAdAnalyticsGranted)
  if (adAnalytics != null) {
    val adStorage = getConsentType("AD_STORAGE")
    if (adStorage != null) {
      params[adStorage] = adAnalytics
    }
    val adUserData = getConsentType("AD_USER_DATA")
    if (adUserData != null) {
      params[adUserData] = adAnalytics
    }
    val adPersonalization = getConsentType("AD_PERSONALIZATION")
    if (adPersonalization != null) {
      params[adPersonalization] = adAnalytics
    }
  }

  // The map is empty only when every status or type lookup failed, and then setConsent is not
  // called.
  if (params.isEmpty()) {
    Log.d(
      "MRGSDidomi",
      "FirebaseAnalytics#setConsent skipped, cause: params is empty."
    )
    return
  }

  try {
    Log.d("MRGSDidomi", "FirebaseAnalytics#setConsent: $params")
    MRGSReflection.invokeDynamicMethod(
      getInstance(context),
      "setConsent",
      arrayOf(MutableMap::class.java),
      params
    )
  } catch (tr: Throwable) {
    Log.e("MRGSDidomi", "FirebaseAnalytics#setConsent failed, cause: ", tr)
  }
}

private fun getConsentStatus(isGranted: Boolean): Any? {
  try {
    // Resolves the enum constant by the name "GRANTED" or "DENIED"; returns null after logging if
    // the lookup fails.
    return MRGSReflection.getEnumValue(
      ENUM_CONSENT_STATUS,
      if (isGranted) "GRANTED" else "DENIED"
    )
  } catch (tr: Throwable) {
    Log.e(
      "MRGSDidomi",
      "Couldn't get FirebaseAnalytics.ConsentStatus",
      tr
    )
  }
  return null
}

private fun getConsentType(type: String): Any? {
  try {
    // Returns null after logging when the name cannot be resolved, which makes the caller skip
    // that consent type.
    return MRGSReflection.getEnumValue(ENUM_CONSENT_TYPE, type)
  } catch (tr: Throwable) {
    Log.e(
      "MRGSDidomi",
      "Couldn't get FirebaseAnalytics.ConsentType",
      tr
    )
  }
  return null
}
