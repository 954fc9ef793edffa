package obverix.util;

import android.content.Context;

/**
 * Stand-in for the video overlay SDK's resource lookup: resources by name in the app's package,
 * styleables from that package's R$styleable.
 */
public class ResUtil {
	public static int getLayout(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getColor(Context context, String name) {
		return getIdentifier(context, name, "color");
	}

	public static int[] getStyleableArray(Context context, String name) {
		return (int[]) getStyleableField(context, name);
	}

	public static int getStyleable(Context context, String name) {
		return (Integer) getStyleableField(context, name);
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	private static Object getStyleableField(Context context, String name) {
		try {
			return Class.forName(context.getPackageName() + ".R$styleable").getField(name).get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("No styleable " + name, e);
		}
	}
}
