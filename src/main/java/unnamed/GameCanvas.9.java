package unnamed;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable{

	public static byte levelData[];

        private static int counterStatic;

        public static boolean ready;

        private int selectedIndex;
        public static boolean busy;
        public static boolean busy2;

        public static byte[] progressFlags;
        private static byte[] bagSlots;
        private byte[] gridMarks;

	public byte screenState;
        public static Graphics graphics;
        public static DirectGraphics directGraphics;

	public byte stage, level;
	public static byte mouse;

	public byte bufferBytes[];
	private byte cursor;
        public static int activeSlot;

        public static boolean flagStaticH, flagStaticI;
        public static byte byteStaticD;

	// Прямоугольник диалога: x, y, ширина, высота
	private static int dialogX, dialogY, dialogW, dialogH;

	public static int countStaticC, actionMode;

	private static int counter;

	public static byte byteStaticF;

	public static boolean dialogOpen, flagStaticM;

	public static byte activeStage;
	public static boolean flagStaticN;

        public static boolean confirmDialog;
        public static boolean cutscenePlaying;
        private static int dialogId;
        private static int indexStaticD;

      public final void changeScene(int nextScene) {
            switch(  screenState)
	      {
	  	case 14:
	          flagStaticH = false;

	          switch (activeSlot) {
	          case 0:
	          SpriteManager.sprites[activeSlot].tryAdvance();break;
	          }
	  	   break;
	  	}
        }

    public static void requestSelection(int sel)
        {
            if(sel < 0)
                counterStatic = activeSlot;
               else
                counterStatic = sel;
            ready = true;
        }

   //==== Вывод диалогового окна ====
	    private static void drawDialog(String message, int x, int y, int w, int h)
	    {
		if(dialogOpen || flagStaticM || busy || busy2)
		{
		    Globals.drawUtil.fillBeveledBox(graphics, 0, 100, 240, 120, 0, 0xC89830, 0x8C8000, 0xFFEBCC);

		    Globals.textPager.drawPagedText(graphics, message, 0x611700, (240-(238-Globals.gameUtil.font.stringWidth("В")))+6>>1, 106, 240 - Globals.gameUtil.font.stringWidth("В") - 6, 112);

		    // Если текст полностью вывелся — показываем кнопку "OK"
		    if(Globals.textPager.isPageDone()) {
			    Globals.drawUtil.fillNestedFrame(graphics, 10, 177, 45, 23, 0, 0xC89830, 0x8C8000);
		Globals.textPager.drawOutlinedText(graphics, "ОК", 18, 180, 0x611700, -1, 0);
		    }
		}
	    }

	 public static void setNextScreen(int targetScreen)
	    {
		if(targetScreen == dialogId) return;
		 if(!cutscenePlaying)
		 {
		 indexStaticD = 0;
		     dialogId = targetScreen;
		 cutscenePlaying = true;
		 Globals.textPager.reset(false);
		 }
	     }

         private void handleInput(int key) {
               int kind = SpriteManager.sprites[counterStatic].kind;
               SpriteManager.sprites[activeSlot].refresh();

               switch(kind)
	  {
		  case 8:
		    if(ready){ setNextScreen( 196);ready = false;return;}
		  break;
		  case 19:
		    if(ready){ setNextScreen( 161);ready = false;return;}
                    if (confirmDialog) {
                    switch (key) {
                    case 4:
                    case 1028:
                                cursor =(byte)(cursor - 1 < 0 ? 1
                                        : cursor - 1);
                    return;
                    case 32:
                    case 16416:
                    case 32768:
                    if (cursor == 0) {
                                    if (stage == 10) {
                                        setNextScreen( 162);
                                    } else if (stage == 1) {
                                        setNextScreen(163);
                                    }
                                } else if (cursor == 1) {
                                    dialogId = -1;
                                }
                    confirmDialog = false;
                    cursor = 0;
                    break;
                    case 256:
                    case 2304:
                                cursor = (byte)(cursor + 1 > 1 ? 0
                                        : cursor + 1);
                    return;
                    }
                    return;
                }

		  break;
		  case 20:
		    if(ready){ setNextScreen( 173);ready = false;return;}
                    if (confirmDialog) {
                    switch (key) {
                    case 4:
                    case 1028:
                                cursor = (byte)(cursor - 1 < 0 ? 3
                                        : cursor - 1);
                    return;
                    case 32:
                    case 16416:
                    case 32768:
                    if (cursor == 0) {
                    setNextScreen( 197);
                    } else if (cursor == 1) {
                    setNextScreen( 198);
                    } else if (cursor == 2) {
                    setNextScreen(199);
                    } else if (cursor == 3) {
                                    dialogId = -1;
                                }
                    confirmDialog = false;
                    cursor = 0;
                    break;
                    case 256:
                    case 2304:
                                cursor = (byte)(cursor + 1 > 3 ? 0
                                        : cursor + 1);
                    return;
                    }
                }

		  break;

		  }
      }

       private void updateRewards() {
     if(Globals.textPager.isPageDone())
     {
 if(Globals.textPager.nextPage()){
 return;
 }
           Globals.textPager.reset(false);

        if (busy)
        {
        for (int i = 0, n = bagSlots.length; i < n; i++)
        {
            if (bagSlots[i] == -1)
            {
                bagSlots[i] = 1;
                break;
            }
            else
            {
                bagSlots[0] = 1;
                bagSlots[1] = 0;
                break;
            }
        }
    }
                  if (busy) {
            busy = false;
            clearCellFlags();
            byteStaticD = 0;
            switch (selectedIndex) {
            case 12:
                stage = 19;
                screenState =  13;
                saveState();
                break;
            case 13:
                stage = 20;
                screenState =  13;
                saveState();
                break;
            case 14:
                stage = 21;
                level = 1;
                screenState =  13;
                saveState();
                break;
            }
        }
        if (busy2) {
                switch(selectedIndex)
                {
                    case 12:
                        addRewards(100,50,0,0);
                        counter+=50;
                        stage = 10;
                        saveState();
                        screenState =  13;
                    break;
                    case 13:
                        addRewards(300,100,0,0);
                        counter+=100;
                        stage = 10;
                        saveState();
                        screenState =  13;
                    break;
                    case 14:
                        addRewards(500,150,0,0);
                        counter+=150;
                        stage = 10;
                        level = 1;
                        saveState();
                        screenState =  13;
                    break;
                }

            for (int i = 0, n = bagSlots.length; i < n; i++) {

                if (bagSlots[1] == 0)
                {
                    bagSlots[0] = 0;
                    bagSlots[1] = -1;

                }
            }
            clearCellFlags();
            busy2 = false;
            gridMarks[selectedIndex] = 0;
            selectedIndex = -1;
        }
     }
     }

       private void updateItemUse() {
    if(Globals.textPager.isPageDone())
    {
 if(Globals.textPager.nextPage()){
 return;
 }
 Globals.textPager.reset(false);

        if (dialogOpen) {

for (int i = 0, n = bagSlots.length; i < n; i++) {
if (bagSlots[i] == -1)
{
bagSlots[i] = 0;
break;
}

}
        }
        if (dialogOpen) {
            dialogOpen = false;
            switch (activeStage) {
            case 0:
                flagStaticN = true;
                break;
            case 1:
         		flagStaticN = true;
                break;

            case 2:

            	SpriteManager.sprites[(SpriteManager.sprites.length-1)].flags[2] = true;
            	SpriteManager.sprites[(SpriteManager.sprites.length-1)].flags[3] = true;
        		SpriteManager.sprites[(SpriteManager.sprites.length-1)].setAction(1, 1);
        		SpriteManager.sprites[(SpriteManager.sprites.length-1)].setFacing(true);

                progressFlags[15] = 0;
                break;
           case 4:
              progressFlags[2] = (byte) 6;
              SpriteManager.activateKind(3);
                    break;
           case 7:
               progressFlags[9] = 3;
                   break;
           case 10:
               setNextScreen(142);
                   break;
           case 11:
               byteStaticF = 3;
                   break;
           case 12:
                stage = 19;
                screenState =  13;
                saveState();
                break;
            case 13:
                stage = 20;
                screenState =  13;
                saveState();
                break;
            case 14:
                stage = 21;
                level = 1;
                screenState =  13;
                saveState();
                break;
            }
        }
        if (flagStaticM) {
                switch(activeStage)
                {
                    case 0:
                        addRewards(20,10,0,0);
                        setNextScreen(7);
                    break;
                    case 1:
                        addRewards(800,20,0,0);

                        setNextScreen(11);
                    break;
                    case 2:
                        addRewards(40,40,1,0);
                        setNextScreen(187);
                        countStaticC = 0;
        		actionMode = 0;
        		levelData[3] = -1;
        		levelData[4] = -1;
        		levelData[5] = -1;
                    break;
                    case 3:
                        addRewards(40,20,0,1);
                        progressFlags[2] = 0;
                   break;
                   case 4:
                        addRewards(400,80,0,2);
                        setNextScreen(31);
                   break;
                   case 5:
                        addRewards(500,100,0,0);
                        setNextScreen(50);
                   break;
                   case 6:
                        addRewards(100,50,0,0);
                        setNextScreen(61);
                   break;
                   case 7:
                        addRewards(600,150,0,0);
                        if(bufferBytes[3] == 1) bufferBytes[3] = 2;
                        dialogX = dialogY = -1;
                        clearCellFlags();
                        level = 1;
                        if(bufferBytes[0] == 2) bufferBytes[0] = 3;
                        progressFlags[6] = -1;
                        saveState();
                        screenState =  28;
                   break;
                   case 8:
                        addRewards(800,150,0,0);
                        progressFlags[10] = 6;
                   break;
                   case 9:
                        addRewards(800,200,0,0);
                        setNextScreen(130);
                   break;
                   case 10:
                        addRewards(800,0,0,0);
                        setNextScreen(143);
                   break;
                   case 12:
                        addRewards(100,50,0,0);
                        counter+=50;
                        stage = 10;
                        saveState();
                        screenState =  13;
                   break;
                   case 13:
                        addRewards(300,100,0,0);
                        counter+=100;
                        stage = 10;
                        saveState();
                        screenState =  13;
                   break;
                   case 14:
                        addRewards(500,150,0,0);
                        counter+=150;
                        stage = 10;
                        level = 1;
                        saveState();
                        screenState =  13;
                   break;
                }
            for (int i = 0, n = bagSlots.length; i < n; i++) {

                if (bagSlots[i] == 0)
                {
                    bagSlots[i] = -1;
                    break;
                }
            }
            flagStaticM = false;
            // Деактивируем всё
            gridMarks[activeStage] = 0;
            activeStage = -1;
            return;
        }
    }
    }

        private static void fillColorRect(int x, int y, int w, int h)
	{
		dialogX = x;
		dialogY = y;
		dialogW = w;
		dialogH = h;
	}


}
