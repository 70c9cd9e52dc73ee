/*
 * Holds the GCM sender ID passed to the intent service, plus the extra keys read from incoming
 * push message intents.
 */
package com.zalralor.app_1422.gcm;

public final class Config {
	public static final String SENDER_ID = "1076085203240";
	
	public static final String C2DM_QUEUE_ID = "queue_id";
	public static final String C2DM_MESSAGE_EXTRA = "message";
	public static final String C2DM_TITLE_EXTRA = "title";
	public static final String C2DM_ACCOUNT_EXTRA = "account_name";
	public static final String C2DM_ACTION_EXTRA = "action";
}
