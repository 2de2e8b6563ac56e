/*
 * Shows a placeholder screen for an empty app list: a dim background panel, a centred image, a
 * message split into lines, and a button that asks for the market to be opened. onCreate lays out
 * every control relative to the frame centre. The image's bitmap is decoded on a separate thread
 * into a shared texture that the image control already holds. onDestroy releases that texture
 * before the base teardown.
 */
package in.bravebex.vrapps.fragments;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import in.bravebex.common.components.SharedTexture;
import in.bravebex.common.controls.ButtonControl;
import in.bravebex.common.controls.Control;
import in.bravebex.common.controls.FrameLayout;
import in.bravebex.common.controls.ImageControl;
import in.bravebex.common.controls.OnControlClick;
import in.bravebex.common.controls.RectangleControl;
import in.bravebex.common.controls.TextboxControl;
import in.bravebex.common.framework.ResourcesManager;
import in.bravebex.common.framework.SceneManager;
import in.bravebex.common.framework.SoundManager;
import in.bravebex.common.utils.HLog;
import in.bravebex.vrapps.R;
import in.bravebex.vrapps.events.OpenMarketEvent;

public class EmptyVrappsFragment extends FrameLayout {
    public static final String TAG = EmptyVrappsFragment.class.getCanonicalName();

    private SharedTexture texture = new SharedTexture();

    public EmptyVrappsFragment(SceneManager sceneManager, ResourcesManager resourcesManager, SoundManager soundManager) {
        super(sceneManager, resourcesManager, soundManager);
    }

    /**
     * Each line of text becomes its own auto-width textbox centred on x, and lines stack by adding
     * scale to y; for two lines at scale 0.9 starting at y = c + 1, the second sits at c + 1.9.
     */
    private void addTextLines(String text, float scale, float x, float y, float r, float g, float b) {
        String[] values = TextUtils.split(text, "\n");
        for (String value : values) {
            TextboxControl textbox = new TextboxControl();
            textbox.setSize(0F, scale);
            textbox.setPivot(0.5F, 0.5F);
            textbox.setPosition(x, y, 0);
            textbox.setColor(r, g, b);
            textbox.setText(value);
            textbox.updateText();
            textbox.setAutoWidth(true);
            addControl(textbox);
            y += scale;
        }
    }

    @Override
    public void onCreate() {
        final float frameWidth = getWidth();
        final float frameHeight = getHeight();
        final float frameCenterX = frameWidth / 2F;
        final float frameCenterY = frameHeight / 2F;

        final RectangleControl background = new RectangleControl();
        background.setSortIndex(1F);
        background.setSize(frameWidth, frameHeight);
        background.setColor(0.12F, 0.12F, 0.12F);
        background.setAlpha(0.8F);
        addControl(background);

        final Resources resources = getResourcesManager().getResources();

        // decode the placeholder image off the calling thread
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    texture.setBitmap(BitmapFactory.decodeResource(resources, R.drawable.no_app_found));
                } catch (Exception e) {
                    HLog.logException(e);
                }
            }
        });
        thread.start();

        ImageControl icon = new ImageControl();
        icon.setTexture(texture);
        icon.setPivot(0.5F, 0.5F);
        icon.setSize(5F, 5F);
        // Layout is measured from the frame centre: the image sits at centre y - 3, the text
        // starts at centre y + 1, and the button sits at centre y + 5 with depth -1.
        icon.setPosition(frameCenterX, frameCenterY - 3F, 0F);
        addControl(icon);

        addTextLines(resources.getString(R.string.empty_apps_list_message), 0.9F, frameCenterX, frameCenterY + 1F, 0.8F, 0.8F, 0.8F);

        ButtonControl marketTrigger = new ButtonControl();
        Bitmap bmpNormal = BitmapFactory.decodeResource(resources, R.drawable.browse_vr_market);
        Bitmap bmpPressed = BitmapFactory.decodeResource(resources, R.drawable.browse_vr_market_pressed);
        marketTrigger.setImages(bmpNormal, bmpPressed);
        // The source bitmaps are recycled right after setImages, so this class keeps no reference
        // to them.
        bmpNormal.recycle();
        bmpPressed.recycle();
        marketTrigger.setAlpha(1F);
        marketTrigger.setSize(9F, 3F);
        marketTrigger.setPivot(0.5F, 0.5F);
        marketTrigger.setPosition(frameCenterX, frameCenterY + 5F, -1F);
        marketTrigger.setScale(1F);
        marketTrigger.setFocusable(true);
        marketTrigger.setOnClickListener(new OnControlClick() {
            @Override
            public void onClick(Control control) {
                final EventBus bus = EventBus.getDefault();
                // The event is posted only when a subscriber exists, so a click with no listener
                // registered does nothing.
                if (bus.hasSubscriberForEvent(OpenMarketEvent.class)) {
                    // The source is this class's canonical name, and the code is fixed at 1.
                    bus.post(new OpenMarketEvent(TAG, 1));
                }
            }
        });

        addControl(marketTrigger);
    }

    @Override
    public void onDestroy() {
        texture.release();
        super.onDestroy();
    }
}
