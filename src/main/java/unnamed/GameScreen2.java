package unnamed;

import javax.microedition.lcdui.Graphics;

import main.TemplateMIDlet;

public class GameScreen2 extends BaseScreen {
   GameScreen player;
   public static int currentState;
   int previousState;
   ColumnMenu world;
   MainCanvas menuScreen;
   public static boolean paused;
   public short startLevel;

   public GameScreen2() {
      this.player = (GameScreen)this.getSharedData();
      this.frameSettings.frameDelay = 70L;
      this.frameSettings.continuous = true;
      this.world = new ColumnMenu();
      GameScreen.hudLeft = 0;
      paused = false;
      this.menuScreen = MainCanvas.instance;
   }

   public void loadAssets() {
      if(this.world.frameImage == null) {
         this.world.frameImage = new ImageHolder();
         this.world.frameImage.load(2055, (byte[])null);
      }

      if(this.world.headerImage == null) {
         this.world.headerImage = new ImageHolder();
         this.world.headerImage.load(2053, (byte[])null);
      }

      if(this.world.splashImage == null) {
         this.world.splashImage = new ImageHolder();
         this.world.splashImage.load(2054, (byte[])null);
      }

      if(GameScreen.iconA == null) {
         GameScreen.iconA = new ImageHolder();
         GameScreen.iconA.load(2052, (byte[])null);
      }

      ResourceManager.loadPending();
   }

   public void destroy() {
      this.world.destroy();
   }

   void enterState(int state, boolean resetColumn) {
      if(state == -1) {
         this.previousState = 0;
         state = 0;
         currentState = 0;
         resetColumn = true;
      }

      this.previousState = currentState;
      currentState = state;
      GameScreen.resetTextState(GameScreen.textRenderer);
      GameScreen.setupWidgets(GameScreen.widgetCanvas);
      this.world.setMaxVisible(6);
      this.world.setMode(0);
      this.world.setFonts((byte)0, (byte)0, (byte)1, (byte)1);
      this.world.setColors(-1, -1, -16777216, -65536, -1);
      GameScreen.setTextAlign(GameScreen.textRenderer, ColumnMenu.textStyle);
      if(resetColumn) {
         this.world.columns[state].reset();
      }

      this.world.layoutItems(5);
      switch(state) {
      case 0: {
         if(TemplateMIDlet.upsellActive) {
            if(TemplateMIDlet.moreGamesName != null) {
               if(TemplateMIDlet.moreGamesName.equalsIgnoreCase("More Glu Games")) {
                  this.startLevel = 134;
               } else if(TemplateMIDlet.moreGamesName == null) {
                  this.startLevel = 131;
               }
            } else {
               this.startLevel = 131;
            }

            int[] labels = new int[]{14, this.startLevel, 15, 16, 17, 18};
            int[] targets = new int[]{6, 1, 2, 3, 4, 5};
            int count = labels.length;
            this.world.layoutItems(count);
            this.world.setColumn(state, labels, targets, -1, -1, count, -1, -1, -1, -1);
            this.world.setColumnItems(state, labels, count);
            this.world.setMinY(this.world.copyBounds().y2);
            this.world.releaseImages();
            this.loadAssets();
            MainCanvas.getInstance().showSoftKey((byte)0);
            return;
         }

         int[] labels = new int[]{14, 15, 16, 17, 18};
         int[] targets = new int[]{6, 2, 3, 4, 5};
         int count = labels.length;
         this.world.layoutItems(count);
         this.world.setColumn(state, labels, targets, -1, -1, count, -1, -1, 0, -1);
         this.world.setColumnItems(state, labels, count);
         this.world.setMinY(this.world.copyBounds().y2);
         this.world.releaseImages();
         this.loadAssets();
         MainCanvas.getInstance().showSoftKey((byte)0);
         return;
      }
      case 1: {
         if(TemplateMIDlet.moreGamesName != null) {
            if(TemplateMIDlet.moreGamesName.equalsIgnoreCase("More Glu Games")) {
               this.startLevel = 134;
            } else if(TemplateMIDlet.moreGamesName == null) {
               this.startLevel = 131;
            }
         } else {
            this.startLevel = 131;
         }

         MainCanvas.getInstance().hideMenu();
         byte[] text = GameScreen.strings[132].getBytes();
         this.world.setFonts((byte)0, (byte)0, (byte)1, (byte)1);
         this.showText(text, false, 162);
         this.world.setColumn(state, (int[])null, (int[])null, this.startLevel, -2, 0, -1, 0, 2, 1);
         return;
      }
      case 2: {
         if(this.previousState == 0) {
            MainCanvas.getInstance().menu.clearFlag(0);
         }

         if(paused) {
            this.showText(GameScreen.strings[12].getBytes(), false, 162);
            this.world.setColumn(state, (int[])null, (int[])null, 20, -2, 0, 2, 2, 2, 3);
            return;
         }

         int[] labels = new int[]{this.player.progressLimit, 20};
         int[] targets = new int[]{2, 2};
         int count = labels.length;
         this.world.setColumn(state, labels, targets, 15, -1, count, -1, 0, -1, 1);
         this.world.setColumnItems(state, labels, count);
         return;
      }
      case 3: {
         MainCanvas.getInstance().hideMenu();
         byte[] text = GameScreen.strings[22].getBytes();
         this.world.setFonts((byte)0, (byte)1, (byte)1, (byte)1);
         this.showText(text, true, 136);
         GameScreen.widgetCanvas.setText(text, (byte[])null);
         int textHeight = GameScreen.screenHeight - GameScreen.iconA.getHeight() - (GameScreen.softKeyLeft << 1);
         Rect clip = GameScreen.createRect(5, GameScreen.iconA.getHeight() + (GameScreen.softKeyLeft >> 1) + GameScreen.softKeyLeft, GameScreen.screenWidth - 10, textHeight, 1);
         GameScreen.setClipRect(GameScreen.widgetCanvas.view, clip);
         this.world.setColumn(state, (int[])null, (int[])null, 16, -2, 0, -1, 0, -1, 1);
         return;
      }
      case 4: {
         MainCanvas.getInstance().hideMenu();
         byte[] text = (new StringBuffer(String.valueOf(GameScreen.strings[38]))).append("Agent Smith World Assault").append(GameScreen.strings[39]).append("1.0.1").append(GameScreen.strings[40]).append("Sample Studio").append(GameScreen.strings[41]).toString().getBytes();
         this.world.setFonts((byte)0, (byte)0, (byte)1, (byte)1);
         this.showText(text, true, 136);
         GameScreen.widgetCanvas.setText(text, (byte[])null);
         int textHeight = GameScreen.screenHeight - GameScreen.iconA.getHeight() - 5;
         Rect clip = GameScreen.createRect(5, GameScreen.iconA.getHeight() + 35, GameScreen.screenWidth - 10, textHeight, 1);
         GameScreen.setClipRect(GameScreen.widgetCanvas.view, clip);
         this.world.setColumn(state, (int[])null, (int[])null, 17, -2, 0, -1, 0, -1, 1);
         return;
      }
      case 5: {
         MainCanvas.getInstance().hideMenu();
         byte[] text = GameScreen.strings[8].getBytes();
         this.world.setFonts((byte)0, (byte)0, (byte)1, (byte)1);
         this.showText(text, false, 162);
         this.world.setColumn(state, (int[])null, (int[])null, 18, -2, 0, -1, 0, 2, 3);
         return;
      }
      case 6: {
         int[] labels = new int[]{42, 43, 44, 45, 46, 47, 48, 49, 50, 51};
         int count = labels.length;
         this.world.setColumn(state, labels, (int[])null, 31, -1, count, -1, 0, 0, 1);
         this.world.setColumnItems(state, labels, count);
         if(TemplateMIDlet.cheatActive) {
            this.world.columns[currentState].selectedIndex = 0;
            GameScreen.levelNumber = 0;
         } else {
            this.world.columns[currentState].selectedIndex = GameScreen.menuIndex;
            GameScreen.levelNumber = GameScreen.menuIndex;
         }

         this.world.splashImage.destroy();
         this.world.splashImage = null;
         this.world.loadImages();
         this.world.mode = 1;
         break;
      }
      default:
         break;
      }

   }

   void showText(byte[] text, boolean framed, int anchor) {
      GameScreen.widgetCanvas.view.copyStyleTo(GameScreen.renderState);
      GameScreen.renderState.font = ColumnMenu.iconFont;
      GameScreen.renderState.color = this.world.textColor;
      GameScreen.renderState.outlineColor = this.world.borderColor;
      GameScreen.widgetCanvas.view.applyStyle(GameScreen.renderState);
      GameScreen.widgetCanvas.copyLayoutTo(GameScreen.widgetStyle);
      GameScreen.widgetStyle.anchor = anchor;
      if(framed) {
         GameScreen.widgetStyle.padding = 6;
         GameScreen.widgetStyle.backgroundColor = this.world.bgColorB;
         GameScreen.widgetStyle.borderColor = this.world.borderColor;
      } else {
         GameScreen.widgetStyle.backgroundColor = 0;
         GameScreen.widgetStyle.borderColor = 0;
         GameScreen.widgetStyle.padding = 0;
      }

      GameScreen.widgetStyle.scrollable = false;
      GameScreen.widgetStyle.wrapped = false;
      GameScreen.widgetCanvas.applyLayout(GameScreen.widgetStyle);
      GameScreen.widgetCanvas.setText(text, (byte[])null);
   }

   protected void onKeyPressed(int key) {
      switch(key) {
      case 1:
      case 18:
         if(currentState != 6) {
            if(currentState == 2 && GameScreen.menuIndex == 0) {
               return;
            }

            if(!paused && currentState != 5) {
               this.world.scrollUp(currentState);
               return;
            }
         }
         break;
      case 2:
      case 20:
         if(currentState == 6) {
            if(this.world.columns[currentState].selectedIndex == 0) {
               this.world.columns[currentState].selectedIndex = GameScreen.menuIndex;
            } else {
               this.world.moveLeft(currentState);
            }

            GameScreen.levelNumber = this.world.columns[currentState].selectedIndex;
            System.out.println((new StringBuffer("StateCommonData.levelNumber:: ")).append(GameScreen.levelNumber).toString());
            this.world.footerImage = new ImageHolder();
            this.world.footerImage.load(this.world.iconIds[this.world.columns[currentState].selectedIndex], (byte[])null);
            ResourceManager.loadPending();
            return;
         }
         break;
      case 5:
      case 22:
         if(currentState == 6) {
            if(this.world.columns[currentState].selectedIndex == GameScreen.menuIndex) {
               this.world.columns[currentState].selectedIndex = 0;
            } else {
               this.world.moveRight(currentState);
            }

            GameScreen.levelNumber = this.world.columns[currentState].selectedIndex;
            System.out.println((new StringBuffer("StateCommonData.levelNumber:: ")).append(GameScreen.levelNumber).toString());
            this.world.footerImage = new ImageHolder();
            this.world.footerImage.load(this.world.iconIds[this.world.columns[currentState].selectedIndex], (byte[])null);
            ResourceManager.loadPending();
         }
         break;
      case 6:
      case 24:
         if(currentState != 6) {
            if(currentState == 2 && GameScreen.menuIndex == 0) {
               return;
            }

            if(!paused && currentState != 5) {
               this.world.scrollDown(currentState);
               return;
            }
         }
         break;
      case 21:
         if(!paused && currentState != 5) {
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

   void handleSelect() {
      boolean handled = false;
      if(!paused && GameScreen.menuIndex == 0 && currentState == 2 && this.world.items[MainCanvas.selectedItem].action == 20) {
         return;
      }

      if(currentState != 6) {
         this.world.columns[currentState].selectedIndex = MainCanvas.selectedItem + this.world.visibleIdx[0];
      }

      switch(currentState) {
      case 1:
         (new Thread(new MoreGamesTask(this))).start();
         handled = true;
         this.enterState(this.world.getSoftKey(currentState), true);
         break;
      case 2:
         if(!paused && this.world.items[this.world.columns[currentState].selectedIndex].action != -1 && this.world.items[this.world.columns[currentState].selectedIndex].action != -2) {
            switch(this.world.items[this.world.columns[currentState].selectedIndex].action) {
            case 20:
               paused = true;
               break;
            case 24:
               this.player.progressLimit = 25;
               GameScreen.muted = false;
               MainCanvas.instance.hideMenu();
               break;
            case 25:
               this.player.progressLimit = 24;
               GameScreen.muted = true;
               MainCanvas.instance.hideMenu();
               MainCanvas.instance.showSoftKey((byte)1);
               break;
            default:
               break;
            }
            break;
         }

         if(paused) {
            MainCanvas.getInstance().resetAndSave();
            paused = false;
            this.world.columns[currentState].selectedIndex = 0;
         }
         break;
      case 5:
         handled = true;
         MainCanvas.getInstance().destroy();
         break;
      case 6:
         GameScreen.levelNumber = this.world.columns[currentState].selectedIndex;
         System.out.println((new StringBuffer("StateCommonData.levelNumber:: ")).append(GameScreen.levelNumber).toString());
         handled = true;
         MainCanvas.instance.hideMenu();
         this.notifyListener(1, true);
         GameScreen.lastRound = LevelTables.levelFlags[GameScreen.levelNumber];
         GameScreen.stage = 0;
         this.player.pausedFlag = true;
         this.world.releaseImages();
         if(GameScreen.levelNumber == 0) {
            TutorialScreen.inTutorial = true;
         }

         if(GameScreen.showSplash) {
            this.player.iconSprite = new ImageHolder();
            this.player.iconSprite.load(5121, (byte[])null);
         }

         ResourceManager.loadPending();
         break;
      default:
         break;
      }

      if(!handled && this.world.hasSelectAction(currentState)) {
         int next = this.world.getSelectAction(currentState);
         boolean changed;
         if(next != currentState) {
            changed = true;
         } else {
            changed = false;
         }

         this.enterState(next, changed);
      }

   }

   void handleBack() {
      boolean leftPause = false;
      switch(currentState) {
      case 2:
         if(this.world.items[this.world.columns[currentState].selectedIndex].action == -2) {
            leftPause = true;
            paused = false;
         }
      default:
         if(this.world.hasSoftKey(currentState)) {
            this.enterState(this.world.getSoftKey(currentState), false);
         }

         if(leftPause && currentState == 2) {
            this.world.columns[currentState].selectedIndex = 1;
         }
      }
   }

   protected void onVisibility(boolean restored) {
      if(!restored) {
         this.loadAssets();
         this.world.allocate(10, 8);
         this.enterState(0, false);
         this.world.columns[0].selectedIndex = GameScreen.hudLeft;
         ResourceManager.loadPending();
         SoftkeyBar.showButtons();
         SoftkeyBar.mode = 0;
         SoftkeyBar.layoutButtons();
         if(currentState == 0) {
            MainCanvas.getInstance().showSoftKey((byte)0);
         }
      }

   }

   protected void onFocusChanged(boolean focused) {
      MainCanvas canvas = MainCanvas.getInstance();
      if(canvas.menu.isFlagSet(0)) {
         canvas.menu.clearFlag(0);
         canvas.hideMenu();
      }

   }

   protected void onPaint(Graphics g) {
      if(currentState != 6) {
         if(this.world.splashImage == null) {
            this.loadAssets();
         }

         GameScreen.spriteRenderer.clear(g, 0);
         if(currentState == 0) {
            GameScreen.spriteRenderer.drawImage(g, this.world.splashImage, GameScreen.screenWidth - this.world.splashImage.width >> 1, GameScreen.screenHeight - this.world.splashImage.height >> 1, 0, 0, this.world.splashImage.width, this.world.splashImage.height, 0, 0);
         }
      }

      this.world.paint(g, currentState, GameScreen.frameTimer.getTime());
      GameScreen.spriteRenderer.flush(g);
   }
}
