/*
 * Posted on the EventBus and handled by MainActivity.onEvent, which builds the service intent from
 * the flag.
 */
package in.bravebex.common.events;

/**
 * Asks the launcher to start (true) or stop (false) the turn-to-return sensor service.
 */
public class OrientationListenerEvent {
    public final boolean enabled;

    public OrientationListenerEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
