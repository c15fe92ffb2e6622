/*
 * Runs a brick-breaking game on a MIDP Canvas. On its first paint it computes a layout scaled to
 * the screen, and it draws the loading, play, pause, level-complete and game-over screens from its
 * own fields. advanceGame moves the balls in fixed-point sub-steps and bounces them off the walls,
 * the bat's three zones and the blocks through handleBlockHit. hitBlock then applies damage, score
 * and item drops. handleControls moves the bat from the flags set by keyPressed and keyReleased,
 * and updateBlockSpeed raises ball speed over time and lowers the blocks on two levels. Balls,
 * blocks, items, bullets and revivers live in fixed arrays kept packed by a count, and each remove
 * method shifts later entries down by one.
 */
package unnamed;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import obbeZa.DisplayEngine;

/**
 * Main gameplay canvas for the Breakout game. It owns the game's state –
 * balls, blocks, power‑ups, bullets, player info, etc. – and coordinates
 * rendering, user input, and timed game updates.
 */
public final class BreakoutCanvas extends Canvas {

    // --- fields ---------------------------------------------------------

    public int ballHeight;
    /**
     * ballWidth and ballHeight are set once in paint's layout step: 8 pixels when the view is
     * wider than 175, otherwise 6. They are used for wall limits, bat contact and placing new
     * balls.
     */
    public int ballWidth;
    /**
     * Read from the device clip on the first paint. Every text and sprite draw in this class
     * passes clipX | clipY as its anchor.
     */
    private static int clipX;
    private static int clipY;
    static int screenWidth;   // width of the usable drawing area
    static int screenHeight;  // height of the usable drawing area
    /**
     * Copied from screenWidth and screenHeight when the layout is computed. They size the
     * background centring, the full-screen fills and the offscreen image.
     */
    private static int viewWidth;
    private static int viewHeight;
    private Display display;
    /**
     * Index into the ball image table. loadLevelTheme sets it, and applyPowerUp picks ballImageAlt
     * from the entry next to it.
     */
    private static int ballType = 3;
    public int score = 0;       // player's current score
    /**
     * Kept as decimal text in record 1 of the record store named level, read by loadBestLevel and
     * written by saveBestLevel.
     */
    public static int bestLevel;
    /**
     * The three input flags are set by keyPressed and cleared by keyReleased. handleControls reads
     * them on each call, and keyPressed keeps at most one of left and right set.
     */
    public boolean leftPressed;
    public boolean rightPressed;
    public boolean firePressed;
    public boolean gameOver;
    /**
     * Spots left by destroyed type 14 blocks, capacity 24. After 24 seconds advanceGame puts a
     * fresh type 14 block back at each one.
     */
    private TimedPoint[] revivers;
    /**
     * Derived from the screen area in paint and never below 18.
     */
    public int frameDelay;
    public boolean paceFrames = false;
    /**
     * Pickup box for type 8 items only. handlePowerUps shrinks it by 2 pixels on each axis before
     * testing it against the bat.
     */
    private int powerUpWidth;
    private int powerUpHeight;
    public int blocksLeft;           // remaining destructible blocks
    /**
     * Laser shots leave the bat at these offsets from batX, alternating shot by shot. On a
     * 240-wide screen they come to 13 and 62.
     */
    private int bulletOffsetLeft;
    private int bulletOffsetRight;
    boolean paused;                  // true when game paused
    /**
     * These counts are the packed lengths of the powerUps, bullets and revivers arrays. Loops stop
     * at the count, so entries at or past it are never read.
     */
    public int powerUpCount;
    public int bulletCount;
    public int reviverCount;
    /**
     * Falling items with a capacity of 25, added by spawnPowerUp and dropped by removePowerUp.
     */
    private PowerUp[] powerUps;
    GameMidlet midlet;
    private int infoY;              // Y position for text info (score/lives)
    public int level = -1;          // current level number; the first level loads as 0

    // timing/jitter support
    private int[] jitterTable;

    /**
     * Two 400-entry tables that nextSeedA and nextSeedB walk cyclically. hitBlock reads them to
     * decide the extra item drops that are not tied to a block count.
     */
    private int[] seqTableA;
    private int[] seqTableB;
    /**
     * jitterIndex steps once per ball sub-step and wraps over jitterTable's 500 entries. The two
     * seq indices wrap over 400.
     */
    private int jitterIndex;
    private int seqIndexA;
    private int seqIndexB;

    public int ballsLeft;           // lives remaining
    private int ballsTextX;         // X position for "Balls" display
    private int levelTextX;         // X position for "Level" display
    boolean started;               // true if game has been initialized/started

    boolean levelComplete = false; // true after finishing level
    private int fallenBall;        // index of ball that fell, or 22 if none
    public int activeBlocks;       // number of blocks currently present/active
    private long lastBulletTime;   // timestamp of last shot fired
    private long pauseTime;        // timestamp when game paused, used in calc
    private boolean resumePending; // set when resuming to adjust timers

    /**
     * Left edge, top and width of the bat. Only batX changes during play, one pixel per
     * handleControls call, and batY stays 2 pixels above the bottom bar.
     */
    public int batX, batY, batWidth;
    /**
     * Strip below the bat, scaled from 7 parts of 177 of the height. A ball whose centre sinks
     * more than half of it plus 2 below batY counts as fallen.
     */
    private int bottomBarHeight;
    /**
     * Scaled from 20 parts of 180 of the width.
     */
    public int hudHeight;
    public boolean laserEnabled;   // bat can fire lasers when true
    /**
     * Height of the score bar, 20 parts of 177 of the height. A ball whose y is above it is turned
     * downward, so it works as the top wall.
     */
    private int hudBarHeight;

    /**
     * Seeded from the clock, so each run draws a different sequence.
     */
    private Random random = new Random(System.currentTimeMillis());

    /**
     * Once set, it keeps paint from rebuilding the layout; nothing in this class clears it.
     */
    private boolean layoutReady;

    /**
     * catchLeft and catchRight are offsets from batX that split the bat into three contact zones.
     * Left of catchLeft the ball goes left, between the two is the middle, and from catchRight to
     * batWidth the ball goes right. On a 240-wide screen the normal values are 29 and 43 on a
     * 70-pixel bat.
     */
    public int catchLeft;
    public int catchRight;
    /**
     * Zone offsets used with the small bat, 15 and 24 parts of 180.
     */
    private int smallCatchLeft;
    private int smallCatchRight;
    /**
     * Zone offsets for the normal bat. Losing a life, item 8 and item 9 all restore them.
     */
    public int baseCatchLeft;
    public int baseCatchRight;
    /**
     * Right zone start for the wide bat. In wide mode catchLeft is 0, so that bat has no left
     * zone.
     */
    private int wideCatchRight;
    public boolean sticky;   // balls stick to the bat when true
    public boolean bonusActive;
    private Font font;
    /**
     * Capacity 29, packed to ballCount. removeBall shifts later balls down when one is lost.
     */
    public Ball[] balls;
    private LevelBuilder levelLoader;
    private GameHolder screenManager;
    public boolean hidden;

    // explosion management
    private int explosionCount;
    /**
     * Capacity 50. Entries are added by type 7 hits through explosionCount, and the next-level
     * check in advanceGame waits for that count to be zero.
     */
    private Position[] explosions;

    /**
     * Capacity 75, packed to activeBlocks. Some removed blocks are shifted out of the array, while
     * others stay in place with y set to -500.
     */
    private Block[] blocks;
    private Bullet[] bullets;

    /**
     * On a 240-wide screen the small, wide and normal bats come to 46, 94 and 70 pixels.
     */
    private int smallBatWidth;
    private int wideBatWidth;
    /**
     * Flipped after each laser shot, so shots alternate between the left and right offsets.
     */
    private boolean laserToggle;
    /**
     * 46080 divided by screenWidth, which is 192 at 240 pixels. scaleSpeed uses it to turn a
     * distance on the bat into a ball speed that does not depend on screen size.
     */
    private int speedScale;
    /**
     * Set when the device is not double buffered. paint then draws into offscreenImage and copies
     * it to the screen at the end.
     */
    private boolean useOffscreenBuffer;
    private Image offscreenImage;

    public int normalBatWidth;
    /**
     * 0 is small, 1 normal and 2 wide. It picks the bat sprite set in paint, and items 3 and 4
     * step it up and down within 0..2.
     */
    public int batMode;
    /**
     * Pickup box for every item type except 8, scaled from 19 and 9 parts of the screen.
     */
    private int powerUpHitWidth;
    private int powerUpHitHeight;
    /**
     * ballCount is the packed length of balls. ballStep is the per-ball step passed to new balls,
     * scaled from the aspect ratio.
     */
    public int ballCount;
    public int ballStep;

    // splash loading progress (0..105)
    private int loadingProgress = 0;

    // timer driving the periodic refresh task
    private Timer timer;
    /**
     * True from the start of a life until fire is pressed. updateBlockSpeed does nothing while it
     * is set, so the speed-up clock only runs once the ball has been released.
     */
    private boolean ballReady = true;

    public MidiPlayer sound;

    /**
     * Only read in this class to choose the won screens and the red fill during play.
     */
    public boolean gameWon = false;

    /**
     * Cleared at the start of each play-screen paint and set again only when the in-play branch
     * runs. updateBlockSpeed needs it set.
     */
    private boolean inGameplay = false;

    /**
     * layoutDone is cleared by newGame. canSubmitScore is set by the game-over and won checks and
     * cleared once the name entry opens.
     */
    private boolean layoutDone = false;
    private boolean canSubmitScore = false;

    // transient popup text that floats up after picking up power‑ups
    private int popupX;
    /**
     * Starts at -60, above the screen, so no popup shows. paint lifts the popup 3 pixels per frame
     * until it is at or above -50.
     */
    private int popupY = -60;
    private String popupText = "";

    /**
     * ballImage draws every ball except those with power 0 and id 1, which use ballImageAlt.
     */
    private Image ballImage;
    private Image ballImageAlt;
    private boolean unusedFlag = false;
    private Image backgroundImage;
    /**
     * Keeps the "New Ball" popup from showing when the first life ends; removeBall clears it after
     * the first loss.
     */
    private boolean firstLife = true;

    // tracking how many of each type of item we've placed (limits)
    private int[] powerUpCounts = new int[13];
    /**
     * Per-type cap on how many items may spawn in one game, since newGame zeroes powerUpCounts.
     * Item types 8, 9 and 11 may spawn once, and types 3 and 4 five times.
     */
    private int[] powerUpLimits = new int[]{3, 3, 3, 5, 5, 3, 3, 3, 1, 1, 3, 1, 3};

    // points awarded per block hit
    private int scorePerHit = 10;

    // ticks counted for speed control; reset when a ball is lost
    private long frameCounter = 0L;
    /**
     * Counts updateBlockSpeed calls while scorePerHit is above 10. At 15 it puts scorePerHit back
     * to 10.
     */
    private int scoreTimer = 0;
    /**
     * Used by the dropping-block rule on levels 3 and 4. blocksReachedBat becomes true once a
     * block gets near the bat, and then blocksMoving is cleared.
     */
    private boolean blocksMoving = true;
    private boolean blocksReachedBat = false;
    /**
     * Number of updateBlockSpeed calls between speed-ups. It is recomputed on every call from the
     * level and the view height.
     */
    private int speedupInterval = 20;

    /**
     * Builds the fixed arrays, the level builder, the holder and the MIDI player, copies the sound
     * setting from GameCanvas.soundOn and loads background 0. Any exception is printed and leaves
     * the canvas partly built.
     */
    public BreakoutCanvas(GameMidlet midlet) {
        try {
            setFullScreenMode(true);
            balls = new Ball[29];
            blocks = new Block[75];
            explosions = new Position[50];
            powerUps = new PowerUp[25];
            revivers = new TimedPoint[24];
            bullets = new Bullet[20];
            levelLoader = new LevelBuilder(this);
            screenManager = new GameHolder(this);
            useOffscreenBuffer = false;
            this.display = DisplayEngine.getDisplay();
            this.midlet = midlet;
            this.layoutReady = false;
            this.sound = new MidiPlayer(midlet);
            this.sound.state = GameCanvas.soundOn;
            loadBackground(0);

            // A Timer runs a RefreshTask for this canvas first after 10 ms and then every 1000 ms.
            // The null check keeps this to one timer per canvas.
            if (this.timer == null) {
                this.timer = new Timer();
                this.timer.schedule(new RefreshTask(this), 10L, 1000L);
            }
        } catch (Exception e) {
            System.out.println("Exception in constructor main canvas= " + e);
        }
    }

    // make this canvas the current screen and request a repaint
    final void refreshScreen() {
        this.display.setCurrent(this);
        repaint();
    }

    // fixed‑point scaling: valueToScale / divisor * factor with 8 fractional bits
    private static int scaleValue(int valueToScale, int divisor, int factor) {
        // Shifting before the divide keeps 8 fraction bits through the integer division. For
        // example, scaleValue(240, 180, 53) gives 61440 / 180 = 341, times 53 = 18073, shifted
        // back to 70. The divisor must not be zero.
        return ((valueToScale << 8) / divisor * factor) >> 8;
    }

    // compute a speed step based on the logical canvas width.
    private int scaleSpeed(int delta) {
        // The multiply happens before the shift. With speedScale 192, scaleSpeed(20) is 3840 >> 8
        // = 15, about three quarters of the input.
        return speedScale * delta >> 8;
    }

    // called when the device hides the canvas; pause the game and remember
    // the time so timers can be shifted on resume
    public final void hideNotify() {
        // Setting resumePending makes the next game step push block and reviver timers forward by
        // the time spent hidden.
        this.hidden = true;
        this.paused = true;
        this.resumePending = true;
        this.pauseTime = System.currentTimeMillis();
    }

    // invoked when we regain visibility; the game stays paused until the
    // player resumes it
    public final void showNotify() {
        this.hidden = false;
    }

    /**
     * Centres the background image on the view, or draws nothing when no image is loaded.
     */
    private void drawBackground(Graphics graphics) {
        if (this.backgroundImage != null) {
            graphics.drawImage(this.backgroundImage, viewWidth / 2, viewHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    // computes the layout on first use, then draws the loading, game-over,
    // level, in-play or pause screen; an offscreen buffer is used when the
    // device is not double buffered.
    public final void paint(Graphics graphics) {
        // This draws on the device graphics before any swap to the offscreen image, so the screens
        // drawn below paint over it.
        drawBackground(graphics);
        Graphics screenGraphics = null;
        // layoutDone can be cleared by newGame, but layoutReady stays set, so the measuring below
        // runs only on the first paint.
        if (!this.layoutDone) {
            try {
                if (!this.layoutReady) {
                    // Without hardware double buffering, each frame is drawn into an image and
                    // copied in one step at the end.
                    if (!isDoubleBuffered()) {
                        this.useOffscreenBuffer = true;
                    }

                    this.gameOver = false;
                    clipX = graphics.getClipX();
                    clipY = graphics.getClipY();
                    this.batMode = 1;
                    this.paused = false;
                    this.score = 0;
                    this.ballCount = 0;
                    this.hidden = false;
                    this.bonusActive = false;
                    this.paceFrames = false;
                    // The view size is taken from the static screen size, which must already be
                    // set because several divisions below use it.
                    viewWidth = screenWidth;
                    viewHeight = screenHeight;
                    this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                    if (this.useOffscreenBuffer) {
                        this.offscreenImage = Image.createImage(viewWidth, viewHeight);
                    }

                    // On a 240-wide screen this is 46080 / 240 = 192.
                    this.speedScale = 46080;
                    this.speedScale /= screenWidth;
                    this.jitterTable = new int[500];
                    this.seqTableA = new int[400];
                    this.seqTableB = new int[400];
                    this.lastBulletTime = 0L;
                    this.sticky = false;
                    // frameDelay shrinks as the screen area grows, with a floor of 18. A 240x320
                    // screen gives 15 + 12 = 27, and the area must not be zero.
                    this.frameDelay = 15 + scaleValue(31860, viewHeight * viewWidth, 30);
                    if (this.frameDelay < 18) {
                        this.frameDelay = 18;
                    }

                    this.paceFrames = true;
                    // On a 240x320 screen this is 61440 / 320 = 192, times 5 = 960, shifted to 3.
                    this.ballStep = scaleValue(screenWidth, screenHeight, 5);
                    // Bat widths scale from 71, 53 and 35 parts of 180. At 240 pixels wide they
                    // are 94, 70 and 46.
                    this.wideBatWidth = scaleValue(screenWidth, 180, 71);
                    this.normalBatWidth = scaleValue(screenWidth, 180, 53);
                    this.smallBatWidth = scaleValue(screenWidth, 180, 35);
                    this.batWidth = this.normalBatWidth;
                    // On a 320-tall screen this is 81920 / 177 = 462, times 7 = 3234, shifted to
                    // 12.
                    this.bottomBarHeight = scaleValue(screenHeight, 177, 7);
                    this.powerUpCount = 0;
                    this.explosionCount = 0;
                    this.hudHeight = scaleValue(screenWidth, 180, 20);
                    this.powerUpHitWidth = scaleValue(screenWidth, 180, 19);
                    this.powerUpHitHeight = scaleValue(screenHeight, 177, 9);
                    this.powerUpWidth = scaleValue(screenWidth, 180, 12);
                    this.powerUpHeight = scaleValue(screenHeight, 177, 14);
                    this.laserEnabled = false;
                    // The catch zones are scaled like the bat. At 240 pixels the normal bat's
                    // zones split at 29 and 43.
                    this.baseCatchLeft = scaleValue(screenWidth, 180, 22);
                    this.baseCatchRight = scaleValue(screenWidth, 180, 33);
                    this.smallCatchLeft = scaleValue(screenWidth, 180, 15);
                    this.smallCatchRight = scaleValue(screenWidth, 180, 24);
                    this.wideCatchRight = scaleValue(screenWidth, 180, 46);
                    this.catchLeft = this.baseCatchLeft;
                    this.catchRight = this.baseCatchRight;
                    if (viewWidth > 175) {
                        this.ballWidth = 8;
                        this.ballHeight = 8;
                    } else {
                        this.ballWidth = 6;
                        this.ballHeight = 6;
                    }

                    this.bulletOffsetLeft = scaleValue(screenWidth, 180, 10);
                    this.bulletOffsetRight = scaleValue(screenWidth, 180, 47);
                    this.batX = 0;
                    // On a 320-tall screen with a 12-pixel bottom bar, the bat top is at 306.
                    this.batY = screenHeight - this.bottomBarHeight - 2;
                    this.hudBarHeight = scaleValue(screenHeight, 177, 20);
                    this.infoY = 2;
                    // Measured on two-digit sample strings, so a count up to 99 fits at the right
                    // edge and the level label is centred for two-digit levels.
                    this.ballsTextX = viewWidth - this.font.stringWidth("Balls 55");
                    this.levelTextX = viewWidth / 2 - this.font.stringWidth("Level 20") / 2;
                    // 22 is the value meaning no ball has fallen during this step.
                    this.fallenBall = 22;
                    this.layoutReady = true;
                }
            } catch (Exception e) {
                System.out.println("Exception in drawbase = " + e);
            }

            // Set even when the layout step throws, so a failed layout is not tried again.
            this.layoutDone = true;
        }

        graphics.setFont(this.font);
        // From here on, all drawing goes to the offscreen image; screenGraphics keeps the device
        // graphics for the final copy.
        if (this.useOffscreenBuffer) {
            screenGraphics = graphics;
            graphics = this.offscreenImage.getGraphics();
        }

        // Each paint adds 5 until it reaches 105, so the loading screen shows for at least 21
        // paints. The red bar grows inside a 100-pixel frame, and its last frame is 105 wide.
        if (!this.started || this.loadingProgress < 105) {
            if (this.loadingProgress < 105) {
                this.loadingProgress += 5;
            }

            graphics.setColor(-1);
            graphics.fillRect(0, 0, viewWidth, viewHeight);
            graphics.setColor(255, 0, 0);
            graphics.fillRect(viewWidth / 2 - 50, viewHeight / 2, loadingProgress, 5);
            graphics.setColor(0, 0, 0);
            graphics.drawRect(viewWidth / 2 - 50, viewHeight / 2, 100, 5);
            graphics.drawString("Loading Game", screenWidth / 2 - this.font.stringWidth("Loading Game") / 2, screenHeight / 3 - 6, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("Please wait", screenWidth / 2 - this.font.stringWidth("Please wait") / 2, screenHeight - screenHeight / 3 - 6, Graphics.TOP | Graphics.LEFT);
        }

        // The game-over screen takes priority over the level and play screens.
        if (this.gameOver) {
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, viewWidth, viewHeight);
            graphics.setColor(0);
            graphics.drawString("Game Over ", viewWidth / 2 - this.font.stringWidth("Game Over") / 2, viewHeight / 2, clipX | clipY);
            // Level 26 shows "You Won!" in place of the level line.
            if (this.level == 26) {
                graphics.drawString("You Won!", viewWidth / 2 - this.font.stringWidth("You Won!") / 2, 0 + (this.font.getHeight() << 1), clipX | clipY);
            } else {
                graphics.drawString("Level: " + (this.level + 1), viewWidth / 2 - this.font.stringWidth("Level: " + (this.level + 1)) / 2, viewHeight / 2 + this.font.getHeight() + 2, clipX | clipY);
            }

            graphics.drawString("Score: " + this.score, viewWidth / 2 - this.font.stringWidth("Score: " + this.score) / 2, viewHeight / 2 + (this.font.getHeight() << 1) + 2, clipX | clipY);
            // The second soft key label is offered only when a high score can still be submitted.
            if (this.canSubmitScore) {
                GameMidlet.mainCanvas.drawSoftKeys(graphics, "Back", "Submit Score");
            } else {
                GameMidlet.mainCanvas.drawSoftKeys(graphics, "Back", null);
            }
        } else if (!this.paused && this.loadingProgress >= 105) {
            this.inGameplay = false;
            if (this.levelComplete) {
                if (this.level >= 0) {
                    drawBackground(graphics);
                    graphics.setColor(16777215);
                    if (this.gameWon) {
                        graphics.drawString("You Won!", viewWidth / 2 - this.font.stringWidth("You Won!") / 2, 0 + (this.font.getHeight() << 1), clipX | clipY);
                        // Every paint of the won screen resets level to 0.
                        this.level = 0;
                        // canSubmitScore is set at most once here; keyPressed clears it after
                        // opening the name entry.
                        if (!this.canSubmitScore && GameMidlet.mainCanvas.isHighScore()) {
                            this.canSubmitScore = true;
                        }

                        if (this.canSubmitScore) {
                            graphics.drawString("Press Yes to Submit Score", viewWidth / 2 - this.font.stringWidth("Press Yes to Submit Score") / 2, 0 + (this.font.getHeight() << 2), clipX | clipY);
                        } else {
                            graphics.drawString("Press Yes to play again", viewWidth / 2 - this.font.stringWidth("Press Yes to play again") / 2, 0 + (this.font.getHeight() << 2), clipX | clipY);
                        }
                    }

                    if (!this.gameWon) {
                        graphics.drawString("Press Yes to play", viewWidth / 2 - this.font.stringWidth("Press Yes to play") / 2, viewHeight / 2 + 30, clipX | clipY);
                        // The label is centred using a string with two spaces but drawn with one,
                        // so it sits slightly left of centre.
                        graphics.drawString("Level : " + (this.level + 1), viewWidth / 2 - this.font.stringWidth("Level  : " + (this.level + 1)) / 2, viewHeight / 2, clipX | clipY);
                    }

                    GameMidlet.mainCanvas.drawSoftKeys(graphics, "Back", "Yes");
                }
            } else if (this.started) {
                this.inGameplay = true;

                try {
                    // A won game during play fills the screen red and returns before the score bar
                    // and sprites are drawn.
                    if (this.gameWon) {
                        graphics.setColor(191, 0, 0);
                        graphics.fillRect(0, 0, viewWidth, viewHeight);
                        return;
                    }

                    // The score bar is drawn first so the score, level and balls texts sit on top
                    // of it.
                    graphics.setColor(3277635);
                    graphics.fillRect(0, 0, viewWidth, this.hudBarHeight);
                    graphics.setColor(16777181);
                    graphics.drawString("Score " + this.score, 0, this.infoY, clipX | clipY);
                    int displayLevel = this.level + 1;
                    // The level label moves 15 pixels down when the score text is too wide to end
                    // before levelTextX.
                    if (this.font.stringWidth("Score " + this.score) < this.levelTextX) {
                        graphics.drawString("Level " + displayLevel, this.levelTextX, this.infoY, clipX | clipY);
                    } else {
                        graphics.drawString("Level " + displayLevel, this.levelTextX, this.infoY + 15, clipX | clipY);
                    }

                    graphics.drawString("Balls " + this.ballsLeft, this.ballsTextX, this.infoY, clipX | clipY);

                    // bat sprite: set chosen by bat mode, frame by screen third
                    try {
                        // No sprite is drawn while laserEnabled is set. Modes 0, 1 and 2 map to
                        // smallBatImages, normalBatImages and wideBatImages, and on a 240-pixel
                        // view the thirds split at 80 and 160.
                        if (!this.laserEnabled) {
                            if (this.batMode == 0) {
                                if (this.batX + this.batWidth / 2 < viewWidth / 3) {
                                    graphics.drawImage(this.midlet.sprites.smallBatImages[0], this.batX, this.batY, clipX | clipY);
                                }

                                if (this.batX + this.batWidth / 2 >= viewWidth / 3 && this.batX + this.batWidth / 2 < viewWidth - viewWidth / 3) {
                                    graphics.drawImage(this.midlet.sprites.smallBatImages[1], this.batX, this.batY, clipX | clipY);
                                }

                                if (this.batX + this.batWidth / 2 >= viewWidth - viewWidth / 3) {
                                    graphics.drawImage(this.midlet.sprites.smallBatImages[2], this.batX, this.batY, clipX | clipY);
                                }
                            }

                            if (this.batMode == 1) {
                                if (this.batX + this.batWidth / 2 < viewWidth / 3) {
                                    graphics.drawImage(this.midlet.sprites.normalBatImages[0], this.batX, this.batY, clipX | clipY);
                                }

                                if (this.batX + this.batWidth / 2 >= viewWidth / 3 && this.batX + this.batWidth / 2 < viewWidth - viewWidth / 3) {
                                    graphics.drawImage(this.midlet.sprites.normalBatImages[1], this.batX, this.batY, clipX | clipY);
                                }

                                if (this.batX + this.batWidth / 2 >= viewWidth - viewWidth / 3) {
                                    graphics.drawImage(this.midlet.sprites.normalBatImages[2], this.batX, this.batY, clipX | clipY);
                                }
                            }

                            if (this.batMode == 2) {
                                if (this.batX + this.batWidth / 2 < viewWidth / 3) {
                                    graphics.drawImage(this.midlet.sprites.wideBatImages[0], this.batX, this.batY, clipX | clipY);
                                }

                                if (this.batX + this.batWidth / 2 >= viewWidth / 3 && this.batX + this.batWidth / 2 < viewWidth - viewWidth / 3) {
                                    graphics.drawImage(this.midlet.sprites.wideBatImages[1], this.batX, this.batY, clipX | clipY);
                                }

                                if (this.batX + this.batWidth / 2 >= viewWidth - viewWidth / 3) {
                                    graphics.drawImage(this.midlet.sprites.wideBatImages[2], this.batX, this.batY, clipX | clipY);
                                }
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("Exception in drawbase = " + e);
                    }

                    // Draw order sets the layering: blocks, explosions, items, bullets and balls,
                    // with the popup text drawn last on top.
                    this.drawBlocks(graphics);
                    this.drawExplosions(graphics);
                    this.drawPowerUps(graphics);
                    this.drawBullets(graphics);
                    this.drawBalls(graphics);
                    graphics.setColor(255, 255, 255);
                    graphics.drawString(this.popupText, this.popupX, this.popupY, clipX | clipY);
                    // The popup rises 3 pixels per frame and stops once it is at or above -50,
                    // which is off screen.
                    if (this.popupY > -50) {
                        this.popupY -= 3;
                    }
                } catch (NullPointerException e) {
                    System.out.println("NullPointerException in PAINT = " + e);
                } catch (OutOfMemoryError e) {
                    System.out.println("Exception in loading images = " + e);
                } catch (Exception e) {
                    System.out.println("Exception in paint myImagesLoaded = " + e);
                }
            }
        } else if (this.loadingProgress >= 105) {
            // The pause screen shows the help image centred with menu and Resume soft keys.
            if (this.paused) {
                GameMidlet.mainCanvas.drawSoftKeys(graphics, "menu", "Resume");
                graphics.drawImage(this.midlet.sprites.helpImage, viewWidth / 2, viewHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        // Copies the finished offscreen frame to the screen in one draw.
        if (this.useOffscreenBuffer) {
            screenGraphics.drawImage(this.offscreenImage, 0, 0, clipX | clipY);
        }
    }

    // render all active balls; balls with a zero power use the image
    // chosen by their id.
    private void drawBalls(Graphics graphics) {
        try {
            // Only the first ballCount slots are drawn, and empty slots inside that range are
            // skipped.
            for (int ballIndex = 0; ballIndex < this.ballCount; ++ballIndex) {
                if (this.balls[ballIndex] != null) {
                    // ballImageAlt is used only for balls with id 1 and power 0.
                    if (this.balls[ballIndex].power == 0 && this.balls[ballIndex].id == 0) {
                        graphics.drawImage(this.ballImage, this.balls[ballIndex].x, this.balls[ballIndex].y, clipX | clipY);
                    }

                    if (this.balls[ballIndex].power == 0 && this.balls[ballIndex].id == 1) {
                        graphics.drawImage(this.ballImageAlt, this.balls[ballIndex].x, this.balls[ballIndex].y, clipX | clipY);
                    } else {
                        graphics.drawImage(this.ballImage, this.balls[ballIndex].x, this.balls[ballIndex].y, clipX | clipY);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Exception in drawball =" + e);
        }

    }

    /**
     * Each bullet is a 3-pixel vertical line from y to y + 2, drawn in whatever colour is current.
     */
    private void drawBullets(Graphics graphics) {
        try {
            for (int bulletIndex = 0; bulletIndex < this.bulletCount; ++bulletIndex) {
                graphics.drawLine(this.bullets[bulletIndex].x, this.bullets[bulletIndex].y, this.bullets[bulletIndex].x, this.bullets[bulletIndex].y + 2);
            }
        } catch (Exception e) {
            System.out.println("Exception in drawbullet =" + e);
        }

    }

    // draw each falling power‑up icon by its type.
    private void drawPowerUps(Graphics graphics) {
        // The item image is chosen by the item's type, which indexes powerUpImages.
        try {
            for (int powerUpIndex = 0; powerUpIndex < this.powerUpCount; ++powerUpIndex) {
                graphics.drawImage(this.midlet.sprites.powerUpImages[this.powerUps[powerUpIndex].type], this.powerUps[powerUpIndex].posX, this.powerUps[powerUpIndex].posY, clipX | clipY);
            }
        } catch (Exception e) {
            System.out.println("Exception in drawpopUps = " + e);
        }

    }

    // draw each active explosion. No explosion image is loaded, so the image passed is null and
    // drawImage throws; the catch lets paint go on to the power-ups, bullets and balls.
    private void drawExplosions(Graphics graphics) {
        try {
            for (int explosionIndex = 0; explosionIndex < this.explosionCount; ++explosionIndex) {
                graphics.drawImage(null, this.explosions[explosionIndex].x, this.explosions[explosionIndex].y, clipX | clipY);
            }
        } catch (Exception e) {
            System.out.println("Exception in drawexplosion = " + e);
        }

    }

    // loop through all active blocks and draw their sprites; image slots
    // 12 and 17 and missing images are skipped.
    private void drawBlocks(Graphics graphics) {
        try {
            // The image index is type plus frame, so multi-hit blocks step through neighbouring
            // images; a type 4 block at frame -2 uses image 2. Blocks parked at y -500 are still
            // in range and are drawn above the view.
            for (int blockIndex = 0; blockIndex < this.activeBlocks; ++blockIndex) {
                if (this.blocks[blockIndex] != null) {
                    int blockImageIndex = this.blocks[blockIndex].type + this.blocks[blockIndex].frame;
                    if (this.midlet.sprites.blockImages[blockImageIndex] != null && this.blocks[blockIndex].type + this.blocks[blockIndex].frame != 12 && this.blocks[blockIndex].type + this.blocks[blockIndex].frame != 17) {
                        graphics.drawImage(this.midlet.sprites.blockImages[blockImageIndex], this.blocks[blockIndex].x, this.blocks[blockIndex].y, clipX | clipY);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Exception in drawblock = " + e);
        }

    }

    // reset the timers of all blocks to the current time.
    public final void resetBlockTimers() {
        try {
            for (int i = 0; i < this.activeBlocks; ++i) {
                if (this.blocks[i] != null) {
                    this.blocks[i].timer = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
            System.out.println("Exception in initializeBlocks = " + e);
        }

    }

    /**
     * Resets per-game state and loads startLevel. The score is kept unless the start level is 0,
     * and ballsLeft is not changed here.
     */
    public final void newGame(int startLevel) {
        try {
            this.blocksReachedBat = false;
            this.blocksMoving = true;

            // Zeroing the counts lets each item type spawn up to its cap again in the new game.
            for (int i = 0; i < 13; ++i) {
                this.powerUpCounts[i] = 0;
            }

            this.level = startLevel;
            this.batMode = 1;
            this.paused = false;
            if (startLevel == 0) {
                this.score = 0;
            }

            // With ballCount at 0, the next advanceGame step puts a fresh ball on the bat.
            this.ballCount = 0;
            this.gameOver = false;
            this.sticky = false;
            this.lastBulletTime = 0L;
            this.powerUpCount = 0;
            this.explosionCount = 0;
            this.laserEnabled = false;
            this.fallenBall = 22;
            this.bonusActive = false;

            try {
                // All 75 slots are cleared, not just those below activeBlocks, because blocks
                // parked at y -500 or left after a shift can sit past the count.
                for (int i = 0; i < 75; ++i) {
                    if (this.blocks[i] != null) {
                        this.blocks[i] = null;
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception in RemoveBlockinstatnce = " + e);
            }

            this.frameCounter = 0L;

            // Clearing layoutDone makes the next paint pass the layout check again, and loadLevel
            // then fills the blocks for startLevel.
            this.layoutDone = false;
            this.loadLevel(startLevel);
        } catch (Exception e) {
            System.out.println("Exception in newGame = " + e);
        }

    }

    // advance the game by one step: ball movement and collisions, block
    // animation, power-ups, revivers and bullets.
    final void advanceGame() {
        try {
            // The repaint is requested on every call, even while paused or before the game starts.
            repaint();
            if (!this.paused && this.started && !this.gameOver) {
                // Running out of lives ends the game here: the music stops and score submission is
                // offered if the score qualifies.
                if (this.ballsLeft <= 0 && !this.gameOver) {
                    this.gameOver = true;
                    this.stopSound();
                    if (GameMidlet.mainCanvas.isHighScore()) {
                        this.canSubmitScore = true;
                    }
                }

                for (int ballIndex = 0; ballIndex < this.ballCount; ++ballIndex) {
                    try {
                        // Balls on the bat have held set, by the sticky bat or by leaving
                        // the pause screen. They are skipped here, and handleControls moves them
                        // with the bat instead.
                        if (this.balls[ballIndex] != null && !this.balls[ballIndex].held) {
                            // mode sets the sub-steps per call: two for each mode unit, except
                            // that mode 1 takes 3. Mode 2 gives 4, mode 3 gives 6, and mode 0
                            // gives none, so that ball does not move.
                            for (int p = 0; p < this.balls[ballIndex].mode; ++p) {
                                int n = 2;
                                if (this.balls[ballIndex].mode == 1) {
                                    n = 3;
                                }

                                for (int q = 0; q < n; ++q) {
                                    Ball ball;
                                    // The larger of speed and step picks the axis that moves one
                                    // whole pixel per sub-step, and the other axis moves by their
                                    // ratio in 8-bit fixed point. With speed 25 and step 10, y
                                    // moves 1 pixel and fixedX moves (10 << 8) / 25 = 102, about
                                    // 0.4 pixel. dx 0 moves right and 1 left; dy 0 moves down and
                                    // 1 up. The whole-pixel axis has its fixed copy rebuilt so the
                                    // two forms do not drift apart.
                                    if ((ball = this.balls[ballIndex]).speed > ball.step) {
                                        if (ball.dy == 0) {
                                            ++ball.y;
                                        }

                                        if (ball.dy == 1) {
                                            --ball.y;
                                        }

                                        ball.fixedY = ball.y << 8;
                                        if (ball.dx == 0) {
                                            ball.fixedX += (ball.step << 8) / ball.speed;
                                            ball.x = ball.fixedX >> 8;
                                        }

                                        if (ball.dx == 1) {
                                            ball.fixedX -= (ball.step << 8) / ball.speed;
                                            ball.x = ball.fixedX >> 8;
                                        }
                                    }

                                    // With the 240x320 step of 3, any speed below 3 makes x the
                                    // whole-pixel axis. At speed 1, y then moves 256 / 3 = 85 in
                                    // fixed point, about a third of a pixel per sub-step.
                                    if (ball.speed < ball.step) {
                                        if (ball.dx == 0) {
                                            ++ball.x;
                                        }

                                        if (ball.dx == 1) {
                                            --ball.x;
                                        }

                                        ball.fixedX = ball.x << 8;
                                        if (ball.dy == 0) {
                                            ball.fixedY += (ball.speed << 8) / ball.step;
                                            ball.y = ball.fixedY >> 8;
                                        }

                                        if (ball.dy == 1) {
                                            ball.fixedY -= (ball.speed << 8) / ball.step;
                                            ball.y = ball.fixedY >> 8;
                                        }
                                    }

                                    if (ball.speed == ball.step) {
                                        if (ball.dx == 0) {
                                            ++ball.x;
                                        }

                                        if (ball.dx == 1) {
                                            --ball.x;
                                        }

                                        if (ball.dy == 0) {
                                            ++ball.y;
                                        }

                                        if (ball.dy == 1) {
                                            --ball.y;
                                        }

                                        ball.fixedY = ball.y << 8;
                                        ball.fixedX = ball.x << 8;
                                    }

                                    // The left, right and top walls set only the direction. The
                                    // top wall is the bottom of the score bar, not the screen
                                    // edge.
                                    if (this.balls[ballIndex].x > viewWidth - this.ballWidth) {
                                        this.balls[ballIndex].dx = 1;
                                    }

                                    if (this.balls[ballIndex].x <= 0) {
                                        this.balls[ballIndex].dx = 0;
                                    }

                                    if (this.balls[ballIndex].y < this.hudBarHeight) {
                                        this.balls[ballIndex].dy = 0;
                                    }

                                    // middle part of the bat
                                    if (this.balls[ballIndex].y + this.ballHeight > this.batY && this.balls[ballIndex].x >= this.batX + this.catchLeft && this.balls[ballIndex].x < this.batX + this.catchRight) {
                                        System.out.println("collide with bat **** 1");
                                        // The middle zone always sends the ball up at speed 25,
                                        // nearly straight. Its horizontal direction depends on
                                        // which half of the bat is under the ball centre, and it
                                        // is left unchanged when the two centres line up exactly.
                                        this.balls[ballIndex].dy = 1;
                                        this.balls[ballIndex].speed = 25;
                                        if (this.balls[ballIndex].x + this.ballWidth / 2 > this.batX + this.batWidth / 2) {
                                            this.balls[ballIndex].dx = 0;
                                        }

                                        if (this.balls[ballIndex].x + this.ballWidth / 2 < this.batX + this.batWidth / 2) {
                                            this.balls[ballIndex].dx = 1;
                                        }

                                        if (this.sticky) {
                                            this.balls[ballIndex].held = true;
                                            // holdOffset keeps the ball's offset from the position
                                            // centred on the bat. handleControls uses it to hold
                                            // the ball at the same spot while the bat moves, until
                                            // fire clears held.
                                            this.balls[ballIndex].holdOffset = this.balls[ballIndex].x - (this.batX + this.batWidth / 2 - Ball.spriteWidth / 2);
                                        }
                                    }

                                    // left part of the bat
                                    if (this.balls[ballIndex].y + this.ballHeight > this.batY && this.balls[ballIndex].x + this.ballWidth >= this.batX && this.balls[ballIndex].x < this.batX + this.catchLeft) {
                                        // The left zone sends the ball up and left, flatter as
                                        // contact moves toward the bat's left end. If the ball
                                        // centre is 20 pixels left of the zone edge at speedScale
                                        // 192, scaleSpeed gives 15, halved to 7, for speed 11 - 7
                                        // = 4.
                                        this.balls[ballIndex].dy = 1;
                                        this.balls[ballIndex].dx = 1;
                                        this.balls[ballIndex].speed = 11 - this.scaleSpeed(this.batX + this.catchLeft - (this.balls[ballIndex].x + Ball.spriteWidth / 2)) / 2;
                                        if (this.sticky) {
                                            this.balls[ballIndex].held = true;
                                            this.balls[ballIndex].holdOffset = this.balls[ballIndex].x - (this.batX + this.batWidth / 2 - Ball.spriteWidth / 2);
                                        }
                                    }

                                    // right part of the bat
                                    if (this.balls[ballIndex].y + this.ballHeight > this.batY && this.balls[ballIndex].x >= this.batX + this.catchRight && this.balls[ballIndex].x < this.batX + this.batWidth) {
                                        System.out.println("collide with bat **** 3");
                                        this.balls[ballIndex].dy = 1;
                                        this.balls[ballIndex].dx = 0;
                                        // The right zone sends the ball up and right, with speed
                                        // from the distance between the ball centre and the bat's
                                        // right end. At speedScale 192 a distance of 20 is halved
                                        // to 10, scaled to 7, plus 1 gives speed 8.
                                        this.balls[ballIndex].speed = this.scaleSpeed((this.batX + this.batWidth - (this.balls[ballIndex].x + Ball.spriteWidth / 2)) / 2) + 1;
                                        if (this.sticky) {
                                            this.balls[ballIndex].held = true;
                                            this.balls[ballIndex].holdOffset = this.balls[ballIndex].x - (this.batX + this.batWidth / 2 - Ball.spriteWidth / 2);
                                        }
                                    }

                                    // Keeps speed within 1..30 whichever bat zone set it. The
                                    // movement code divides by speed or by step, whichever is
                                    // larger.
                                    if (this.balls[ballIndex].speed <= 0) {
                                        this.balls[ballIndex].speed = 1;
                                    }

                                    if (this.balls[ballIndex].speed > 30) {
                                        this.balls[ballIndex].speed = 30;
                                    }

                                    // The jitter index advances and wraps at 499, so it walks the
                                    // 500-entry table once per 500 sub-steps across all balls.
                                    ++this.jitterIndex;
                                    if (this.jitterIndex > 499) {
                                        this.jitterIndex = 0;
                                    }

                                    // When the table entry is 50, the ball is nudged by
                                    // randomInt(3) - 1 on each axis. Both fixed-point copies are
                                    // rebuilt so the next sub-step starts from the nudged
                                    // position.
                                    if (this.jitterTable[this.jitterIndex] == 50) {
                                        this.balls[ballIndex].x += this.randomInt(3) - 1;
                                        this.balls[ballIndex].fixedX = this.balls[ballIndex].x << 8;
                                        this.balls[ballIndex].y += this.randomInt(3) - 1;
                                        this.balls[ballIndex].fixedY = this.balls[ballIndex].y << 8;
                                    }

                                    // age counts down by one per sub-step. While it is above zero,
                                    // the block in lastHitBlock is not hit again.
                                    if (this.balls[ballIndex].age > 0) {
                                        --this.balls[ballIndex].age;
                                    }

                                    // Block collisions are checked after every sub-step, so a fast
                                    // ball cannot skip a block between checks.
                                    this.handleBlockHit(ballIndex);
                                }

                                // A ball counts as fallen when its centre is more than half the
                                // bottom bar plus 2 below batY. Only the last such ball in this
                                // call is kept for removal.
                                if (this.balls[ballIndex].y + this.ballHeight / 2 > this.batY + (this.bottomBarHeight / 2 + 2)) {
                                    this.fallenBall = ballIndex;
                                }
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("Exception in Advacw part 1 = " + e);
                    }
                }

                // The next level loads once blocksLeft reaches 0 and explosionCount is not
                // positive, so pending explosions hold the level open.
                if (this.blocksLeft <= 0 && this.explosionCount <= 0) {
                    this.loadLevel(this.level + 1);
                }

                // Type 10 blocks slide one pixel per step and turn around whenever x passes
                // moveLimit on either side.
                for (int counter = 0; counter < this.activeBlocks; ++counter) {
                    if (this.blocks[counter] != null && this.blocks[counter].type == 10) {
                        if (this.blocks[counter].movingRight) {
                            ++this.blocks[counter].x;
                        } else {
                            --this.blocks[counter].x;
                        }

                        if (this.blocks[counter].x > this.blocks[counter].moveLimit) {
                            this.blocks[counter].movingRight = false;
                        }

                        if (this.blocks[counter].x < this.blocks[counter].moveLimit) {
                            this.blocks[counter].movingRight = true;
                        }
                    }
                }

                // Timers of blinking blocks and revivers move forward by the paused span, so the
                // time spent paused does not count toward their 2-second and 24-second limits.
                if (this.resumePending) {
                    this.resumePending = false;

                    for (int i = 0; i < this.activeBlocks; ++i) {
                        if (this.blocks[i] != null && (this.blocks[i].type == 11 || this.blocks[i].type == 16)) {
                            this.blocks[i].timer += System.currentTimeMillis() - this.pauseTime;
                        }
                    }

                    for (int i = 0; i < this.reviverCount; ++i) {
                        if (this.revivers[i] != null) {
                            this.revivers[i].startTime += System.currentTimeMillis() - this.pauseTime;
                        }
                    }
                }

                // Type 11 and 16 blocks flip between frames 0 and 1 every 2 seconds, and their
                // timer restarts at each flip. In frame 1 they are ignored by ball collisions.
                for (int i = 0; i < this.activeBlocks; ++i) {
                    if (this.blocks[i] != null && (this.blocks[i].type == 16 || this.blocks[i].type == 11) && System.currentTimeMillis() - this.blocks[i].timer > 2000L) {
                        this.blocks[i].timer = System.currentTimeMillis();
                        if (this.blocks[i].frame == 0) {
                            this.blocks[i].frame = 1;
                        } else {
                            this.blocks[i].frame = 0;
                        }
                    }
                }

                // Items are moved and collected before the fallen ball is removed, so an item
                // touching the bat in the same step is still applied.
                this.handlePowerUps();
                if (this.fallenBall != 22) {
                    this.removeBall(this.fallenBall);
                }

                // Covers the case where no ball exists at all, such as the first step after
                // newGame sets ballCount to 0; removeBall puts a replacement on the bat itself.
                if (this.ballCount <= 0) {
                    this.balls[0] = new Ball(this.batX + this.batWidth / 2 - this.ballWidth / 2, this.batY - this.ballHeight, 2, true, this.ballWidth,
                            this.ballHeight, 0, this.randomInt(50), this.ballStep, 0);
                    ++this.ballCount;
                }

                // Each reviver older than 24 seconds puts back a type 14 block at its spot, with
                // width and height given as 0, and adds it to both block counts.
                for (int slot = 0; slot < this.reviverCount; ++slot) {
                    if (System.currentTimeMillis() - this.revivers[slot].startTime > 24000L) {
                        this.blocks[this.activeBlocks] = new Block(14, 0, 0, this.revivers[slot].x, this.revivers[slot].y, 0);
                        ++this.activeBlocks;
                        ++this.blocksLeft;
                        this.removeReviver(slot);
                    }
                }

                // Bullets climb 2 pixels per inner step and take 5 steps per call, so 10 pixels in
                // all, with a block check after each step.
                if (this.bulletCount > 0) {
                    for (int step = 0; step < 5; ++step) {
                        for (int bulletIndex = 0; bulletIndex < this.bulletCount; ++bulletIndex) {
                            Bullet bullet = this.bullets[bulletIndex];
                            bullet.y = bullet.y - 2;
                            if (this.bullets[bulletIndex].y <= 0) {
                                this.removeBullet(bulletIndex);
                            } else {
                                for (int i2 = 0; i2 < this.activeBlocks; ++i2) {
                                    // A bullet hits the first block in array order whose
                                    // horizontal span contains it and whose top is below the
                                    // bullet's y. Once one block is hit, the inner loop ends by
                                    // jumping i2 to activeBlocks.
                                    if (this.bullets[bulletIndex].x >= this.blocks[i2].x && this.bullets[bulletIndex].x < this.blocks[i2].x + this.blocks[i2].width && this.bullets[bulletIndex].y < this.blocks[i2].y) {
                                        // A type 7 block hit by a bullet adds an explosion and
                                        // takes a laser hit, and the bullet goes on.
                                        if (this.blocks[i2].type == 7) {
                                            ++this.explosionCount;
                                            this.explosions[this.explosionCount - 1] = new Position(this.blocks[i2].x, this.blocks[i2].y, 0);
                                            this.hitBlock(i2, 100);
                                            i2 = this.activeBlocks;
                                        } else if ((this.blocks[i2].type != 11 || this.blocks[i2].frame != 1) && (this.blocks[i2].type != 16 || this.blocks[i2].frame == 0)) {
                                            this.hitBlock(i2, 100);
                                            this.removeBullet(bulletIndex);
                                            i2 = this.activeBlocks;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Exception in Advance = " + e);
        }

    }

    // move power‑ups down and handle pickup if they collide with the bat;
    // at most one power-up is removed per call.
    private void handlePowerUps() {
        try {
            // removed becomes 1 after the first removal. Later items still fall, but removal shifts
            // the array, so further removals wait for later calls.
            for (int removed = 0, i = 0; i < this.powerUpCount; ++i) {
                // Every item falls 3 pixels per call, including those after a removal.
                this.powerUps[i].posY += 3;
                // An item that falls past the bottom of the screen is dropped without effect.
                if (removed == 0 && this.powerUps[i].posY > screenHeight) {
                    this.removePowerUp(i);
                    removed = 1;
                }

                if (removed == 0) {
                    // Most items use the powerUpHit box against the full bat width. Type 8 uses
                    // the item's own size less 2 pixels and ignores the last 2 pixels of the bat.
                    if (this.powerUps[i].type != 8) {
                        if (removed == 0 && this.powerUps[i].posY + this.powerUpHitHeight > this.batY
                                && this.powerUps[i].posX + this.powerUpHitWidth > this.batX && this.powerUps[i].posX < this.batX + this.batWidth) {
                            // The popup shows the item's name where it was caught, then rises from
                            // there on each paint.
                            this.popupText = this.powerUps[i].itemNames[this.powerUps[i].type];
                            this.popupX = this.powerUps[i].posX;
                            this.popupY = this.powerUps[i].posY;
                            this.applyPowerUp(this.powerUps[i].type);
                            this.removePowerUp(i);
                            removed = 1;
                        }
                    } else if (removed == 0 && this.powerUps[i].posY + (this.powerUpHeight - 2) > this.batY
                            && this.powerUps[i].posX + (this.powerUpWidth - 2) > this.batX && this.powerUps[i].posX < this.batX + (this.batWidth - 2)) {
                        this.popupText = this.powerUps[i].itemNames[this.powerUps[i].type];
                        this.popupX = this.powerUps[i].posX;
                        this.popupY = this.powerUps[i].posY;
                        this.applyPowerUp(this.powerUps[i].type);
                        this.removePowerUp(i);
                        removed = 1;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Exception in handlePowerUpsinAdvance = " + e);
        }

    }

    // (re)start looping music if sound is on and the player isn't running.
    private void playSound() {
        // Does nothing while the player is already started, or when the MIDI state is not 1, which
        // covers sound off and an earlier failure.
        if (this.sound != null) {
            int state = this.sound.player.getState();
            if (state != Player.STARTED) {
                MidiPlayer midi = this.sound;
                Player player = this.sound.player;
                if (midi.state == 1 && player != null) {
                    try {
                        midi.songEnded = false;
                        player.stop();
                        player.setMediaTime(0L);
                        // A loop count of -1 repeats the tune without end, and rewinding to 0
                        // restarts it from the beginning.
                        player.setLoopCount(-1);
                        player.addPlayerListener(midi);
                        player.start();
                    } catch (Exception e) {
                        // A failure sets the state to -1, so later calls stop trying to play.
                        midi.state = -1;
                        System.out.println("play ex ==> " + e);
                    }
                }
            }
        }

    }

    /**
     * Stops the music; a failure also sets the MIDI state to -1, so playSound will not start it
     * again.
     */
    final void stopSound() {
        MidiPlayer midi = this.sound;
        Player player = this.sound.player;

        try {
            player.stop();
        } catch (Exception e) {
            midi.state = -1;
            System.out.println("stop ex==> " + e);
        }

    }

    // read input state: release stuck balls on fire, shoot lasers and move
    // the bat (with any balls stuck to it).
    public final void handleControls() {
        try {
            if (!this.paused && this.started && !this.gameOver) {
                // Fire releases every held ball at once and clears ballReady, which starts the
                // speed-up clock in updateBlockSpeed.
                if (this.firePressed) {
                    this.ballReady = false;

                    for (int count = 0; count < this.ballCount; ++count) {
                        if (this.balls[count] != null && this.balls[count].held) {
                            this.balls[count].held = false;
                        }
                    }
                }

                // While the laser is on, a shot is fired every 500 ms whether or not fire is
                // pressed, alternating between the two bat offsets.
                if (this.laserEnabled && System.currentTimeMillis() - this.lastBulletTime > 500L) {
                    this.lastBulletTime = System.currentTimeMillis();
                    if (!this.laserToggle) {
                        this.bullets[this.bulletCount] = new Bullet(this.batX + this.bulletOffsetLeft, this.batY);
                    } else {
                        this.bullets[this.bulletCount] = new Bullet(this.batX + this.bulletOffsetRight, this.batY);
                    }

                    ++this.bulletCount;
                    this.laserToggle = !this.laserToggle;
                }

                // The bat moves one pixel per call. Its limits let it pass the screen edge by half
                // its width minus a ball width: a 70-pixel bat with 8-pixel balls stops at -27 on
                // the left and at 197 on a 240-wide screen.
                if (this.leftPressed) {
                    --this.batX;
                    if (this.batX < 0 - this.batWidth / 2 + this.ballWidth) {
                        this.batX = 0 - this.batWidth / 2 + this.ballWidth;
                    }

                    // Held balls follow the bat at their holdOffset.
                    for (int i = 0; i < this.ballCount; ++i) {
                        if (this.balls[i] != null && this.balls[i].held) {
                            this.balls[i].x = this.batX + this.batWidth / 2 - Ball.spriteWidth / 2 + this.balls[i].holdOffset;
                            this.balls[i].fixedX = this.balls[i].x << 8;
                        }
                    }
                }

                // Returning here ends the call, so nothing may be added after the right-move block
                // that should run on every call.
                if (!this.rightPressed) {
                    return;
                }

                ++this.batX;
                if (this.batX > screenWidth - this.batWidth / 2 - this.ballWidth) {
                    this.batX = screenWidth - this.batWidth / 2 - this.ballWidth;
                }

                for (int i = 0; i < this.ballCount; ++i) {
                    if (this.balls[i] != null && this.balls[i].held) {
                        this.balls[i].x = this.batX + this.batWidth / 2 - Ball.spriteWidth / 2 + this.balls[i].holdOffset;
                        this.balls[i].fixedX = this.balls[i].x << 8;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Exception in Advacw control = " + e);
        }

    }

    // soft keys, fire and left/right; arrow keys and the numeric keys 4, 5
    // and 6 are both accepted.
    public final void keyPressed(int keyCode) {
        try {
            // All keys are ignored until the game has started.
            if (!this.started) {
                return;
            }

            switch (keyCode) {
                // Key -7 opens the menu from the level-complete and game-over screens. During play
                // it pauses, records the pause time for the timer shift and stops the music.
                case -7:
                    if (!this.paused) {
                        if (this.levelComplete || this.gameOver) {
                            if (this.levelComplete || this.gameOver) {
                                this.midlet.showMenu();
                            }
                        } else {
                            this.paused = true;
                            this.resumePending = true;
                            this.pauseTime = System.currentTimeMillis();
                            this.stopSound();
                        }
                    } else if (this.paused) {
                        // Leaving the pause screen through this key parks every ball on the bat,
                        // centred and held, before showing the menu, so play resumes with the
                        // balls waiting for fire.
                        for (int count = 0; count < this.ballCount; ++count) {
                            if (this.balls[count] != null) {
                                this.balls[count].held = true;
                                this.balls[count].x = this.batX + this.batWidth / 2 - this.ballWidth / 2;
                                this.balls[count].y = this.batY - this.ballHeight;
                            }
                        }

                        this.midlet.showMenu();
                    }
                    break;
                // Key -6 is the confirm key. After a won game it opens name entry or restarts from
                // level 0, after a finished level it reloads the current level, and on the pause
                // screen it resumes play and music.
                case -6:
                    if (!this.paused) {
                        if (this.levelComplete && !this.gameOver) {
                            if (this.gameWon) {
                                this.stopSound();
                                if (this.canSubmitScore) {
                                    GameMidlet.mainCanvas.showNameEntry();
                                    this.canSubmitScore = false;
                                } else {
                                    this.loadLevelTheme(0);
                                    this.newGame(0);
                                }
                            } else {
                                // The level number is also the theme index, so this works only for
                                // levels 0 to 4, the length of the colour table.
                                this.loadLevelTheme(this.level);
                                this.newGame(this.level);
                                this.levelComplete = false;
                            }
                        } else if (this.gameOver && this.canSubmitScore) {
                            GameMidlet.mainCanvas.showNameEntry();
                            this.canSubmitScore = false;
                        }
                    } else if (this.paused) {
                        this.paused = false;
                        this.playSound();
                    }
                    break;
                // Keys -5, FIRE and KEY_NUM5 fire and restart the music if it has stopped.
                case -5:
                case FIRE:
                case KEY_NUM5:
                    // Fire also restarts stopped music, since playSound returns at once while the
                    // tune is playing.
                    this.playSound();
                    this.firePressed = true;
                    break;
                // Left and right exclude each other: pressing one clears the other.
                case -4:
                case KEY_NUM6:
                    this.rightPressed = true;
                    this.leftPressed = false;
                    break;
                case -3:
                case KEY_NUM4:
                    this.leftPressed = true;
                    this.rightPressed = false;
            }
        } catch (Exception e) {
            System.out.println("Exception in Keypressed = " + e);
        }

    }

    // load the background, text color and ball image for the given level
    private void loadLevelTheme(int backgroundChoice) {
        this.loadBackground(backgroundChoice);
        // Holds five colours, so backgroundChoice must be 0..4, the same range loadBackground
        // accepts.
        int[] backgroundColors = new int[]{65535, 255, 32768, 8421504, 8388736};
        GameMidlet.mainCanvas.backgroundColor = backgroundColors[backgroundChoice];
        ballType = backgroundChoice;

        try {
            this.ballImage = this.midlet.sprites.ballImages[ballType];
        } catch (Exception e) {
            System.out.println("Exception in loadballimage =" + e);
        }

    }

    // load the background image for the given level from the levelBackground
    // folder, falling back to SplashCanvas.levelBackground when none is loaded.
    private void loadBackground(int backgroundIndex) {
        if (backgroundIndex < 0 || backgroundIndex > 4) {
            backgroundIndex = 1; // clamp to known valid value
        }

        try {
            if (this.backgroundImage == null && SplashCanvas.levelBackground != null) {
                this.backgroundImage = SplashCanvas.levelBackground;
            }

            // The path is built from the index, so index 3 loads /levelBackground/3.png. If the
            // load fails, the error is printed and the earlier image stays in place.
            this.backgroundImage = Image.createImage("/levelBackground/" + backgroundIndex + ".png");
            if (this.backgroundImage == null && SplashCanvas.levelBackground != null) {
                this.backgroundImage = SplashCanvas.levelBackground;
            }
        } catch (OutOfMemoryError e) {
            System.out.println("Exception in loading images = " + e);
        } catch (Exception e) {
            System.out.println("Exception in loadBackgroundLevel =" + e);
        }

    }

    // handle key release; for the numeric key codes we also clear flags.
    public final void keyReleased(int keyCode) {
        // Release also accepts the values of LEFT, RIGHT and FIRE as key codes; these codes only
        // clear flags.
        if (keyCode == -3 || keyCode == KEY_NUM4 || keyCode == LEFT) {
            this.leftPressed = false;
        }

        if (keyCode == -4 || keyCode == KEY_NUM6 || keyCode == RIGHT) {
            this.rightPressed = false;
        }

        if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == FIRE) {
            this.firePressed = false;
        }

    }

    public final int randomInt(int bound) {
        int result;
        if ((result = this.random.nextInt() % bound) < 0) {
            result += bound;
        }

        return bound;
    }

    // load level `levelNumber` via the LevelBuilder
    private void loadLevel(int levelNumber) {
        try {
            // Exceptions from the level builder are printed, which leaves the block array as the
            // builder left it.
            this.levelLoader.setLevel(levelNumber);
        } catch (NullPointerException e) {
            System.out.println("NullPointerException in level = " + e);
        } catch (Exception e) {
            System.out.println("Exception in level main Canvas");
        }
    }

    // read the stored level from RMS (store "level") into bestLevel.
    public final void loadBestLevel() {
        // bestLevel starts at 0, so an empty store, a bad record or a read error all leave it at
        // 0.
        bestLevel = 0;

        try {
            RecordStore store = RecordStore.openRecordStore("level", true);
            if (store.getNumRecords() == 0) {
                bestLevel = 0;
            } else {
                // Five bytes fit the usual decimal text; a longer record gets a buffer of its
                // exact size.
                byte[] buffer = new byte[5];
                if (store.getRecordSize(1) > buffer.length) {
                    buffer = new byte[store.getRecordSize(1)];
                }

                int length = store.getRecord(1, buffer, 0);
                String text = new String(buffer, 0, length);
                bestLevel = Integer.parseInt(text);
            }

            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("" + e);
        }

    }

    // write bestLevel into the record store.
    public final void saveBestLevel() {
        try {
            RecordStore store = RecordStore.openRecordStore("level", true);
            String text = "" + bestLevel;
            byte[] bytes = text.getBytes();
            // A next record ID above 1 means a record was added before, so record 1 is
            // overwritten. Otherwise the first record is added, which gets ID 1.
            if (store.getNextRecordID() > 1) {
                store.setRecord(1, bytes, 0, bytes.length);
            } else {
                store.addRecord(bytes, 0, bytes.length);
            }

            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("" + e);
        }

    }

    // construct a Block at the grid position given by the LevelBuilder; block
    // size and grid layout depend on the screen size and the level.
    public final void placeBlock(int i, int type, int gridCol, int gridRow) {
        // Level 4 uses smaller blocks of 17 by 7 parts; the other levels use 20 by 10.
        int widthArg;
        int heightArg;
        if (this.level == 4) {
            widthArg = 17;
            heightArg = 7;
        } else {
            widthArg = 20;
            heightArg = 10;
        }

        try {
            int blockWidth = scaleValue(screenWidth, 180, widthArg);
            int blockHeight = scaleValue(screenHeight, 177, heightArg);
            int columns;
            // Levels 2 and 4 lay out 10 columns, and the others 8.
            if (this.level != 4 && this.level != 2) {
                columns = 8;
            } else {
                columns = 10;
            }

            int shift;
            // The whole grid is lifted by shift rows: 4 on level 1, 5 elsewhere.
            if (this.level == 1) {
                shift = 4;
            } else {
                shift = 5;
            }

            // The grid is centred horizontally, with a 2-pixel gap per cell. On 240x320 a block is
            // 26 by 18, so with 8 columns originX is 120 - 28 * 8 / 2 = 8. originY is 160 - 80 / 2
            // = 120, and row 0 ends at 120 - 20 * 5 = 20.
            int originX = screenWidth / 2 - (blockWidth + 2) * columns / 2;
            int originY = screenHeight / 2 - (blockHeight + 2 << 2) / 2;
            int blockX = originX + gridCol * (blockWidth + 2);
            int blockY = originY + (blockHeight + 2) * gridRow;
            blockY -= (blockHeight + 2) * shift;
            this.blocks[i] = new Block(type, blockWidth, blockHeight, blockX, blockY, 0);
        } catch (Exception e) {
            System.out.println("Exception in Add block = " + e);
        }

    }

    // collision of one ball with the blocks: bounce off the touched side
    // (the nearer side wins at corners), then apply the hit to the block.
    private void handleBlockHit(int ballIndex) {
        try {
            // At most one block takes a hit per call, although the ball can still bounce off later
            // blocks it touches.
            boolean hitApplied = false;

            for (int blockIndex = 0; blockIndex < this.activeBlocks; ++blockIndex) {
                boolean rightOfBlock = false;
                boolean leftOfBlock = false;
                boolean belowBlock = false;
                boolean aboveBlock = false;
                // Both boxes are grown by 2 pixels, so contact counts slightly before overlap.
                // Blocks of type 11 or 16 showing frame 1 are ignored. Once hitApplied is set,
                // no further block is tested in this sub-step.
                if (!hitApplied && (this.blocks[blockIndex].type != 16 || this.blocks[blockIndex].frame != 1)
                        && (this.blocks[blockIndex].type != 11 || this.blocks[blockIndex].frame != 1) && this.balls[ballIndex].x + Ball.spriteWidth + 2 > this.blocks[blockIndex].x
                        && this.balls[ballIndex].x - 2 < this.blocks[blockIndex].x + this.blocks[blockIndex].width
                        && this.balls[ballIndex].y + Ball.spriteHeight + 2 > this.blocks[blockIndex].y && this.balls[ballIndex].y - 2 < this.blocks[blockIndex].y + this.blocks[blockIndex].height) {
                    // Only balls with power 0 bounce. A ball given power 1 by item type 7
                    // keeps its direction through every block it meets.
                    if (this.balls[ballIndex].power == 0) {
                        // Each side test that passes sets the bounce for that side. The old
                        // directions are saved so a corner touch can undo one of the two flips
                        // below.
                        int previousDx = this.balls[ballIndex].dx;
                        int previousDy = this.balls[ballIndex].dy;
                        if (this.balls[ballIndex].y + Ball.spriteHeight - 2 < this.blocks[blockIndex].y) {
                            this.balls[ballIndex].dy = 1;
                            aboveBlock = true;
                        }

                        if (this.balls[ballIndex].y + 2 > this.blocks[blockIndex].y + this.blocks[blockIndex].height) {
                            this.balls[ballIndex].dy = 0;
                            belowBlock = true;
                        }

                        if (this.balls[ballIndex].x + Ball.spriteWidth - 2 < this.blocks[blockIndex].x) {
                            this.balls[ballIndex].dx = 1;
                            leftOfBlock = true;
                        }

                        if (this.balls[ballIndex].x + 2 > this.blocks[blockIndex].x + this.blocks[blockIndex].width) {
                            this.balls[ballIndex].dx = 0;
                            rightOfBlock = true;
                        }

                        // At a corner, the axis with the larger gap wins. For example, a ball
                        // above-left of a block with a vertical gap of 3 and a horizontal gap of 1
                        // gets its old dx back, so it only bounces vertically. Equal gaps keep
                        // both flips.
                        if (aboveBlock && leftOfBlock) {
                            if (this.blocks[blockIndex].y - (this.balls[ballIndex].y + Ball.spriteHeight - 2) > this.blocks[blockIndex].x - (this.balls[ballIndex].x + Ball.spriteWidth - 2)) {
                                this.balls[ballIndex].dx = previousDx;
                            }

                            if (this.blocks[blockIndex].y - (this.balls[ballIndex].y + Ball.spriteHeight - 2) < this.blocks[blockIndex].x - (this.balls[ballIndex].x + Ball.spriteWidth - 2)) {
                                this.balls[ballIndex].dy = previousDy;
                            }
                        }

                        if (aboveBlock && rightOfBlock) {
                            if (this.blocks[blockIndex].y - (this.balls[ballIndex].y + Ball.spriteHeight - 2) > this.balls[ballIndex].x + 2 - (this.blocks[blockIndex].x + this.blocks[blockIndex].width)) {
                                this.balls[ballIndex].dx = previousDx;
                            }

                            if (this.blocks[blockIndex].y - (this.balls[ballIndex].y + Ball.spriteHeight - 2) < this.balls[ballIndex].x + 2 - (this.blocks[blockIndex].x + this.blocks[blockIndex].width)) {
                                this.balls[ballIndex].dy = previousDy;
                            }
                        }

                        if (belowBlock && leftOfBlock) {
                            if (this.balls[ballIndex].y + 2 - (this.blocks[blockIndex].y + this.blocks[blockIndex].height) > this.blocks[blockIndex].x - (this.balls[ballIndex].x + Ball.spriteWidth - 2)) {
                                this.balls[ballIndex].dx = previousDx;
                            }

                            if (this.balls[ballIndex].y + 2 - (this.blocks[blockIndex].y + this.blocks[blockIndex].height) < this.blocks[blockIndex].x - (this.balls[ballIndex].x + Ball.spriteWidth - 2)) {
                                this.balls[ballIndex].dy = previousDy;
                            }
                        }

                        if (belowBlock && rightOfBlock) {
                            if (this.balls[ballIndex].y + 2 - (this.blocks[blockIndex].y + this.blocks[blockIndex].height) > this.balls[ballIndex].x + 2 - (this.blocks[blockIndex].x + this.blocks[blockIndex].width)) {
                                this.balls[ballIndex].dx = previousDx;
                            }

                            if (this.balls[ballIndex].y + 2 - (this.blocks[blockIndex].y + this.blocks[blockIndex].height) < this.balls[ballIndex].x + 2 - (this.blocks[blockIndex].x + this.blocks[blockIndex].width)) {
                                this.balls[ballIndex].dy = previousDy;
                            }
                        }
                    }

                    // A block takes another hit only when the ball's age has run out, the block is
                    // not the one last hit, or the ball has non-zero power.
                    if (this.balls[ballIndex].age <= 0 || this.balls[ballIndex].lastHitBlock != blockIndex || this.balls[ballIndex].power != 0) {
                        // Ordinary block types take the hit here. Types 4, 5, 7, 10 and 16 are
                        // handled by the special cases below.
                        if (!hitApplied && this.blocks[blockIndex].type != 16 && this.blocks[blockIndex].type != 4 && this.blocks[blockIndex].type != 5
                                && this.blocks[blockIndex].type != 7 && this.blocks[blockIndex].type != 10) {
                            hitApplied = true;
                            this.hitBlock(blockIndex, ballIndex);
                        }

                        // Type 5 only takes a hit from below or from a ball with non-zero
                        // power. Contact from any other side only bounces the ball.
                        if (this.blocks[blockIndex].type == 5
                                && (this.balls[ballIndex].y + 2 > this.blocks[blockIndex].y + this.blocks[blockIndex].height || this.balls[ballIndex].power != 0)) {
                            this.hitBlock(blockIndex, ballIndex);
                            hitApplied = true;
                        }

                        // A type 7 hit also records an explosion at the block's position before
                        // the hit is applied.
                        if (!hitApplied && this.blocks[blockIndex].type == 7) {
                            ++this.explosionCount;
                            this.explosions[this.explosionCount - 1] = new Position(this.blocks[blockIndex].x, this.blocks[blockIndex].y, 0);
                            this.hitBlock(blockIndex, ballIndex);
                            hitApplied = true;
                        }

                        // Types 4 and 10, and type 16 only in frame 0, take a plain hit here.
                        if (!hitApplied && (this.blocks[blockIndex].type == 4 || this.blocks[blockIndex].type == 10 || this.blocks[blockIndex].type == 16 && this.blocks[blockIndex].frame == 0)) {
                            this.hitBlock(blockIndex, ballIndex);
                            hitApplied = true;
                        }
                    }

                    // Every contact by a power 0 ball, bounced or not, restarts the 5-sub-step
                    // guard against the block hit last.
                    if (this.balls[ballIndex].power == 0) {
                        this.balls[ballIndex].age = 5;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Exception in check block hit = " + e);
        }

    }

    // remove the ball at `ballIndex`; when the last ball is lost a life is
    // taken and the bat and power-up state are reset. A new ball is always
    // placed on the bat if slot 0 is empty.
    private void removeBall(int ballIndex) {
        // Later balls shift down one slot and the last slot is cleared, so the balls array stays
        // packed.
        try {
            for (int i = ballIndex; i < this.ballCount - 1; ++i) {
                this.balls[i] = this.balls[i + 1];
            }

            this.balls[this.ballCount - 1] = null;
            --this.ballCount;
            // When the last ball is lost after the game has started, a life is taken and the bat,
            // catch zones, sticky, laser and speed-up clock are reset, along with scorePerHit.
            if (this.started && this.ballCount <= 0) {
                this.scorePerHit = 2;
                --this.ballsLeft;
                this.batWidth = this.normalBatWidth;
                this.catchLeft = this.baseCatchLeft;
                this.catchRight = this.baseCatchRight;
                this.batMode = 1;
                this.sticky = false;
                this.laserEnabled = false;
                this.ballReady = true;
                this.frameCounter = 0L;
                if (!this.firstLife) {
                    this.popupText = "New Ball Press Fire/5";
                    this.popupX = this.batX;
                    this.popupY = this.batY;
                }

                this.firstLife = false;
            }

            // A replacement ball goes on the bat whenever slot 0 is empty, including after a life
            // is lost.
            if (this.balls[0] == null) {
                this.balls[0] = new Ball(this.batX + this.batWidth / 2 - this.ballWidth / 2, this.batY - this.ballHeight, 2, true, this.ballWidth,
                        this.ballHeight, 0, this.randomInt(50), this.ballStep, 0);
                ++this.ballCount;
            }

            // Clearing fallenBall to 22 keeps advanceGame from removing another ball until a new
            // one falls.
            this.fallenBall = 22;
        } catch (Exception e) {
            System.out.println("Exception in removeBall = " + e);
        }

    }

    /**
     * Removes a reviver by shifting the later entries down. The slot at reviverCount - 1 is
     * cleared and the count drops by one.
     */
    private void removeReviver(int reviverIndex) {
        try {
            for (int i = reviverIndex; i < this.reviverCount - 1; ++i) {
                this.revivers[i] = this.revivers[i + 1];
            }

            this.revivers[this.reviverCount - 1] = null;
            --this.reviverCount;
        } catch (Exception e) {
            System.out.println("Exception in removeReviver = " + e);
        }

    }

    /**
     * Removes a bullet by shifting the later entries down and clearing the old last slot.
     */
    private void removeBullet(int bulletIndex) {
        try {
            for (int i = bulletIndex; i < this.bulletCount - 1; ++i) {
                this.bullets[i] = this.bullets[i + 1];
            }

            this.bullets[this.bulletCount - 1] = null;
            --this.bulletCount;
        } catch (Exception e) {
            System.out.println("Exception in remove bullet = " + e);
        }

    }

    /**
     * Removes an item by shifting the later entries down, so indices after it move down by one.
     */
    private void removePowerUp(int index) {
        try {
            for (int i = index; i < this.powerUpCount - 1; ++i) {
                this.powerUps[i] = this.powerUps[i + 1];
            }

            this.powerUps[this.powerUpCount - 1] = null;
            --this.powerUpCount;
        } catch (Exception e) {
            System.out.println("Exception in removePowup = " + e);
        }

    }

    // spawn a power‑up at the location of the block, unless the per-type
    // limit in powerUpLimits has been reached.
    private void spawnPowerUp(int blockIndex, int powerType) {
        // A type that has reached its limit is skipped without effect. Otherwise the item starts
        // at the block's top-left corner and counts toward its cap.
        try {
            if (this.powerUpCounts[powerType] >= this.powerUpLimits[powerType]) {
                return;
            }

            this.powerUps[this.powerUpCount] = new PowerUp(this.blocks[blockIndex].x, this.blocks[blockIndex].y, powerType);
            ++this.powerUpCount;
            ++this.powerUpCounts[powerType];
        } catch (Exception e) {
            System.out.println("Exception in GenaratePower = " + e);
        }

    }

    // apply a hit to a block: drop power-ups at fixed remaining-block counts,
    // add score and damage or remove the block depending on its type. Removed
    // blocks are marked with y = -500. ballIndex 100 means a laser hit.
    private void hitBlock(int blockIndex, int ballIndex) {
        try {
            boolean handled = false;
            boolean blockWasDestroyed = false;
            // One threshold per level 0 to 4, compared with blocksLeft before this hit. On level
            // 0, 8 blocks left spawns type 5, 18 spawns types 8 and 1, 17 spawns types 3 and 6,
            // and 22 spawns types 3 and 10, each subject to its cap.
            int[] powerUpThresholds = new int[]{8, 7, 10, 8, 6};
            if (this.blocksLeft == powerUpThresholds[this.level]) {
                handled = true;
                this.spawnPowerUp(blockIndex, 5);
            }

            if (this.blocksLeft == powerUpThresholds[this.level] + 5 || this.blocksLeft == powerUpThresholds[this.level] + 10) {
                handled = true;
                this.spawnPowerUp(blockIndex, 8);
            }

            if (this.blocksLeft == powerUpThresholds[this.level] + 7 || this.blocksLeft == powerUpThresholds[this.level] + 16) {
                handled = true;
                this.spawnPowerUp(blockIndex, 4);
            }

            if (this.blocksLeft == powerUpThresholds[this.level] + 9 || this.blocksLeft == powerUpThresholds[this.level] + 14) {
                handled = true;
                this.spawnPowerUp(blockIndex, 3);
            }

            if (this.blocksLeft == powerUpThresholds[this.level] + 6 || this.blocksLeft == powerUpThresholds[this.level] + 15) {
                handled = true;
                this.spawnPowerUp(blockIndex, 0);
            }

            if (this.blocksLeft == powerUpThresholds[this.level] + 10 || this.blocksLeft == powerUpThresholds[this.level] + 20) {
                handled = true;
                this.spawnPowerUp(blockIndex, 1);
            }

            if (this.blocksLeft == powerUpThresholds[this.level] + 11 || this.blocksLeft == powerUpThresholds[this.level] + 22) {
                handled = true;
                this.spawnPowerUp(blockIndex, 2);
            }

            if (this.blocksLeft == powerUpThresholds[this.level] + 9 || this.blocksLeft == powerUpThresholds[this.level] + 19) {
                handled = true;
                this.spawnPowerUp(blockIndex, 6);
            }

            if (this.blocksLeft == powerUpThresholds[this.level] + 8 || this.blocksLeft == powerUpThresholds[this.level] + 18) {
                handled = true;
                this.spawnPowerUp(blockIndex, 7);
            }

            if (this.blocksLeft == powerUpThresholds[this.level] + 12 || this.blocksLeft == powerUpThresholds[this.level] + 17) {
                handled = true;
                this.spawnPowerUp(blockIndex, 9);
            }

            if (this.blocksLeft == powerUpThresholds[this.level] + 2 || this.blocksLeft == powerUpThresholds[this.level] + 14) {
                handled = true;
                this.spawnPowerUp(blockIndex, 10);
            }

            int rnd;
            // Another drop comes only when no count-based drop happened and the two tables give 5
            // and then a type below 11.
            if ((rnd = this.nextSeedA()) == 5 && !handled && (rnd = this.nextSeedB()) < 11) {
                this.spawnPowerUp(blockIndex, rnd);
            }

            // Every hit adds the current scorePerHit, even one that only damages the block.
            this.score += this.scorePerHit;
            // A type 4 block counts its frame down and is parked at y -500 on the third hit (0 to
            // -1 to -2 to -3). It stays in the array.
            if (this.blocks[blockIndex].type == 4) {
                --this.blocks[blockIndex].frame;
                if (this.blocks[blockIndex].frame == -3) {
                    this.blocks[blockIndex].y = -500;
                    --this.blocksLeft;
                }

                return;
            }

            // Types 0 and 2 break on one hit. They are parked at y -500, not shifted out, so
            // activeBlocks does not change.
            if (this.blocks[blockIndex].type == 0 || this.blocks[blockIndex].type == 2) {
                this.blocks[blockIndex].y = -500;
                --this.blocksLeft;
                return;
            }

            // A type 8 block breaks on its second hit, when its frame reaches 2.
            if (this.blocks[blockIndex].type == 8) {
                ++this.blocks[blockIndex].frame;
                if (this.blocks[blockIndex].frame == 2) {
                    this.blocks[blockIndex].y = -500;
                    --this.blocksLeft;
                }

                return;
            }

            if (this.blocks[blockIndex].type == 11) {
                this.blocks[blockIndex].y = -500;
                --this.blocksLeft;
                return;
            }

            // lastHitBlock 100 matches no block, so the age guard does not stop the next hit.
            // Laser hits pass ballIndex 100 and have no ball to update.
            if (ballIndex != 100) {
                this.balls[ballIndex].lastHitBlock = 100;
            }

            // The remaining types, except 5, 8 and 13, are shifted out of the array. Only those
            // outside 4, 10 and 16 reduce blocksLeft.
            if (this.blocks[blockIndex].type != 5 && this.blocks[blockIndex].type != 8 && this.blocks[blockIndex].type != 13) {
                if (this.blocks[blockIndex].type != 4 && this.blocks[blockIndex].type != 10 && this.blocks[blockIndex].type != 16) {
                    --this.blocksLeft;
                }

                // A destroyed type 14 block leaves a reviver at its position, timestamped now.
                if (this.blocks[blockIndex].type == 14) {
                    this.revivers[this.reviverCount] = new TimedPoint(this.blocks[blockIndex].x, this.blocks[blockIndex].y, this.blocks[blockIndex].type, System.currentTimeMillis());
                    ++this.reviverCount;
                }

                this.blocks[blockIndex].y = -500;
                for (int i = blockIndex; i < this.activeBlocks - 1; ++i) {
                    this.blocks[i] = this.blocks[i + 1];
                }

                --this.activeBlocks;
                blockWasDestroyed = true;
                if (ballIndex != 100) {
                    this.balls[ballIndex].lastHitBlock = 100;
                }
            } else if (this.blocks[blockIndex].type == 5 || this.blocks[blockIndex].type == 8) {
                if (this.blocks[blockIndex].frame == 1) {
                    if (this.blocks[blockIndex].type != 4 && this.blocks[blockIndex].type != 10) {
                        --this.blocksLeft;
                    }

                    if ((rnd = this.nextSeedA()) == 5 && !handled && (rnd = this.nextSeedB()) < 11 && rnd != 8) {
                        this.spawnPowerUp(blockIndex, rnd);
                    }

                    this.blocks[blockIndex].y = -500;
                    for (int i = blockIndex; i < this.activeBlocks - 1; ++i) {
                        this.blocks[i] = this.blocks[i + 1];
                    }

                    blockWasDestroyed = true;
                    --this.activeBlocks;
                    if (ballIndex != 100) {
                        this.balls[ballIndex].lastHitBlock = 100;
                    }
                } else {
                    this.blocks[blockIndex].frame = 1;
                }

                // The ball records this block, so its age guard blocks a repeat hit while age
                // stays above zero.
                if (ballIndex != 100) {
                    this.balls[ballIndex].lastHitBlock = blockIndex;
                }
            }

            // Only a type 13 block that was not destroyed reaches the transform below.
            if (blockWasDestroyed || this.blocks[blockIndex].type != 13) {
                return;
            }

            // a type 13 block turns into a random other block type
            if ((rnd = this.randomInt(12)) == 1) {
                rnd = 0;
            }

            if (rnd == 2) {
                rnd = 0;
            }

            if (rnd == 3) {
                rnd = 0;
            }

            if (rnd == 4) {
                rnd = 0;
            }

            if (rnd == 10) {
                rnd = 8;
            }

            if (rnd == 12) {
                rnd = 10;
            }

            if (rnd == 6) {
                rnd = 5;
            }

            if (rnd == 9) {
                rnd = 7;
            }

            // The new block keeps the old position and is built with width and height 0. Its timer
            // starts now, so a blinking type starts its 2-second cycle fresh.
            this.blocks[blockIndex] = new Block(rnd, 0, 0, this.blocks[blockIndex].x, this.blocks[blockIndex].y, 0);
            this.blocks[blockIndex].timer = System.currentTimeMillis();
            if (ballIndex == 100) {
                return;
            }

            this.balls[ballIndex].lastHitBlock = blockIndex;
            return;
        } catch (Exception e) {
            System.out.println("Exception in remove block = " + e);
        }

    }

    // difficulty over time: resets the score bonus after a while, speeds up
    // the balls at fixed intervals and, on levels 3 and 4, moves the blocks
    // down; a life is lost once they reach the bat.
    final void updateBlockSpeed() {
        // Levels 0 to 2 speed up every 15 calls on views at least 207 tall and every 30 on shorter
        // ones. Other levels use 20 and 35.
        if (this.level != 0 && this.level != 1 && this.level != 2) {
            if (viewHeight >= 207) {
                this.speedupInterval = 20;
            } else {
                this.speedupInterval = 35;
            }
        } else if (viewHeight >= 207) {
            this.speedupInterval = 15;
        } else {
            this.speedupInterval = 30;
        }

        try {
            // Nothing advances before the play screen has been painted, while paused, or while a
            // ball waits on the bat for fire.
            if (!this.inGameplay || this.paused || this.ballReady) {
                return;
            }

            // The score bonus from items 10 to 13 lasts 15 calls, then drops back to 10.
            if (this.scorePerHit > 10) {
                ++this.scoreTimer;
            }

            if (this.scoreTimer == 15) {
                this.scorePerHit = 10;
                this.scoreTimer = 0;
            }

            // With an interval of 15, balls gain a mode on calls 15, 30 and 45, reaching the cap
            // of 3 after at most three speed-ups.
            ++this.frameCounter;
            if (this.frameCounter % this.speedupInterval == 0L) {
                try {
                    for (int i = 0; i < this.ballCount; ++i) {
                        if (this.balls[i] != null) {
                            ++this.balls[i].mode;
                            if (this.balls[i].mode > 3) {
                                this.balls[i].mode = 3;
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Exception in increaseballSpeed = " + e);
                }

                // On levels 3 and 4 each speed-up also lowers every block by its own height.
                if (this.level == 3 || this.level == 4) {
                    for (int i = 0; i < this.activeBlocks; ++i) {
                        if (this.blocks[i] != null) {
                            if (this.blocksMoving) {
                                this.blocks[i].y += this.blocks[i].height;
                            }

                            // The flag is raised once any block's bottom reaches one ball height
                            // above the bat.
                            if (this.blocks[i].y + this.blocks[i].height >= this.batY - this.ballHeight) {
                                this.blocksReachedBat = true;
                            }

                            // After the blocks stop, each later speed-up takes a life as soon as
                            // it meets a block.
                            if (!this.blocksMoving) {
                                --this.ballsLeft;
                                return;
                            }
                        }
                    }
                }
            }

            // Once a block has reached the bat, every call that gets this far stops the blocks and
            // takes a life.
            if (!this.blocksReachedBat) {
                return;
            }

            this.blocksMoving = false;
            --this.ballsLeft;
        } catch (Exception e) {
            System.out.println("Exception in control level acording to level = " + e);
        }

    }

    // apply the effect of a picked-up item (extra balls, ball speed, bat
    // size, lives, sticky bat, fireball, laser, score bonus).
    private void applyPowerUp(int type) {
        try {
            int i;
            if (type == 0) {
                // Each ball present at pickup spawns two more at its position with the last
                // argument 1, so 1 ball becomes 3 and 3 become 9. The loop bound is fixed first,
                // so new balls do not spawn more.
                int existingBalls = this.ballCount;
                for (i = 0; i < existingBalls; ++i) {
                    try {
                        if (ballType < 4) {
                            this.ballImageAlt = this.midlet.sprites.ballImages[ballType + 1];
                        } else {
                            this.ballImageAlt = this.midlet.sprites.ballImages[ballType - 1];
                        }
                    } catch (Exception e) {
                    }

                    this.balls[this.ballCount] = new Ball(this.balls[i].x, this.balls[i].y, 2, false, this.ballWidth, this.ballHeight,
                            this.balls[i].power, this.randomInt(50), this.ballStep, 1);
                    ++this.ballCount;
                    this.balls[this.ballCount] = new Ball(this.balls[i].x, this.balls[i].y, 2, false, this.ballWidth, this.ballHeight,
                            this.balls[i].power, this.randomInt(50), this.ballStep, 1);
                    ++this.ballCount;
                }

                this.score += 100;
            }

            // Type 1 raises every ball's mode by one, up to 3, which adds sub-steps per call.
            if (type == 1) {
                for (i = 0; i < this.ballCount; ++i) {
                    ++this.balls[i].mode;
                    if (this.balls[i].mode > 3) {
                        this.balls[i].mode = 3;
                    }
                }
            }

            // Type 2 lowers every ball's mode to no less than 1, and adds 100 points per ball.
            if (type == 2) {
                for (i = 0; i < this.ballCount; ++i) {
                    --this.balls[i].mode;
                    if (this.balls[i].mode <= 0) {
                        this.balls[i].mode = 1;
                    }

                    this.score += 100;
                }
            }

            // Type 3 widens the bat one size, up to wide, turns the laser off and adds 200 points
            // in two parts.
            if (type == 3) {
                this.score += 100;
                ++this.batMode;
                if (this.batMode > 2) {
                    this.batMode = 2;
                }

                if (this.batMode == 1) {
                    this.batWidth = this.normalBatWidth;
                    this.catchLeft = this.baseCatchLeft;
                    this.catchRight = this.baseCatchRight;
                }

                if (this.batMode == 2) {
                    this.batWidth = this.wideBatWidth;
                    this.catchLeft = 0;
                    this.catchRight = this.wideCatchRight;
                }

                this.score += 100;
                this.laserEnabled = false;
            }

            // Type 4 narrows the bat one size, down to small, turns the laser off and takes 100
            // points.
            if (type == 4) {
                --this.batMode;
                if (this.batMode < 0) {
                    this.batMode = 0;
                }

                if (this.batMode == 0) {
                    this.batWidth = this.smallBatWidth;
                    this.catchLeft = this.smallCatchLeft;
                    this.catchRight = this.smallCatchRight;
                }

                if (this.batMode == 1) {
                    this.batWidth = this.normalBatWidth;
                    this.catchLeft = this.baseCatchLeft;
                    this.catchRight = this.baseCatchRight;
                }

                this.score -= 100;
                this.laserEnabled = false;
            }

            if (type == 5) {
                ++this.ballsLeft;
                this.score += 100;
            }

            if (type == 6) {
                this.sticky = true;
                this.score += 100;
            }

            if (type == 7) {
                for (i = 0; i < this.ballCount; ++i) {
                    this.balls[i].power = 1;
                    this.score += 100;
                }
            }

            // Type 8 acts like losing a life: the bat and abilities reset and a single ball is
            // placed on the bat, minus 100 points.
            if (type == 8) {
                --this.ballsLeft;
                this.batWidth = this.normalBatWidth;
                this.catchLeft = this.baseCatchLeft;
                this.catchRight = this.baseCatchRight;
                this.batMode = 1;
                this.sticky = false;
                this.laserEnabled = false;
                this.ballCount = 1;

                // Slots 0 to 19 are cleared before slot 0 gets the new ball.
                for (i = 0; i < 20; ++i) {
                    this.balls[i] = null;
                }

                this.score -= 100;
                this.balls[0] = new Ball(this.batX + this.batWidth / 2 - this.ballWidth / 2, this.batY - this.ballHeight, 2, true,
                        this.ballWidth, this.ballHeight, 0, this.randomInt(50), this.ballStep, 0);
            }

            // Type 9 sets batMode to 2 with the normal width and zones, and turns on the laser,
            // during which paint draws no bat sprite.
            if (type == 9) {
                this.batMode = 2;
                this.batWidth = this.normalBatWidth;
                this.catchLeft = this.baseCatchLeft;
                this.catchRight = this.baseCatchRight;
                this.laserEnabled = true;
                this.score += 100;
            }

            // Types 10 to 13 set a higher points-per-hit for 15 updateBlockSpeed calls by
            // resetting scoreTimer.
            if (type == 10) {
                this.scoreTimer = 0;
                this.scorePerHit = 20;
            }

            if (type == 11) {
                this.scoreTimer = 0;
                this.scorePerHit = 30;
            }

            if (type == 12) {
                this.scoreTimer = 0;
                this.scorePerHit = 50;
            }

            if (type == 13) {
                this.scoreTimer = 0;
                this.scorePerHit = 100;
            }
        } catch (Exception e) {
            System.out.println("Exception in processPowup = " + e);
        }

    }

    /**
     * Steps before reading, so the first value read comes from index 1. Index 0 is read only after
     * a wrap.
     */
    private int nextSeedA() {
        ++this.seqIndexA;
        if (this.seqIndexA > 399) {
            this.seqIndexA = 0;
        }

        return this.seqTableA[this.seqIndexA];
    }

    /**
     * Works like nextSeedA over seqTableB, with its own index, so the two sequences advance
     * independently.
     */
    private int nextSeedB() {
        ++this.seqIndexB;
        if (this.seqIndexB > 399) {
            this.seqIndexB = 0;
        }

        return this.seqTableB[this.seqIndexB];
    }
}
