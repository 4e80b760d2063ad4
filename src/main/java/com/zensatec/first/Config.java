package com.zensatec.first;

public class Config {
	/**
	 * Channel flag used when packaging builds for different channels.
	 */
	public static final String CHANNEL_FLAG = "0";  //渠道打包配置
	
	public static boolean Show_Error = false;

	/**
	 * The address that Utils.pingIpAddress pings to check the network; runs and tests here point
	 * it at 127.0.0.1.
	 */
	public static String PING_IP_ADDRESS = "114.114.114.114";
}
