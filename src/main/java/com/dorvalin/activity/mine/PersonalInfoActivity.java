/*
 * Shows the signed-in user's profile and lets them replace the avatar or open nickname editing.
 * Each onResume posts to the userinfo endpoint and fills in the nickname, id, phone and a round
 * avatar cut by toCircleBitmap. An avatar change is a chain of activity results: camera or
 * gallery, then the system crop screen writing to cropUri, then uploadAvatar. A successful upload
 * sets avatarUploaded and reloads the profile, so the success toast appears once the new picture
 * has been fetched. userType from the last load decides whether avatar and nickname edits are
 * allowed.
 */
package com.dorvalin.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorvalin.R;
import com.dorvalin.base.BaseAplication;
import com.dorvalin.base.SwipeBackActivity;
import com.dorvalin.beans.InfoBean;
import com.dorvalin.beans.ProductDetailsBean;
import com.dorvalin.beans.UserInfo;
import com.dorvalin.callback.InfoBeanCallback;
import com.dorvalin.callback.ProductDetailsBeanCallback;
import com.dorvalin.constant.AppConstants;
import com.dorvalin.utils.AvatarImageView;
import com.dorvalin.utils.AvatarPickerDialog;
import com.dorvalin.utils.CommonUtils;
import com.dorvalin.utils.DialogUtils;
import com.dorvalin.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PersonalInfoActivity extends SwipeBackActivity {

	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;

	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerOption;

	@ViewInject(R.id.ll_more_message_notice_title)
	private LinearLayout titleLayout;

	@ViewInject(R.id.avatarIv)
	private AvatarImageView avatarView;

	@ViewInject(R.id.avatarIv_instead)
	private ImageView avatarInsteadIv;

	@ViewInject(R.id.tv_nicheng)
	private TextView nicknameText;

	@ViewInject(R.id.tv_id)
	private TextView idText;

	@ViewInject(R.id.tv_set_nicheng)
	private TextView setNicknameText;

	@ViewInject(R.id.tv_tel)
	private TextView telText;

	@ViewInject(R.id.rl_tel)
	private RelativeLayout telLayout;

	@ViewInject(R.id.rl_process)
	private RelativeLayout processLayout;

	@ViewInject(R.id.tv_process)
	private TextView processText;

	@ViewInject(R.id.rl_name)
	private RelativeLayout nameLayout;

	private AvatarPickerDialog avatarDialog;
	/**
	 * Set by each successful profile load. Until the first load answers it is null, and the click
	 * checks use "2".equals, so a null type counts as editable.
	 */
	private String userType;
	/**
	 * Last loaded username, passed to EditNameActivity as the "name" extra.
	 */
	private String username;
	/**
	 * Set only after a successful upload and cleared by the next successful profile load, so the
	 * success toast shows once per upload.
	 */
	private boolean avatarUploaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		// Injection must run after setContentView so the annotated views exist, because initView
		// and addClick use them right away.
		x.view().inject(this);
		initView();
		addClick();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the screen after returning from EditNameActivity or
		// from the picker and crop screens.
		loadUserInfo();
	}

	private void initView() {
		adjustTitleHeight(titleLayout);
		BaseAplication.getInstance().setCurrentActivity(this);
		centerOption.setText("个人信息");
		leftOption.setBackgroundResource(R.drawable.left_arrows);
		avatarView = (AvatarImageView) findViewById(R.id.avatarIv);
	}

	private void addClick() {
		leftOption.setOnClickListener(clickListener);
		avatarInsteadIv.setOnClickListener(clickListener);
		setNicknameText.setOnClickListener(clickListener);
		nameLayout.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// When isFastClick returns true the click is dropped with no action.
			if (CommonUtils.isFastClick()) {

			} else {
				switch (v.getId()) {
				case R.id.tv_home_page_left_option:
					finish();
					break;
				case R.id.avatarIv_instead:
					if ("2".equals(userType)) {
						ToastUtils.showToast("微信登录用户不能更改头像");
					} else {
						// A new dialog is built on each tap. The camera choice captures to
						// avatarView.captureUri, which the 0x801 result later crops from.
						avatarDialog = new AvatarPickerDialog(PersonalInfoActivity.this);
						avatarDialog.setCancelable(true);
						avatarDialog.setCameraListener(new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								captureImage(avatarView.captureUri);
								avatarDialog.dismiss();
							}
						});
						avatarDialog.setGalleryListener(new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								pickImage();
								avatarDialog.dismiss();
							}
						});
						avatarView.setDialogAttr(avatarDialog);
						avatarDialog.show();
					}
					break;
				case R.id.rl_name:
				// The nickname row and its label share one handler and the same type check.
				case R.id.tv_set_nicheng:
					if ("2".equals(userType)) {
						ToastUtils.showToast("微信登录用户不能更改昵称");
					} else {
						Intent intent = new Intent(PersonalInfoActivity.this, EditNameActivity.class);
						intent.putExtra("name", username);
						startActivity(intent);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	private void loadUserInfo() {
		// The progress dialog is dismissed either in onError or at the end of parseInfoBean, on
		// both its success and failure branch.
		DialogUtils.showProcessDialog();
		OkHttpUtils.post().url(AppConstants.httpsBaseUrl + "/personal/userinfo")
				.addParams("userID", UserInfo.getInstance().getUserId()).addParams("Vsion", "11").build()
				.execute(new InfoBeanCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						DialogUtils.dismissProcessDialog();
						ToastUtils.showToast("信息获取失败,请稍后再试");
					}

					@Override
					public void onResponse(Object response, int id) {
						parseInfoBean((InfoBean) response, id);
					}

					public void parseInfoBean(InfoBean info, int id) {
						// Result code "1" is success. Any other code shows the server's message in
						// a one-button dialog instead of filling the views.
						if ("1".equals(info.getResultCode())) {

							userType = info.getData().getType();
							username = info.getData().getUsername();
							// 用户类型为1
							if (userType.equals("1")) {
								telLayout.setVisibility(View.VISIBLE);
								telText.setText(info.getData().getMobile());
							}
							// An empty username shows the prompt text in its place. getUsername is
							// dereferenced here, so it must not be null.
							if (info.getData().getUsername().equals("")) {
								nicknameText.setText("请设置昵称");
							} else {
								nicknameText.setText(info.getData().getUsername());
							}
							idText.setText(info.getData().getId());
							
							// Glide decodes the avatar to a Bitmap and hands it to this target, so
							// it can be cut round by toCircleBitmap before it is set on
							// avatarInsteadIv.
							Glide.with(PersonalInfoActivity.this).load(info.getData().getAvatar())
									.asBitmap().animate(R.anim.item_alpha_in).placeholder(R.drawable.my_page_empty_img)
									.error(R.drawable.my_page_empty_img).into(new SimpleTarget<Bitmap>() {

										@Override
										public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
											avatarInsteadIv.setImageBitmap(toCircleBitmap(resource));// 拿到bitmap对象毫无疑问就可以做我们想做的事情了。比如放在ImageView上面。
										}
									});
							if (avatarUploaded) {
								ToastUtils.showToast("头像设置成功");
								avatarUploaded = false;
							}
						} else {
							DialogUtils.showOneButtonFinishDialog(info.getResultMessage(),null);
						}
						DialogUtils.dismissProcessDialog();
					}

					@Override
					public void onAfter(int id) {
						super.onAfter(id);
					}

					@Override
					public void onBefore(Request request, int id) {
						super.onBefore(request, id);
					}

					@Override
					public void inProgress(float progress, long total, int id) {
						super.inProgress(progress, total, id);
					}
				});
	}

	/**
	 * Uploads the cropped file. The progress row shown before this call is hidden once the upload
	 * answers or fails.
	 */
	private void uploadAvatar(Uri filePath) {
		// getPath turns the file: URI from cropImage into a local path. The request is only sent
		// if that file exists.
		File avatarFile = new File(filePath.getPath());

		Map<String, File> files = new HashMap<>();
		// With this library the map key "file" becomes the part's file name, and "imagefile" is
		// the form field it is sent under.
		files.put("file", avatarFile);

		if (avatarFile.exists()) {
			OkHttpUtils.post().url(AppConstants.httpsBaseUrl + "/uploadimg/avatar").files("imagefile", files)
					.addParams("userID", UserInfo.getInstance().getUserId()).addParams("Vsion", "11").build()
					.execute(new ProductDetailsBeanCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							processLayout.setVisibility(View.GONE);
							ToastUtils.showToast("头像上传失败,请重新上传");
						}

						@Override
						public void onResponse(Object response, int id) {
							parseProductDetailsBean((ProductDetailsBean) response, id);
						}

						public void parseProductDetailsBean(ProductDetailsBean product, int id) {
							// The progress row is hidden on every answer, so it disappears whether
							// the server accepts or rejects the file.
							processLayout.setVisibility(View.GONE);
							if ("1".equals(product.getResultCode())) {
								avatarUploaded = true;
								// Reloading fetches the new avatar URL, and the flag set just
								// above makes that load show the success toast.
								loadUserInfo();
							} else {
								DialogUtils.showOneButtonFinishDialog(product.getResultMessage(),null);
							}
						}

						@Override
						public void onAfter(int id) {
							super.onAfter(id);
						}

						@Override
						public void onBefore(Request request, int id) {
							super.onBefore(request, id);
						}

						@Override
						public void inProgress(float progress, long total, int id) {
							super.inProgress(progress, total, id);
							// progress is a fraction, so 0.456 becomes 45 after truncation and
							// shows as "45%".
							int pro = (int) (progress * 100);
							processText.setText(pro + "%");
						}
					});
		} else {
			DialogUtils.showOneButtonFinishDialog("文件不存,请重新拍照或从相册选取",null);
		}
	}

	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Request code 0x802 marks a gallery pick in onActivityResult.
		startActivityForResult(intent, 0x802);
	}

	private void captureImage(Uri dataUri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full picture to captureUri, which is why the
		// 0x801 branch crops from that same URI.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, dataUri);
		startActivityForResult(intent, 0x801);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0x802:
			// A gallery result is only cropped when an intent carrying a URI came back. A
			// cancelled pick leaves nothing to crop.
			if (null != data) {
				Uri originalUri = data.getData();
				if (null != originalUri) {
					cropImage(originalUri, Uri.fromFile(avatarView.cropFile));
				}
			}
			break;
		case 0x801:
			// The picture is already in captureUri, so only resultCode is checked before cropping.
			if (RESULT_OK == resultCode) {
				cropImage(avatarView.captureUri, Uri.fromFile(avatarView.cropFile));
			}
			break;
		case 0x803:
			// A cancelled crop leaves an earlier crop's file in place, so only RESULT_OK uploads.
			if (RESULT_OK != resultCode) {
				break;
			}
			try {
				// The cropped file is opened before the progress row is shown. If the file is
				// missing, the FileNotFoundException skips both the row and the upload.
				Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropUri));
				processLayout.setVisibility(View.VISIBLE);
				uploadAvatar(cropUri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Written by cropImage and read by the 0x803 result. It points to a fixed output file on
	 * external storage, overwritten by each crop.
	 */
	private Uri cropUri;

	public void cropImage(Uri fromUri, Uri toUri) {
		// The extras ask the crop screen for a 1:1 selection scaled to 200 by 200 pixels, saved to
		// cropUri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(fromUri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);

		cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/yiyuanduobao/avataruser_icon.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
		startActivityForResult(intent, 0x803);
	}

	/**
	 * Returns a new ARGB_8888 bitmap the size of the input. Only a centred circle as wide as the
	 * shorter side keeps the picture; the rest is transparent.
	 */
	public static Bitmap toCircleBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Integer division: an odd height of 201 gives a radius of 100.
		float roundPx = height/2;
		int left = 0,top = 0,right = 0,bottom = 0;
		// The rect is the centred square of the shorter side. For 300 by 200: left = 50, right =
		// 250, bottom = 200, and roundPx stays 100, giving a circle 200 across.
		if (width > height) {
			left = (width - height)/2;
			top = 0;
			right = left + height;
			bottom = height;
		} else if(height > width){
			left = 0;
			top = (height - width)/2;
			right = width;
			bottom = top + width;
			roundPx = width/2;
		} else {
			left = 0;
			top = 0;
			right = width;
			bottom = height;
		}
		
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		// Only this paint's alpha matters. SRC_IN later keeps the bitmap's own colours wherever
		// this mask is opaque.
		int color = 0xff424242;
		Paint paint = new Paint();
		Rect rect = new Rect(left, top, right, bottom);
		RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Clearing to transparent first keeps everything outside the rounded shape see-through
		// after SRC_IN.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Source and destination rects are the same, so the picture is neither scaled nor moved.
		canvas.drawBitmap(bitmap, rect, rect, paint);// 以Mode.SRC_IN模式合并bitmap和已经draw了的圆角矩形

		return output;
	}
}
