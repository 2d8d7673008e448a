/*
 * Captures a web page's file-chooser request in a WebChromeClient: the openFileChooser overloads
 * store a single-Uri callback, onShowFileChooser stores a Uri-array callback, and each hands the
 * requested accept type to showDialog. Both callbacks stay in public fields for the host to
 * answer.
 */
package com.dg.uc.manager;

import android.net.Uri;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class OpenFileClient extends WebChromeClient {

	public static final int REQUEST_FILE_PICKER = 1;
	public static final int REQUEST_FILE_CAMERA = 2;
	public static final int REQUEST_FILE_VIDEO = 3;

	/**
	 * Public so the host can deliver the chosen file and then clear it.
	 */
	public ValueCallback<Uri> mFilePathCallback;
	public ValueCallback<Uri[]> mFilePathCallbacks;

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		return super.onConsoleMessage(consoleMessage);
	}

	public void openFileChooser(ValueCallback<Uri> filePathCallback) {
		mFilePathCallback = filePathCallback;
		showDialog(null);
	}

	/**
	 * The raw ValueCallback type lets this overload match a callback of any type argument.
	 */
	public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
		mFilePathCallback = filePathCallback;
		showDialog(acceptType);
		System.out.println("1111111111");
	}

	public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
		mFilePathCallback = filePathCallback;
		showDialog(acceptType);
		System.out.println("222222222222222222222222");
	}

	@Override
	public boolean onShowFileChooser(
			WebView webView, ValueCallback<Uri[]> filePathCallback,
			WebChromeClient.FileChooserParams fileChooserParams) {
		// The new callback replaces any array callback already pending.
		mFilePathCallbacks = filePathCallback;
		System.out.println("--------------------------");

		// Below Lollipop the one-element array holds null, so showDialog receives null.
		String[] acceptTypes = new String[1];
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			acceptTypes = fileChooserParams.getAcceptTypes();
		}

		showDialog(acceptTypes[0]);
		System.out.println("33333333333333333333333");
		// Returning true tells WebView the app will answer the stored callback itself.
		return true;
	}

	private void showDialog(String acceptType) {
	}

}
