/*
 * Shows installed apps as a five-column scrolling menu of icon-and-label tiles over a dim
 * background. Left and right arrows scroll the menu when they gain focus. onCreate decodes a
 * default icon, builds the menu with an adapter backed by the apps list, and places the arrows;
 * setApps later swaps in a new list and tells the menu to rebind. Selecting a tile posts an
 * orientation event and starts the app's launch intent, and onDestroy recycles the default icon.
 */
package in.bravebex.vrapps.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import in.bravebex.common.controls.ButtonControl;
import in.bravebex.common.controls.Control;
import in.bravebex.common.controls.FrameLayout;
import in.bravebex.common.controls.OnControlClick;
import in.bravebex.common.controls.OnControlFocus;
import in.bravebex.common.controls.RectangleControl;
import in.bravebex.common.controls.ViewControl;
import in.bravebex.common.controls.menus.AbstractColumnsMenuControl;
import in.bravebex.common.controls.menus.AbstractMenuAdapter;
import in.bravebex.common.events.OrientationListenerEvent;
import in.bravebex.common.framework.ResourcesManager;
import in.bravebex.common.framework.SceneManager;
import in.bravebex.common.framework.SoundManager;
import in.bravebex.vrapps.R;
import in.bravebex.vrapps.components.AppItem;

import java.util.ArrayList;
import java.util.List;

public class VrAppsFragment extends FrameLayout {
    public static final String TAG = VrAppsFragment.class.getCanonicalName();

    private final LayoutInflater inflater;

    /**
     * The menu is created in onCreate and is null before that.
     */
    private AbstractColumnsMenuControl<ViewControl> menu = null;
    private Bitmap defaultIcon = null;
    /**
     * The adapter reads this list for counts and bindings; setApps replaces it rather than editing
     * it.
     */
    private List<AppItem> apps = new ArrayList<>();

    public VrAppsFragment(SceneManager sceneManager, ResourcesManager resourcesManager, SoundManager soundManager) {
        super(sceneManager, resourcesManager, soundManager);
        inflater = LayoutInflater.from(resourcesManager.getContext());
    }

    /**
     * Must be called after onCreate, because menu is only created there. The list is copied, so
     * later changes to the caller's list do not reach the menu until setApps is called again.
     */
    public void setApps(List<AppItem> applications) {
        this.apps = new ArrayList<>(applications);
        menu.notifyDataChanged();
    }

    @Override
    public void onCreate() {
        Resources resources = getResourcesManager().getResources();
        // This is the fallback image for tiles whose icon is not a BitmapDrawable, and the image
        // shown on cleared tiles.
        defaultIcon = BitmapFactory.decodeResource(resources, R.drawable.preview_icon);
        final float frameWidth = getWidth();
        final float frameHeight = getHeight();
        final float frameCenterY = frameHeight / 2F;

        RectangleControl background = new RectangleControl();
        background.setSortIndex(1F);
        background.setSize(frameWidth, frameHeight);
        background.setColor(0.12F, 0.12F, 0.12F);
        background.setAlpha(0.8F);
        addControl(background);

        menu = new AbstractColumnsMenuControl<>(getResourcesManager());
        menu.setSize(25F, 18F);
        menu.setPivot(0.5F, 0.5F);
        menu.setPosition(frameWidth / 2F, frameHeight / 2F, -0.5F);
        // Five depths match the five columns from getColumnsCount; the middle column gets 0 and
        // the outer ones 1.
        menu.setColumnDepths(new float[]{1F, 0.5F, 0F, 0.5F, 1F});
        menu.setSpacing(12);
        menu.setAdapter(createAdapter());
        addControl(menu);

        ButtonControl leftArrow = new ButtonControl();
        Bitmap bmpNormal = BitmapFactory.decodeResource(resources, R.drawable.arrow_left_normal);
        Bitmap bmpPressed = BitmapFactory.decodeResource(resources, R.drawable.arrow_left_pressed);
        leftArrow.setImages(bmpNormal, bmpPressed);
        bmpNormal.recycle();
        bmpPressed.recycle();
        leftArrow.setPivot(0.5F, 0.5F);
        leftArrow.setSize(4F, 4F);
        leftArrow.setScale(1F);
        leftArrow.setPosition(1F, frameCenterY, -1F);
        leftArrow.setAlpha(1F);
        // Scrolling is triggered when the arrow gains focus, not on click, and losing focus does
        // nothing.
        leftArrow.setOnFocusListener(new OnControlFocus() {
            @Override
            public void onFocus(Control control) {
                menu.scrollBackward();
            }

            @Override
            public void onUnfocus(Control control) {
            }
        });
        addControl(leftArrow);

        ButtonControl rightArrow = new ButtonControl();
        bmpNormal = BitmapFactory.decodeResource(resources, R.drawable.arrow_right_normal);
        bmpPressed = BitmapFactory.decodeResource(resources, R.drawable.arrow_right_pressed);
        rightArrow.setImages(bmpNormal, bmpPressed);
        bmpNormal.recycle();
        bmpPressed.recycle();
        rightArrow.setAlpha(1F);
        rightArrow.setSize(4F, 4F);
        rightArrow.setPivot(0.5F, 0.5F);
        rightArrow.setPosition(frameWidth - 1F, frameCenterY, -1F);
        rightArrow.setScale(1F);
        rightArrow.setOnFocusListener(new OnControlFocus() {
            @Override
            public void onFocus(Control control) {
                menu.scrollForward();
            }

            @Override
            public void onUnfocus(Control control) {
            }
        });
        addControl(rightArrow);
    }

    private AbstractMenuAdapter<ViewControl> createAdapter() {
        return new AbstractMenuAdapter<ViewControl>() {
            @Override
            public void attachItem(ViewControl item) {
            }

            @Override
            public void bindItem(ViewControl item, final int position) {
                // The position indexes straight into apps, so the menu must not ask for positions
                // at or beyond getCount.
                final AppItem menuItem = apps.get(position);
                TextView titleView = (TextView) item.findViewById(R.id.title);
                titleView.setText(menuItem.getLabel());

                // The listener captures this position, so the tile launches whichever app was at
                // this index when it was bound; rebinding after setApps replaces the listener.
                item.setOnClickListener(new OnControlClick() {
                    @Override
                    public void onClick(Control control) {
                        launchApp(position);
                    }
                });
                // Only BitmapDrawable icons are shown directly; any other drawable type, or a null
                // icon, falls back to defaultIcon.
                Bitmap bitmapIcon = defaultIcon;
                final Drawable drawableIcon = menuItem.getIcon();
                if (drawableIcon != null && drawableIcon instanceof BitmapDrawable) {
                    bitmapIcon = ((BitmapDrawable) drawableIcon).getBitmap();
                }
                if (bitmapIcon != null) {
                    ((ImageView) item.findViewById(R.id.icon)).setImageBitmap(bitmapIcon);
                } else {
                    ((ImageView) item.findViewById(R.id.icon)).setImageBitmap(defaultIcon);
                }
                item.invalidateView();
                // A bound tile is clickable and a cleared one is not, so empty grid slots cannot
                // launch anything.
                item.setClickable(true);
            }

            @Override
            public void clearItem(ViewControl item) {
                TextView titleView = (TextView) item.findViewById(R.id.title);
                // Clearing resets the text and icon to their defaults, so a reused tile shows no
                // stale app.
                titleView.setText("");
                ((ImageView) item.findViewById(R.id.icon)).setImageBitmap(defaultIcon);
                item.invalidateView();
                item.setClickable(false);
            }

            @Override
            public ViewControl createItemControl(float width, float height) {
                final ViewControl result = new ViewControl(getResourcesManager());
                result.setAlpha(0F);
                result.setPivot(0.5F, 0.5F);
                result.setViewSize(width, height);
                // Each tile inflates its own vrapps_item layout, whose title and icon views are
                // looked up by bindItem and clearItem.
                result.setView(inflater.inflate(R.layout.vrapps_item, null));

                return result;
            }

            @Override
            public int getCount() {
                return apps.size();
            }

            @Override
            public int getColumnsCount() {
                return 5;
            }

            @Override
            public int getRowsCount() {
                // one row per five apps, three rows at most
                int count = getCount();
                // Rows grow with the app count and stop at three: 0 to 5 apps give 1 row, 6 to 10
                // give 2, and more than 10 give 3. For 7 apps this returns 2.
                if (count <= 10) {
                    if (count <= 5) {
                        return 1;
                    }
                    return 2;
                }
                return 3;
            }
        };
    }

    @Override
    public void onDestroy() {
        try {
            // The isRecycled check lets onDestroy run twice without recycling the same bitmap
            // again; any exception is printed and teardown still continues.
            if (defaultIcon != null && !defaultIcon.isRecycled()) {
                defaultIcon.recycle();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    private void launchApp(int position) {
        try {
            // The orientation event is posted before the launch, and a failure here is printed
            // without stopping the launch attempt.
            EventBus.getDefault().post(new OrientationListenerEvent(true));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            final ResourcesManager resourcesManager = getResourcesManager();
            final Context context = resourcesManager.getContext();
            // The launch intent is looked up by the stored package name; any exception from the
            // lookup or the start is printed and swallowed.
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(apps.get(position).getPackageName()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
