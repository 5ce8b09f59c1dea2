package mango.common.util;

import android.content.Context;
import android.os.Bundle;

import mango.common.navigation.MultiTabActivity;

/**
 * Opens a fragment screen in the fragment host.
 */
public class FragmentLauncher {
	public static void start(Context context, Class clazz, Bundle args) {
		MultiTabActivity.startFragment(context, clazz, args);
	}
}
