package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/**
 * The start: runs the launcher activity AppActivity in Robolectric, the Android host here, with
 * the stand-in servers up, and prints what the player then sees. Kept out of the test run by its
 * name; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandIns.start();
		Robolectric.buildActivity(AppActivity.class).setup();
		printScreen(null);
	}

	/**
	 * Waits (10 s at most) for a showing dialog of the named class (any but the SDK's wait dialog
	 * for null), and prints its texts.
	 */
	static Dialog printScreen(String name) throws InterruptedException {
		Dialog dialog = null;
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowDialog.getLatestDialog();
			String shown = dialog == null || !dialog.isShowing() ? "" : dialog.getClass().getSimpleName();
			if (name == null ? shown.length() > 0 && !shown.equals("WaitDialog") : shown.equals(name)) {
				break;
			}
			Thread.sleep(20);
		}
		System.out.println("== The player sees: " + (dialog == null ? "nothing" : dialog.getClass().getSimpleName()));
		if (dialog != null) {
			print(dialog.getWindow().getDecorView());
		}
		return dialog;
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
		} else if (view instanceof Button) {
			System.out.println("  (" + ((Button) view).getText() + ")");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
