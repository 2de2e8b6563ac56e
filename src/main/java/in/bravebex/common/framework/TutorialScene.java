/*
 * Builds getPageCount pages when created, each a 20 by 12 layout, and shows only the first. The
 * single action item moves forward: each click hides the current page and shows the next, and a
 * click on the last page calls onTutorialFinished, which by default dismisses the scene.
 * Subclasses fill each page in createPage, for example through addText.
 */
package in.bravebex.common.framework;

import in.bravebex.common.controls.FrameLayout;
import in.bravebex.common.controls.TextboxControl;
import in.bravebex.vrapps.R;

import java.util.ArrayList;

/**
 * Pages shown one at a time; the step action item goes to the next page and finishes after the
 * last.
 */
public abstract class TutorialScene extends ActionsScene {
    private final ArrayList<FrameLayout> pages = new ArrayList<>();
    /**
     * Index of the visible page; it equals pages.size() once the tutorial has finished.
     */
    private int currentPage = 0;

    public TutorialScene(SceneManager sceneManager, ResourcesManager resourcesManager, SoundManager soundManager) {
        super(sceneManager, resourcesManager, soundManager);
    }

    public abstract int getPageCount();

    public abstract void createPage(FrameLayout page, int position);

    public abstract void setTutorialName(String name);

    public void addText(FrameLayout page, String text, float scale, float x, float y, float r, float g, float b) {
        final TextboxControl textbox = new TextboxControl();
        // The width follows the page's width so centred text spans the page; scale becomes the
        // text height.
        textbox.setSize(page.getWidth(), scale);
        textbox.setPivot(0.5F, 0.5F);
        textbox.setPosition(x, y, 0F);
        textbox.setColor(r, g, b);
        textbox.setCentered();
        textbox.setText(text);
        page.addChild(textbox);
    }

    protected void onTutorialFinished() {
        dismiss();
    }

    @Override
    protected ArrayList<ActionItem> getActionItems() {
        final ArrayList<ActionItem> result = new ArrayList<ActionItem>();
        // One item with id 0; onActionItemClicked ignores the id, because every click means next.
        result.add(new ActionItem(0, R.drawable.forward_icon_normal, R.drawable.forward_icon_pressed, getString(R.string.actionbar_next)));
        return result;
    }

    @Override
    public void onActionItemClicked(int id) {
        super.onActionItemClicked(id);
        // getPageCount must be at least 1, since the first click reads pages.get(0).
        pages.get(currentPage).setVisible(false);
        currentPage++;
        if (currentPage < pages.size()) {
            pages.get(currentPage).setVisible(true);
        } else {
            onTutorialFinished();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (int i = 0; i < getPageCount(); i++) {
            final FrameLayout page = new FrameLayout(getSceneManager(), getResourcesManager(), getSoundManager());
            page.setSize(20F, 12F);
            // With the pivot at the centre and y = 1, the page's centre sits one unit below the
            // scene origin.
            page.setPivot(0.5F, 0.5F);
            page.setPositionY(1F);
            page.setVisible(i == 0);
            // The page is added before createPage runs, so it is already created, and each control
            // createPage adds is created as it is added.
            addControl(page);
            createPage(page, i);
            pages.add(page);
        }
    }
}
