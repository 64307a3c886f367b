/*
 * Runs one of five actions on a NotificationService, picked by the mode fixed at construction:
 * modes 1 to 3 each guard one reschedule flag, mode 4 guards all three at once, mode 5 calls
 * runScheduledUpdates, and any other value does nothing. The shared rescheduleRequested flag keeps
 * at most one delayed cancelRunnable post outstanding across all modes.
 */
package com.welderel;

/** posts a delayed display request, at most once per pending mode */
final class DelayedDisplayRunnable implements Runnable
{
private final int mode;
final NotificationService service;

public DelayedDisplayRunnable(final NotificationService _service, final int _mode)
{
        service = _service;

        mode = _mode;
        }

private boolean postDelayedDisplay()
		{
		final boolean success;
		if (service.rescheduleRequested)
		success = true;
		else if (service.handler != null)
		{
		// Posts cancelRunnable 4000 ms ahead; when posting fails the flag stays false, so a later
		// call can try again.
		success = service.handler.postDelayed(service.cancelRunnable, 4000L);
		service.rescheduleRequested = success;
		}
		else
		success = false;

		return success;
		}

@Override
public void run()
		{
		switch (mode)
		{
		case 1:
			if (! service.rescheduleItinerary)
		{
		postDelayedDisplay();
		service.rescheduleItinerary = true;
		}
			break;
		case 2:
			if (! service.rescheduleMorning)
		{
		postDelayedDisplay();
		service.rescheduleMorning = true;
		}
			break;
		case 3:
			if (! service.rescheduleEvening)
		{
		postDelayedDisplay();
		service.rescheduleEvening = true;
		}
			break;
		case 4:
		{
		if (! (service.rescheduleItinerary && service.rescheduleMorning && service.rescheduleEvening))
		{
		postDelayedDisplay();
		service.rescheduleItinerary = true;
		service.rescheduleMorning = true;
		service.rescheduleEvening = true;
		}
		}
			break;
		case 5:
			service.runScheduledUpdates();
			break;
		}
		}
		}
