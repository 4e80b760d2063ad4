package com.zensatec.first;

public class Config {
	/**
	 * Channel flag used when packaging builds for different channels.
	 */
	public static final String CHANNEL_FLAG = "0";  //渠道打包配置
	
	public static boolean Show_Error = false;
}
