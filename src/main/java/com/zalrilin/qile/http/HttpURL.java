/*
 * Holds the game server's base address and the surplus pack address built from it.
 */
package com.zalrilin.qile.http;

public class HttpURL {

	//游戏服务器地址
	public static final String BASE_URL = "https://game.qile.example";
	//剩余资源包
	public static final String SURPLUS_PACK_URL = BASE_URL + "/res/surplus.zip";
}
