/*
 * Shows a web page built from intent extras and answers that page's image-upload requests with a
 * camera photo or a gallery picture. onCreate builds the layout, applies WebView settings,
 * installs MyWebChromeClient and loads a URL whose query string depends on the Type extra. A
 * file-chooser request stores the page's callback and shows a three-choice dialog. The camera or
 * gallery result returns through onActivityResult, which passes a Uri (or null) to whichever
 * callback is pending and then clears it. Photos are written under a temp directory on external
 * storage and compressed with FileUtils to compressPath.
 */
package com.dg.uc.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;

public class WebActivity extends Activity {

	private WebView mWebView;
	/**
	 * Non-null while a single-Uri upload request is waiting; it is cleared after each answer so
	 * the next request is accepted.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;
	/**
	 * Set by openCamera and returned to the page when the camera succeeds.
	 */
	Uri cameraUri;
	String imagePaths;
	private OpenFileClient mOpenFileWebChromeClient = new OpenFileClient();
	/**
	 * Reset by the dialog handler to temp/compress.jpg under external storage; the target of every
	 * compression.
	 */
	String compressPath = "";//压缩后的照片路径
	public static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Array callback from onShowFileChooser; answered and cleared like mUploadMessage.
	 */
	public ValueCallback<Uri[]> mFilePathCallbacks;

	private View createView() {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setBackgroundColor(Color.TRANSPARENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(5, 5, 5, 5);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		linearLayout.setLayoutParams(layoutParams);

		// createView must run before anything touches mWebView.
		mWebView = new WebView(this);
		linearLayout.addView(mWebView);
		return linearLayout;
	}


	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		View linearLayout = createView();
		this.setContentView(linearLayout);

		// MyWebChromeClient, installed below, replaces this client and is the one that handles
		// file choosers.
		mWebView.setWebChromeClient(mOpenFileWebChromeClient);

		// The intent must carry extras, because b is dereferenced without a check.
		Bundle b = getIntent().getExtras();

		// A missing Type reads as 0 and so takes the UserId branch; only 1 selects the role query.
		int type = b.getInt("Type");
		System.out.println("type----------"+type);

		getWebSetInfo();

		mWebView.setWebChromeClient(new MyWebChromeClient());

		if(type ==1){

			String BaseURL = b.getString("BaseURL");
			long SvrRoleId = b.getLong("SvrRoleId");
			long RoleId = b.getLong("RoleId");
			String SvrNo = b.getString("SvrNo");
			String Sign = b.getString("Sign");
			// Values are appended without encoding; with BaseURL B, SvrRoleId 5, RoleId 7, SvrNo
			// s1 and Sign x, the result is B?SvrRoleId=5&RoleId=7&SvrNo=s1&Sign=x.
			mWebView.loadUrl(BaseURL+"?SvrRoleId="+SvrRoleId+"&RoleId="+RoleId+"&SvrNo="+SvrNo+"&Sign="+Sign);
			System.out.println("WebActivity url="+BaseURL+"?SvrRoleId="+SvrRoleId+"&RoleId="+RoleId+"&SvrNo="+SvrNo+"&Sign="+Sign);
		}else{

			String BaseURL = b.getString("BaseURL");
			long userid = b.getLong("UserId");

			System.out.println("WebActivity url="+BaseURL+"?SvrRoleId="+userid);
			// The user ID is sent under the SvrRoleId key.
			mWebView.loadUrl(BaseURL+"?SvrRoleId="+userid);
		}

		
		mWebView.setWebViewClient(new WebViewClient(){
			// Every navigation is loaded inside this WebView instead of another app, and returning
			// true marks it as handled.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				System.out.println("url-----"+url);
				return true;
			}
		});


	}


	@SuppressLint("SetJavaScriptEnabled")
	private void getWebSetInfo(){
		WebSettings setting = mWebView.getSettings();
		//开启插件
		setting.setPluginState(WebSettings.PluginState.ON);
		//设置JavaScript可用
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		//设置支持缩放
		setting.setSupportZoom(true);   
		//设置内置缩放控件
		setting.setBuiltInZoomControls(true);  
		//自适应屏幕
		setting.setUseWideViewPort(true); 
		// Together with a wide viewport, this scales the page out to fit the screen width.
		setting.setLoadWithOverviewMode(true);
		//开启应用缓存
		setting.setAppCacheEnabled(true);  
		//设置dom存储
		setting.setDomStorageEnabled(true);  
		//设置缓存模式
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);  
		//设置数据库存储
		setting.setDatabaseEnabled(true);  
		//允许文件访问
		setting.setAllowFileAccess(true);
		//保存密码
		setting.setSavePassword(true);
		//设置支持缩放
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		setting.setUseWideViewPort(true);

		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setHorizontalScrollbarOverlay(true);

		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.requestFocus();
	}

	public final boolean checkSDcard(){
		// Returns true only while storage is mounted; otherwise it shows a toast and selectImage
		// stops before the dialog.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}
		else{
			Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
			return false;
		}
	}


	protected final void selectImage() {
		if(!checkSDcard()) {
			return;
		}
		// The item index becomes which in the listener: 0 camera, 1 gallery, 2 cancel.
		String[] selectPicTypeStr = { "拍照", "本地选择" , "取消"};//选择哪种上传方式
		DialogInterface.OnClickListener dialogOnclicListener= new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						openCamera();
						break;
					case 1:
						// chosePic deletes whatever compressPath held from the previous pick, so
						// the path is rebuilt only after that call.
						chosePic();
						compressPath = Environment.getExternalStorageDirectory().getPath()+"/fuiou_wmp/temp";
						new File(compressPath).mkdirs();
						compressPath=compressPath+File.separator + "compress.jpg";
						break;
					case 2:
						dialog.dismiss();
						// Cancel answers every pending callback with null, so the page stops
						// waiting and later requests are accepted again.
						if(mUploadMessage!=null) {
							mUploadMessage.onReceiveValue(null); // 不选择任何文件
							mUploadMessage = null;
						}
						if(mFilePathCallbacks!=null) {
							mFilePathCallbacks.onReceiveValue(null);
							mFilePathCallbacks = null;
						}
						break;
					default:
						return;
				}

				// Runs after each of the cases 0 to 2, since only the default case returns early,
				// so the directory exists before any compression.
				compressPath = Environment.getExternalStorageDirectory().getPath()+"/fuiou_wmp/temp";
				File path = new File(compressPath);
				path.mkdirs();
				compressPath=compressPath+File.separator + "compress.jpg";
			}
		};
		// Not cancellable, so the user must choose one of the three items and the pending callback
		// is always answered.
		AlertDialog.Builder selectPicDialog = new AlertDialog.Builder(this).setCancelable(false);
		selectPicDialog.setItems(selectPicTypeStr, dialogOnclicListener).show();
	}


	/**
	 * 打开摄像头
	 */
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name comes from the current time in milliseconds, giving temp/<millis>.jpg.
		imagePaths = Environment.getExternalStorageDirectory().getPath()+"/fuiou_wmp/temp/" + System.currentTimeMillis() +".jpg";
		File vFile = new File(imagePaths);
		// Creates the parent directory when the file is missing, or else deletes the old file so
		// the camera writes a fresh one.
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		}else{
			if(vFile.exists()){
				vFile.delete();
			}
		}
		cameraUri = Uri.fromFile(vFile);
		// The camera app writes the full-size image to this file Uri.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQ_CAMERA);

	}

	/**
	 * 拍照后将照片加入相册并压缩
	 */
	private void afterOpenCamera() {
		File f = new File(imagePaths);
		// The photo is registered in the media store before compression; the page still receives
		// cameraUri, the uncompressed file.
		addImageGallery(f);
		FileUtils.compressFile(f.getPath(), compressPath);
	}

	/**
	 * 将图片加入相册
	 * @param file
	 */
	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values);
	}

	/**
	 * 从相册中选择
	 */
	private void chosePic() {
		FileUtils.delFile(compressPath);//删除上次压缩的图片
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
		String IMAGE_UNSPECIFIED = "image/*";
		innerIntent.setType(IMAGE_UNSPECIFIED); // 查看类型
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent, REQ_CHOOSE);

	}

	/**
	 * 从相册中选择后，取得照片的路径，对相片进行压缩
	 * @param data
	 */
	private Uri afterChosePic(Intent data) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Reads the DATA (file path) column for the picked content Uri; a null cursor gives a
		// toast and a null result.
		Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
		if(cursor == null) {
			Toast.makeText(this,"上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
			return null;

		}

		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// Only the first row is read.
		cursor.moveToFirst();
		String path = cursor.getString(column_index);// 取得相册中选择的图片的路径

		// Only .png, .PNG, .jpg and .JPG pass; for example a.jpeg or a.Jpg is rejected with a
		// toast and null.
		if(path == null || (!path.endsWith(".png")&& !path.endsWith(".PNG")&& !path.endsWith(".jpg")&& !path.endsWith(".JPG")) ) {
			Toast.makeText(this,"上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
			return null;
		}

		// The page receives the compressed copy at compressPath, not the original file.
		File f =FileUtils.compressFile(path, compressPath);
		return Uri.fromFile(f);
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, final Intent intent) {
		System.out.println("onActivityResult--");
		System.out.println("onActivityResult--"+mUploadMessage);
		Uri uri = null;
		// A cancelled camera leaves uri null; a gallery result needs both RESULT_OK and a non-null
		// intent.
		if (requestCode == REQ_CAMERA && resultCode == Activity.RESULT_OK) {
			afterOpenCamera();
			uri = cameraUri;
			System.out.println("uri:"+uri);
		} else if (requestCode == REQ_CHOOSE) {
			if (resultCode == Activity.RESULT_OK && intent != null) {
				uri = afterChosePic(intent);
			}
		}
		// Both callbacks are answered and cleared even when uri is null, so the page is never left
		// waiting.
		if(mUploadMessage != null){
			mUploadMessage.onReceiveValue(uri);
			System.out.println("4.0  上传-------------");
			mUploadMessage = null;
		}
		if(mFilePathCallbacks != null) {
			System.out.println("6.0  上传-------------");
			// The array callback gets a one-element array, or null when nothing was chosen.
			mFilePathCallbacks.onReceiveValue(uri == null ? null : new Uri[]{uri});
			mFilePathCallbacks = null;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}


	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back steps through the page history first and closes the activity only when no history
		// is left.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack() ) {  
			//返回上一页面  
			mWebView.goBack();  
			System.out.println("-------------------------");
			return true;  
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {  
			finish();
		}  
		return super.onKeyDown(keyCode, event);  
	}  

	
	private class MyWebChromeClient extends WebChromeClient {  
		//The undocumented magic method override  
		//Eclipse will swear at you if you try to put @Override here  
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {  
			System.out.println("MyWebChromeClient----openFileChooser");
			// A request that arrives while another is pending is ignored and never answered.
			if(mUploadMessage == null) {
				mUploadMessage = uploadMsg;
				selectImage();
			}

		}  

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
			// Delegating to the two-argument overload with an empty accept type stores the
			// callback and shows the dialog.
			openFileChooser(uploadMsg, "");  
			if(mUploadMessage == null) {
				System.out.println("3.0以上系统");
				mUploadMessage = uploadMsg;
				selectImage();
			}

		}  

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {  
			openFileChooser(uploadMsg, acceptType);  
			if(mUploadMessage == null) {
				mUploadMessage = uploadMsg;
				selectImage();
				System.out.println("MyWebChromeClient----openFileChooser -----  capture 4.0 以上系统");
			}

		}  


		// For Android 5.0+
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks, FileChooserParams fileChooserParams) {
			// Stored without a check, replacing any array callback already pending.
			mFilePathCallbacks = filePathCallbacks;

			// A null callback shows no dialog.
			if(mFilePathCallbacks != null) {
				System.out.println("6.0系统----"+mFilePathCallbacks);
				selectImage();
			}

			// Returning true tells WebView this activity will answer the callback.
			return true;
		}


		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {   
			// Every JavaScript alert is confirmed at once without being shown, and returning true
			// suppresses WebView's default dialog.
			result.confirm();
			return true;
		} 

	}

}
