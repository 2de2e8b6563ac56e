/*
 * Carries an integer type and, optionally, two lists of app items. The one-argument constructor
 * leaves both lists null, so getApps and getOtherApps may return null and receivers should check
 * the type before reading them.
 */
package in.bravebex.vrapps.events;

import in.bravebex.vrapps.components.AppItem;

import java.util.List;

public class ApplicationsListEvent {
    private final List<AppItem> apps;
    private final List<AppItem> otherApps;
    private final int type;

    public ApplicationsListEvent(int type) {
        this.apps = null;
        this.otherApps = null;
        this.type = type;
    }

    public ApplicationsListEvent(int type, List<AppItem> apps, List<AppItem> otherApps) {
        this.apps = apps;
        this.otherApps = otherApps;
        this.type = type;
    }

    public List<AppItem> getApps() {
        return apps;
    }

    public List<AppItem> getOtherApps() {
        return otherApps;
    }

    public int getType() {
        return type;
    }
}
