/*
 * Contract for update checks, with show modes that control prompting and a stored time before
 * which auto prompts are suppressed.
 */
package link.zhidou.appupdate;

import android.content.Context;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import io.reactivex.disposables.Disposable;

import link.zhidou.zdlibrary.pref.SPUtils;

public interface IAppUpdate {
	/**
	 * Preference key holding an epoch-ms time; auto prompts stay hidden until it passes, and 0
	 * means no suppression.
	 */
	String PREF_NOT_SHOW_BEFORE_TIME = "PREF_NOT_SHOW_BEFORE_TIME";


	/**
	 * AUTO honours the suppression time and the cache shortcut, SHOW always prompts, and FORCE
	 * shows a dialog without a cancel handler.
	 */
	int SHOW_MODE_AUTO = 0;
	int SHOW_MODE_SHOW = 10;
	int SHOW_MODE_FORCE = 20;
	@Retention(RetentionPolicy.SOURCE)
	@interface ShowMode {

	}

	Disposable checkUpdate(@ShowMode int showMode, @Nullable String mac, final CheckUpdateCallback... checkUpdateCallback);

	default long notShowBefore(Context context) {
		return SPUtils.getLong(context, PREF_NOT_SHOW_BEFORE_TIME, 0L);
	}

	default void notShowBefore(Context context, long time) {
		SPUtils.putLong(context, PREF_NOT_SHOW_BEFORE_TIME, time);
	}

}
