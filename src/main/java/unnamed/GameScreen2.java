/*
 * Runs a menu screen as a small state machine keyed by the static currentState, which takes values
 * 0 to 6. enterState rebuilds the shared ColumnMenu and GameScreen's scrolling text for a state.
 * onKeyPressed turns key codes into scrolling, level cycling, handleSelect or handleBack, and
 * those in turn call enterState again. onVisibility(false) does the first setup and enters state
 * 0, and onPaint draws the background, the splash image in state 0 and then the menu. currentState
 * and confirmingReset are static, so every instance shares them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.TemplateMIDlet;

public class GameScreen2 extends BaseScreen {
   GameScreen game;
   public static int currentState;
   int previousState;
   ColumnMenu menu;
   MainCanvas canvas;
   public static boolean confirmingReset;
   public short moreGamesLabelId;

   public GameScreen2() {
      // The shared data must be a GameScreen, or the cast throws.
      this.game = (GameScreen)this.getSharedData();
      this.settings.frameTime = 70L;
      this.settings.paused = true;
      this.menu = new ColumnMenu();
      GameScreen.lastMenuItem = 0;
      // confirmingReset is static, so each new screen clears any confirmation left over from an
      // earlier instance.
      confirmingReset = false;
      this.canvas = MainCanvas.instance;
   }

   /**
    * Loads each image only while its holder is null, so repeated calls are cheap. Nulling a
    * holder, as state 6 does with splashImage, makes the next call reload it.
    */
   public void loadAssets() {
      if(this.menu.headerImage == null) {
         this.menu.headerImage = new ImageHolder();
         this.menu.headerImage.load(2055, null);
      }

      if(this.menu.arrowImage == null) {
         this.menu.arrowImage = new ImageHolder();
         this.menu.arrowImage.load(2053, null);
      }

      if(this.menu.splashImage == null) {
         this.menu.splashImage = new ImageHolder();
         this.menu.splashImage.load(2054, null);
      }

      if(GameScreen.titleBarImage == null) {
         GameScreen.titleBarImage = new ImageHolder();
         GameScreen.titleBarImage.load(2052, null);
      }

      ResourceManager.refresh();
   }

   public void destroy() {
      this.menu.destroy();
   }

   /**
    * Common setup runs first: softkeys are rebuilt, text state is reset, and fonts, colours and
    * six visible rows are set. After that the switch sets up the content for the chosen state.
    */
   void enterState(int state, boolean resetColumn) {
      // A state of -1 falls back to state 0 and forces a column reset. previousState is then
      // overwritten below with the now-zero currentState.
      if(state == -1) {
         this.previousState = 0;
         state = 0;
         currentState = 0;
         resetColumn = true;
      }

      this.previousState = currentState;
      currentState = state;
      SoftkeyBar.unregisterButtons();
      SoftkeyBar.layoutButtons();
      GameScreen.resetTextState(GameScreen.textRenderer);
      GameScreen.setupWidgets(GameScreen.menuScrollText);
      this.menu.setMaxVisible(6);
      this.menu.setMode(0);
      this.menu.setFonts((byte)0, (byte)0, (byte)1, (byte)1);
      this.menu.setColors(-1, -1, -16777216, -65536, -1);
      GameScreen.setTextFont(GameScreen.textRenderer, ColumnMenu.itemFont);
      if(resetColumn) {
         this.menu.columns[state].reset();
      }

      this.menu.layoutItems(5);
      switch(state) {
      case 0: {
         // The upsell flag adds a sixth item, placed second. Without it the list has five items.
         if(TemplateMIDlet.upsellActive) {
            // Label 134 is used only when moreGamesName matches one fixed name, ignoring case. A
            // null name or any other name gives 131. Case 1 repeats the same choice.
            if(TemplateMIDlet.moreGamesName != null) {
               if(TemplateMIDlet.moreGamesName.equalsIgnoreCase("More Glu Games")) {
                  this.moreGamesLabelId = 134;
               } else {
                  this.moreGamesLabelId = 131;
               }
            } else {
               this.moreGamesLabelId = 131;
            }

            int[] labels = new int[]{14, this.moreGamesLabelId, 15, 16, 17, 18};
            // This array runs in parallel with labels. Each value equals one of this screen's
            // state numbers, so 14 pairs with 6 and 15 with 2.
            int[] targets = new int[]{6, 1, 2, 3, 4, 5};
            int count = labels.length;
            this.menu.layoutItems(count);
            this.menu.setColumn(state, labels, targets, -1, -1, count, -1, -1, -1, -1);
            this.menu.setColumnItems(state, labels, count);
            this.menu.setMinHeight(this.menu.copyBounds().height);
            this.menu.releaseImages();
            this.loadAssets();
            MainCanvas.getInstance().playMusic((byte)0);
            return;
         }

         int[] labels = new int[]{14, 15, 16, 17, 18};
         int[] targets = new int[]{6, 2, 3, 4, 5};
         int count = labels.length;
         this.menu.layoutItems(count);
         this.menu.setColumn(state, labels, targets, -1, -1, count, -1, -1, 0, -1);
         this.menu.setColumnItems(state, labels, count);
         this.menu.setMinHeight(this.menu.copyBounds().height);
         this.menu.releaseImages();
         this.loadAssets();
         MainCanvas.getInstance().playMusic((byte)0);
         return;
      }
      case 1: {
         if(TemplateMIDlet.moreGamesName != null) {
            if(TemplateMIDlet.moreGamesName.equalsIgnoreCase("More Glu Games")) {
               this.moreGamesLabelId = 134;
            } else {
               this.moreGamesLabelId = 131;
            }
         } else {
            this.moreGamesLabelId = 131;
         }

         MainCanvas.getInstance().stopSounds();
         byte[] text = GameScreen.strings[132].getBytes();
         this.menu.setFonts((byte)0, (byte)0, (byte)1, (byte)1);
         this.showText(text, false, 162);
         this.menu.setColumn(state, null, null, this.moreGamesLabelId, -2, 0, -1, 0, 2, 1);
         return;
      }
      case 2: {
         // Sound flag 0 is cleared only when settings is entered straight from the main menu.
         if(this.previousState == 0) {
            MainCanvas.getInstance().sounds.clearFlag(0);
         }

         // While confirmingReset is set, settings shows a confirmation text instead of its list.
         // handleSelect sets the flag on label 20 and then re-enters this state.
         if(confirmingReset) {
            this.showText(GameScreen.strings[12].getBytes(), false, 162);
            this.menu.setColumn(state, null, null, 20, -2, 0, 2, 2, 2, 3);
            return;
         }

         // The first item's label is the game's soundLabelId, which handleSelect toggles between
         // 24 and 25.
         int[] labels = new int[]{this.game.soundLabelId, 20};
         int[] targets = new int[]{2, 2};
         int count = labels.length;
         this.menu.setColumn(state, labels, targets, 15, -1, count, -1, 0, -1, 1);
         this.menu.setColumnItems(state, labels, count);
         return;
      }
      case 3: {
         MainCanvas.getInstance().stopSounds();
         byte[] text = GameScreen.strings[22].getBytes();
         this.menu.setFonts((byte)0, (byte)1, (byte)1, (byte)1);
         this.showText(text, true, 136);
         GameScreen.menuScrollText.load(text, null);
         // The clip leaves room for the title bar plus two text lines. For example, with a
         // 320-pixel screen, a 40-pixel bar and 16-pixel lines, the height is 320-40-32=248 and
         // the clip starts at y=40+8+16=64, inset 5 pixels on each side.
         int textHeight = GameScreen.screenHeight - GameScreen.titleBarImage.getHeight() - (GameScreen.lineHeight0 << 1);
         Rect clip = GameScreen.createRect(5, GameScreen.titleBarImage.getHeight() + (GameScreen.lineHeight0 >> 1) + GameScreen.lineHeight0, GameScreen.screenWidth - 10, textHeight, 1);
         GameScreen.setClipRect(GameScreen.menuScrollText.host, clip);
         this.menu.setColumn(state, null, null, 16, -2, 0, -1, 0, -1, 1);
         return;
      }
      case 4: {
         MainCanvas.getInstance().stopSounds();
         byte[] text = (new StringBuffer(String.valueOf(GameScreen.strings[38]))).append("Agent Smith World Assault").append(GameScreen.strings[39]).append("1.0.1").append(GameScreen.strings[40]).append("Sample Studio").append(GameScreen.strings[41]).toString().getBytes();
         this.menu.setFonts((byte)0, (byte)0, (byte)1, (byte)1);
         this.showText(text, true, 136);
         GameScreen.menuScrollText.load(text, null);
         // With a 40-pixel bar on a 320-pixel screen, the text clip is 275 pixels tall and starts
         // at y=75.
         int textHeight = GameScreen.screenHeight - GameScreen.titleBarImage.getHeight() - 5;
         Rect clip = GameScreen.createRect(5, GameScreen.titleBarImage.getHeight() + 35, GameScreen.screenWidth - 10, textHeight, 1);
         GameScreen.setClipRect(GameScreen.menuScrollText.host, clip);
         this.menu.setColumn(state, null, null, 17, -2, 0, -1, 0, -1, 1);
         return;
      }
      case 5: {
         MainCanvas.getInstance().stopSounds();
         byte[] text = GameScreen.strings[8].getBytes();
         this.menu.setFonts((byte)0, (byte)0, (byte)1, (byte)1);
         this.showText(text, false, 162);
         this.menu.setColumn(state, null, null, 18, -2, 0, -1, 0, 2, 3);
         return;
      }
      case 6: {
         int[] labels = new int[]{42, 43, 44, 45, 46, 47, 48, 49, 50, 51};
         int count = labels.length;
         this.menu.setColumn(state, labels, null, 31, -1, count, -1, 0, 0, 1);
         this.menu.setColumnItems(state, labels, count);
         // With the cheat flag the selection starts at level 0. Otherwise it starts at the highest
         // unlocked level.
         if(TemplateMIDlet.cheatActive) {
            this.menu.columns[currentState].selected = 0;
            GameScreen.levelIndex = 0;
         } else {
            this.menu.columns[currentState].selected = GameScreen.unlockedLevel;
            GameScreen.levelIndex = GameScreen.unlockedLevel;
         }

         // The splash image is released here. onPaint calls loadAssets to bring it back once the
         // state is no longer 6.
         this.menu.splashImage.destroy();
         this.menu.splashImage = null;
         this.menu.loadImages();
         this.menu.mode = 1;
         break;
      }
      default:
         break;
      }

   }

   /**
    * Copies the host and scroll styles into GameScreen's shared style objects, changes them,
    * writes them back and then loads the text. The styles must therefore be set before load.
    * Arrows appear only when withArrows is true, and both bars are always turned off.
    */
   void showText(byte[] text, boolean withArrows, int align) {
      GameScreen.menuScrollText.host.copyStyleTo(GameScreen.textStyle);
      GameScreen.textStyle.fontIndex = ColumnMenu.bodyFont;
      GameScreen.textStyle.color = this.menu.normalColor;
      GameScreen.textStyle.backColor = this.menu.shadowColor;
      GameScreen.menuScrollText.host.setStyle(GameScreen.textStyle);
      GameScreen.menuScrollText.copyStyleTo(GameScreen.scrollStyle);
      GameScreen.scrollStyle.alignFlags = align;
      if(withArrows) {
         GameScreen.scrollStyle.arrowLayout = 6;
         GameScreen.scrollStyle.arrowColor = this.menu.bgColorB;
         GameScreen.scrollStyle.arrowOffColor = this.menu.shadowColor;
      } else {
         GameScreen.scrollStyle.arrowColor = 0;
         GameScreen.scrollStyle.arrowOffColor = 0;
         GameScreen.scrollStyle.arrowLayout = 0;
      }

      GameScreen.scrollStyle.horizontalBar = false;
      GameScreen.scrollStyle.verticalBar = false;
      GameScreen.menuScrollText.setStyle(GameScreen.scrollStyle);
      GameScreen.menuScrollText.load(text, null);
   }

   /**
    * Codes 1/18 and 6/24 scroll up and down, 2/20 and 5/22 move left and right, 21 and 27 select,
    * and 29 goes back.
    */
   protected void onKeyPressed(int key) {
      switch(key) {
      case 1:
      case 18:
         // Vertical scrolling does nothing in level select, in settings while no level is
         // unlocked, while a reset is being confirmed, and in state 5.
         if(currentState != 6) {
            if(currentState == 2 && GameScreen.unlockedLevel == 0) {
               return;
            }

            if(!confirmingReset && currentState != 5) {
               this.menu.scrollUp(currentState);
               return;
            }
         }
         break;
      case 2:
      case 20:
         if(currentState == 6) {
            // Left wraps around the unlocked range. With unlockedLevel 3, left from 0 goes to 3
            // and otherwise moveLeft steps down.
            if(this.menu.columns[currentState].selected == 0) {
               this.menu.columns[currentState].selected = GameScreen.unlockedLevel;
            } else {
               this.menu.moveLeft(currentState);
            }

            GameScreen.levelIndex = this.menu.columns[currentState].selected;
            System.out.println((new StringBuffer("StateCommonData.levelNumber:: ")).append(GameScreen.levelIndex).toString());
            // Each move replaces the footer with the icon indexed by the new selection, and then
            // refreshes resources.
            this.menu.footerImage = new ImageHolder();
            this.menu.footerImage.load(this.menu.iconIds[this.menu.columns[currentState].selected], null);
            ResourceManager.refresh();
            return;
         }
         break;
      case 5:
      case 22:
         if(currentState == 6) {
            // Right wraps the other way. With unlockedLevel 3, right from 3 goes back to 0.
            if(this.menu.columns[currentState].selected == GameScreen.unlockedLevel) {
               this.menu.columns[currentState].selected = 0;
            } else {
               this.menu.moveRight(currentState);
            }

            GameScreen.levelIndex = this.menu.columns[currentState].selected;
            System.out.println((new StringBuffer("StateCommonData.levelNumber:: ")).append(GameScreen.levelIndex).toString());
            this.menu.footerImage = new ImageHolder();
            this.menu.footerImage.load(this.menu.iconIds[this.menu.columns[currentState].selected], null);
            ResourceManager.refresh();
         }
         break;
      case 6:
      case 24:
         if(currentState != 6) {
            if(currentState == 2 && GameScreen.unlockedLevel == 0) {
               return;
            }

            if(!confirmingReset && currentState != 5) {
               this.menu.scrollDown(currentState);
               return;
            }
         }
         break;
      case 21:
         // Code 21 selects only outside a reset confirmation and outside state 5. Code 27 always
         // selects.
         if(!confirmingReset && currentState != 5) {
            this.handleSelect();
            return;
         }
         break;
      case 27:
         this.handleSelect();
         return;
      case 29:
         this.handleBack();
         return;
      default:
         break;
      }

   }

   /**
    * Acts on the current item. States 1, 5 and 6 handle their own outcome. In any other case, when
    * the column has a select action, the screen moves to that action's state.
    */
   void handleSelect() {
      boolean handled = false;
      // While no level is unlocked, selecting the reset item (label 20) in settings does nothing.
      if(!confirmingReset && GameScreen.unlockedLevel == 0 && currentState == 2 && this.menu.items[MainCanvas.selectedItem].labelId == 20) {
         return;
      }

      if(currentState != 6) {
         // The stored selection is the on-screen row plus the first visible index. For example,
         // row 2 with the list scrolled by 3 stores 5.
         this.menu.columns[currentState].selected = MainCanvas.selectedItem + this.menu.visibleIdx[0];
      }

      switch(currentState) {
      case 1:
         (new Thread(new MoreGamesTask(this))).start();
         handled = true;
         this.enterState(this.menu.getSoftKey(currentState), true);
         break;
      case 2:
         // Labels -1 and -2 are skipped. Label 20 starts the reset confirmation, and labels 24 and
         // 25 switch sound off or on by swapping soundLabelId to the other value.
         if(!confirmingReset && this.menu.items[this.menu.columns[currentState].selected].labelId != -1 && this.menu.items[this.menu.columns[currentState].selected].labelId != -2) {
            switch(this.menu.items[this.menu.columns[currentState].selected].labelId) {
            case 20:
               confirmingReset = true;
               break;
            case 24:
               this.game.soundLabelId = 25;
               GameScreen.soundEnabled = false;
               MainCanvas.instance.stopSounds();
               break;
            case 25:
               this.game.soundLabelId = 24;
               GameScreen.soundEnabled = true;
               MainCanvas.instance.stopSounds();
               MainCanvas.instance.playMusic((byte)1);
               break;
            default:
               break;
            }
            break;
         }

         // A select while confirming performs the reset and save, ends the confirmation and moves
         // the selection back to the first item.
         if(confirmingReset) {
            MainCanvas.getInstance().resetAndSave();
            confirmingReset = false;
            this.menu.columns[currentState].selected = 0;
         }
         break;
      case 5:
         handled = true;
         // Selecting in state 5 calls MainCanvas.destroy.
         MainCanvas.getInstance().destroy();
         break;
      case 6:
         // Starts the chosen level. It sets levelIndex, the load mode from LevelTables and the
         // transition flag, releases the menu images, sets the tutorial flag for level 0, and
         // loads the transition image only when showSplash is set.
         GameScreen.levelIndex = this.menu.columns[currentState].selected;
         System.out.println((new StringBuffer("StateCommonData.levelNumber:: ")).append(GameScreen.levelIndex).toString());
         handled = true;
         MainCanvas.instance.stopSounds();
         this.notifyListener(1, true);
         GameScreen.loadMode = LevelTables.loadModes[GameScreen.levelIndex];
         GameScreen.loadStep = 0;
         this.game.inTransition = true;
         this.menu.releaseImages();
         if(GameScreen.levelIndex == 0) {
            TutorialScreen.inTutorial = true;
         }

         if(GameScreen.showSplash) {
            this.game.transitionImage = new ImageHolder();
            this.game.transitionImage.load(5121, null);
         }

         ResourceManager.refresh();
         break;
      default:
         break;
      }

      // The column is reset only when the action leads to a different state, so re-entering the
      // same state, such as settings after a sound toggle, keeps the selection.
      if(!handled && this.menu.hasSelectAction(currentState)) {
         int next = this.menu.getSelectAction(currentState);
         boolean changed;
         if(next != currentState) {
            changed = true;
         } else {
            changed = false;
         }

         this.enterState(next, changed);
      }

   }

   /**
    * Returns to the column's softkey target without resetting its selection.
    */
   void handleBack() {
      boolean leftPause = false;
      switch(currentState) {
      case 2:
         // In settings, an item labelled -2 also cancels a pending reset confirmation. The case
         // then falls through into the default branch on purpose.
         if(this.menu.items[this.menu.columns[currentState].selected].labelId == -2) {
            leftPause = true;
            confirmingReset = false;
         }
      default:
         if(this.menu.hasSoftKey(currentState)) {
            this.enterState(this.menu.getSoftKey(currentState), false);
         }

         // If the softkey target leaves the screen in settings, the selection is set to the second
         // item.
         if(leftPause && currentState == 2) {
            this.menu.columns[currentState].selected = 1;
         }
      }
   }

   /**
    * Does the first setup when the screen appears: assets, menu storage, state 0 with the saved
    * main-menu item, and softkey mode 0.
    */
   protected void onVisibility(boolean resumed) {
      if(!resumed) {
         this.loadAssets();
         this.menu.allocate(10, 8);
         this.enterState(0, false);
         this.menu.columns[0].selected = GameScreen.lastMenuItem;
         ResourceManager.refresh();
         SoftkeyBar.unregisterButtons();
         SoftkeyBar.mode = 0;
         SoftkeyBar.layoutButtons();
         if(currentState == 0) {
            MainCanvas.getInstance().playMusic((byte)0);
         }
      }

   }

   /**
    * Any loss or return of focus stops sounds, but only while sound flag 0 is set. The flag is
    * cleared at the same time.
    */
   protected void onFocusChanged(boolean paused) {
      MainCanvas canvas = MainCanvas.getInstance();
      if(canvas.sounds.isFlagSet(0)) {
         canvas.sounds.clearFlag(0);
         canvas.stopSounds();
      }

   }

   protected void onPaint(Graphics g) {
      if(currentState != 6) {
         // Covers the splash image that state 6 released.
         if(this.menu.splashImage == null) {
            this.loadAssets();
         }

         GameScreen.spriteRenderer.fillArea(g, 0);
         if(currentState == 0) {
            // Centres the splash image. With a 240-pixel screen and a 200-pixel image, x is
            // (240-200)>>1 = 20.
            GameScreen.spriteRenderer.drawImageRegion(g, this.menu.splashImage, GameScreen.screenWidth - this.menu.splashImage.width >> 1, GameScreen.screenHeight - this.menu.splashImage.height >> 1, 0, 0, this.menu.splashImage.width, this.menu.splashImage.height, 0, 0);
         }
      }

      this.menu.paint(g, currentState, -1);
      GameScreen.spriteRenderer.paintEmpty(g);
   }
}
