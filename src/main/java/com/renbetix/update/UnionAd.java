package com.renbetix.update;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有广告的统一入口
 */
public final class UnionAd {
	static List<Dialog> dialogs = new ArrayList<Dialog>();
	public static Activity activity;
	public static boolean initialized = false;

	public static Runnable exitAction = new ExitRunnable();

	protected static View.OnClickListener closeListener = new DismissListener();

	public static final void initialize(Activity activity) {
		UnionAd.activity = activity;
		initialized = true;

		Tracker.init(UnionAd.activity);

		PromoManager.fetchConfig();
	}

	/**
	 * 启动完后之后验证展示DIALOG
	 * @return 尝试是否成功显示DIALOG
	 */
	public static final boolean tryShowAd() {
		if (AppUtils.isChinaRegion()) return false;
		
        boolean handled = false;
        if (Tracker.isShowIntervalElapsed()) {
            handled = PromoDialog.showPromoIfAvailable(false);
            if (handled) Tracker.updateShowTime();
        }
        return handled;
    }
	
	/**
	 * 返回键需要执行DIALOG，没有可显示的DIALOG时直接退出
	 * @return 非受限地区返回true，否则返回false
	 */
	public static final boolean handleBackPress() {
		if (AppUtils.isChinaRegion()) return false;
		
        if (!PromoDialog.showPromoIfAvailable(true)) {
            closeListener.onClick(null);
        }
        return true;
    }
	
	static final void showDialog(final Dialog dialog) {
		if (dialog != null && activity != null && !activity.isFinishing()) {
			dialogs.add(dialog);
			dialog.show();
		}
	}
}
