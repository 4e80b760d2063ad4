package com.zensatec.first;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a full-screen page above the soft keyboard: at each layout the content's child is resized
 * to the height of the window's visible part.
 */
public class AndroidBug5497Workaround {

	public static void assistActivity(Activity activity) {
		FrameLayout content = activity.findViewById(android.R.id.content);
		// Call after setContentView; with no child yet, getChildAt gives null and the next line
		// throws.
		final View child = content.getChildAt(0);
		child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				Rect visible = new Rect();
				child.getWindowVisibleDisplayFrame(visible);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				// requestLayout brings another global layout, so only a changed height is set;
				// unconditional requests would keep laying out.
				if (params.height != visible.height()) {
					params.height = visible.height();
					child.requestLayout();
				}
			}
		});
	}
}
