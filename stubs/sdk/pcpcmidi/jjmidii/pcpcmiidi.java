// Stand-in for the push-ad SDK (pcpcmidi.jjmidii): not the real SDK; it shows no push ads.
package pcpcmidi.jjmidii;

import android.app.Activity;

public final class pcpcmiidi {
	public static void getPushAd(Activity activity) {
	}
}
