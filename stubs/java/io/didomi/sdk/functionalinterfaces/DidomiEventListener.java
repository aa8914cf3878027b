/*
 * Stand-in for Didomi's event listener type (part of the MRGS Didomi stand-in): the events it raises.
 */
package io.didomi.sdk.functionalinterfaces;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.HidePreferencesEvent;
import io.didomi.sdk.events.ReadyEvent;
import io.didomi.sdk.events.ShowNoticeEvent;
import io.didomi.sdk.events.ShowPreferencesEvent;

public interface DidomiEventListener
{
    void ready(ReadyEvent event);

    void showNotice(ShowNoticeEvent event);

    void hideNotice(HideNoticeEvent event);

    void showPreferences(ShowPreferencesEvent event);

    void hidePreferences(HidePreferencesEvent event);

    void consentChanged(ConsentChangedEvent event);
}
