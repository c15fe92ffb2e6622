/*
 * Shows a full-screen splash driven by a one-second Timer: each RepaintTask tick raises stage and
 * repaints. On the third tick paint builds the sprites, the menu assets and the main canvas layout
 * from the current size; once the game reports started, each paint draws the level background,
 * splash background and game name and counts a frame. After five such frames the timer is
 * cancelled and the midlet's menu is shown. paint also publishes the clip size as BreakoutCanvas's
 * static screen size.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {

            private int screenWidth;
            private int screenHeight;
            private Timer timer;
            private Image logo;
            /**
             * Static so other classes can draw the first level background loaded here.
             */
            public static Image levelBackground;
            private Image gameName;
            private Image splashBackground;
            private int frameCount = 0;
            int stage = 0;
            private GameMidlet midlet;
            public int transitionCount = 0;

            public SplashCanvas(GameMidlet owner) {
                        this.setFullScreenMode(true);
                        this.midlet = owner;
                        this.screenWidth = this.getWidth();
                        this.screenHeight = this.getHeight();
                        // A failed load is only printed; any image not yet loaded stays null.
                        try {
                                    this.logo = Image.createImage("/logo.png");
                                    // A logo within 4 pixels of the screen width, or wider, is
                                    // resized to the screen width minus 10 and a height of 25, so
                                    // a 176-wide logo on a 176-pixel screen becomes 166x25.
                                    if (this.logo.getWidth() >= this.screenWidth - 4) {
                                                this.logo = SpriteLoader.resizeImage(logo, this.screenWidth - 10, 25);
                                    }
                                    this.levelBackground = Image.createImage("/levelBackground/0.png");
                                    // Screens 175 pixels wide or more get the large splash images,
                                    // narrower ones the S-prefixed variants.
                                    if (this.screenWidth >= 175) {
                                                this.splashBackground = Image.createImage("/spalshback.png");
                                                this.gameName = Image.createImage("/GameName.png");
                                    } else {
                                                this.splashBackground = Image.createImage("/Sspalshback.png");
                                                this.gameName = Image.createImage("/SGameName.png");
                                    }
                        } catch (Exception ex) {
                                    System.out.println("Exception in loading Canvas =" + ex);
                        }
                        // First tick after one second, then once a second; each tick increments
                        // stage, so stage 3 is reached about three seconds in.
                        if (this.timer == null) {
                                    this.timer = new Timer();
                                    this.timer.schedule(new RepaintTask(this), 1000, 1000);
                        }
            }

            public final void paint(Graphics graphics) {

                        // Everything below is inside one try, so an exception while drawing or
                        // loading ends this paint with only an empty line printed.
                        try {
                                    // The clip of a full-screen repaint is taken as the screen
                                    // size and copied into BreakoutCanvas's static fields, so
                                    // later layout uses it.
                                    this.screenWidth = BreakoutCanvas.screenWidth = graphics.getClipWidth();
                                    this.screenHeight = BreakoutCanvas.screenHeight = graphics.getClipHeight();


                                    graphics.setColor(0x0);
                                    graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);

                                    graphics.drawImage(this.logo, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

                                    int barOffset = this.screenHeight * 25 / 100;
                                    graphics.setColor(0, 0, 0);

                                    graphics.drawRect(this.screenWidth / 2 - 50, this.screenHeight - barOffset, 100, 5);
                                    graphics.setColor(0xFFFFFF);
                                    // Frames are counted only after the game reports started, so
                                    // the menu cannot appear before then.
                                    if (this.midlet.game.started) {
                                                this.frameCount++;
                                                graphics.drawImage(levelBackground, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                                                graphics.drawImage(this.splashBackground, this.screenWidth / 2, this.screenHeight / 2 + 5,
                                                            Graphics.HCENTER | Graphics.VCENTER);
                                                graphics.drawImage(this.gameName, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

                                    }
                                    // Once five started frames have been drawn, the timer is
                                    // cancelled a single time because it is then set to null,
                                    // while showMenu runs on this and any later paint.
                                    if (this.frameCount >= 5) {
                                                if (this.timer != null) {
                                                            this.timer.cancel();
                                                            this.timer = null;
                                                            System.out.println("End Timer");
                                                }
                                                this.midlet.showMenu();
                                    }

                                    // Stage 3 does the heavy loading inside paint; incrementing
                                    // stage at the end keeps a second paint before the next tick
                                    // from loading everything again.
                                    switch (this.stage) {
                                                case 3: {
                                                            this.transitionCount++;
                                                            this.midlet.sprites = new SpriteLoader(this.screenWidth, this.screenHeight, this.midlet);
                                                            // Created only for its constructor, which fills
                                                            // ImageAssets's static images and layout sizes.
                                                            new ImageAssets(this.midlet, this.screenWidth, this.screenHeight);

                                                            GameMidlet.mainCanvas.initLayout(this.screenWidth, this.screenHeight);
                                                            this.stage++;
                                                            break;
                                                }
                                    }
                        } catch (Exception ex) {
                                    System.out.println("");
                        }
            }
}
