/*
 * Carries one event as a name plus an int; the static strings are the names LogoActivity compares
 * against, and value holds a dot index or a percentage.
 */
package com.zensatec.first;

public class EventEntity {
	
	public static String Event_Git_Load = "Git_Load";
	public static String Event_Game_Load = "Game_Load";
	public static String Event_Load_Finished = "Load_Finished";
	public static String Event_Load_Progress = "Load_Progress";
	
	public String name;
	public int value;
	
	public EventEntity(String _name,int _value){
		name = _name;
		value = _value;
	}

}
