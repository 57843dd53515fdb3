package com.zalrilin.qile.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shares one cached thread pool for background work, such as the surplus pack download.
 */
public class ThreadPoolUtil {

	private static final ExecutorService cachedPool = Executors.newCachedThreadPool();

	public static ExecutorService threadCachedPool() {
		return cachedPool;
	}
}
