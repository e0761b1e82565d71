/*
 * Acts as the MIDlet entry point: on the first start it creates the game canvas, makes it current,
 * and reads launch properties into static fields for other code to use. Most properties are looked
 * up under a second key when the first is absent. Later starts only resume the canvas, pause hides
 * it, and destroy asks it for state 3.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameForm;
import unnamed.MainCanvas;

public class TemplateMIDlet extends MIDlet {
	public GameForm gameCanvas;
	public static Display display;
	/**
	 * Set by the constructor, which runs before startApp; startApp reads properties through it, so
	 * it must not be null by then.
	 */
	public static TemplateMIDlet instance = null;
	public static String cheatEnabled;
	public static boolean cheatActive = false;
	public static boolean upsellActive;
	public static String upsellUrl;
	public static String moreGamesName;
	int wapType;
	boolean upsellEnabled;
	public static String clientLogoEnabled;
	public static String locale;
	
	public void startApp() {
		
		// A null canvas marks the first start; every later call takes the else branch and only
		// resumes the existing canvas.
		if(gameCanvas == null) 
		{
			gameCanvas = new MainCanvas(this);
			display = Display.getDisplay(this);
			display.setCurrent(gameCanvas);
			
			clientLogoEnabled = instance.getAppProperty("Client-Logo-Enabled");
		    if(clientLogoEnabled == null)
		    	clientLogoEnabled = "false";
		    
		    //if locale is not set, check the prefixed property
		    locale = instance.getAppProperty("Locale");
		    if(locale == null)
		    {
		    	locale = instance.getAppProperty("Glu-Locale");
		    }
		    
			cheatEnabled = instance.getAppProperty("Cheat-Enabled");
		    if(cheatEnabled == null)
		    {
		    	cheatEnabled = instance.getAppProperty("Glu-Cheat-Enabled");
		    }
		    if(cheatEnabled == null)
		    {
		    	cheatEnabled = "false";
		    }
		    // Only the exact text "true" turns the cheat on; any other value, including the
		    // "false" default, leaves cheatActive false.
		    if(cheatEnabled != null && cheatEnabled.equals("true"))
		    {
		    	cheatEnabled = "true";
		    	cheatActive = true;
		    }
		    
		    String wapTypeS = null;
		    wapTypeS = getAppProperty("Glu-Wap-Type");
		    if(wapTypeS == null )
		    {
		    	wapTypeS = getAppProperty("Wap-Type");
		    }
		    
		    // Integer.parseInt throws NumberFormatException if the trimmed text is not a decimal
		    // integer; a missing property gives 0.
		    if (wapTypeS != null) {
		    	wapType = Integer.parseInt(wapTypeS.trim());
		    } else {
		    	wapType = 0;
		    }
		    
		    String upsellEnabledS = null;
		    upsellEnabledS = getAppProperty("Glu-Upsell-Enabled");
		    if(upsellEnabledS == null )
		    {
		    	upsellEnabledS = getAppProperty("Upsell-Enabled");
		    }
		    
		    if (upsellEnabledS != null && upsellEnabledS.equals("true")) {
		    	upsellEnabled = true;
		    }
		 
		    upsellUrl = getAppProperty("Glu-Upsell-URL");
		    if(upsellUrl == null )
		    {
		    	upsellUrl =getAppProperty("Upsell-URL");
		    }
		    moreGamesName = getAppProperty("More-Games-Name");
		    if(moreGamesName == null )
		    {
		    	moreGamesName = getAppProperty("More-Game");
		    }
		    
		   //if wap type is 2 and upsell is provided, make upsell available in menu
		    if (wapType == 2 && upsellEnabled && upsellUrl != null) {
		    	
		    	// Upsell is offered only with wap type 2, upsell enabled and a URL longer than one
		    	// character; with a shorter URL, upsellActive keeps its earlier value.
		    	if (upsellUrl.length() > 1) { // again check for valid URL
		    		upsellActive = true;
		    	}
		    } else {
		    	upsellActive = false;
		    }
		 
		}
		else
		{
			gameCanvas.showNotify();
		}

	}
	
	public static TemplateMIDlet getInstance() {
		return instance;
	}
		
	public void destroyApp(boolean unconditional) {
		gameCanvas.requestState(3);		
	}

	public void pauseApp() {
		gameCanvas.hideNotify();
	}
	
	public TemplateMIDlet() {
		 wapType = 0;
		  upsellEnabled = false;
		    gameCanvas = null;
		instance = this;
	}

}
