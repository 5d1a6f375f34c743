package com.fenvavel.common.event;

/**
 * Posted on the EventBus when the play history changes.
 */
public class HistoryChangedEvent {
}
