package com.lanladex.roof.log;

import app.core.BuildConfig;
import app.core.AppContext;
import app.core.PlatformSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The application for the native package level logging.
 */
public class LoggerJNI {
	public static final String LOGGER_PREFIX = "com.lanladex.roof.log.native.";

	public static final int G_LOG_FLAG_RECURSION = 1 << 0;
	public static final int G_LOG_FLAG_FATAL = 1 << 1;

	public static final int G_LOG_LEVEL_ERROR = 1 << 2; /* always fatal */
	public static final int G_LOG_LEVEL_CRITICAL = 1 << 3;
	public static final int G_LOG_LEVEL_WARNING = 1 << 4;
	public static final int G_LOG_LEVEL_MESSAGE = 1 << 5;
	public static final int G_LOG_LEVEL_INFO = 1 << 6;
	public static final int G_LOG_LEVEL_DEBUG = 1 << 7;

	/**
	 * Clears only the two flag bits. For example, ERROR with FATAL is 4|2 = 6, and 6 masked gives
	 * 4.
	 */
	public static final int G_LOG_LEVEL_MASK = ~(G_LOG_FLAG_RECURSION | G_LOG_FLAG_FATAL);

	static {
		// This runs on first use of the class, including the native log callback. On Android no
		// library is loaded here.
		if (!BuildConfig.ANDROID) {
			if (AppContext.getInstance().getKernel().get(PlatformSettings.class).getPlatformType() == 0) {
				System.loadLibrary("glib-2-vs9");
			} else if (AppContext.getInstance().getKernel().get(PlatformSettings.class).getPlatformType() == 1) {
				System.loadLibrary("intl");
				System.loadLibrary("glib-2");
			}
			System.loadLibrary("LoggerJNI");
		}
	}

	/**
	 * Initialises the native logging.
	 */
	public static native void addDefaultLogger();

	/**
	 * Cleanup the native logging.
	 */
	public static native void removeDefaultLogger();

	/**
	 * The callback that is called from native code.
	 *
	 * @param logDomain Category
	 * @param logLevel  Level
	 * @param message	The log message
	 */
	public static void log(String logDomain, int logLevel, String message) {
		/* Ignore g_log_flags and strip to level only */
		Logger logger = LoggerFactory.getLogger((LOGGER_PREFIX + logDomain));
		// Leading and trailing whitespace, including line breaks, is removed before logging.
		message = message.trim();
		// A value with more than one level bit set matches no case and is logged as an unknown
		// level.
		switch (logLevel & G_LOG_LEVEL_MASK) {
			case G_LOG_LEVEL_WARNING:
				logger.warn(message);
				break;

			case G_LOG_LEVEL_CRITICAL:
			case G_LOG_LEVEL_ERROR:
				logger.error(message);
				break;

			case G_LOG_LEVEL_MESSAGE:
			case G_LOG_LEVEL_INFO:
				logger.info(message);
				break;

			case G_LOG_LEVEL_DEBUG:
				logger.debug(message);
				break;

			default:
				logger.warn("Unknown log level {}: {}", logLevel & G_LOG_LEVEL_MASK, message);
		}
	}

}
