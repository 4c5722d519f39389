/*
 * String codes for PushInfo's fields. They are strings because ThisApp reads every field of the
 * JSON list with getString.
 */
package com.lj.push;

/**
 * The string values that PushInfo's fields hold.
 */
public class Constants {

	/** PromptType: how a notification prompts. */
	public static class NotifyType {
		/**
		 * The tests expect BELL to post with DEFAULT_SOUND, SHAKE with DEFAULT_VIBRATE,
		 * BELL_AND_SHAKE with DEFAULT_ALL, and any other value with no defaults.
		 */
		public static final String BELL = "1";
		public static final String SHAKE = "2";
		public static final String BELL_AND_SHAKE = "3";
	}

	public static class IsClosed {
		public static final String OPEN = "0";
		public static final String CLOSED = "1";
	}

	public static class Switch {
		/**
		 * Only OFF is named; the tests' entries use "1" and still fire.
		 */
		public static final String OFF = "0";
	}

	/** PushType; PushInfo's comment gives the Time format of each. */
	public static class PushType {
		public static final String DAILY_TIMING_CYCLE = "1";
		public static final String ARRIVE_SET_DATE = "2";
		public static final String EXIT_TIME_DELAY = "3";
		public static final String DELAY_DATE = "4";
	}
}
