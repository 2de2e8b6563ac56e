/*
 * Shows the installed applications as a grid of cards and lets the user add any of them through an
 * ApplicationManager. onStart registers the scene on the default EventBus with sticky delivery.
 * onEvent then copies the app list from a type 1 ApplicationsListEvent and tells the menu to
 * rebuild, and onStop unregisters. The adapter from createAdapter reads the shared apps list to
 * size, lay out and bind cards. Clicking a card calls addApp, which hands the package name to the
 * manager set by setApplicationManager, marks the item selected and refreshes that one card. Two
 * arrow buttons scroll the grid when focused, and a market button posts an OpenMarketEvent.
 */
package in.bravebex.vrapps.scenes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import in.bravebex.common.controls.ButtonControl;
import in.bravebex.common.controls.Control;
import in.bravebex.common.controls.ImageControl;
import in.bravebex.common.controls.OnControlClick;
import in.bravebex.common.controls.OnControlFocus;
import in.bravebex.common.controls.TextboxControl;
import in.bravebex.common.controls.ViewControl;
import in.bravebex.common.controls.menus.AbstractColumnsMenuControl;
import in.bravebex.common.controls.menus.AbstractMenuAdapter;
import in.bravebex.common.framework.ActionsScene;
import in.bravebex.common.framework.ResourcesManager;
import in.bravebex.common.framework.SceneManager;
import in.bravebex.common.framework.SoundManager;
import in.bravebex.common.utils.HLog;
import in.bravebex.vrapps.R;
import in.bravebex.vrapps.components.AppItem;
import in.bravebex.vrapps.components.ApplicationManager;
import in.bravebex.vrapps.events.ApplicationsListEvent;
import in.bravebex.vrapps.events.OpenMarketEvent;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppsScene extends ActionsScene {
    private final static String logTag = InstalledAppsScene.class.getSimpleName();
    /**
     * Created in onCreate; onEvent, addApp and the arrow listeners use it without a null check, so
     * they rely on onCreate having run.
     */
    private AbstractColumnsMenuControl<ViewControl> appsMenu = null;
    private ButtonControl browseMarketButton = null;
    /**
     * List taken from the last type 1 event; null until then, in which case the adapter reports
     * zero items.
     */
    private List<AppItem> apps = null;
    private EventBus eventBus = EventBus.getDefault();
    /**
     * Supplied by the creating scene; addApp calls it without a null check, so it must be set
     * before any card can be clicked.
     */
    private ApplicationManager applicationManager = null;
    /**
     * Built once from the resources manager's context and used to inflate every card layout.
     */
    private final LayoutInflater inflater;

    public InstalledAppsScene(
            SceneManager sceneManager,
            ResourcesManager resourcesManager,
            SoundManager soundManager) {
        super(sceneManager, resourcesManager, soundManager);
        inflater = LayoutInflater.from(resourcesManager.getContext());
    }

    private AbstractMenuAdapter<ViewControl> createAdapter() {
        // A card's look is set entirely by bindItem and cleared by resetItem; getCount,
        // getRowCount and getColumnCount all derive from the same apps list.
        return new AbstractMenuAdapter<ViewControl>() {
            @Override
            public int getCount() {
                return apps == null ? 0 : apps.size();
            }

            @Override
            public Control createControl(float width, float height) {
                return createItemView(width, height);
            }

            public ViewControl createItemView(float width, float height) {
                final ViewControl itemControl = new ViewControl(getResourcesManager());
                // New cards start fully transparent and hold no data until bindItem fills them.
                itemControl.setAlpha(0.0f);
                itemControl.setPivot(0.5f, 0.5f);
                itemControl.setViewSize(width, height);
                // Inflated without a parent view; the ViewControl hosts it at the size given to
                // setViewSize.
                final View itemView = inflater.inflate(R.layout.vrapps_add_item, null);
                itemControl.setView(itemView);
                return itemControl;
            }

            @Override
            public int getRowCount() {
                // Fixed at five rows; getColumnCount adds a column for every further five apps, up
                // to three.
                return 5;
            }

            @Override
            public void initControl(Control control) {
                onBindView((ViewControl) control);
            }

            // Does nothing, so initControl leaves a card in its empty, transparent state.
            public void onBindView(ViewControl control) {
            }

            @Override
            public void unbindControl(Control control) {
                resetItem((ViewControl) control);
            }

            // Clears only the title and hides the card. The icon, colour filters and clickable
            // flag keep their old values until the next bindItem overwrites them.
            public void resetItem(ViewControl cardControl) {
                final TextView titleView = (TextView) cardControl.findViewById(R.id.title);
                titleView.setText("");

                // Called after changing the inflated TextView so the control picks up the altered
                // view.
                cardControl.updateView();
                cardControl.setVisible(false);
            }

            @Override
            public int getColumnCount() {
                // Zero to five apps give one column, six to ten give two, and eleven or more give
                // three. For example, 7 apps give 2 columns and 12 give 3.
                final int count = getCount();
                if (count <= 10) {
                    return count <= 5 ? 1 : 2;
                }
                return 3;
            }

            @Override
            public void bindControl(final Control control, final int position) {
                bindItem((ViewControl) control, position);
            }

            public void bindItem(final ViewControl cardControl, final int position) {
                // Indexes apps without a null or bounds check, so it relies on only positions
                // below getCount being bound.
                final AppItem item = apps.get(position);
                cardControl.setSelected(item.isSelected());
                // The listener captures the index, not the item, so a click adds whatever app is
                // at that position in the current list.
                cardControl.setOnClickListener(new OnControlClick() {

                    @Override
                    public void onClick(Control control) {
                        addApp(position);
                    }
                });
                final TextView titleView = (TextView) cardControl.findViewById(R.id.title);
                titleView.setText(item.getLabel());

                final ImageView iconView = (ImageView) cardControl.findViewById(R.id.icon);
                final ImageView addedView = (ImageView) cardControl.findViewById(R.id.added);
                Bitmap iconBitmap = null;
                Drawable icon = item.getIcon();

                // Only a BitmapDrawable yields a bitmap (the instanceof test already excludes
                // null); for any other drawable, iconView is not given a new image here.
                if (icon != null && icon instanceof BitmapDrawable) {
                    iconBitmap = ((BitmapDrawable) icon).getBitmap();
                }

                if (iconBitmap != null) {
                    iconView.setImageBitmap(iconBitmap);
                }
                // Added apps are greyed out and made unclickable, so the card cannot add them a
                // second time. Cards are reused, so any other app gets the plain, clickable card.
                if (item.isSelected()) {
                    titleView.setTextColor(Color.GRAY);
                    iconView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    cardControl.setClickable(false);
                    addedView.setImageResource(R.drawable.added_app);
                    addedView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                } else {
                    titleView.setTextColor(Color.WHITE);
                    iconView.clearColorFilter();
                    cardControl.setClickable(true);
                    addedView.clearColorFilter();
                    addedView.setImageResource(R.drawable.add_app);
                }
                // The view is updated before the card is shown, so the new binding is what
                // appears.
                cardControl.updateView();
                cardControl.setVisible(true);
            }
        };
    }

    /**
     * The manager is not created here; VrappsScene passes in its own instance.
     */
    public void setApplicationManager(ApplicationManager applicationManager) {
        this.applicationManager = applicationManager;
    }

    @Override
    public void onActionItemClicked(int id) {
        super.onActionItemClicked(id);
        switch (id) {
            case 0:
                dismiss();
                break;
        }
    }

    /**
     * Order matters. The package is added through the manager first, then the shared AppItem is
     * marked selected so bindItem greys it out, and updateItem rebinds just that card. Requires
     * apps to be loaded and applicationManager to be set.
     */
    public void addApp(int position) {
        final AppItem item = apps.get(position);

        applicationManager.addApplication(item.getPackageName());
        item.setSelected(true);
        appsMenu.updateItem(position);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        super.onCreate();
        // An angle of 3π/4 radians, which is 135 degrees.
        setActionBarAngle(3.0f * (float) Math.PI / 4.0f);


        final ImageControl topMenuCaption = new ImageControl();
        final Bitmap topMenuCaptionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_bar);
        topMenuCaption.setBitmap(topMenuCaptionBitmap);
        topMenuCaptionBitmap.recycle();

        topMenuCaption.setSize(30.0f, 0.08f);
        topMenuCaption.setPivot(0.5f, 0.5f);
        topMenuCaption.setPosition(0.0f, -8.0f, 0.0f);
        topMenuCaption.setSortIndex(-20);
        addControl(topMenuCaption);

        final TextboxControl topMenuTitle = new TextboxControl();
        topMenuTitle.setSize(30.0f, 1.5f);
        topMenuTitle.setCentered();
        topMenuTitle.setTextColor(Color.WHITE);
        topMenuTitle.setBackgroundColor(Color.TRANSPARENT);
        topMenuTitle.setSortIndex(-10);
        topMenuTitle.setPivot(0.5f, 0.5f);
        topMenuTitle.setPosition(0.0f, -9.0f, 0.0f);
        topMenuTitle.setText(getString(R.string.installed_apps_title));
        addControl(topMenuTitle);

        // The grid is 25 by 18, centred at y 1, with the arrow buttons placed either side of it at
        // x -14 and 14.
        appsMenu = new AbstractColumnsMenuControl<ViewControl>(getResourcesManager());
        appsMenu.setSize(25.0f, 18.0f);
        appsMenu.setPivot(0.5f, 0.5f);
        appsMenu.setPositionY(1.0f);
        appsMenu.setAdapter(createAdapter());
        addControl(appsMenu);


        final ButtonControl leftArrowButton = new ButtonControl();
        final Bitmap leftArrowNormal = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_left_normal);
        final Bitmap leftArrowPressed = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_left_pressed);
        leftArrowButton.setBitmaps(leftArrowNormal, leftArrowPressed);
        leftArrowNormal.recycle();
        leftArrowPressed.recycle();
        leftArrowButton.setPivot(0.5f, 0.5f);
        leftArrowButton.setSize(4.0f, 4.0f);
        leftArrowButton.setTargetAlpha(1.0f);
        leftArrowButton.setPosition(-14.0f, 1.0f, -1.0f);
        leftArrowButton.setAlpha(1.0f);
        leftArrowButton.setOnFocusListener(new OnControlFocus() {

            @Override
            public void onFocus(Control control) {
                // Scrolls only when the menu is at rest (current scroll equals target), so
                // focusing during a scroll animation does not start another step.
                if (appsMenu.getScrollPosition() == appsMenu.getTargetScrollPosition()) {
                    appsMenu.scrollBackward();
                }
            }

            @Override
            public void onUnfocus(Control control) {
            }
        });
        addControl(leftArrowButton);

        final ButtonControl rightArrowButton = new ButtonControl();
        final Bitmap rightArrowNormal = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_right_normal);
        final Bitmap rightArrowPressed = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_right_pressed);
        rightArrowButton.setBitmaps(rightArrowNormal, rightArrowPressed);
        rightArrowNormal.recycle();
        rightArrowPressed.recycle();
        rightArrowButton.setAlpha(1.0f);
        rightArrowButton.setSize(4.0f, 4.0f);
        rightArrowButton.setPivot(0.5f, 0.5f);
        rightArrowButton.setPosition(14.0f, 1.0f, -1.0f);
        rightArrowButton.setTargetAlpha(1.0f);
        rightArrowButton.setOnFocusListener(new OnControlFocus() {

            @Override
            public void onFocus(Control control) {
                // Same at-rest check as the left arrow, stepping forward instead.
                if (appsMenu.getScrollPosition() == appsMenu.getTargetScrollPosition()) {
                    appsMenu.scrollForward();
                }
            }

            @Override
            public void onUnfocus(Control control) {
            }
        });
        addControl(rightArrowButton);

        browseMarketButton = new ButtonControl();
        final Bitmap browseMarketNormal = BitmapFactory.decodeResource(getResources(), R.drawable.browse_vr_market);
        final Bitmap browseMarketPressed = BitmapFactory.decodeResource(getResources(), R.drawable.browse_vr_market_pressed);
        browseMarketButton.setBitmaps(browseMarketNormal, browseMarketPressed);
        browseMarketNormal.recycle();
        browseMarketPressed.recycle();
        browseMarketButton.setAlpha(1.0f);
        browseMarketButton.setSize(9.0f, 3.0f);
        browseMarketButton.setPivot(0.5f, 0.5f);
        browseMarketButton.setPosition(0.0f, 11.5f, -1.0f);
        browseMarketButton.setTargetAlpha(1.0f);
        browseMarketButton.setClickable(true);
        browseMarketButton.setOnClickListener(new OnControlClick() {
            @Override
            public void onClick(Control control) {
                final EventBus eventBus = EventBus.getDefault();
                // Posts only when some subscriber listens for OpenMarketEvent; otherwise the click
                // does nothing. The event carries VrappsScene's canonical class name and the value
                // 1.
                if (eventBus.hasSubscriberForEvent(OpenMarketEvent.class)) {
                    eventBus.post(new OpenMarketEvent(VrappsScene.class.getCanonicalName(), 1));
                }
            }
        });
        addControl(browseMarketButton);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The market button is released after the base class teardown has run.
        browseMarketButton.release();
    }

    /**
     * Only type 1 events are used; other types leave the current list as it is.
     */
    public void onEvent(ApplicationsListEvent event) {
        if (event.getType() == 1) {
            // The ArrayList copy is shallow, so its AppItem objects are shared with the event.
            // That means setSelected in addApp also changes the event's items.
            apps = new ArrayList<AppItem>(event.getApps());
            appsMenu.notifyDataSetChanged();
        }
    }

    @Override
    protected ArrayList<ActionsScene.ActionItem> getActionItems() {
        final ArrayList<ActionItem> result = new ArrayList<ActionItem>();
        result.add(new ActionItem(0, R.drawable.back_normal, R.drawable.back_pressed, getString(R.string.actionbar_back)));
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Регистрируем на шине событий
        try {
            if (!eventBus.isRegistered(this)) {
                // Sticky registration delivers the most recently posted ApplicationsListEvent at
                // once, so the list appears even if it was posted before this scene started. The
                // isRegistered check avoids registering twice.
                eventBus.registerSticky(this);
            }
        } catch (Exception e) {
            // A failed registration is only logged; the scene keeps running but receives no list
            // events.
            HLog.error(logTag, e);
        }

        // Starts transparent and fades in toward the target alpha of 1.
        setAlpha(0.0f);
        setTargetAlpha(1.0f);
    }

    @Override
    public void onStop() {
        // Разрегистрируем от шины событий
        try {
            // Unregistered before the base class stops, so no list events arrive while the scene
            // is stopping; a failure is only logged.
            eventBus.unregister(this);
        } catch (Exception e) {
            HLog.logException(e);
        }

        super.onStop();
    }
}
