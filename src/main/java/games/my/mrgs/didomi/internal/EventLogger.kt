/*
 * Turns Didomi UI and consent events into numeric action codes and reports them to MRGSMetrics.
 * Events that arrive before onStart are buffered in unsentEvents and flushed on a background
 * executor once onStart runs. A volatile flag lets later events skip the lock, while the flag flip
 * and the buffering share the list's monitor, so no event is stranded in the buffer.
 */
package games.my.mrgs.didomi.internal

import games.my.mrgs.MRGSMetrics
import games.my.mrgs.utils.MRGSThreadUtil

import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.NoticeClickMoreInfoEvent
import io.didomi.sdk.events.ShowNoticeEvent
import io.didomi.sdk.events.ShowPreferencesEvent

// Metric id and action codes reported to MRGSMetrics.
private const val METRIC_TYPE_DIDOMI = -20
private const val EVENT_TYPE_POPUP_SHOW = 0
private const val EVENT_TYPE_CHANGE = 1
private const val EVENT_TYPE_CONSENT_ALL = 2
private const val EVENT_TYPE_CONSENT_NONE = 3
private const val EVENT_TYPE_CONSENT_PARTIAL = 4
private const val EVENT_TYPE_DETAILS_SHOW = 5
private const val EVENT_TYPE_CONSENT_COOKIES = 6
private const val EVENT_TYPE_CONSENT_AD_PROFILE = 7
private const val EVENT_TYPE_CONSENT_PERSONAL_ADS = 8
private const val EVENT_TYPE_PREF_ONLY_SHOW = 9

internal class EventLogger(
  private val didomi: Didomi
) : EventListener() {

  /**
   * Read without the lock on the fast path in onSendEvent; nothing in this class sets it back to
   * false.
   */
  @Volatile
  private var canSendEventsImmediately = false

  /**
   * Also serves as the lock object for the buffering and for the flag flip in onStart.
   */
  private val unsentEvents = mutableListOf<Int>()

  override fun showNotice(event: ShowNoticeEvent) {
    onSendEvent(EVENT_TYPE_POPUP_SHOW)
  }

  override fun showPreferences(event: ShowPreferencesEvent) {
    // When the notice is on screen, showNotice has already logged the popup, so nothing is logged
    // here; otherwise a preferences-only view logs both codes.
    if (!didomi.isNoticeVisible) {
      onSendEvent(EVENT_TYPE_POPUP_SHOW)
      onSendEvent(EVENT_TYPE_PREF_ONLY_SHOW)
    }
  }

  override fun noticeClickMoreInfo(event: NoticeClickMoreInfoEvent) {
    onSendEvent(EVENT_TYPE_DETAILS_SHOW)
  }

  /**
   * One change logs code 1, exactly one of codes 2, 3 or 4, then up to three purpose codes;
   * accepting everything, including all three purposes, logs 1, 2, 6, 7, 8.
   */
  override fun consentChanged(event: ConsentChangedEvent) {
    onSendEvent(EVENT_TYPE_CHANGE)
    val status = didomi.userStatus
    when (status.checkAcceptanceLevel()) {
      AcceptanceLevel.ACCEPTED_ALL -> onSendEvent(EVENT_TYPE_CONSENT_ALL)
      AcceptanceLevel.DECLINED_ALL -> onSendEvent(EVENT_TYPE_CONSENT_NONE)
      AcceptanceLevel.PARTIAL -> onSendEvent(EVENT_TYPE_CONSENT_PARTIAL)
    }
    if (status.purposes.hasAcceptedPurpose(PURPOSE_COOKIES)) {
      onSendEvent(EVENT_TYPE_CONSENT_COOKIES)
    }
    if (status.purposes.hasAcceptedPurpose(PURPOSE_CREATE_ADS_PROFILE)) {
      onSendEvent(EVENT_TYPE_CONSENT_AD_PROFILE)
    }
    if (status.purposes.hasAcceptedPurpose(PURPOSE_SELECT_PERSONALIZED_ADS)) {
      onSendEvent(EVENT_TYPE_CONSENT_PERSONAL_ADS)
    }
  }

  private fun onSendEvent(event: Int) {
    if (canSendEventsImmediately) {
      MRGSMetrics.addMetric(METRIC_TYPE_DIDOMI, 1, 0, event)
    } else {
      synchronized(unsentEvents) {
        // Checked again under the lock, as onStart may have set the flag since.
        if (canSendEventsImmediately) MRGSMetrics.addMetric(METRIC_TYPE_DIDOMI, 1, 0, event)
        else unsentEvents.add(event)
      }
    }
  }

  fun onStart() {
    // Flipping the flag under the lock means any onSendEvent already in its locked branch has
    // finished buffering first, and every later call sends directly.
    synchronized(unsentEvents) { canSendEventsImmediately = true }
    resendEvent()
  }

  private fun resendEvent() {
    // The flush runs asynchronously, so buffered events can reach MRGSMetrics after events sent
    // directly once the flag is set.
    if (unsentEvents.isNotEmpty()) {
      MRGSThreadUtil.getExecutor().submit {
        synchronized(unsentEvents) {
          unsentEvents.forEach {
            MRGSMetrics.addMetric(METRIC_TYPE_DIDOMI, 1, 0, it)
          }
          unsentEvents.clear()
        }
      }
    }
  }
}
