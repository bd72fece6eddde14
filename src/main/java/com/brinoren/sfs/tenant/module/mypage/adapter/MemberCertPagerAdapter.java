/*
 * Builds one ViewPager page per MemberCertData. Each page gets nickname, admission and membership
 * texts, a QR image refetched every 180 seconds by a Handler runnable, a face photo, touch
 * handlers that report to MemberCertTouchPointListener, and an optional frame animation. Each
 * page's runnable is stored both as the page view's tag and in qrreloadtasks. destroyItem uses the
 * tag to cancel the runnable and drop it from the list. onStop clears every pending post, and
 * onRestart reposts the runnables of all attached pages. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged rebuilds every page.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.BitmapHelper;
import com.brinoren.sfs.tenant.common.helper.DeviceHelper;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.base.util.StringUtil;
import com.brinoren.sfs.tenant.module.mypage.async.AsyncHttpRequest;
import com.brinoren.sfs.tenant.module.mypage.data.MemberCertData;
import com.brinoren.sfs.tenant.module.mypage.listener.MemberCertTouchPointListener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * メンバー証明書のページャのアダプター
 */
public class MemberCertPagerAdapter extends PagerAdapter implements View.OnClickListener {
	
	private List<MemberCertData> list;
	LayoutInflater _inflater = null;
	private ImageLoader.ImageCache imageCache = new NoImageCache();
	private ImageLoader imageLoader;
	/**
	 * Created with the constructing thread's Looper; the QR runnables change views, so the adapter
	 * has to be built on the UI thread.
	 */
	final Handler handler = new Handler();

	private AsyncHttpRequest task_;			//API接続オブジェクト
	private MemberCertTouchPointListener mTouchPointListener;
	private Activity mActivity;
	private boolean mStartCamera;
	private boolean mStartAnimation;

	NetworkImageView qrcode;
	MemberCertData memberCertData;
	Runnable qrreloadtask;
	/** The QR reloads of the pages now attached */
	private final List<Runnable> qrreloadtasks = new ArrayList<Runnable>();

	public MemberCertPagerAdapter(Context context, List<MemberCertData> list
			, MemberCertTouchPointListener touchPointListener, Activity act, boolean startCamera, boolean startAnimation){
		mActivity = act;
		_inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		mTouchPointListener = touchPointListener;
		mStartCamera = startCamera;
		mStartAnimation = startAnimation;

		// mActivity's Application must be a TenantApplication, whose request queue serves every QR
		// image load.
		imageLoader = new ImageLoader(((TenantApplication)mActivity.getApplication()).getRequestQueue(), imageCache);
	}

	//ページの破棄
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    // Detaches the view and removes this page's posted QR reload.
	    View view = (View)object;
	    handler.removeCallbacks((Runnable)view.getTag());
	    // Removing the task from the list keeps onRestart from reposting it for a page that is
	    // gone.
	    qrreloadtasks.remove(view.getTag());
	    container.removeView(view);
	}

	//ページの生成
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With a null root the inflated layout's own layout_ attributes are not applied, and
		// addView later gives it the container's default params.
		LinearLayout layout = (LinearLayout)_inflater.inflate(R.layout.view_my_menu_page, null);

		// If list is null, the empty layout is returned without being added to the container.
		if(layout != null && list != null){
			// memberCertData, qrcode and qrreloadtask are fields shared by all pages. Each page
			// created overwrites them, so the runnable reads this page's values from locals.
			memberCertData = list.get(position);
			final MemberCertData certData = memberCertData;

			// member_cert info
			TextView nicknameTv = (TextView)layout.findViewById(R.id.nickname_text);
			nicknameTv.setText(memberCertData.getNickName());

			TextView admissionTv = (TextView)layout.findViewById(R.id.admission_text);
			admissionTv.setText(mActivity.getResources().getString(R.string.member_cert_admission_date) + memberCertData.getAdmissionDate());

			TextView membershipIdTv = (TextView)layout.findViewById(R.id.membership_id_text);
			// The id is written as plain decimal digits after the localized label.
			membershipIdTv.setText(mActivity.getResources().getString(R.string.member_cert_membership_id) + String.format("%1$d", memberCertData.getMembershipId()));

			qrcode= (NetworkImageView)layout.findViewById(R.id.qrcode);
			final NetworkImageView qrView = qrcode;
			qrreloadtask = new Runnable(){
				public void run(){
					// Builds QR base URL, tenant id and membership id as path parts, then a token
					// from StringUtil.createToken; for id 42 the path ends in "/42?token="
					// followed by that token.
					String qrcodeuristr = Property.getMemberQRCodeUrl() + "/" + com.brinoren.sfs.libtenant.Property.getTenantId() + "/" + certData.getMembershipId()
							+ "?token=" + StringUtil.createToken(certData.getMembershipId());
					// the token is masked so it does not end up in the log
					Timber.d("qrcodeuristr: " + qrcodeuristr.replaceFirst("token=.*", "token=***"));

					qrView.setImageUrl(qrcodeuristr, imageLoader);
					// Reposting itself after 180000 ms, which is three minutes, keeps the QR image
					// and its token refreshed until the runnable is removed.
					handler.postDelayed(this, 180000L);
				}
			};
			// A delay of 0 runs the first load on a later pass of the message loop, not inside
			// instantiateItem.
			handler.postDelayed(qrreloadtask, 0);
			// destroyItem reads this tag to cancel exactly this page's reload chain.
			layout.setTag(qrreloadtask);
			qrreloadtasks.add(qrreloadtask);

			// faceviewを取得
			ImageView faceView = (ImageView)layout.findViewById(R.id.kaoView);
			Bitmap bitmap = null;
			try {

				FileManager manage = new FileManager(mActivity.getBaseContext());
				// The stored file name is the membership id padded to 11 digits, so id 42 becomes
				// "00000000042".
				byte[] imgData = manage.loadFile(FileManager.TYPE_MEMBER_CERT, String.format("%011d", memberCertData.getMembershipId()), false);
				if(imgData != null) {
					// Both decode bounds are the device's maximum texture size.
					int max_texture = DeviceHelper.getMaxTextureSize();
					bitmap = BitmapHelper.decodeSampleBitmapFromByteArray(imgData, max_texture, max_texture);
				}
				else {
					// Fallback source: <external storage>/<app_name>/member_cert<id>.jpg, with no
					// zero padding, so id 42 reads member_cert42.jpg; a missing file throws
					// FileNotFoundException and the default photo is used.
					String imageFilePath = Environment.getExternalStorageDirectory().getPath() +
							"/" + mActivity.getBaseContext().getString(R.string.app_name);

					imageFilePath +=  "/member_cert" + memberCertData.getMembershipId() + ".jpg";
					FileInputStream is = new FileInputStream(imageFilePath);

					//-----
					//画像のサイズを取得する
					BitmapFactory.Options imageOptions = new BitmapFactory.Options();
					// A bounds-only decode reads the size without loading pixels, and it consumes
					// the stream, which is why the file is opened again below.
					imageOptions.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(is, null, imageOptions);

					Log.d("image", "Original Image Size: " + imageOptions.outWidth + " x " + imageOptions.outHeight);
					is.close();

					//-----
					//画像をリサイズする
					is = new FileInputStream(imageFilePath);
					float referLength = 1000f;
					// Example: a 4500x3000 image gives ratios 4.5 and 3.0; the loop takes
					// similarSize 4 and sets inSampleSize 2, then 4, and decodes at about
					// 1125x750, while an image with both sides at most 2000 loads at full size.
					float widthRatio = imageOptions.outWidth / referLength;
					float heightRatio = imageOptions.outHeight / referLength;

					if(widthRatio > 2 || heightRatio > 2) {
						// A fresh Options object clears inJustDecodeBounds so the next decode
						// returns pixels.
						imageOptions = new BitmapFactory.Options();
						int sampleSize = 2;
						float refer = widthRatio > heightRatio ? widthRatio : heightRatio;
						int similarSize = (int)Math.floor(refer);

						while(sampleSize <= similarSize) {
							imageOptions.inSampleSize = sampleSize;
							sampleSize = sampleSize * 2;
						}
						bitmap = BitmapFactory.decodeStream(is, null, imageOptions);

						Log.v("image", "Sample Size: 1/" + imageOptions.inSampleSize);
					}
					else {
						bitmap = BitmapFactory.decodeStream(is);
					}
					is.close();

					//-----
					//ファイルを保存する
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Re-encodes the decoded photo as JPEG at quality 100 and stores it through
					// FileManager under the membership id's int value.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					byte[] f = baos.toByteArray();
					manage.saveJpegFile(FileManager.TYPE_MEMBER_CERT, 0, memberCertData.getMembershipId().intValue(), f, false);
				}

			} catch (FileNotFoundException e) {
		        // The default face photo is used only when the external file cannot be opened.
		        bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.membership_face_photo2);
			} catch (Exception e) {
				// Other failures keep bitmap as it was at that point: null if decoding failed, or
				// the decoded photo if only saving failed; a null bitmap leaves faceView empty.
				e.printStackTrace();
			}

	        faceView.setImageBitmap(bitmap);

			RelativeLayout relative = (RelativeLayout)layout.findViewById(R.id.memberCertArea);

			// 写真エリアの設定
			FrameLayout kaoViewFrame = (FrameLayout)layout.findViewById(R.id.kaoViewFrame);
			LinearLayout closeArea = (LinearLayout)layout.findViewById(R.id.closeArea);
			if(true == mStartCamera) {
				// onTouch runs for every event of a gesture (down, move, up), so touchIDPhoto can
				// be called several times in one tap; returning true consumes them all.
				kaoViewFrame.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mTouchPointListener.touchIDPhoto();
						return true;
					}
			    });
			}
			else {
				// Without the camera option the whole certificate area goes through onClick and
				// reports touchMemberCert.
				relative.setOnClickListener(this);
			}
			// As with the photo frame, touchClose is called once for each touch event of a
			// gesture, not once per tap.
			closeArea.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mTouchPointListener.touchClose();
					return true;
				}
		    });

			// アニメーションの設定
			if (true == mActivity.getResources().getBoolean(R.bool.disp_stop_animation)
					|| true == mStartAnimation)
			{
				// The frame animation is set up when the disp_stop_animation resource is true or
				// mStartAnimation is set, and it runs only when mStartAnimation is true; otherwise
				// it stays stopped.
				ImageView iv = (ImageView) layout.findViewById(R.id.members_animation);
				iv.setImageResource(R.drawable.members_anime);
				AnimationDrawable animationDrawable = (AnimationDrawable)iv.getDrawable();

				// アニメーションの実行
				if (mStartAnimation) {
					animationDrawable.start();
				}
				// アニメーションの停止
				else {
					animationDrawable.stop();
				}
			}

			container.addView(layout);
		}
	    return layout;
	}

	/**
	 * Reposts the runnable of every attached page.
	 */
	public void onRestart()
	{
		// Meant to follow onStop: reposting a runnable that is still queued would start a second
		// three-minute chain for that page.
		for (Runnable task : qrreloadtasks) {
			handler.postDelayed(task, 0);
		}
	}

	public void onStop()
	{
		// A null token removes every pending post on this handler, stopping all reload chains; the
		// tasks stay in qrreloadtasks so onRestart can post them again.
		handler.removeCallbacksAndMessages(null);
	}

	//ページの個数の返却
	@Override
	public int getCount() {
		return list.size();
	}

	//Viewとオブジェクトの比較
	@Override
	public boolean isViewFromObject(View v, Object obj) {
		return (v == (View)obj);
	}

	@Override
	public void onClick(View view) {

		// Within this class only the memberCertArea view gets this listener; the kaoViewFrame case
		// reports the photo touch and then also a close.
		switch(view.getId()){
			case R.id.kaoViewFrame:
				mTouchPointListener.touchIDPhoto();
				// falls through to close

			case R.id.closeArea:
				mTouchPointListener.touchClose();
				break;

			case R.id.memberCertArea:
				mTouchPointListener.touchMemberCert();
				break;
		}
	}

	@Override
	public int getItemPosition(Object object) {
	    // POSITION_NONE makes the ViewPager destroy and re-create every page whenever the data set
	    // changes.
	    return POSITION_NONE;
	}

}
