/*
 * Builds a two-page tutorial on top of TutorialScene. createPage sends page 0 to the
 * activity-panel page and page 1 to the vrapps page. Each page has an info icon, a caption, a 5x5
 * illustration and a description, laid out the same way. When the tutorial finishes, the name
 * given through setTutorialName is stored as a true property in the resources manager before the
 * base class handles the finish, and VrappsScene reads that property back.
 */
package in.bravebex.vrapps.scenes;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import in.bravebex.common.controls.FrameLayout;
import in.bravebex.common.controls.ImageControl;
import in.bravebex.common.framework.ResourcesManager;
import in.bravebex.common.framework.SceneManager;
import in.bravebex.common.framework.SoundManager;
import in.bravebex.common.framework.TutorialScene;
import in.bravebex.vrapps.R;

public class AppsTutorialScene extends TutorialScene {
    /**
     * Property key written when the tutorial finishes; if setTutorialName is never called it stays
     * null and nothing is stored.
     */
    private String tutorialName = null;

    public AppsTutorialScene(SceneManager sceneManager, ResourcesManager resourcesManager, SoundManager soundManager) {
        super(sceneManager, resourcesManager, soundManager);
    }

    /**
     * Y positions in page units: icon at 2, caption 2 below it at 4, image at half the page height
     * plus 0.5, and text 3.5 past the page centre. For a page 12 high, the image sits at 6.5 and
     * the text at 9.5, while x is always the page's horizontal centre.
     */
    private void buildActivityPage(FrameLayout page) {
        final float xCenter = page.getWidth() / 2.0f;
        final float targetIconCenter = 2.0f;
        final float textCaptionCenter = targetIconCenter + 2.0f;
        final float imageCenter = page.getHeight() / 2.0f;
        final float textCenter = imageCenter + 3.5f;


        final ImageControl actionIcon = new ImageControl();
        actionIcon.setPivot(0.5f, 0.5f);
        actionIcon.setSize(1.0f, 1.0f);
        actionIcon.setPosition(xCenter, targetIconCenter, 0.0f);
        actionIcon.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tutorial_inform_icon));
        page.addChild(actionIcon);

        addText(
            page, getString(R.string.tutorial_activity_panel_title), 1.3f,
            xCenter, textCaptionCenter,
            1.0f, 1.0f, 1.0f);

        final ImageControl appsImage = new ImageControl();
        appsImage.setPivot(0.5f, 0.5f);
        appsImage.setSize(5.0f, 5.0f);
        appsImage.setPosition(xCenter, imageCenter + 0.5f, 0.0f);
        appsImage.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tutorial_activity_panel));
        page.addChild(appsImage);

        addText(page, getString(R.string.tutorial_activity_panel_text), 0.9f,
            xCenter, textCenter,
            0.8f, 0.8f, 0.8f);
    }

    /**
     * Same layout and numbers as buildActivityPage; only the caption, image and text resources
     * differ.
     */
    private void buildVrappsPage(FrameLayout page) {
        final float xCenter = page.getWidth() / 2.0f;
        final float targetIconCenter = 2.0f;
        final float textCaptionCenter = targetIconCenter + 2.0f;
        final float imageCenter = page.getHeight() / 2.0f;
        final float textCenter = imageCenter + 3.5f;


        final ImageControl actionIcon = new ImageControl();
        actionIcon.setPivot(0.5f, 0.5f);
        actionIcon.setSize(1.0f, 1.0f);
        actionIcon.setPosition(xCenter, targetIconCenter, 0.0f);
        actionIcon.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tutorial_inform_icon));
        page.addChild(actionIcon);

        addText(
            page, getString(R.string.tutorial_vrapps_title), 1.3f,
            xCenter, textCaptionCenter,
            1.0f, 1.0f, 1.0f);

        final ImageControl appsImage = new ImageControl();
        appsImage.setPivot(0.5f, 0.5f);
        appsImage.setSize(5.0f, 5.0f);
        appsImage.setPosition(xCenter, imageCenter + 0.5f, 0.0f);
        appsImage.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tutorial_vrapps));
        page.addChild(appsImage);

        addText(page, getString(R.string.tutorial_vrapps_text), 0.9f,
            xCenter, textCenter,
            0.8f, 0.8f, 0.8f);
    }

    @Override
    public int getPageCount() {
        // Must match the cases in createPage, because a position with no case adds nothing to its
        // page.
        return 2;
    }

    @Override
    public void createPage(FrameLayout page, int position) {
        switch (position) {
            case 0:
                buildActivityPage(page);
                break;
            case 1:
                buildVrappsPage(page);
                break;
        }
    }

    @Override
    protected void onTutorialFinished() {
        // TextUtils.isEmpty is true for both null and "", so an unnamed tutorial finishes without
        // writing any property.
        if(!TextUtils.isEmpty(tutorialName)) {
            getResourcesManager().setProperty(tutorialName, true);
        }
        super.onTutorialFinished();
    }

    @Override
    public void setTutorialName(String name) {
        tutorialName = name;
    }
}
