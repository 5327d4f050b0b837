/*
 * Static state shared across screens: the Quicktap9 instance, ad flag, phase and level.
 */
package jp.selsarel.quicktap9;

public class game_main {
	static public Quicktap9 quicktap = null;
	static public boolean connected = false;
	
	static public int phase = 0;
	public static int level = 1;

}
