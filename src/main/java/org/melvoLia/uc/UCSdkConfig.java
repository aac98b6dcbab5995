package org.melvoLia.uc;

/**
 * Static, non-final settings that can be overwritten at runtime.
 */
public class UCSdkConfig {
	// CP ID allocated by the UC developer platform (numeric)
	public static int cpId = 0;
	// Game ID allocated by the UC developer platform (numeric)
	public static int gameId = 0;
    
    // Server ID of the game (numeric)
    public static int serverId = 0;
	
	// API key allocated by the UC developer platform
	public static String apiKey = "YOUR_UC_API_KEY";
	
	// Debug mode switch; must be false in release builds
	public static boolean debugMode =false;	
}
