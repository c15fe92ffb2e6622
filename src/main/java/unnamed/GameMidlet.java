/*
 * Application entry: builds the splash, menu and game canvases, shows the splash first, and starts
 * a frame thread and a game thread over the game canvas. showMenu and resetGame are the hooks the
 * canvases use to return to the menu or clear game state.
 */
package unnamed;

import javax.microedition.lcdui.Display;

import obbeZa.BaseMidlet;
import obbeZa.DisplayEngine;

public final class GameMidlet
    extends BaseMidlet
{
  public Display display; //display obtained from DisplayEngine
  SpriteLoader sprites;
  BreakoutCanvas game; //Game Canvas
  FrameLoopThread frameLoop;
  GameLoopThread gameLoop;
  SplashCanvas startCanvas;
  /**
   * Static so other classes can reach it as GameMidlet.mainCanvas, as GameCanvas does for App
   * Power.
   */
  static GameCanvas mainCanvas;

  public GameMidlet()
  {
    try
    {

      //get instance of splash canvas
      startCanvas = new SplashCanvas(this);
      //get instance of main menu canvas
      mainCanvas = new GameCanvas(this);

      game = new BreakoutCanvas(this);

      display = DisplayEngine.getDisplay();

      display.setCurrent(startCanvas);

      // Each thread is started only when its running flag is still false, and the flag is raised
      // before start.
      frameLoop = new FrameLoopThread(game);
      if (!frameLoop.running)
      {
        frameLoop.running = true;
        frameLoop.start();
      }

      gameLoop = new GameLoopThread(game);
      if (!gameLoop.running)
      {
        gameLoop.running = true;
        gameLoop.start();
      }
    }
    catch (Exception e)
    {
      System.out.println("");
    }
  }

  final void showMenu()
  {
    mainCanvas.screenState = GameCanvas.MAIN_MENU;

    display.setCurrent(mainCanvas);
  }

  final void resetGame()
  {
    resetState();
    game.refreshScreen();
  }

  /**
   * Clears the level, pause and score state. When the game is not over but a bonus is active, the
   * block timers are reset and the bonus is cleared.
   */
  final void resetState()
  {
    game.levelComplete = false;
    game.paused = false;
    game.score = 0;
    if (game.gameOver)
    {
      game.levelComplete = false;
      game.paused = false;
    }
    else if (game.bonusActive)
    {
      game.resetBlockTimers();
      game.bonusActive = false;
    }
  }
}
