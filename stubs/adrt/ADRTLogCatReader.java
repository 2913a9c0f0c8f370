// Stand-in for the log reader of the IDE that the app was written in, a host program that isn't
// here: it reads nothing.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {

	public static void onContext(Context context, String ideName) {
	}
}
