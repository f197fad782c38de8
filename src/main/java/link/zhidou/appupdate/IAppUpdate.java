package link.zhidou.appupdate;

import android.content.Context;

import j.q0_2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import jb.c_2;

import link.zhidou.zdlibrary.pref.SPUtils;

public interface IAppUpdate {
	/**
	 * Stores the epoch-millisecond time before which auto-mode prompts are hidden; 0 means no
	 * suppression.
	 */
	String PREF_NOT_SHOW_BEFORE_TIME = "PREF_NOT_SHOW_BEFORE_TIME";


	int SHOW_MODE_AUTO = 0;
	int SHOW_MODE_SHOW = 10;
	int SHOW_MODE_FORCE = 20;
	@Retention(RetentionPolicy.SOURCE)
	@interface ShowMode {

	}

	c_2 checkUpdate(@ShowMode int showMode, @q0_2 String mac, final CheckUpdateCallback... checkUpdateCallback);

	/**
	 * Returns 0 when nothing is stored, so prompts show.
	 */
	default long notShowBefore(Context context) {
		return SPUtils.getLong(context, PREF_NOT_SHOW_BEFORE_TIME, 0L);
	}

	default void notShowBefore(Context context, long time) {
		SPUtils.putLong(context, PREF_NOT_SHOW_BEFORE_TIME, time);
	}

}
