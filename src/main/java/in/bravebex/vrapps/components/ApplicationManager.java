/*
 * Lists launchable apps on a worker thread and reports them on the main thread as sticky
 * ApplicationsListEvents, marking those whose package name AppsDatabaseHelper has stored as added.
 * refresh first posts a type 0 event so subscribers see that a load has started. The thread then
 * queries the package manager, skips repeated items, sorts the list and splits out the added apps
 * before handing both lists to the main looper. release sets a flag so that a result still in
 * flight is dropped, and it closes the database.
 */
package in.bravebex.vrapps.components;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

import in.bravebex.common.framework.ResourcesManager;
import in.bravebex.vrapps.events.ApplicationsListEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the launchable apps and the ones the user has added, as sticky ApplicationsListEvents.
 */
public class ApplicationManager {
    private final Context context;
    private final AppsDatabaseHelper databaseHelper;
    /**
     * Bound to the main looper, so the result is posted on the UI thread whatever thread refresh
     * runs on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * volatile, so a write from any thread is seen by the check in the posted runnable.
     */
    private volatile boolean released = false;

    public ApplicationManager(ResourcesManager resourcesManager) {
        context = resourcesManager.getContext();
        databaseHelper = new AppsDatabaseHelper(context);
    }

    /**
     * Posts type 0 at once, then type 1 with all apps and the added ones once they are listed.
     */
    public void refresh() {
        EventBus.getDefault().postSticky(new ApplicationsListEvent(0));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PackageManager packageManager = context.getPackageManager();
                final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                final List<String> added = databaseHelper.getApps();
                final List<AppItem> apps = new ArrayList<>();
                // There is one ResolveInfo per launcher activity, so a package with several
                // launcher activities is offered more than once; apps.contains skips an item that
                // AppItem.equals matches to one already listed.
                for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
                    final AppItem item = new AppItem(info.activityInfo.packageName,
                        info.loadIcon(packageManager), info.loadLabel(packageManager).toString());
                    if (!apps.contains(item)) {
                        // Added means the package name is in the stored list, so an added package
                        // that is no longer installed does not appear.
                        item.setSelected(added.contains(item.getPackageName()));
                        apps.add(item);
                    }
                }
                // Sorting before filtering keeps selected in the same order as apps.
                Collections.sort(apps);
                final List<AppItem> selected = new ArrayList<>();
                for (AppItem item : apps) {
                    if (item.isSelected()) {
                        selected.add(item);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result that arrives after release is dropped, so no event follows
                        // release on this thread.
                        if (!released) {
                            EventBus.getDefault().postSticky(new ApplicationsListEvent(1, apps, selected));
                        }
                    }
                });
            }
        }).start();
    }

    public void addApplication(String packageName) {
        // Only stores the name; the posted lists change on the next refresh.
        databaseHelper.addApp(packageName);
    }

    public void release() {
        released = true;
        databaseHelper.close();
    }
}
