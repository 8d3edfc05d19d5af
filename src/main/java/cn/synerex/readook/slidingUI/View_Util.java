/*
 * Page index constants, 0 through 8, shared by the desktop menu and DesktopActivity's page switch.
 */
package cn.synerex.readook.slidingUI;

public class View_Util {
    public final static int  Mag=0,  Edcc=1 ,    Rss=2 ,    Theme=3 ,    Image=4,   Joke=5 ,   Location=6 ,
    		Set=7,Apps_Center=8;
	
}
