package com.dorvalin.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorvalin.R;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.ImageUtils;

import java.io.File;

/**
 * Shows the user's order list in a WebView and answers the page's file requests with a camera
 * photo or a gallery image.
 */
public class UpLoadPicActivity extends Activity {

    public static final String TAG = "UpLoadPicActivity";

    private WebView webView;

    public static final int REQUEST_FILE_CHOOSER = 1;
    private static final int REQUEST_CAPTURE = 2;
    private static final int REQUEST_PICK = 3;

    /**
     * Non-null while a file request is open; openFileChooser ignores new requests until
     * onActivityResult or the dialog's cancel clears it.
     */
    ValueCallback<Uri> filePathCallback;
    /** The camera/gallery dialog of the open request; while it shows, it answers the request. */
    AlertDialog pickerDialog;
    Uri captureUri;
    String capturePath;
    String compressPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.up_load_activity);

        initWebView();
    }

    private void initWebView() {

        webView = (WebView) findViewById(R.id.webview_more_activity_center);
        webView.setWebChromeClient(new FileChooserClient());

        // The user ID from UserInfo is appended to the query as it is.
        String url = AppConstants.httpBaseUrl + "/order/list?userID=" + UserInfo.getInstance().getUserId();
        webView.setWebViewClient(new PageLoadClient(UpLoadPicActivity.this));
        webView.loadUrl(url);
    }


    /**
     * Returns true only in the MEDIA_MOUNTED state, so read-only storage also shows the toast.
     */
    public final boolean checkSdCardMounted() {

        boolean mount = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!mount) {
            Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }

        return mount;
    }


    private class FileChooserClient extends WebChromeClient {


        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {

            // Only one request is open at a time. A call made while one is open is dropped and its
            // callback is never answered.
            if (UpLoadPicActivity.this.filePathCallback == null) {

                UpLoadPicActivity.this.filePathCallback = filePathCallback;
                showPickerDialog();

                // 默认的文件选择器
                Intent systemIntent = new Intent(Intent.ACTION_GET_CONTENT);
                systemIntent.addCategory(Intent.CATEGORY_OPENABLE);
                systemIntent.setType("*/*");

                startActivityForResult(
                        Intent.createChooser(systemIntent, "File Chooser"),
                        REQUEST_FILE_CHOOSER);

            }
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback) {

            openFileChooser(filePathCallback, "");
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {

            openFileChooser(filePathCallback, acceptType);
        }

        // API 21 and later ask through this form; the answer is handed on as a one-element array.
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            openFileChooser(new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
                }
            });
            return true;
        }
    }


    protected final void showPickerDialog() {
        if (checkSdCardMounted()) {

            String[] items = { "camera", "photo" };
            pickerDialog = new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {
                        case 0:
                            launchCamera();
                            break;
                        case 1:
                            openGalleryPicker();
                            break;
                        default:
                            break;
                    }

                    // This runs after the chosen launcher returns. The launchers only start
                    // activities, so the path is ready before any result comes back.
                    compressPath = Environment.getExternalStorageDirectory().getPath() + "/fuiou_wmp/temp";

                    new File(compressPath).mkdirs();

                    // The result is always <external>/fuiou_wmp/temp/compress.jpg, so each
                    // compression overwrites the previous one.
                    compressPath = compressPath + File.separator + "compress.jpg";
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelled without a choice: the request is answered with no file.
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }).show();
        }
    }

    private void launchCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		/* 创建File对象用于存储拍照的图片 */
        capturePath = Environment.getExternalStorageDirectory().getPath() + "/fuiou_wmp/temp/" + System.currentTimeMillis() + ".jpg";
        File file = new File(capturePath);
        // Creates the folder when the file is new. Removes an existing file of the same name so
        // the camera writes a fresh one.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) {
            file.delete();
        }

        captureUri = Uri.fromFile(file);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);

        startActivityForResult(intent, REQUEST_CAPTURE);
    }


    private void handleCaptureResult() {

        File captureFile = new File(capturePath);

        addImageToMediaStore(captureFile);

        ImageUtils.compressImage(captureFile.getPath(), compressPath);
    }

    private void addImageToMediaStore(File captureFile) {

        ContentValues values = new ContentValues();
        // Adds the photo to the media store so galleries list it. The Audio constant names the
        // same mime_type column as the Images one.
        values.put(MediaStore.Images.Media.DATA, captureFile.getAbsolutePath());
        values.put(MediaStore.Audio.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void openGalleryPicker() {

        // Runs before showPickerDialog reassigns compressPath, so it removes the compressed file
        // left by the previous choice.
        ImageUtils.deleteFile(compressPath);

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK);
    }


    /**
     * Returns a file Uri to the compressed copy. Returns null on cancel, on a failed query, on a
     * result without a file path, or on an extension other than .png, .PNG, .jpg or .JPG.
     */
    private Uri getPickedImageUri(Intent data) {

        Uri pickedImage = null;
        // no result intent when the picker was cancelled
        if (data == null) {
            return pickedImage;
        }
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        // The activity manages this cursor, so it is not closed here.
        Cursor cursor = managedQuery(data.getData(), filePathColumn, null, null, null);

        if (cursor == null) {
            Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
        } else {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // Only the first row is read. No path column or no row gives no path.
            String picturePath = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
            if (picturePath != null && (picturePath.endsWith(".png") || picturePath.endsWith(".PNG") || picturePath.endsWith(".jpg") || picturePath.endsWith(".JPG"))) {
                pickedImage = Uri.fromFile(ImageUtils.compressImage(picturePath, compressPath));
            } else {
                Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
            }
        }

        return pickedImage;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result that arrives with no open request is dropped, and super is not called. So is
        // the system chooser's result while the camera/gallery dialog still shows: the dialog
        // answers the request.
        if (filePathCallback != null && !(requestCode == REQUEST_FILE_CHOOSER && pickerDialog != null && pickerDialog.isShowing())) {
            Uri result = null;
            // Any other REQUEST_FILE_CHOOSER result, and a cancelled camera, hand null to the page.
            if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
                handleCaptureResult();
                result = captureUri;
            } else if (requestCode == REQUEST_PICK) {
                result = getPickedImageUri(data);
            }
            // The callback gets exactly one answer and is then cleared, which lets the gate in
            // openFileChooser accept the next request.
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;


            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    private class PageLoadClient extends WebViewClient {

        private Context context;

        public PageLoadClient(Context context) {
            this.context = context;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "URL地址:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "onPageFinished");
            super.onPageFinished(view, url);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;

        // Back steps through WebView history first, then finishes the activity. Other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            handled = true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

}
