/*
 * Builds one button and one caption for each action item when the scene is created, laid out in a
 * row centred on x = 0. Each button's click passes its item's id to onActionItemClicked. onCreate
 * calls getActionItems after super.onCreate, so the list must be ready before onStart. Bitmaps
 * decoded from resources are recycled as soon as the button has them, since it keeps its own
 * copies.
 */
package in.bravebex.common.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import in.bravebex.common.controls.ButtonControl;
import in.bravebex.common.controls.Control;
import in.bravebex.common.controls.OnControlClick;
import in.bravebex.common.controls.TextboxControl;

import java.util.ArrayList;

/**
 * A scene with a row of action buttons below its content; a click reaches onActionItemClicked.
 */
public abstract class ActionsScene extends Scene {
    /**
     * The row sits 15 units below the scene centre, because y grows downward.
     */
    private static final float ACTION_BAR_Y = 15F;
    /**
     * Distance between neighbouring item centres, and also the width of each caption.
     */
    private static final float ACTION_ITEM_SPACING = 4F;
    private float actionBarAngle = 0F;

    /**
     * Icon resource ids for both button states and a caption; id is what onActionItemClicked
     * receives.
     */
    public static class ActionItem {
        final int id;
        final int normalResId;
        final int pressedResId;
        final String title;

        public ActionItem(int id, int normalResId, int pressedResId, String title) {
            this.id = id;
            this.normalResId = normalResId;
            this.pressedResId = pressedResId;
            this.title = title;
        }
    }

    public ActionsScene(SceneManager sceneManager, ResourcesManager resourcesManager, SoundManager soundManager) {
        super(sceneManager, resourcesManager, soundManager);
    }

    protected abstract ArrayList<ActionItem> getActionItems();

    public void onActionItemClicked(int id) {
    }

    /**
     * Kept for the renderer, which tilts the bar by this angle.
     */
    public void setActionBarAngle(float angle) {
        actionBarAngle = angle;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final ArrayList<ActionItem> items = getActionItems();
        // Centres the row: three items give x = -4, 0 and 4.
        float x = -(items.size() - 1) * ACTION_ITEM_SPACING / 2F;
        for (final ActionItem item : items) {
            final ButtonControl button = new ButtonControl();
            final Bitmap normal = BitmapFactory.decodeResource(getResources(), item.normalResId);
            final Bitmap pressed = BitmapFactory.decodeResource(getResources(), item.pressedResId);
            button.setBitmaps(normal, pressed);
            normal.recycle();
            pressed.recycle();
            button.setPivot(0.5F, 0.5F);
            button.setSize(2F, 2F);
            button.setPosition(x, ACTION_BAR_Y, 0F);
            button.setOnClickListener(new OnControlClick() {
                @Override
                public void onClick(Control control) {
                    // item is a final loop variable, so each listener captures its own item's id.
                    onActionItemClicked(item.id);
                }
            });
            addControl(button);

            final TextboxControl caption = new TextboxControl();
            caption.setPivot(0.5F, 0.5F);
            caption.setSize(ACTION_ITEM_SPACING, 0.8F);
            // With the 2-unit button centred on the row, this leaves 0.2 units between the
            // button's bottom edge at +1 and the caption's top edge at +1.2.
            caption.setPosition(x, ACTION_BAR_Y + 1.6F, 0F);
            caption.setCentered();
            caption.setText(item.title);
            addControl(caption);
            x += ACTION_ITEM_SPACING;
        }
    }
}
