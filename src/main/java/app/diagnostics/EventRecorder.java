package app.diagnostics;

import java.util.ArrayDeque;

/**
 * Keeps the last events of the recording path, for the messages of out-of-order errors.
 */
public final class EventRecorder {
    public static final EventRecorder recorder = new EventRecorder();

    private final ArrayDeque<String> entries = new ArrayDeque<>();

    public synchronized void record(String tag, long time, Object event) {
        // At 20 entries the oldest is dropped before adding, so dump gives at most the last 20,
        // oldest first.
        if (entries.size() == 20) {
            entries.removeFirst();
        }
        entries.addLast(tag + "@" + time + ":" + event);
    }

    public synchronized String dump() {
        return String.join(" ", entries);
    }
}
