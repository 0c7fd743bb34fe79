/*
 * Tests the mysdk code on its own: the sample MainActivity's banner, splash-ad and pause buttons
 * and back key, then the settings SDK saves and a new SDK reads back, the banner rules for each
 * AdBannerType, the stored notify time, zip name and file list, bitmap decoding and the device
 * info JSON. SDK's switches and mType are static, so the tests set them and read them through
 * fresh instances.
 */
package com.sytetor.game.mysdk;

import android.Manifest;
import android.app.Activity;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.sytetor.game.Launch;
import com.sytetor.game.device.GameDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

	@Test
	public void sampleShowsTheBannerTheSplashAdFlipsPauseAndBackEndsTheProcess() throws Exception {
		// mysdk's MainActivity is no AndroidApplication, so GameDevice only sets it up and runs
		// one frame.
		GameDevice device = new GameDevice(MainActivity.class);
		RelativeLayout root = (RelativeLayout) device.activity.findViewById(com.sytetor.game.bubblemania.R.id.root);
		// The banner's layer is root's last child; child 0 is the splash-ad button and child 1 the
		// pause button.
		RelativeLayout layer = (RelativeLayout) root.getChildAt(root.getChildCount() - 1);
		AdView banner = (AdView) layer.getChildAt(0);
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);

		int logs = ShadowLog.getLogs().size();
		((Button) root.getChildAt(0)).performClick();
		assertTrue(Launch.said(logs, "onPresentScreen"));
		device.frame();

		Button pause = (Button) root.getChildAt(1);
		pause.performClick();
		assertEquals("GameAgain", pause.getText().toString());
		layer.removeAllViews();
		// The second click turns the text back and re-adds the banner to the emptied layer.
		pause.performClick();
		assertEquals("GamePause", pause.getText().toString());
		assertEquals(banner, layer.getChildAt(0));

		logs = ShadowLog.getLogs().size();
		// Back presents the full ad and then kills the process.
		device.back();
		assertTrue(Launch.said(logs, "onPresentScreen"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void switchesSavedBySaveAdSettingAreReadByTheNextSdk() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SDK sdk = new SDK(activity, new RelativeLayout(activity));
		assertTrue(SDK.openAdmobFull && SDK.openAdmobBanner && SDK.openMyBanner);
		assertEquals(0.8f, SDK.admobRate, 0);
		SDK.openAdmobFull = false;
		SDK.admobRate = 0.5f;
		sdk.saveAdSetting();
		// Changed after saving, so the values the next SDK shows can only come from storage.
		SDK.openAdmobFull = true;
		SDK.admobRate = 0;

		new SDK(activity, new RelativeLayout(activity));
		assertFalse(SDK.openAdmobFull);
		assertTrue(SDK.openAdmobBanner);
		assertEquals(0.5f, SDK.admobRate, 0);
	}

	@Test
	public void theBannerPlaceFollowsEachType() {
		Map<AdBannerType, int[]> places = new HashMap<AdBannerType, int[]>();
		places.put(AdBannerType.LEFT_BOTTOM, new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM });
		places.put(AdBannerType.LEFT_TOP, new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP });
		places.put(AdBannerType.RIGHT_BOTTOM, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM });
		places.put(AdBannerType.RIGHT_TOP, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP });
		places.put(AdBannerType.CENTER_TOP, new int[] { RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_TOP });
		places.put(AdBannerType.CENTER_BOTTOM, new int[] { RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM });
		for (AdBannerType type : AdBannerType.values()) {
			SDK.mType = type;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
			SDK.setBannerParams(params);
			// Exactly two TRUE rules, so a type cannot also keep another side's rule.
			int set = 0;
			for (int rule : params.getRules()) {
				set += rule == RelativeLayout.TRUE ? 1 : 0;
			}
			assertEquals(type.name(), 2, set);
			for (int verb : places.get(type)) {
				assertEquals(type.name(), RelativeLayout.TRUE, params.getRules()[verb]);
			}
		}
	}

	@Test
	public void notifyTimeZipNameAndFilesAreStoredAndFilesAreCheckedEachOne() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SDK sdk = new SDK(activity, new RelativeLayout(activity));
		// With nothing stored yet, the results are -1, app.zip and no files.
		assertEquals(-1, sdk.getLastNotifyTime());
		assertEquals("app.zip", sdk.getZipName());
		assertFalse(sdk.isFilesExist());
		sdk.setLastNotifyTime(42);
		sdk.setZipName("data.zip");
		sdk.setZipFile("a.dat, b.dat");

		SDK next = new SDK(activity, new RelativeLayout(activity));
		assertEquals(42, next.getLastNotifyTime());
		assertEquals("data.zip", next.getZipName());
		assertEquals("a.dat, b.dat", next.getZipFile());
		// With only a.dat the check fails and with both it passes, so every listed name must
		// exist; b.dat matches even though the list has a space after the comma.
		new File(activity.getFilesDir(), "a.dat").createNewFile();
		assertFalse(next.isFilesExist());
		new File(activity.getFilesDir(), "b.dat").createNewFile();
		assertTrue(next.isFilesExist());
	}

	@Test
	public void aBitmapDecodesFromItsFile() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File png = new File(activity.getFilesDir(), "ice.png");
		InputStream in = activity.getAssets().open("data/ice_effect1.png");
		FileOutputStream out = new FileOutputStream(png);
		byte[] buffer = new byte[4096];
		// Copies the PNG asset into the files directory; the loop ends when read returns 0 or -1.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		out.close();
		// Decoding the copy gives the asset's 480-pixel width.
		assertEquals(480, SDK.getBitMap(png.getPath()).getWidth());
	}

	@Test
	public void deviceInfoIsJsonWithMacAndDeviceId() throws Exception {
		// The permission is granted before the call, and device_id is expected to equal the mac.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		JSONObject info = new JSONObject(MainActivity.getDeviceInfo(RuntimeEnvironment.getApplication()));
		assertNotNull(info.getString("mac"));
		assertEquals(info.getString("mac"), info.getString("device_id"));
	}
}
