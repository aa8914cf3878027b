/*
 * Stand-in for Didomi's event listener base (part of the MRGS Didomi stand-in): every event does
 * nothing until overridden.
 */
package io.didomi.sdk.events;

import io.didomi.sdk.functionalinterfaces.DidomiEventListener;

public class EventListener implements DidomiEventListener
{
    @Override
    public void ready(ReadyEvent event)
    {
    }

    public void error(ErrorEvent event)
    {
    }

    @Override
    public void showNotice(ShowNoticeEvent event)
    {
    }

    @Override
    public void hideNotice(HideNoticeEvent event)
    {
    }

    @Override
    public void showPreferences(ShowPreferencesEvent event)
    {
    }

    @Override
    public void hidePreferences(HidePreferencesEvent event)
    {
    }

    @Override
    public void consentChanged(ConsentChangedEvent event)
    {
    }
}
