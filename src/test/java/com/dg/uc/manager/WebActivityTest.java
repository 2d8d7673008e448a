/*
 * Starts WebActivity with the extras of a user-page intent, then drives it through its WebView
 * clients. The tests cover link loading, back-key history, JavaScript alerts and the page's file
 * input. The file input opens a dialog with camera, gallery and cancel items. Tests grant or
 * withhold external storage through ShadowEnvironment and answer the started activity with
 * receiveResult. They then read the Uri array the page's callback received, which is kept in
 * chosen. Gallery plays the media provider, so a picked content Uri resolves to a real file path.
 */
package com.dg.uc.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The in-game web page, started as the SDK starts it. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	private WebActivity activity;
	private WebView webView;
	/**
	 * The WebChromeClient that WebActivity set on its WebView; a page's file input calls its
	 * chooser methods.
	 */
	private WebChromeClient page;
	/**
	 * Last value the page's callback received; null means the choice was cancelled or refused.
	 */
	private Uri[] chosen;

	/** The gallery's part: content://gallery/PATH is the picture at PATH. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {uri.getPath()});
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void openPage() {
		// Type 0 with UserId is the user-page form that LocalSDKInstance.UC_OpenUrlBYSDK builds;
		// BaseURL is the page address.
		Intent intent = new Intent().putExtra("Type", 0).putExtra("BaseURL", "http://localhost/uc").putExtra("UserId", 7L);
		activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		webView = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		page = shadowOf(webView).getWebChromeClient();
		Robolectric.setupContentProvider(Gallery.class, "gallery");
	}

	/** the page's file input, then the dialog's item */
	private Intent choose(int item) {
		// FileChooserParams is passed as null.
		page.onShowFileChooser(webView, uris -> chosen = uris, null);
		// Clicking an item starts the camera or gallery activity. Its intent is returned so the
		// test can feed a result back.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String picture(String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// A blank 64x64 PNG, so a decodable picture exists at the path.
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return path;
	}

	private static boolean isJpeg(String path) throws Exception {
		byte[] bytes = Files.readAllBytes(Paths.get(path));
		// JPEG files begin with the bytes FF D8, which tells the compressed output apart from the
		// PNG input.
		return bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8;
	}

	@Test
	public void linksStayInThePageBackWalksItsHistoryAlertsAreConfirmed() {
		// Returning true means WebActivity loads the link in its own WebView instead of leaving
		// the page.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost/uc/next"));
		assertEquals("http://localhost/uc/next", shadowOf(webView).getLastLoadedUrl());
		shadowOf(webView).pushEntryToHistory("http://localhost/uc?SvrRoleId=7"); // the WebView's part
		shadowOf(webView).pushEntryToHistory("http://localhost/uc/next");
		// With two history entries, the first back key goes back one page. The second finds no
		// earlier page and finishes the activity.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		// Keys other than back neither go back nor finish.
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());

		JsResult alert = new JsResult(result -> { });
		page.onJsAlert(webView, "http://localhost/uc", "hello", alert);
		// The alert is confirmed at once.
		assertTrue(alert.getResult());
	}

	@Test
	public void withoutStorageTheFileInputOnlyTellsSo() {
		// External storage is not mounted here, so the file input shows a toast asking for a
		// storage card and opens no chooser dialog.
		page.onShowFileChooser(webView, uris -> chosen = uris, null);
		assertEquals("请插入手机存储卡再使用本功能", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void cameraPhotoGoesToTheGalleryIsCompressedAndHandedToThePage() throws Exception {
		// The camera and gallery items need mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent camera = choose(0);
		// Items 0, 1 and 2 are take photo, pick on the device and cancel; these are the indexes
		// choose() clicks.
		assertArrayEquals(new CharSequence[] {"拍照", "本地选择", "取消"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		// The camera intent names its output file in EXTRA_OUTPUT, and the test writes the photo
		// there as a camera would.
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(photo.getPath());
		// RESULT_OK with no data: the photo is known from the output path alone.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

		// The page gets the photo's own Uri, the photo's path is inserted into the media store,
		// and a JPEG copy is written at compressPath.
		assertArrayEquals(new Uri[] {photo}, chosen);
		assertEquals(photo.getPath(), shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
				.getContentValues().getAsString(MediaStore.Images.Media.DATA));
		assertTrue(isJpeg(activity.compressPath));

		// A cancelled camera hands null to the page and adds no media-store row, so the insert
		// count stays 1.
		shadowOf(activity).receiveResult(choose(0), Activity.RESULT_CANCELED, null);
		assertNull(chosen);
		assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
	}

	@Test
	public void galleryPicturesComeBackCompressedOtherKindsAreRefused() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String png = picture(activity.getCacheDir() + "/pick.png");
		shadowOf(activity).receiveResult(choose(1), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery" + png)));
		// The page gets a file Uri to the JPEG copy at compressPath, not the picked PNG.
		assertEquals(Uri.fromFile(new File(activity.compressPath)), chosen[0]);
		assertTrue(isJpeg(chosen[0].getPath()));

		// A .gif and a Uri with no provider both get the png-or-jpg-only toast and a null
		// callback.
		for (String other : new String[] {"content://gallery/a.gif", "content://nobody/a.png"}) {
			shadowOf(activity).receiveResult(choose(1), Activity.RESULT_OK, new Intent().setData(Uri.parse(other)));
			assertEquals("上传的图片仅支持png或jpg格式", ShadowToast.getTextOfLatestToast());
			assertNull(chosen);
		}
	}

	@Test
	public void cancelHandsNullToEitherCallback() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// chosen starts non-null so the arrival of the cancel's null can be seen.
		chosen = new Uri[0];
		choose(2);
		assertNull(chosen);

		List<Uri> received = new ArrayList<>();
		// openFileChooser with a single-Uri callback is looked up by reflection on the client's
		// own class, since the public WebChromeClient API does not declare it.
		Method open = page.getClass().getMethod("openFileChooser", ValueCallback.class);
		open.setAccessible(true);
		open.invoke(page, (ValueCallback<Uri>) received::add);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Cancel on this chooser hands its callback one null, checked as a one-item list.
		assertEquals(Arrays.asList((Uri) null), received);
	}
}
