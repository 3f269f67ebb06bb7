/*
 * Draws the scrolling background for the current game level, building only the scene that
 * GameConstants.level selects. startLevel must run before render, because it discards the old
 * scenes and creates the one scene that render then looks up by the same level number. render
 * paints that scene and returns a frame count, and renderOverlay paints drifting clouds on top
 * from the first level's scene. Each scene is an inner instance class whose initializer takes its
 * images from the host context's assets. Each scene keeps its own scroll position, which advances
 * once per paint call.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

public class StageRenderer {
    private int counter = 0;
    private Level1Scene level1Scene;
    private Level2Scene level2Scene;
    private Level3Scene level3Scene;
    private Level4Scene level4Scene;
    /**
     * Counts frames since the last startLevel, growing by scrollStep per render call; each scene
     * keeps its own separate offset.
     */
    private int scrollOffset = 0;
    private int scrollStep = 1;
    /**
     * Supplies the images that the inner scene initializers load through host.assets, so it must
     * be set before any scene is built.
     */
    private GameContext host;

    public StageRenderer(GameContext ctx) {
        host = ctx;
    }

    /**
     * Dropping every scene leaves only the new level's scene alive, and resetting the offset makes
     * render count from 1 again.
     */
    private void clearScenes() {
        level1Scene = null;
        level2Scene = null;
        level3Scene = null;
        level4Scene = null;
        scrollOffset = 0;
    }

    public void startLevel() {
        clearScenes();
        // A level number outside 1 to 4 builds the level 1 scene, which matches render's default
        // branch, so an unknown level still finds a scene.
        switch (GameConstants.level) {
            case 1:
                level1Scene = new Level1Scene();
                return;
            case 2:
                level2Scene = new Level2Scene();
                return;
            case 3:
                level3Scene = new Level3Scene();
                return;
            case 4:
                level4Scene = new Level4Scene();
                return;
            default:
                level1Scene = new Level1Scene();
                return;
        }
    }

    /**
     * GameConstants.level must be the same as at startLevel, because every other scene field is
     * null after clearScenes. With scrollStep 1, the first call after startLevel returns 1 and the
     * hundredth returns 100.
     */
    public int render(Graphics g) {
        switch (GameConstants.level) {
            case 1:
            default:
                level1Scene.paintScroll(g);
                break;
            case 2:
                level2Scene.paintScroll(g);
                break;
            case 3:
                level3Scene.paintScroll(g);
                break;
            case 4:
                level4Scene.paintScroll(g);
                break;
        }
        scrollOffset += scrollStep;
        return scrollOffset;
    }

    /**
     * The clouds live only in the level 1 scene, which startLevel creates only for level 1 or an
     * unlisted level number; for levels 2 to 4 this field is null here.
     */
    public void renderOverlay(Graphics g) {
        level1Scene.paintClouds(g);
    }

    /**
     * Level 1 background: a looping ground strip, scenery layers that the view window scrolls into
     * sight, and two clouds painted separately as an overlay.
     */
    private class Level1Scene {
        private TiledLayer cloudA;
        private TiledLayer cloudB;
        private Random random;
        private int cloudBY;
        private int cloudAY;
        private int cloudBX;
        private int cloudAX;
        private LayerManager scenery;
        private TiledLayer ground;
        private TiledLayer groundCopy;
        private TiledLayer[] bigRocks;
        private TiledLayer[] smallRocks;
        private TiledLayer[] bushes;
        private TiledLayer[] plants;
        private int screenHeight;
        private int scrollOffset;

        {
            // Cloud start heights lie above the screen, so the clouds enter from the top as they
            // move down.
            cloudBY = -144;
            cloudAY = -228;
            cloudAX = 0;
            bigRocks = new TiledLayer[2];
            smallRocks = new TiledLayer[10];
            bushes = new TiledLayer[3];
            plants = new TiledLayer[10];
            scrollOffset = 0;
            screenHeight = 320;
            scenery = new LayerManager();
            // TiledLayer takes columns and then rows, so this is one column of nine 240 by 45
            // tiles, 405 pixels tall, with every cell showing tile 1.
            ground = new TiledLayer(1, 9, host.assets.groundStripImage, 240, 45);
            for (int i = 0; i < ground.getColumns(); i++) {
                for (int j = 0; j < ground.getRows(); j++) {
                    ground.setCell(i, j, 1);
                }
            }
            groundCopy = new TiledLayer(1, 9, host.assets.groundStripImage, 240, 45);
            for (int i = 0; i < groundCopy.getColumns(); i++) {
                for (int j = 0; j < groundCopy.getRows(); j++) {
                    groundCopy.setCell(i, j, 1);
                }
            }
            for (int i = 0; i < bigRocks.length; i++) {
                // Each scenery layer is one cell whose tile size is the whole image, so tile 1 is
                // the full picture.
                bigRocks[i] = new TiledLayer(1, 1, host.assets.bigRockImage, host.assets.bigRockImage.getWidth(), host.assets.bigRockImage.getHeight());
                bigRocks[i].setCell(0, 0, 1);
            }
            for (int i = 0; i < smallRocks.length; i++) {
                smallRocks[i] = new TiledLayer(1, 1, host.assets.smallRockImage, host.assets.smallRockImage.getWidth(), host.assets.smallRockImage.getHeight());
                smallRocks[i].setCell(0, 0, 1);
            }
            for (int i = 0; i < bushes.length; i++) {
                bushes[i] = new TiledLayer(1, 1, host.assets.bushImage, host.assets.bushImage.getWidth(), host.assets.bushImage.getHeight());
                bushes[i].setCell(0, 0, 1);
            }
            for (int i = 0; i < plants.length; i++) {
                plants[i] = new TiledLayer(1, 1, host.assets.plantImage, host.assets.plantImage.getWidth(), host.assets.plantImage.getHeight());
                plants[i].setCell(0, 0, 1);
            }
            // Negative Y places items above the view window's start. bigRocks[0] at -250 is drawn
            // at screen y = scrollOffset - 250, so its top edge reaches the screen after 250
            // frames.
            bigRocks[0].setPosition(13, -250);
            bigRocks[1].setPosition(80, -800);
            smallRocks[0].setPosition(0, -1500);
            smallRocks[2].setPosition(45, -2005);
            smallRocks[3].setPosition(60, -400);
            smallRocks[4].setPosition(100, -100);
            smallRocks[5].setPosition(70, -600);
            smallRocks[6].setPosition(120, -2600);
            smallRocks[7].setPosition(70, -3000);
            smallRocks[9].setPosition(70, -3400);
            plants[0].setPosition(0, -1800);
            plants[1].setPosition(100, -2800);
            plants[3].setPosition(30, -1000);
            plants[4].setPosition(100, -1200);
            plants[5].setPosition(87, -1650);
            plants[6].setPosition(10, -2600);
            plants[8].setPosition(30, -3200);
            bushes[0].setPosition(45, -1383);
            bushes[1].setPosition(10, -2000);
            bushes[2].setPosition(8, -2372);
            // Only the layers appended here are drawn by scenery.paint, and LayerManager draws the
            // first appended layer in front.
            scenery.append(bigRocks[0]);
            scenery.append(bigRocks[1]);
            scenery.append(bushes[0]);
            scenery.append(bushes[1]);
            scenery.append(bushes[2]);
            scenery.append(plants[0]);
            scenery.append(plants[1]);
            scenery.append(plants[3]);
            scenery.append(plants[4]);
            scenery.append(plants[5]);
            scenery.append(plants[6]);
            scenery.append(plants[8]);
            scenery.append(smallRocks[0]);
            scenery.append(smallRocks[2]);
            scenery.append(smallRocks[3]);
            scenery.append(smallRocks[4]);
            scenery.append(smallRocks[5]);
            scenery.append(smallRocks[6]);
            scenery.append(smallRocks[7]);
            scenery.append(smallRocks[9]);
            // Starts one tile height above the screen (y = -45), the same point paintScroll jumps
            // back to.
            ground.setPosition(0, -ground.getCellHeight());
            groundCopy.setPosition(0, -groundCopy.getHeight());
            random = new Random();
            cloudA = new TiledLayer(1, 1, host.assets.cloudImage, 96, 92);
            cloudA.setCell(0, 0, 1);
            cloudB = new TiledLayer(1, 1, host.assets.cloudImage, 96, 92);
            cloudB.setCell(0, 0, 1);
            // nextInt can be negative, so the remainder ranges from -109 to 109 and the X position
            // from -59 to 159.
            cloudAX = (random.nextInt() % 110) + 50;
            cloudBX = (random.nextInt() % 110) + 50;
            cloudA.setPosition(cloudAX, cloudAY);
            cloudB.setPosition(cloudBX, cloudBY);
        }

        /**
         * The ground moves one pixel per frame from -45 to -1, which takes 44 frames, and then
         * snaps back to -45. Because every row shows the same 45-pixel tile, shifting by one tile
         * height gives the same picture.
         */
        public void paintScroll(Graphics g) {
            // The ground strip loops by jumping back one tile height once it has scrolled through it
            if (ground.getY() == -1) {
                ground.setPosition(0, -ground.getCellHeight());
            } else {
                ground.move(0, 1);
            }
            ground.paint(g);
            // The window's Y moves up by one pixel per frame in layer space, so the scenery at
            // negative Y appears to slide down the screen.
            scenery.setViewWindow(0, -scrollOffset, 240, 320);
            scenery.paint(g, 0, 0);
            scrollOffset++;
        }

        /**
         * Both clouds fall 6 pixels per call. cloudA goes from -228 and hits exactly 480 after 118
         * moves (708 / 6), so an equality test suffices there.
         */
        public void paintClouds(Graphics g) {
            if (cloudA.getY() == 480) {
                cloudAX = (random.nextInt() % 110) + 50;
                cloudA.setPosition(cloudAX, cloudAY);
            }
            // cloudB starts at -144, and 602 is not a multiple of 6, so it never equals 458; after
            // 101 moves it sits at 462, which the greater-or-equal test catches.
            if (cloudB.getY() >= 458) {
                cloudBX = (random.nextInt() % 110) + 50;
                cloudB.setPosition(cloudBX, cloudBY);
            }
            // The move comes after the reset check, so a cloud that has just been reset is first
            // painted 6 pixels below its start height.
            cloudB.move(0, 6);
            cloudA.move(0, 6);
            cloudA.paint(g);
            cloudB.paint(g);
        }
    }

    /**
     * Level 2 background: a looping ground strip under bushes and rocks that scroll into a
     * 208-pixel-tall foreground window.
     */
    private class Level2Scene {
        private LayerManager foreground;
        private TiledLayer ground;
        private TiledLayer[] rocks;
        private TiledLayer[] bushes;
        private int scrollOffset;

        {
            rocks = new TiledLayer[10];
            bushes = new TiledLayer[10];
            scrollOffset = 0;
            foreground = new LayerManager();
            // One column of eight 240 by 45 tiles, 360 pixels tall, starting one tile above the
            // screen like level 1's strip.
            ground = new TiledLayer(1, 8, host.assets.level2GroundImage, 240, 45);
            for (int i = 0; i < ground.getColumns(); i++) {
                for (int j = 0; j < ground.getRows(); j++) {
                    ground.setCell(i, j, 1);
                }
            }
            for (int i = 0; i < rocks.length; i++) {
                rocks[i] = new TiledLayer(1, 1, host.assets.level2RockImage, 150, 150);
                rocks[i].setCell(0, 0, 1);
            }
            for (int i = 0; i < bushes.length; i++) {
                bushes[i] = new TiledLayer(1, 1, host.assets.level2BushImage, 100, 100);
                bushes[i].setCell(0, 0, 1);
            }
            // bushes[0] at y = 100 is visible from the first frame, while the other items start
            // above the window.
            bushes[0].setPosition(10, 100);
            bushes[1].setPosition(40, -500);
            bushes[2].setPosition(60, -720);
            bushes[3].setPosition(0, -850);
            bushes[4].setPosition(100, -300);
            bushes[5].setPosition(80, -150);
            rocks[0].setPosition(30, -1000);
            rocks[1].setPosition(50, -1200);
            rocks[2].setPosition(70, -1600);
            rocks[3].setPosition(90, -1800);
            rocks[4].setPosition(110, -2500);
            rocks[5].setPosition(130, -2700);
            rocks[6].setPosition(10, -2000);
            rocks[7].setPosition(10, -2200);
            foreground.append(bushes[0]);
            foreground.append(bushes[1]);
            foreground.append(bushes[2]);
            foreground.append(bushes[3]);
            foreground.append(bushes[4]);
            foreground.append(bushes[5]);
            foreground.append(rocks[0]);
            foreground.append(rocks[1]);
            foreground.append(rocks[2]);
            foreground.append(rocks[3]);
            foreground.append(rocks[4]);
            foreground.append(rocks[5]);
            foreground.append(rocks[6]);
            foreground.append(rocks[7]);
            ground.setPosition(0, -ground.getCellHeight());
        }

        public void paintScroll(Graphics g) {
            if (scrollOffset <= 1000) {
                if (ground.getY() == -1) {
                    ground.setPosition(0, -ground.getCellHeight());
                } else {
                    ground.move(0, 1);
                }
                ground.paint(g);
            }
            if (scrollOffset > 1000) {
                if (ground.getY() == -1) {
                    ground.setPosition(0, -ground.getCellHeight());
                } else {
                    ground.move(0, 1);
                }
                ground.paint(g);
            }
            // Only the top 208 pixels receive foreground layers. rocks[0] at -1000 reaches screen
            // y 0 when scrollOffset is 1000.
            foreground.setViewWindow(0, -scrollOffset, 240, 208);
            foreground.paint(g, 0, 0);
            scrollOffset++;
        }
    }

    /**
     * Level 3 background: two copies of one 240 by 320 backdrop that scroll and wrap, with four
     * clouds falling over them.
     */
    private class Level3Scene {
        private LayerManager sprites;
        private TiledLayer backdropA;
        private TiledLayer backdropB;
        private TiledLayer cloudA;
        private TiledLayer cloudB;
        private TiledLayer cloudD;
        private TiledLayer cloudC;
        private int scrollOffset;
        private int cloudAX;
        private int cloudBX;
        private int cloudCX;
        private int cloudDX;
        private int cloudEX;
        private int cloudFX;
        private int cloudAY;
        private int cloudBY;
        private int cloudCY;
        private int cloudDY;
        private int cloudEY;
        private int cloudFY;
        private Random random;

        {
            scrollOffset = 0;
            cloudBX = 0;
            cloudDX = 0;
            cloudFX = 0;
            cloudAY = -200;
            cloudBY = -310;
            cloudCY = -120;
            cloudDY = -220;
            cloudEY = -144;
            cloudFY = -180;
            backdropA = new TiledLayer(1, 1, host.assets.level3BackdropImage, 240, 320);
            backdropA.setCell(0, 0, 1);
            backdropB = new TiledLayer(1, 1, host.assets.level3BackdropImage, 240, 320);
            backdropB.setCell(0, 0, 1);
            cloudA = new TiledLayer(1, 1, host.assets.largeCloudImage, 70, 70);
            cloudA.setCell(0, 0, 1);
            cloudB = new TiledLayer(1, 1, host.assets.smallCloudImage, 50, 50);
            cloudB.setCell(0, 0, 1);
            cloudC = new TiledLayer(1, 1, host.assets.largeCloudImage, 70, 70);
            cloudC.setCell(0, 0, 1);
            cloudD = new TiledLayer(1, 1, host.assets.smallCloudImage, 50, 50);
            cloudD.setCell(0, 0, 1);
            sprites = new LayerManager();
            // Clouds are appended before the backdrops so that LayerManager paints them in front
            // of the backdrops.
            sprites.append(cloudD);
            sprites.append(cloudA);
            sprites.append(cloudB);
            sprites.append(cloudC);
            sprites.append(backdropB);
            sprites.append(backdropA);
            random = new Random();
            backdropA.setPosition(0, scrollOffset);
            // Places backdropB directly above backdropA, so the pair covers 640 pixels with no
            // gap.
            backdropB.setPosition(0, scrollOffset - backdropB.getHeight());
            cloudAX = (random.nextInt() % 110) + 50;
            cloudBX = (random.nextInt() % 110) + 50;
            cloudCX = (random.nextInt() % 110) + 50;
            cloudDX = (random.nextInt() % 110) + 50;
            cloudEX = (random.nextInt() % 110) + 50;
            cloudFX = (random.nextInt() % 110) + 50;
            cloudA.setPosition(cloudAX, cloudAY);
            cloudB.setPosition(cloudBX, cloudBY);
            cloudC.setPosition(cloudCX, cloudCY);
            // cloudD takes the F coordinates and always resets to them.
            cloudD.setPosition(cloudFX, cloudFY);
        }

        /**
         * The offset runs from 1 to 320. At 320, A sits just below the screen and B fills it at y
         * 0; the next call sets the offset to 0, which puts A at 0 and B at -320, the same
         * picture.
         */
        public void paintScroll(Graphics g) {
            // Two stacked backdrops scroll together and wrap after one full backdrop height
            if (scrollOffset == backdropB.getHeight()) {
                scrollOffset = 0;
            } else {
                scrollOffset++;
            }
            // All clouds move one pixel per call, so the equality tests are reached exactly.
            // cloudA goes from -200 to 340 in 540 frames, cloudB from -310 to 350 in 660, cloudC
            // from -120 to 360 in 480, and cloudD from -180 to 370 in 550.
            if (cloudA.getY() == 340) {
                cloudAX = (random.nextInt() % 110) + 50;
                cloudA.setPosition(cloudAX, cloudAY);
            }
            if (cloudB.getY() == 350) {
                cloudBX = (random.nextInt() % 110) + 50;
                cloudB.setPosition(cloudBX, cloudBY);
            }
            if (cloudC.getY() == 360) {
                cloudCX = (random.nextInt() % 110) + 50;
                cloudC.setPosition(cloudCX, cloudCY);
            }
            if (cloudD.getY() == 370) {
                cloudFX = (random.nextInt() % 110) + 50;
                cloudD.setPosition(cloudFX, cloudFY);
            }
            backdropA.setPosition(0, scrollOffset);
            backdropB.setPosition(0, scrollOffset - backdropB.getHeight());
            cloudB.move(0, 1);
            cloudA.move(0, 1);
            cloudC.move(0, 1);
            cloudD.move(0, 1);
            // A window fixed at the origin means layer coordinates are screen coordinates; the
            // movement comes from changing the layer positions instead.
            sprites.setViewWindow(0, 0, 240, 320);
            sprites.paint(g, 0, 0);
        }
    }

    /**
     * Level 4 background: the same two-backdrop wrap as level 3 with its own image, painted into a
     * 203-pixel-tall window.
     */
    private class Level4Scene {
        private LayerManager sprites;
        public TiledLayer backdropA;
        public TiledLayer backdropB;
        private int scrollOffset;
        private Random random;
        private int cloudAX;
        private int cloudBX;
        private int cloudCX;
        private int cloudDX;
        private int cloudEX;
        private int cloudFX;
        private int cloudAY;
        private int cloudBY;
        private int cloudCY;
        private int cloudDY;
        private int cloudEY;
        private int cloudFY;

        {
            scrollOffset = 0;
            cloudBX = 0;
            cloudDX = 0;
            cloudFX = 0;
            cloudAY = -200;
            cloudBY = -310;
            cloudCY = -120;
            cloudDY = -220;
            cloudEY = -144;
            cloudFY = -180;
            backdropA = new TiledLayer(1, 1, host.assets.level4BackdropImage, 240, 320);
            backdropA.setCell(0, 0, 1);
            backdropB = new TiledLayer(1, 1, host.assets.level4BackdropImage, 240, 320);
            backdropB.setCell(0, 0, 1);
            sprites = new LayerManager();
            // backdropB is appended first, so it is in front wherever the two backdrops overlap.
            sprites.append(backdropB);
            sprites.append(backdropA);
            random = new Random();
            backdropA.setPosition(0, scrollOffset);
            backdropB.setPosition(0, scrollOffset - backdropB.getHeight());
            cloudAX = (random.nextInt() % 110) + 50;
            cloudBX = (random.nextInt() % 110) + 50;
            cloudCX = (random.nextInt() % 110) + 50;
            cloudDX = (random.nextInt() % 110) + 50;
            cloudEX = (random.nextInt() % 110) + 50;
            cloudFX = (random.nextInt() % 110) + 50;
        }

        public void paintScroll(Graphics g) {
            // The offset wraps from the backdrop height back to 0 as in level 3, so the 320-frame
            // cycle repeats without a visible jump.
            if (scrollOffset == backdropB.getHeight()) {
                scrollOffset = 0;
            } else {
                scrollOffset++;
            }
            backdropA.setPosition(0, scrollOffset);
            backdropB.setPosition(0, scrollOffset - backdropB.getHeight());
            // Limits painting to the top 203 pixels of the screen.
            sprites.setViewWindow(0, 0, 240, 203);
            sprites.paint(g, 0, 0);
        }
    }
}
