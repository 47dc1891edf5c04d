/*
 * Moves events from callers onto one worker thread through a bounded 256-slot channel and forwards
 * them to EventDelivery. ACTIVITY events go on only the first time a given activity name is seen,
 * and RESUME or CHANGE_USER clears the seen names. Events offered before start wait in the channel
 * until the worker runs.
 */
package com.linecorp.trackingservice.android;

import com.linecorp.trackingservice.android.event.ActivityEvent;
import com.linecorp.trackingservice.android.event.Event;
import com.linecorp.trackingservice.android.util.Log;

import java.util.HashSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

class EventDispatcher {

    private static final String TAG = "TrackingService." + EventDispatcher.class.getSimpleName();

    private final EventDelivery eventDelivery;

    private final BlockingQueue<Event> eventChannel;

    /**
     * Activity names already forwarded since the last RESUME or CHANGE_USER; only the single
     * worker thread reads or changes it.
     */
    private final HashSet<String> activitySet;

    private ExecutorService executor;


    public EventDispatcher(EventDelivery eventDelivery) {
        if (eventDelivery == null) {
            throw new NullPointerException("deliveryQueue");
        }

        this.eventDelivery = eventDelivery;

        this.eventChannel = new ArrayBlockingQueue<Event>(256);
        this.activitySet = new HashSet<String>();

        this.executor = null;
    }


    public void start() {
        // create executor -> dispatch task 실행.

        try {
            if (executor != null) {
                Log.d(TAG, "dispatcher executor is not terminated");
                return;
            }

            executor = Executors.newSingleThreadExecutor();
            executor.execute(new DispatcherTask());
        } catch (Exception ignore) {}

        Log.d(TAG, "event dispatcher started!");
    }


    public void stop() {
        // dispatch task 종료.

        if (executor == null) {
            Log.i(TAG, "event dispatcher is already closed");
            return;
        }

        try {
            executor.shutdownNow();
            executor.awaitTermination(1000, TimeUnit.MILLISECONDS);
        } catch (Exception ignore) {
        } finally {
            executor = null;
        }

        Log.d(TAG, "event dispatcher stopped.");
    }


    public void offer(Event event) {
        // Does not block; once 256 events are waiting, a new one is dropped because the offer
        // result is ignored.
        eventChannel.offer(event);
    }


    /* ----- dispatch slot: only one slot is used ----- */

    class DispatcherTask implements Runnable {

        @Override
        public void run() {
            Log.d(TAG, ">>>>>>>> start dispatcher task <<<<<<<<");

            // Ends on the interrupt from shutdownNow, whether it arrives while blocked in take or
            // between events.
            while (!Thread.interrupted()) {
                try {
                    Event event = eventChannel.take();
                    dispatch(event);
                } catch (InterruptedException e) {
                    Log.d(TAG, "dispatcher task thread interrupted");
                    break;  // exit
                }
            }

            Log.d(TAG, ">>>>>>>> exit dispatcher task <<<<<<<<");
        }

    }


    protected void dispatch(Event event) {

        switch (event.type) {
            case ACTIVITY: {
                ActivityEvent activity = (ActivityEvent)event;

                // The first sighting is recorded and forwarded; a repeat returns before reaching
                // EventDelivery.
                if (!activitySet.contains(activity.activity)) {
                    activitySet.add(activity.activity);

                } else {
                    return;
                }
            }
            break;
            case RESUME:
            case CHANGE_USER: {
                // Clearing lets each activity be reported once more, and these events themselves
                // are still forwarded.
                activitySet.clear();
            }
            break;
            default:
                break;
        }

        eventDelivery.offer(event);
    }


}
