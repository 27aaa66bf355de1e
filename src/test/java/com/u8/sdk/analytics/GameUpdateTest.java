/*
 * Runs GameUpdate against UpdateService under Robolectric, after initialising U8SDK the way the
 * app does, and checks which dialogs appear. Each test first publishes a version for a channel.
 * check then starts the update, and settle waits until its AsyncTasks and their main-thread
 * results are done. A newer version leads to a question, a download shown in a progress dialog and
 * saved on external storage, and then a failure message. A same or older version, a wrong app key
 * or a down service shows no dialog at all.
 */
package com.u8.sdk.analytics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.ralrelin.lyj.asyx.R;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;
import standin.UpdateService;

@RunWith(RobolectricTestRunner.class)
public class GameUpdateTest {

	/** U8SDK.init as the start does (params from strings.xml; channel null: the app's), then the check until it is through. */
	private static void check(String channel, boolean rightKey) throws Exception {
		StandIns.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SDKParams params = new SDKParams();
		params.put("U8_Channel", channel == null ? activity.getString(R.string.u8_channel) : channel);
		// A wrong key is how failingServiceAsksNothing makes the service refuse the request.
		params.put("U8_APPKEY", rightKey ? activity.getString(R.string.u8_appkey) : "wrong-key");
		U8SDK.getInstance().init(activity, params);
		new GameUpdate(activity).start();
		settle();
	}

	/** Waits (at most 10 s) until the AsyncTasks started so far and their results on the main thread are done. */
	private static void settle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle(); // e.g. a button's click, which may start one
		final boolean[] done = { false };
		// An empty task queued behind those already started: because execute runs tasks serially,
		// its flag is set only after their background work is done, and idling delivers their
		// results queued before it.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... none) {
				return null;
			}

			@Override
			protected void onPostExecute(Void none) {
				done[0] = true;
			}
		}.execute(); // AsyncTask.execute runs its tasks one after the other
		for (long end = System.currentTimeMillis() + 10000; !done[0] && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test when the 10-second deadline passed first.
		assertTrue(done[0]);
	}

	@Test
	public void newerVersionAsksDownloadsAndRejectsUnsignedApk() throws Exception {
		UpdateService.publish("ch-new", 2);
		Environment.getExternalStorageDirectory().mkdirs();
		check("ch-new", true);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现必须更新版本，是否立即更新？", shadowOf(ask).getMessage());

		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "是"
		settle();
		ProgressBarDialog progress = (ProgressBarDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof ProgressBarDialog).findFirst().get();
		assertEquals("100%", progress.progressView.getText().toString());
		// The file name is the channel, an underscore and the version; its bytes must equal what
		// UpdateService served.
		File apk = new File(Environment.getExternalStorageDirectory(), "ch-new_2.apk");
		assertArrayEquals(UpdateService.apk(apk.getName()), Files.readAllBytes(apk.toPath()));
		assertEquals("创建下载失败，请卸载之后重新安装！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void sameOrOlderVersionAsksNothing() throws Exception {
		UpdateService.publish("ch-old", 0);
		check("ch-old", true);
		check(null, true); // at version 1 as installed
		// Neither check may have shown any dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void failingServiceAsksNothing() throws Exception {
		UpdateService.publish("ch-fail", 2);
		check("ch-fail", false); // wrong sign: state 0
		// Restored in finally, so a failing check does not leave the service down for later tests.
		UpdateService.setDown(true);
		try {
			check("ch-fail", true);
		} finally {
			UpdateService.setDown(false);
		}
		assertNull(ShadowDialog.getLatestDialog());
	}
}
