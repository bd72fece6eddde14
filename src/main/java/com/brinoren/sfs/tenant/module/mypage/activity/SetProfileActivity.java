/*
 * Android screen for viewing and editing the user's profile: nickname, gender, birthday, city,
 * free-text profile and icon. initialize binds the views and fills the city spinner from a bundled
 * JSON asset only in Japanese mode. It then starts an SFSUserInfoTask, and the response pre-fills
 * the form and locks gender and birthday once the server holds them. The icon change button opens
 * SelectUserIconActivity for a result, and the returned id, URL or file path are kept in the
 * mCurrentIcon fields. The save action validates the form, builds a RegistSFSUserInfoRequestBean
 * with either an icon id or an uploaded image, and closes the screen on a reply with a header. A
 * progress dialog is shown while each task runs and is hidden in every listener callback.
 */
package com.brinoren.sfs.tenant.module.mypage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.request.BaseMultipartRequestBean;
import com.brinoren.sfs.libapi.bean.request.RegistSFSUserInfoRequestBean;
import com.brinoren.sfs.libapi.bean.request.SFSUserInfoRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistSFSUserInfoResponseBean;
import com.brinoren.sfs.libapi.bean.response.SFSUserInfoResponseBean;
import com.brinoren.sfs.libapi.task.RegistSFSUserInfoTask;
import com.brinoren.sfs.libapi.task.SFSUserInfoTask;
import com.brinoren.sfs.libapi.task.listener.RegistSFSUserInfoTaskListener;
import com.brinoren.sfs.libapi.task.listener.SFSUserInfoTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.base.util.FileUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

import net.arnx.jsonic.JSON;

/**
 * Acts as the click listener for the icon button and as the listener for both server tasks, so
 * every callback runs against this activity's views and fields.
 */
public class SetProfileActivity extends ModuleBaseActivity implements View.OnClickListener ,SFSUserInfoTaskListener ,RegistSFSUserInfoTaskListener{

    private final static String TAG = "SetProfile";
    private final static int RESULT_ICON_ACTIVITY = 1001;     // アイコン選択ページへ遷移する際に使うリクエストコード番号
    private final static int MENU_ID_SAVE = Menu.FIRST; // メニューの保存ボタンのID
    private ImageView mGenderOpenImage;
    /**
     * Gender choices come from a resource array whose first entry stands for "not set":
     * registSFSUserInfo sends position minus one and SFSUserInfoOnResponse selects the server
     * value plus one.
     */
    private ArrayAdapter mGenderArrayAdapter;
    private Spinner mGenderSpinner;
    private View    mGenderBorder;

    private EditText mEditTextRequestNickName;
    private EditText mEditTextRequestProfile;
    private EditText mEditTextRequestYear;
    private EditText mEditTextRequestMonth;
    private EditText mEditTextRequestDay;

    private RelativeLayout mCitySpinnerLayout;
    private Spinner mCitySpinner;
    private EditText mEditTextRequestCity;
    /**
     * Created only in Japanese mode; in other languages it stays null and only the free-text city
     * field is used.
     */
    private ArrayAdapter mCityArrayAdapter;

    /**
     * The current nickname and profile are set from the server response and again after a
     * successful save, copied from the request values below.
     */
    private String mCurrentNickName;
    private String mRequestName;

    private String mCurrentProfile;
    private String mRequestProfile;

    private CircleImageView mIconImageView;


    /**
     * Taken from the launching intent (-1 when the extra is missing) and only forwarded to the
     * icon selection screen.
     */
    private Integer           membershipId;
    private String            mCurrentIconUrl;            // 現在設定してある、ユーザーアイコン画像のURLを保存しておく変数
    private String            mCurrentIconFilePath;       // 端末内に保存されている、ピクチャ取得して選択されたアイコン画像のファイルパスを保存しておく変数
    private Integer           mCurrentIconId;             // 現在設定してある、ユーザーアイコンのIDを保存しておく変数


    private ImageLoader.ImageCache imageCache = new NoImageCache();

    private RequestQueue requestQueue ;

    private ImageLoader mImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_profile);

        this.initialize();
    }

    /**
     * Only a successful return from the icon selection screen is handled; a cancelled result or
     * another request code leaves the icon fields unchanged. The id extra falls back to -1, which
     * registSFSUserInfo treats as a device photo and uploads through the file path.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ){

        // アイコン選択ページから返ってきた場合
        if( requestCode == RESULT_ICON_ACTIVITY && resultCode == RESULT_OK ){

            // 選択されたユーザーアイコン情報をそれぞれ保存
            mCurrentIconId       = data.getIntExtra( "SelectIconId", -1 );
            mCurrentIconUrl      = data.getStringExtra( "SelectIconUrl" );
            mCurrentIconFilePath = data.getStringExtra( "SelectIconFilePath" );

            // 選択されたアイコン画像を画面に反映
            updateIconImage();
        }
    }

    /**
     *  画面上のアイコン画像の表示を更新する（プロフィール画像）
     */
    private void updateIconImage(){

        // A URL takes priority; the local file is decoded only when no URL is set, so a server
        // icon and a picked photo are never shown together.
        if( mCurrentIconUrl != null ){ // アイコンURLを設定

            mIconImageView.setImageUrl( null , null );                     // 一旦画像URLをnullで上書きしてクリアする
            mIconImageView.setImageUrl( mCurrentIconUrl, mImageLoader ); // 今回表示したいアイコン画像URLを設定し、表示させる

        }
        else{ // アイコンFilePathを設定

            new FileManager(this);
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, in which case
            // the view is given no bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(mCurrentIconFilePath);

            mIconImageView.setImageBitmap(bitmap); // FilePathから取得したアイコン画像（Bitmap）を設定。
        }
    }

    /**
     * Views must all be found before the user info task starts, because its response writes
     * straight into them; the dialog shown afterwards is hidden by whichever callback the task
     * reaches.
     */
    public void initialize() {

        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle( this, getResources().getString( R.string.mypage_name_profile), -1 );

        Intent intent = getIntent();

        if(intent != null) {
            // Defaults to -1 when the extra is absent.
            this.membershipId = intent.getIntExtra("MembershipId", -1);
        }


        mGenderArrayAdapter = ArrayAdapter.createFromResource( this , R.array.mypage_profile_gender, android.R.layout.simple_spinner_item);
        mGenderArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mGenderSpinner = (Spinner) findViewById(R.id.profile_gender_spinner);
        mGenderSpinner.setAdapter(mGenderArrayAdapter);

        mGenderBorder = (View) findViewById( R.id.profile_gender_border );
        mGenderOpenImage = (ImageView)findViewById( R.id.profile_gender_open_image );


        mEditTextRequestYear  = (EditText) findViewById(R.id.set_birthday_year_edit);
        mEditTextRequestMonth = (EditText) findViewById(R.id.set_birthday_month_edit);
        mEditTextRequestDay   = (EditText) findViewById(R.id.set_birthday_day_edit);


        mCitySpinnerLayout = (RelativeLayout)findViewById(R.id.profile_city_spinner_layout);
        mCitySpinner = (Spinner)findViewById(R.id.profile_city_spinner);

        mEditTextRequestCity = (EditText) findViewById(R.id.set_city_edit);

        //国内用
        if( (new LanguageManager(this)).isJapanese() ) {
            FileUtil fileUtil = new FileUtil(this);
            String  json = fileUtil.getAseetFileContents( this, "city_jp.json" );

            // The asset is decoded as a JSON array of objects, and only each object's "name" value
            // is used as a spinner entry.
            ArrayList<Map<String,String>> data = (ArrayList)JSON.decode( json );
            ArrayList<String> list = new ArrayList<String>();
            // A blank first entry lets the user choose no city; registSFSUserInfo turns the empty
            // selection into null.
            list.add("");

            for (Map<String,String> itemData : data) {
                list.add( itemData.get("name") );
            }

            mCityArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            mCityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCitySpinner.setAdapter(mCityArrayAdapter);
            mEditTextRequestCity.setVisibility(View.GONE);
        }
        //海外用 Spinner を非表示、EditTextを表示
        else{
            mCitySpinnerLayout.setVisibility(View.GONE);
        }

        mEditTextRequestNickName = (EditText) findViewById(R.id.set_nickname_edit);

        mIconImageView = (CircleImageView) findViewById(R.id.mypage_profile_icon_image);

        // Uses the application's shared Volley queue, so icon downloads go through the same queue
        // as other requests from the app.
        requestQueue = ((TenantApplication)getApplication()).getRequestQueue();
        mImageLoader = new ImageLoader(requestQueue,imageCache);

        Button changeButton = (Button)findViewById(R.id.mypage_profile_icon_change_button);
        changeButton.setOnClickListener(this);

        mEditTextRequestProfile = (EditText) findViewById(R.id.set_profile_edit);

        // The request carries no fields, so the task fetches the profile with default request
        // settings.
        SFSUserInfoRequestBean requestBean = new SFSUserInfoRequestBean();

        SFSUserInfoTask task = new SFSUserInfoTask();
        task.setListener(this);
        task.execute( requestBean );

        showProgressDialog( getString( R.string.search_result_server_progress ) );

       sendAnalytics("マイページ/プロフィールの変更");
    }

    @Override
    public void onClick(View v) {

        // Only the icon change button is routed here; other views fall through the switch.
        switch( v.getId() ){

            // アイコン変更ボタンを押された場合
            case R.id.mypage_profile_icon_change_button :

                Intent intent = new Intent( this, SelectUserIconActivity.class );

                // Current icon values are passed along so the selection screen can start with the
                // present icon marked.
                intent.putExtra( "MembershipId", membershipId);

                // 現在設定されているアイコン情報をintent putExtraする（現在設定されているユーザーアイコンを選択状態にしておく）
                intent.putExtra( "SelectIconId",  mCurrentIconId );
                intent.putExtra( "SelectIconUrl",  mCurrentIconUrl );
                intent.putExtra( "SelectIconFilePath",  mCurrentIconFilePath );

                startActivityForResult( intent, RESULT_ICON_ACTIVITY );
                break;
        }
    }

    // ---------------------------------------------------------------------
    // ActionBar関連処理
    // ---------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // The item has an empty title and a custom action view; taps reach the listener set on
        // that view below.
        final MenuItem menuItem = menu.add( Menu.NONE, MENU_ID_SAVE, Menu.NONE,"" );

        menuItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_IF_ROOM );
        menuItem.setActionView( R.layout.view_module_mypage_profile_menu_button_save );

        menuItem.getActionView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        registSFSUserInfo();
                    }
                }
        );

        return true;
    }

    /**
     * Checks run in order: nickname required, then birthday all-or-nothing and a real date; either
     * failure shows a toast and sends nothing.
     */
    private void registSFSUserInfo(){
        String nickName = mEditTextRequestNickName.getText().toString();
        if(nickName == null || nickName.isEmpty()){
            Toast.makeText(this , getResources().getString( R.string.mypage_rename_editText_hint) , Toast.LENGTH_LONG ).show();
            return;
        }

        if(!inputCheckForBirthday()){
            Toast.makeText(this , getResources().getString( R.string.mypage_profile_birthday_error) , Toast.LENGTH_LONG ).show();
            return;
        }

        int genderPos = mGenderSpinner.getSelectedItemPosition();

        Integer gender = null;
        // Position 0 (blank) sends no gender; position 1 sends 0, position 2 sends 1.
        if( genderPos > 0 ) {
            gender = genderPos - 1;
        }

        String strYear = mEditTextRequestYear.getText().toString();
        String strMonth = mEditTextRequestMonth.getText().toString();
        String strDay = mEditTextRequestDay.getText().toString();

        Integer birthday = null;
        // After inputCheckForBirthday passes, the three fields are either all empty or all form a
        // valid date, so testing the year alone is enough.
        if( strYear != null && !strYear.isEmpty()){
            int iYear = Integer.parseInt(strYear);
            int iMonth = Integer.parseInt(strMonth);
            int iDay = Integer.parseInt(strDay);

            // Builds a yyyyMMdd integer, e.g. year 1985, month 3, day 7 gives "19850307" and then
            // 19850307.
            birthday = Integer.parseInt( String.format("%04d%02d%02d",iYear,iMonth,iDay));
        }


        String city = null;
        // The city comes from the same control that initialize left visible for the current
        // language; a blank spinner entry or empty text becomes null below.
        if( (new LanguageManager(this)).isJapanese() ) {
            city = (String)mCitySpinner.getSelectedItem();
        }
        else{
            city = mEditTextRequestCity.getText().toString();
        }
        if(city == null || city.isEmpty()){
            city = null;
        }

        mRequestName = nickName;
        // Line separators are removed from the nickname with a regex replace, so a pasted
        // multi-line name is sent as one line.
        mRequestName = mRequestName.replaceAll(System.getProperty("line.separator"), "");

        mRequestProfile = mEditTextRequestProfile.getText().toString();

        // プロフィールの編集が終了したので、キーボードを隠すように処理 -----------------------
        mEditTextRequestNickName.onEditorAction( EditorInfo.IME_ACTION_DONE );
        mEditTextRequestProfile.onEditorAction( EditorInfo.IME_ACTION_DONE );
        mEditTextRequestYear.onEditorAction( EditorInfo.IME_ACTION_DONE );
        mEditTextRequestMonth.onEditorAction( EditorInfo.IME_ACTION_DONE );
        mEditTextRequestDay.onEditorAction( EditorInfo.IME_ACTION_DONE );
        mEditTextRequestCity.onEditorAction( EditorInfo.IME_ACTION_DONE );
        // --------------------------------------------------------------------------------

        RegistSFSUserInfoRequestBean requestBean = new RegistSFSUserInfoRequestBean();
        requestBean.setExt_sex(gender);
        requestBean.setExt_birthday(birthday);
        requestBean.setExt_city(city);
        requestBean.setUsername(mRequestName);
        // A non-negative icon id sends that id; otherwise a picked file is sent as a multipart
        // image; with neither, the request carries no icon field.
        if( mCurrentIconId != null && mCurrentIconId >= 0 ) {
            requestBean.setIcon_id( mCurrentIconId );
        }
        // 選択されたプロフィールアイコンが、フォトライブラリから選択したものの場合は、アイコンIDが-1 になっているのでパス情報で判断させる
        else if ( mCurrentIconFilePath != null ) {
            File file = new File( mCurrentIconFilePath );
            String fileName = file.getName();
            // createMultiPartByte returns null when the file cannot be loaded, so the image field
            // is then set to null.
            requestBean.setImage( createMultiPartByte(fileName, mCurrentIconFilePath) );
        }
        requestBean.setProfile(mRequestProfile);

        // The result arrives in registSFSUserInfoOnResponse, or in the exception or maintenance
        // callback.
        RegistSFSUserInfoTask task = new RegistSFSUserInfoTask();
        task.setListener(this);
        task.execute(requestBean);

        showProgressDialog( getString( R.string.search_result_server_progress ) );
    }
    /**
     * Returns true when all three birthday fields are empty or together form a real calendar date;
     * ret marks an error and is inverted on return. A partly filled date such as year only, or
     * 2001/2/29, returns false.
     */
    private boolean inputCheckForBirthday() {
        boolean ret = false;

        String strYear = mEditTextRequestYear.getText().toString();
        String strMonth = mEditTextRequestMonth.getText().toString();
        String strDay = mEditTextRequestDay.getText().toString();

        boolean isNullYear  = (strYear ==null || strYear.isEmpty());
        boolean isNullMonth = (strMonth==null || strMonth.isEmpty());
        boolean isNullDay   = (strDay ==null || strDay.isEmpty());

        if( !isNullYear || !isNullMonth || !isNullDay ){

            if( isNullYear || isNullMonth || isNullDay ){
                ret = true;
            }
            else{
                // Each part is padded, e.g. 2001, 2, 29 becomes "20010229", before parsing.
                String strDate = String.format( "%04d%02d%02d", Integer.parseInt(strYear), Integer.parseInt(strMonth), Integer.parseInt(strDay)  );
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                try {
                    // Non-lenient parsing rejects out-of-range months and days instead of rolling
                    // them into the next month.
                    sdf.setLenient(false);
                    sdf.parse(strDate);
                    ret = false;
                } catch (ParseException pe) {
                    ret = true;
                }
            }
        }

        return !ret;
    }
    // ファイルからマルチパート用のpartを作成する
    private BaseMultipartRequestBean.MultipartByte createMultiPartByte(String fileName, String filePath ){

        FileManager fileManager = new FileManager( this );
        byte[] buffur = fileManager.loadFile( filePath );
        if ( buffur == null ){
            return null;
        }

        String extension = getFileExtension( filePath );
        String type = getFileMimeType( extension );

        return new BaseMultipartRequestBean.MultipartByte(buffur, fileName, type );
    }
    // byte配列からマルチパート用partを作成する
    private BaseMultipartRequestBean.MultipartByte createMultiPartByte(String fileName, byte[] buffur   ){

        new FileManager( this );
        if ( fileName == null || fileName.isEmpty() || buffur == null ){
            return null;
        }

        String extension = getFileExtension( fileName );
        String type = getFileMimeType( extension );
        return new BaseMultipartRequestBean.MultipartByte(buffur, fileName, type );
    }

    private String getFileMimeType( @NonNull String extension ){
        // MimeTypeMap returns null for an extension it does not know, so the part may carry a null
        // type.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension( extension );
    }
    private String getFileExtension(String url ){
        // MimeTypeMap takes the extension from the text after the last dot of the URL or path.
        return MimeTypeMap.getFileExtensionFromUrl(url);
    }

    @Override
    public void registSFSUserInfoOnResponse(RegistSFSUserInfoResponseBean response) {
        Log.d(TAG, "registSFSUserInfoOnResponse");

        if( response != null ) {

            BaseResponseBean.HeadAttr head = response.getHead();
            if(head != null) {
                String msg = head.getMessage();
                if (msg != null && !msg.isEmpty()) {
                    Log.d(TAG, "msg:" + msg);
                }
                mCurrentNickName = mRequestName;
                mCurrentProfile  = mRequestProfile;
                Toast.makeText(this, getResources().getString(R.string.mypage_profile_settings_complete), Toast.LENGTH_LONG).show();

                finish();
            }
        }
        // Runs whether or not finish was called, so the dialog never stays up after a reply.
        hideProgressDialog();
    }

    @Override
    public void registSFSUserInfoOnException(Exception exception) {
        Log.d(TAG, "registSFSUserInfoOnException");
        hideProgressDialog();
        showError(exception);
    }

    @Override
    public void registSFSUserInfoOnMentenance(BaseResponseBean response) {
        Log.d(TAG, "registSFSUserInfoOnMentenance");
        hideProgressDialog();
        showMaintain(response);
    }

    @Override
    public void SFSUserInfoOnResponse(SFSUserInfoResponseBean response) {
        Log.d(TAG, "SFSUserInfoOnResponse");

        if( response != null ) {

            BaseResponseBean.HeadAttr head = response.getHead();
            if(head != null) {

                String msg = head.getMessage();
                if (msg != null && !msg.isEmpty()) {
                    Log.d(TAG, "msg:" + msg);
                }

                SFSUserInfoResponseBean.DataAttr data = response.getData();
                if(data != null) {

                    Integer sex = data.getExt_sex();
                    if (sex != null) {
                        int intSex = sex.intValue();
                        // Shifted by one to skip the blank first entry, e.g. server value 0
                        // selects position 1.
                        mGenderSpinner.setSelection(intSex + 1);
                        mGenderSpinner.setEnabled(false);
                        mGenderBorder.setVisibility(View.GONE);
                        mGenderOpenImage.setVisibility(View.GONE);
                    }

                    Integer birthday = data.getExt_birthday();
                    if (birthday != null) {
                        String strDate = String.valueOf(birthday);
                        // Only an eight-digit value is split, e.g. 19850307 gives "1985", "03" and
                        // "07"; any other length leaves the fields empty and editable.
                        if (strDate.length() == 8) {
                            String strYear = strDate.substring(0, 4);
                            String strMonth = strDate.substring(4, 6);
                            String strDay = strDate.substring(6, 8);

                            mEditTextRequestYear.setText(strYear);
                            mEditTextRequestMonth.setText(strMonth);
                            mEditTextRequestDay.setText(strDay);

                            mEditTextRequestYear.setEnabled(false);
                            mEditTextRequestMonth.setEnabled(false);
                            mEditTextRequestDay.setEnabled(false);
                        }
                    }

                    String city = data.getExt_city();
                    LanguageManager lang = new LanguageManager(this);
                    if (city != null) {
                        if (lang.isJapanese()) {
                            int position = mCityArrayAdapter.getPosition(city);
                            // A city missing from the asset list is inserted right after the blank
                            // entry so it can still be selected.
                            if (position == -1) {
                                mCityArrayAdapter.insert(city, 1);
                                position = 1;
                            }
                            mCitySpinner.setSelection(position);
                        } else {
                            mEditTextRequestCity.setText(city);
                        }
                    }

                    // The nickname is written even when null, and it becomes the current nickname.
                    String nickname = data.getUsername();
                    mEditTextRequestNickName.setText(nickname);
                    mCurrentNickName = nickname;

                    String image = data.getIcon();
                    if (image != null) {
                        mIconImageView.setImageUrl(image, mImageLoader);
                    }
                    // The URL is stored even when null, so updateIconImage later falls back to the
                    // file path.
                    mCurrentIconUrl = image;

                    // A null id from the server means a save sends no icon id unless a photo is
                    // picked.
                    mCurrentIconId = data.getIcon_id();

                    String profile = data.getProfile();
                    mEditTextRequestProfile.setText(profile);
                    mCurrentProfile = profile;
                }
            }
        }

        hideProgressDialog();
    }

    @Override
    public void SFSUserInfoOnException(Exception exception) {
        Log.d(TAG, "SFSUserInfoOnException");
        hideProgressDialog();
        showError(exception);
    }

    @Override
    public void SFSUserInfoOnMentenance(BaseResponseBean response) {
        Log.d(TAG, "SFSUserInfoOnMentenance");
        hideProgressDialog();
        showMaintain(response);
    }
}
