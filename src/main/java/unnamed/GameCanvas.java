/*
 * Drives the full-screen menu system around the game: the main menu, the sound settings, the help
 * text, the two about pages, the high-score table and the pause/resume menu. screenState picks
 * which branch paint draws and which branch keyPressed runs. Each key press changes a selection
 * index or screenState, forwards the key to the three wrapped text views, then forces a
 * synchronous repaint. High scores live in two parallel five-slot arrays, filled through
 * clearHighScores and addHighScore and reloaded from scoreStore before they are read. Name entry
 * swaps the display to a Form, and commandAction saves the score and hands control back to the
 * midlet's menu.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDletStateChangeException;

import obbeZa.AppFlow;
import obbeZa.BaseMidlet;
import obbeZa.EngineMidlet;

public final class GameCanvas
    extends Canvas
    implements CommandListener
{
  /**
   * Re-read from getWidth on every paint, so layout follows size changes.
   */
  private int canvasWidth; //current canvas width
  int canvasHeight; //current canvas height
  /**
   * Index into menuItems, 0 to 6, wrapping at both ends under the up/down key codes.
   */
  private int selectedItem = 0; //used to navigate game menu
  /**
   * 0 is the sound toggle row and 1 is the Back row; it wraps between the two.
   */
  private int optionIndex = 0; // used to navigate settings menu
  private Form nameForm; //used to get hs name
  private TextField nameField;
  private Command okCommand;
  private Command cancelCommand;
  /**
   * Parallel to highScores: a name and its score share one index, and they are swapped together
   * when sorting.
   */
  private String[] highScoreNames = new String[5];
  private int[] highScores = new int[5];
  private ScoreStore scoreStore; //used to save/load hs's
  /**
   * Number of entries added since clearHighScores; addHighScore writes at this index.
   */
  private int scoreCount = 0;
  /**
   * Left edge of the score column, recomputed on every high-score paint.
   */
  private int scoreX;

  /**
   * 0 is New Game, 1 is Resume Game and 2 is Menu, matching the label order in drawResumeMenu.
   */
  private int resumeSelection = 0;
  /**
   * 0 is off and 1 is on; it also indexes the settings labels, so 0 shows "Sound Off". It is
   * written to settingsStore on exit.
   */
  private int soundIndex = 1;
  /**
   * Shared with other classes; the constructor copies it into soundIndex, and the settings toggle
   * keeps both in step.
   */
  public static int soundOn = 1;
  /**
   * 1 or 2; the -6 key flips it while on the ABOUT screen.
   */
  private int aboutPage = 1;

  /**
   * Screen states. Menu item 3 ("Help") opens HELP, and the ABOUT pages are switched with key code
   * -6.
   */
  final static byte MAIN_MENU = 0;

  final static byte SETTINGS = 2;
  final static byte HELP = 3;
  final static byte ABOUT = 4;

  private static final byte HIGH_SCORES = 5;

  static final byte PAUSED = 7;

  /**
   * Package-visible so GameMidlet.showMenu can force MAIN_MENU before showing this canvas.
   */
  int screenState = MAIN_MENU;

  private GameMidlet midlet;

  /******
   * Help page related variable declarations
   ******/
  private WrappedTextView helpText;

  /**
   * Rendered only on screens of at most 128x128; larger screens draw a prebuilt image instead.
   */
  private WrappedTextView aboutCompanyText;
  private WrappedTextView aboutProductText;

  /**
   * Left soft-key label on the about screen; it always names the page not being shown.
   */
  private String aboutTitle = "AboutExamplesoft";

  private Font font;

  int backgroundColor = 0x808080;

  /**
   * Used here only to persist soundIndex when Exit is chosen.
   */
  private SaveStore settingsStore;

  private String[] menuItems = null;

  /**
   * The constructor sets this to true; while it is false, the select key shifts selectedItem down
   * one before dispatching.
   */
  private static boolean firstRun = true;
  /**
   * Makes the best level load from storage only on the first Start of this canvas.
   */
  private boolean firstEntry = true;

  /**
   * True only for the length of the newGame call in the Resume branch of keyPressed.
   */
  boolean continuingGame = false;

  public GameCanvas(GameMidlet midlet)
  {
    this.midlet = midlet;

    // Set before reading the size, so the width and height below cover the whole screen.
    setFullScreenMode(true);
    scoreStore = new ScoreStore(this);
    canvasWidth = getWidth();
    canvasHeight = getHeight();

    // Centres seven rows, then lifts the block by one row height. Example: height 320, itemHeight
    // 30, itemGap 6 gives (320 - 36 * 7) / 2 - 30 = 4.
    ImageAssets.topMargin =
        ( (canvasHeight -
           (ImageAssets.itemHeight + ImageAssets.itemGap) * 7) / 2) -
        ImageAssets.itemHeight;

    firstRun = true;

    // The order matters, because keyPressed dispatches on these indexes (0 Start, 1 Score, 2
    // Settings and so on).
    menuItems = new String[7];
    menuItems[0] = "Start";
    menuItems[1] = "Score";
    menuItems[2] = "Settings";
    menuItems[3] = "Help";
    menuItems[4] = "App Power !";
    menuItems[5] = "About";
    menuItems[6] = "Exit";

    settingsStore = new SaveStore();
    // Starts the settings screen in the current global sound state.
    soundIndex = soundOn;

    font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    scoreX = canvasWidth - font.stringWidth("10");

  }

  /**
   * Must run before any key press and before the HELP or ABOUT screens, since keyPressed scrolls
   * all three views on every key. It reads ImageAssets.companyLogo, which must already be loaded.
   */
  public final void initLayout(int width, int height)
  {
    String aboutProductString =
    "Super Arkanoid~Licensed Ver. 1.0.0~Copyright\u00a92004-2009~All Right Reserved~"
        +"www.examplesoft.example~";

    // The help view is built smaller than the screen; keyPressed resets its scrollY to topOffset
    // each time HELP is entered.
    helpText =
        new WrappedTextView(this,
      "Super Arkanoid is a game of strategy. The object of"
      +
      "Super Arkanoid is to remove all bricks from the playing"
      +
      "board to proceed to next level. The Game has 5 difficulty levels."
      +
      "Direct the ball to hit the bricks around each level, collecting power ups,"

      +
      "bonuses, and while avoiding enemies, danger power"
      +
      "You can direct your ball by moving base pad right or left."
      +
      "You have to Hit the Ball back."
      + "If you miss to Hit the Ball, it will reduce 1 Chance."
      +
      "Try to collect Extra ball bonuses."
      +
      "In levels 4 and 5, bricks will come down 1 step after every time gap."
      + "Do not let the bricks reach down to the bottom of the playing board."
      + "Try to clear all bricks with limited time period."
      + " Catch Score Multiplier (2x$,3x$,4x$,10x$) to make your Big score even Bigger.."
      + "   App Power ! : Allows you to do various things like finding Updated & Upgraded Applications "
      + "Downloading more / free Applications, Sharing of Applications with friends, "
      + "Writing Reviews, Rating, Reporting a bug, giving feedback and "
      + "Suggestions to improve the Applications...",
      width - 40, height - 20,
      30);

    // The last argument is the logo height plus a margin, matching the logo that paint draws from
    // y 5 down to its height plus 5 on small screens.
    aboutCompanyText = new WrappedTextView(this,

         "E-mail:info@examplesoft.~example~"
        +"Sales:sales@examplesoft.~example~"
        +"Support:support@examplesoft.~example~"
        +"phone:~+00-000-0000000~"
        +"Fax:~+00-000-0000001~"
        +"Copyright\u00a92004-2009~All Right Reserved~www.examplesoft.example~",
      width, height,
      ImageAssets.companyLogo.getHeight() + 5);
    aboutProductText =
    new WrappedTextView(this,
		aboutProductString, width,
		height,
		ImageAssets.companyLogo.getHeight() + 11);
  }

  /**
   * Fills with backgroundColor, then centres the level background if one is loaded.
   */
  private void drawBackground(Graphics g)
  {
    g.setColor(backgroundColor);
    g.fillRect(0, 0, canvasWidth, canvasHeight);

    if(SplashCanvas.levelBackground != null)
    	g.drawImage(SplashCanvas.levelBackground, canvasWidth/2 , canvasHeight/2, Graphics.HCENTER| Graphics.VCENTER);
  }

  /**
   * Menu for the PAUSED state: three rows centred vertically, with the highlight set by
   * resumeSelection. Example: height 320 with 36-pixel rows starts at (320 - 108) / 2 = 106.
   */
  private void drawResumeMenu(Graphics g)
  {
    // This local shadows the menuItems field; the three rows map to resumeSelection 0, 1 and 2.
    String[] menuItems = {"New Game", "Resume Game", "Menu"};
    int yPos = (canvasHeight -
                (ImageAssets.itemHeight + ImageAssets.itemGap) * 3) / 2;
    drawBackground(g);

    //draw the text
    int textOffset = (ImageAssets.menuBars[0].getHeight() - font.getHeight()) /
        2;

    g.setColor(0, 0, 0);
    for (int i = 0; i < menuItems.length; i++)
    {
      //get the yPos of the menu item text
      g.drawImage(ImageAssets.menuBars[0], canvasWidth / 2, yPos,
                  Graphics.TOP | Graphics.HCENTER);
      if (i == resumeSelection)
      {
        // The highlight bar is drawn over the plain bar before the text, so the label stays
        // visible.
        g.drawImage(ImageAssets.menuBars[1], canvasWidth / 2, yPos,
                    Graphics.TOP | Graphics.HCENTER);
      }
      g.drawString(menuItems[i], canvasWidth / 2, yPos + textOffset,
                   Graphics.TOP | Graphics.HCENTER);
      yPos += ImageAssets.itemHeight + ImageAssets.itemGap;
    }
  }

  /**
   * Only the count is reset; old entries stay in the arrays until addHighScore overwrites them
   * slot by slot from 0.
   */
  final void clearHighScores()
  {
    scoreCount = 0;
  }

  /**
   * Stores the entry at slot scoreCount. When the fifth entry lands, an exchange sort puts scores
   * in descending order and moves each name with its score. Example: 10, 50, 30, 20, 40 becomes
   * 50, 40, 30, 20, 10. The index stays in range only while at most five entries follow each
   * clearHighScores.
   */
  final void addHighScore(String name, int score)
  {
    highScoreNames[scoreCount] = name;
    highScores[scoreCount] = score;

    scoreCount++;

    if (scoreCount == 5)
    {
      int temp;
      String tempName;

      for (int i = 0; i < 5; i++)
      {
        for (int j = i + 1; j < 5; j++)
        {
          // A strict less-than leaves equal scores where they are.
          if (highScores[i] < highScores[j])
          {

            //order scores
            temp = highScores[i];
            tempName = highScoreNames[i];

            //name of best score goes first
            highScores[i] = highScores[j];
            highScoreNames[i] = highScoreNames[j];

            //worst score goes second
            highScores[j] = temp;
            highScoreNames[j] = tempName;
          }
        }
      }
    }
  }

  /**
   * Clears a white strip one small-font line high at the bottom. The right label is placed so that
   * it ends one space-width before the right edge, and the left label starts at x 0. A null label
   * is simply not drawn. Note that the right key comes first in the parameters.
   */
  final void drawSoftKeys(Graphics g, String rightKey, String
                          leftKey)
  {
    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                             Font.SIZE_SMALL);

    int barHeight = font.getHeight();
    g.setColor(255, 255, 255);
    g.fillRect(0, canvasHeight - barHeight, canvasWidth, barHeight);
    //cleared the soft key bar

    //repainting the text
    g.setColor(0, 0, 0);
    //draw rightKey
    if (rightKey != null)
    {
      int t = font.stringWidth(rightKey + " ");
      g.drawString(rightKey, canvasWidth -
                   t, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
    }

    //draw leftKey
    if (leftKey != null)
    {
      g.drawString(leftKey, 0, canvasHeight,
                   Graphics.BOTTOM | Graphics.LEFT);
    }
  }

  /**
   * Replaces this canvas on the display with a fresh form holding a text field of up to 15
   * characters; the result arrives in commandAction.
   */
  public final void showNameEntry()
  {
    nameForm = new Form("");
    nameField = new TextField("Enter name: ", "", 15, TextField.ANY);
    nameForm.append(nameField);

    okCommand = new Command("Ok", Command.OK, 2);
    cancelCommand = new Command("Cancel", Command.CANCEL, 2);

    nameForm.addCommand(okCommand);
    nameForm.addCommand(cancelCommand);

    nameForm.setCommandListener(this);

    midlet.display.setCurrent(nameForm);
  }

  /**
   * Reloads the stored scores, then reports whether the current game score is strictly greater
   * than any of the five. Example: stored 100, 80, 60, 40, 20 and a score of 30 returns true
   * because 30 > 20; a score of 20 returns false.
   */
  public final boolean isHighScore()
  {
    //loadScores to ensure we have an up-to-date list of scores.
    scoreStore.loadScores();
    int score = midlet.game.score;
    for(int i = 0; i < 5; i++)
    {
      if(score > highScores[i])
        return true;
    }
    return false;
  }

  public final void commandAction(Command c, Displayable d)
  {
    if (c == okCommand)
    {
      String name = nameField.getString();

      // An empty entry is saved as "NoName".
      if (name.length() == 0)
      {
        name = "NoName";
      }
      int score = midlet.game.score;
      // The check runs again here, reloading the scores, so saving depends on the stored list at
      // the moment Ok is pressed.
      if(isHighScore())
        scoreStore.saveScore(name, score);

      //show main menu
      midlet.showMenu();

    }
    else if (c == cancelCommand)
    {
      midlet.showMenu();
    }

    // Runs after either command; the next showNameEntry builds new ones.
    nameForm = null; //free up memory
    nameField = null;
  }

  public final void paint(Graphics g)
  {
    canvasWidth = getWidth();
    canvasHeight = getHeight();

    g.setFont(font);

    if (screenState == MAIN_MENU)
    {
      drawBackground(g);

      g.setColor(0, 0, 0);
      int textOffset = (ImageAssets.menuBars[0].getHeight() - font.getHeight()) /
          2;

      // Starts at the margin computed in the constructor, then steps one row height plus gap per
      // item.
      int yPos = ImageAssets.topMargin;
      for (int i = 0; i < menuItems.length; i++)
      {
        //get the yPos of the menu item text
        g.drawImage(ImageAssets.menuBars[0], canvasWidth / 2, yPos,
                    Graphics.TOP | Graphics.HCENTER);
        if (i == selectedItem)
        {
          g.drawImage(ImageAssets.menuBars[1], canvasWidth / 2, yPos,
                      Graphics.TOP | Graphics.HCENTER);
        }
        g.drawString(menuItems[i], canvasWidth / 2, yPos + textOffset,
                     Graphics.TOP | Graphics.HCENTER);
        yPos += ImageAssets.itemHeight + ImageAssets.itemGap;
      }
    }
    else if (screenState == SETTINGS)
    {
      // Only two rows are drawn: row 0 shows menuItems[soundIndex], so its label reports the
      // current state, and row 1 always shows "Back".
      String menuItems[] =
      { "Sound Off", "Sound On", "Back"};

      drawBackground(g);

      int textOffset = (ImageAssets.menuBars[0].getHeight() - font.getHeight()) /
          2;
      g.setColor(0, 0, 0);

      // Centres two rows; for example, height 320 with 36-pixel rows starts at (320 - 72) / 2 =
      // 124.
      int yPos = (canvasHeight -
                  (ImageAssets.itemHeight + ImageAssets.itemGap) *
                  2) / 2; //only draw two items

      for (int i = 0; i < 2; i++)
      {
        g.drawImage(ImageAssets.menuBars[0], canvasWidth / 2, yPos,
                    Graphics.TOP | Graphics.HCENTER);
        if (i == optionIndex)
        {
          g.drawImage(ImageAssets.menuBars[1], canvasWidth / 2, yPos,
                      Graphics.TOP | Graphics.HCENTER);
        }

        if (i == 0)
        {
          g.drawString(menuItems[soundIndex], canvasWidth / 2, yPos +
                       textOffset, Graphics.TOP | Graphics.HCENTER);
        }
        if (i == 1)
        {
          g.drawString(menuItems[2], canvasWidth / 2, yPos + textOffset,
                       Graphics.TOP | Graphics.HCENTER);
        }

        yPos += ImageAssets.itemHeight + ImageAssets.itemGap;
      }
    }
    else if (screenState == HELP)
    {
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, canvasWidth, canvasHeight);

      helpText.render(g);

      drawSoftKeys(g, "Back", null);
    }
    else if (screenState == ABOUT)
    {
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, canvasWidth, canvasHeight);

      if (aboutPage == 1)
      {
        // If either dimension is over 128, a single prebuilt page image is centred; otherwise the
        // logo goes at the top with wrapped text below it.
        if ( (canvasWidth > 128) || (canvasHeight > 128))
        {
          g.drawImage(ImageAssets.aboutProduct, canvasWidth / 2,
                      canvasHeight / 2,
                      Graphics.VCENTER | Graphics.HCENTER);
        }
        else
        {
          g.drawImage(ImageAssets.companyLogo, canvasWidth / 2,
                      ImageAssets.companyLogo.getHeight() /
                      2 + 5,
                      Graphics.VCENTER | Graphics.HCENTER);
          aboutProductText.render(g);
        }
      }
      else if (aboutPage == 2)
      {
        if ( (canvasWidth > 128) || (canvasHeight > 128))
        {
          g.drawImage(ImageAssets.aboutCompany, canvasWidth / 2, canvasHeight / 2,
                      Graphics.VCENTER | Graphics.HCENTER);
        }
        else
        {
          g.drawImage(ImageAssets.companyLogo, canvasWidth / 2,
                      ImageAssets.companyLogo.getHeight() / 2 + 5, Graphics.VCENTER | Graphics.HCENTER);
          aboutCompanyText.render(g);
        }
      }

      drawSoftKeys(g, "Back", aboutTitle);

      // for small screen
      if ( (canvasWidth <= 128) && (canvasHeight <= 128))
      {
        g.setColor(0xff);
        g.fillTriangle(ImageAssets.screenWidth / 2 + 10, canvasHeight - 10,
        		ImageAssets.screenWidth / 2 + 5, canvasHeight,
        		ImageAssets.screenWidth / 2 + 15, canvasHeight);
      }

    }
    else if (screenState == HIGH_SCORES)
    {
      // The rows start a quarter of the way down, and the headers sit 30 pixels above that.
      int top = (25 * canvasHeight) / 100;

      drawBackground(g);

      g.setColor(255, 255, 255);
      g.drawString("Name", 20, top - 30, Graphics.TOP | Graphics.LEFT);

      // The column is sized from slot 0, the highest score once sorted, shifted 2 pixels right,
      // then pulled left if needed so the "Score" header fits. Example: width 240, score width 24
      // and header width 30 give 218, clamped to 210.
      scoreX = canvasWidth - font.stringWidth(highScores[0] + "") + 2;

      int headerX = canvasWidth - font.stringWidth("Score");
      if (scoreX > headerX)
      {
        scoreX = headerX;
      }

      g.drawString("Score", scoreX, top - 30, Graphics.TOP | Graphics.LEFT);
      for (int i = 0; i < 5; i++)
      {
        g.drawString(highScoreNames[i], 20, top,
                     Graphics.TOP | Graphics.LEFT);
        g.drawString(highScores[i] + "", scoreX, top,
                     Graphics.TOP | Graphics.LEFT);
        // Splits the height below the first row into five steps; for example, height 320 and font
        // height 13 give (320 - 93) / 5 = 45 pixels.
        top +=
        (canvasHeight - (canvasHeight * 25 / 100 + font.getHeight())) / 5;
      }

      drawSoftKeys(g, "Back", null);
    }
    else if (screenState == PAUSED)
    {
      drawResumeMenu(g);
    }
  }

  /**
   * Repainting on release too keeps the screen current when another thread has changed state
   * between key events.
   */
  protected final void keyReleased(int key)
  {
    refreshDisplay();
  }

  protected final void keyPressed(int key)
  {

    switch (key)
    {
      case -5:
      case KEY_NUM5:
        // The select keys act on whichever menu is showing.
        if (screenState == MAIN_MENU)
        {
          // With firstRun false, item 0 becomes -1, which opens App Power and resets the selection
          // to 0.
          if (!firstRun)
            selectedItem--;
          if (selectedItem == -1)
          {
            selectedItem = 0;
            EngineMidlet.openAppPower(this);
          }
          else if (selectedItem == 0)
          {
            // If a saved best level is above 0, the pause menu appears so the player can resume;
            // otherwise a new game starts at level 0.
            if(firstEntry)
            {
              midlet.game.loadBestLevel();
              midlet.game.level = BreakoutCanvas.bestLevel;
              firstEntry = false;
            }
            if(midlet.game.level > 0)
            {
              screenState = PAUSED;
            }
            else
            {
              midlet.resetGame();
              midlet.game.newGame(0);
            }
          }
          else if (selectedItem == 2)
          { //Settings
            screenState = SETTINGS;
          }
          else if (selectedItem == 3)
          {
            // The help text is reset to its top each time the screen is entered.
            helpText.scrollY = helpText.topOffset;
            screenState = HELP;
          }
          else if (selectedItem == 4)
          {
            // launchMode 1 opens App Power over the main canvas; any other mode returns to
            // BaseMidlet.returnScreen. In both cases returnScreen then points back at the main
            // canvas.
            if (AppFlow.launchMode == 1)
            {
            	EngineMidlet.openAppPower(GameMidlet.mainCanvas);
            }
            else
            {
              midlet.display.setCurrent(BaseMidlet.returnScreen);
            }
            BaseMidlet.returnScreen = GameMidlet.mainCanvas;
          }
          else if (selectedItem == 5)
          {
            // About is handed to EngineMidlet rather than being shown through the ABOUT state.
            EngineMidlet.showAbout(this);
          }
          else if (selectedItem == 1)
          {
            // Loads scores before switching, so the table shows stored data.
            scoreStore.loadScores();
            screenState = HIGH_SCORES;
          }
          else if (selectedItem == 6)
          {

            // Sound and best level are saved while midlet.game is still set; nulling the threads
            // and game before exitApp releases them for the gc call.
            settingsStore.saveValue(soundIndex);
            //save the bestLevel
            BreakoutCanvas.bestLevel =
                midlet.game.level;

            System.out.println("mainCanvas.highestLvl = " +
                               BreakoutCanvas.bestLevel);

            midlet.game.saveBestLevel();

            try
            {
              midlet.frameLoop = null;
              midlet.gameLoop = null;
              midlet.game = null;
              System.gc();
              midlet.exitApp();

            }
            catch (MIDletStateChangeException e)
            {
              System.out.println("MIDletStateChangeException = " + e);
            }
          }
        }
        else if (screenState == SETTINGS)
        {
          // Row 0 flips sound between 0 and 1 and keeps soundOn and the game's sound state in
          // step; switching off also stops any playing sound. Row 1 returns to the menu with the
          // cursor reset to row 0.
          if (optionIndex == 0)
          {
            if (soundIndex == 1)
            {
              soundIndex = 0; //off
              soundOn = 0;
              midlet.game.sound.state = 0;
              midlet.game.stopSound();
            }
            else if (soundIndex == 0)
            {
              soundIndex = 1; //on
              soundOn = 1;
              midlet.game.sound.state = 1;
            }
          }
          else if (optionIndex == 1)
          {
            //back to main menu
            screenState = MAIN_MENU;
            optionIndex = 0;
          }
        }
        else if (screenState == PAUSED)
        {
          // New Game and Resume both call resetGame, which zeroes the score, before newGame;
          // Resume restarts at the stored level with continuingGame raised during the call.
          if (resumeSelection == 0)
          {
            //start new game
            midlet.resetGame();
            midlet.game.newGame(0);
          }
          else if (resumeSelection == 1)
          {
            //continue game
            midlet.resetGame();
            continuingGame = true;
            midlet.game.newGame(midlet.game.level);
            continuingGame = false;
          }
          else if (resumeSelection == 2)
          {
            //show main menu
            screenState = MAIN_MENU;
          }
        }
        break;
      // Returns to the main menu from every screen except the main menu and settings; settings are
      // left only through its Back row.
      case -7:
        if ( (screenState != MAIN_MENU) && (screenState != SETTINGS))
          screenState = MAIN_MENU;
        break;

      // Moves the selection down one, wrapping from the last row back to the first.
      case -2:
        if (screenState == MAIN_MENU)
        {
          if (selectedItem == menuItems.length - 1)
          {
            selectedItem = 0;
          }
          else
          {
            selectedItem++;
          }
        }
        else if (screenState == SETTINGS)
        {
          if (optionIndex == 1)
          {
            optionIndex = 0;
          }
          else
          {
            optionIndex++;
          }
        }
        else if (screenState == PAUSED)
        {
          if (resumeSelection == 2)
          {
            resumeSelection = 0;
          }
          else
          {
            resumeSelection++;
          }
        }
        break;
      // Moves the selection up one, wrapping from the first row to the last.
      case -1:
        if (screenState == MAIN_MENU)
        {
          if (selectedItem == 0)
          {
            selectedItem = menuItems.length - 1;
          }
          else
          {
            selectedItem--;
          }
        }
        else if (screenState == SETTINGS)
        {
          if (optionIndex == 0)
          {
            optionIndex = 1;
          }
          else
          {
            optionIndex--;
          }

        }
        else if (screenState == PAUSED)
        {
          if (resumeSelection == 0)
          {
            resumeSelection = 2;

          }
          else
          {
            resumeSelection--;
          }

        }
        break;

      case -6:
        // Toggles the about pages, resets the scroll of the page being shown, and renames the left
        // soft key to match.
        if ( (screenState == ABOUT) && (aboutPage == 1))
        {
          aboutPage = 2;
          aboutCompanyText.scrollY = aboutCompanyText.topOffset;
          aboutTitle = "AboutProduct";
        }
        else if ( (screenState == ABOUT) && (aboutPage == 2))
        {
          aboutProductText.scrollY = aboutProductText.topOffset;
          aboutPage = 1;
          aboutTitle = "AboutExamplesoft";
        }
        break;

      default:
        break;
    }

 // Every key reaches all three views whatever the screen; entering HELP or switching about pages
 // resets the relevant view's scrollY.
 helpText.scroll(key);
 aboutCompanyText.scroll(key);
 aboutProductText.scroll(key);

    refreshDisplay();
  }

  /**
   * serviceRepaints blocks until paint has run, so the screen matches the new state before the key
   * handler returns.
   */
  private void refreshDisplay()
  {
    //refresh screen
    repaint();
    serviceRepaints();
  }

}
