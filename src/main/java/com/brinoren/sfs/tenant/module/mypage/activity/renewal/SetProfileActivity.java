/*
 * Lets the member edit profile fields (gender, birth date, prefecture or city, nickname, icon,
 * self-introduction and public/private visibility) and saves them to the server. On creation the
 * views are wired and filled from member data serialized into the launching intent; when that data
 * is absent, the current settings are fetched with SFSUserInfoTask and a progress dialog stays up
 * until one of its callbacks runs. Saving starts from the action-bar button or, in CPI mode, from
 * the personal-information row. Both call registSFSUserInfo, which validates the input, builds a
 * RegistSFSUserInfoRequestBean and runs RegistSFSUserInfoTask. The register response either
 * finishes the screen with RESULT_OK or, when cpiEditFlag is set, queries the CPI member status
 * and opens PersonalinfoActivity. Icon choice makes a round trip through SelectUserIconActivity,
 * which returns its result to onActivityResult and updates the shared mCurrentIcon* fields that
 * the save step reads.
 */
package com.brinoren.sfs.tenant.module.mypage.activity.renewal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.libapi.bean.request.BaseMultipartRequestBean;
import com.brinoren.sfs.libapi.bean.request.RegistSFSUserInfoRequestBean;
import com.brinoren.sfs.libapi.bean.request.SFSUserInfoRequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.GetCpiMemberStatusRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistSFSUserInfoResponseBean;
import com.brinoren.sfs.libapi.bean.response.SFSUserInfoResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetCpiMemberStatusResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetSFSUserInfoV2ResponseBean;
import com.brinoren.sfs.libapi.task.RegistSFSUserInfoTask;
import com.brinoren.sfs.libapi.task.SFSUserInfoTask;
import com.brinoren.sfs.libapi.task.listener.RegistSFSUserInfoTaskListener;
import com.brinoren.sfs.libapi.task.listener.SFSUserInfoTaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.GetCpiMemberStatusTaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetCpiMemberStatusTask;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.base.util.FileUtil;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.mypage.activity.SelectUserIconActivity;
import com.brinoren.sfs.tenant.module.premium.activity.PersonalinfoActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

import net.arnx.jsonic.JSON;

/**
 * ニックネーム・自己紹介設定画面を処理する<br>
 *
 */
public class SetProfileActivity extends ModuleBaseActivity implements View.OnClickListener, SFSUserInfoTaskListener, RegistSFSUserInfoTaskListener {

    /**
     * Log tag used by every Log.d call in this screen.
     */
    private final static String TAG = "SetProfile";

    /**
     * Item id of the save menu entry; its clicks are taken by a listener on the item's action
     * view.
     */
    private static final int MENU_ID_SAVE = 1;
    /**
     * Request code for SelectUserIconActivity; onActivityResult matches it before it reads the
     * icon extras.
     */
    private static final int RESULT_ICON_ACTIVITY = 1001;

    /**
     * Read from the "MembershipId" extra with -1 as default and passed on to the icon picker;
     * stays null when there is no launching intent.
     */
    private Integer membershipId;
    /**
     * Local image path returned by the icon picker; it is uploaded as a multipart file only when
     * mCurrentIconId is null or negative.
     */
    private String mCurrentIconFilePath;

    private Spinner mGenderSpinner;
    /**
     * Built from the gender string array; position 0 means "not chosen", so a server sex value n
     * is shown at position n+1 and read back as position-1.
     */
    private ArrayAdapter mGenderArrayAdapter;
    private ImageView mGenderOpenImage;

    private EditText mEditTextRequestYear;
    private EditText mEditTextRequestMonth;
    private EditText mEditTextRequestDay;

    private RelativeLayout mCitySpinnerLayout;
    private Spinner mCitySpinner;
    /**
     * Created only in the Japanese branch of initialize, so the city lookups in displayUserInfo
     * and SFSUserInfoOnResponse use it only in that same branch.
     */
    private ArrayAdapter mCityArrayAdapter;
    /**
     * Free-text city field, used in place of the spinner when the language is not Japanese.
     */
    private EditText mEditTextRequestCity;

    private EditText mEditTextRequestNickName;
    private EditText mEditTextRequestProfile;

    /**
     * Character counters kept current by the TextWatchers on the nickname and self-introduction
     * fields.
     */
    private TextView mNicknameNowLength;
    private TextView mProfileNowLength;

    private Switch mProfilePrivateFlgSwitch;
    /**
     * Inverse of the switch: checked means public, so this is true when the profile is private;
     * the switch listener and both display methods keep the two in step.
     */
    private boolean mProfilePrivateFlg;

    private CircleImageView mIconImageView;

    private ImageLoader mImageLoader;
    /**
     * Current icon state as shown on screen; the URL takes precedence for display, and the id,
     * when 0 or more, takes precedence when saving.
     */
    private String mCurrentIconUrl;
    private Integer mCurrentIconId;
    /**
     * Last nickname and profile that were shown or saved; after a successful save the nickname is
     * compared against the unset_nickname string.
     */
    private String mCurrentNickName;
    private String mCurrentProfile;

    /**
     * Values sent in the latest register request; copied into mCurrentNickName and mCurrentProfile
     * only after a successful response.
     */
    private String mRequestName;
    private String mRequestProfile;

    /**
     * Extra key for serialized GetSFSUserInfoV2ResponseBean.DataAttr bytes; when they deserialize
     * to non-null, the screen skips the server fetch.
     */
    public static final String PARAM_MEMBER_INFO = "edit_profile_memberinfo";
    /**
     * Extra key for an optional guidance message; when it is non-empty it is shown as a toast, and
     * it also changes how a successful save finishes.
     */
    public static final String PARAM_VIEW_INFO_MSG = "edit_profile_view_info_msg";

    /**
     * Holds the guidance message from the intent; stays null when member data was not passed,
     * because it is read only in that branch.
     */
    private String viewInfoMsg = null;

    /**
     * Set by the personal-information row so that a successful save leads to the CPI status lookup
     * instead of finishing; every validation failure and every register callback clears it.
     */
    private boolean cpiEditFlag = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The layout must be set before initialize runs, because initialize looks up every view by
        // id.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_module_set_profile);
        initialize();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Only the icon picker's result is handled; any other request code is ignored.
        switch (requestCode) {
            case RESULT_ICON_ACTIVITY: // SelectUserIconActivity

                // A cancelled picker leaves all three icon fields and the displayed image
                // unchanged.
                if (resultCode == RESULT_OK) {
                    // -1 is the default when no preset icon id comes back; registSFSUserInfo then
                    // falls back to the file path.
                    mCurrentIconId = data.getIntExtra("SelectIconId", -1);
                    mCurrentIconUrl = data.getStringExtra("SelectIconUrl");
                    mCurrentIconFilePath = data.getStringExtra("SelectIconFilePath");
                    // Redraw from the new values; the URL is checked first, so a returned URL wins
                    // over a returned file path.
                    updateIconImage();
                }
                break;

            default:
                break;
        }

    }

    /** アイコンの変更を反映する */
    private void updateIconImage() {
        // A remote URL is loaded through the shared image loader; otherwise the picked local file
        // is decoded directly.
        if (mCurrentIconUrl != null) {

            // Clearing first drops the old image so it is not shown while the new URL loads.
            mIconImageView.setImageUrl(null, null); // 新しい画像読み込み前に古い画像を破棄
            mIconImageView.setImageUrl(mCurrentIconUrl, mImageLoader);

        } else {

            FileManager fileManager = new FileManager(this);
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, and setting a
            // null bitmap leaves the view empty.
            Bitmap bitmap = BitmapFactory.decodeFile(mCurrentIconFilePath);
            mIconImageView.setImageBitmap(bitmap);

        }

    }

    /** 画面の初期化を行う. */
    public void initialize() {

        // Sets up the action bar without a navigation indicator and titles it with the profile
        // string.
        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getResources().getString(R.string.mypage_name_profile));

        final Intent intent = this.getIntent();
        if(intent != null){
            // membershipId is only ever set here; it is forwarded unchanged when the icon picker
            // opens.
            membershipId = intent.getIntExtra("MembershipId", -1);
        }

        // 性別
        mGenderArrayAdapter = ArrayAdapter.createFromResource(this, R.array.mypage_profile_gender, android.R.layout.simple_spinner_item);
        // The spinner shows the compact item layout when closed and the dropdown layout when open.
        mGenderArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mGenderSpinner = (Spinner)findViewById(R.id.profile_gender_spinner);
        mGenderSpinner.setAdapter(mGenderArrayAdapter);
        // After each selection the closed spinner's visible text (child 0) is recoloured to the
        // bold body colour; any failure, such as a missing child view, is ignored.
        mGenderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                try{
                    ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(getBaseContext(),R.color.COL_BOLD_TEXT_BODY));
                } catch( Exception e) {
                    // 文字色の設定に失敗しても無視する
                }

            }
            @Override
            public void onNothingSelected(final AdapterView<?> arg0) {
            }
        });

        // The arrow image is hidden once a stored gender locks the spinner.
        mGenderOpenImage = (ImageView)findViewById(R.id.profile_gender_open_image);

        // 生年月日
        mEditTextRequestYear  = (EditText)findViewById(R.id.set_birthday_year_edit);
        // Year, month and day are three separate fields; inputCheckForBirthday requires all three
        // or none of them.
        mEditTextRequestMonth = (EditText)findViewById(R.id.set_birthday_month_edit);
        mEditTextRequestDay   = (EditText)findViewById(R.id.set_birthday_day_edit);

        // 都道府県
        mCitySpinnerLayout = (RelativeLayout)findViewById(R.id.profile_city_spinner_layout);
        // The spinner and the free-text city field are mutually exclusive, chosen by language just
        // below.
        mCitySpinner = (Spinner)findViewById(R.id.profile_city_spinner);
        mEditTextRequestCity = (EditText)findViewById(R.id.set_city_edit);

        final LanguageManager languageManager = new LanguageManager(this);
        // The Japanese UI shows prefectures from a bundled asset in a spinner; every other
        // language gets the free-text field.
        if (languageManager.isJapanese()) {
            //日本語
            final FileUtil fileUtil = new FileUtil(this);
            // The asset is decoded as a list of maps, and each map's "name" value becomes one
            // spinner entry.
            final String jsonString = fileUtil.getAseetFileContents(this, "city_jp.json");
            ArrayList prefectureList = (ArrayList)JSON.decode(jsonString);

            // The empty first entry makes the spinner start unselected; for example, an asset with
            // 47 names gives 48 items, and position 0 is sent as null because registSFSUserInfo
            // turns "" into null.
            ArrayList cityList = new ArrayList();
            // 最初は未選択となるよう｢｣を追加
            cityList.add("");
            for( final Object obj : prefectureList ) {
                final Map prefectureObj = (Map)obj;
                cityList.add(prefectureObj.get("name"));
            }

            //Spinnerに表示する文字列を追加
            mCityArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,cityList);

            mCityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The adapter is an ArrayAdapter over a mutable list, so displayUserInfo can later
            // insert an unknown prefecture into it.
            mCitySpinner.setAdapter(mCityArrayAdapter);

            // Same recolouring as the gender spinner; errors are swallowed.
            mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try{
                        ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(getBaseContext(),R.color.COL_BOLD_TEXT_BODY));
                    } catch( Exception e) {
                        // 文字色の設定に失敗しても無視する
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Only the spinner is used in Japanese mode, so the text field is removed from the
            // layout.
            mEditTextRequestCity.setVisibility(View.GONE);
        }else{
            //日本国外
            mCitySpinnerLayout.setVisibility(View.GONE);
        }

        // ニックネーム入力
        mEditTextRequestNickName = (EditText)findViewById(R.id.set_nickname_edit);
        mNicknameNowLength = (TextView)findViewById(R.id.length_now_nickname);
        // After each edit the nickname counter shows String.length of the text, which counts
        // UTF-16 units; for example, "abc" shows 3.
        final TextWatcher nicknameTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s != null) {
                    int length = s.toString().length();
                    mNicknameNowLength.setText(String.valueOf(length));
                }
            }
        };
        // The watcher fires on later setText calls too, so filling in stored data also updates the
        // counter.
        mEditTextRequestNickName.addTextChangedListener(nicknameTextWatcher);

        // アイコン
        mIconImageView = (CircleImageView)findViewById(R.id.mypage_profile_icon_image);
        // Uses the application-wide image loader so icon requests share its queue and cache.
        mImageLoader = ((TenantApplication)getApplication()).getImageLoader();
        // The change button opens the icon picker through onClick.
        findViewById(R.id.mypage_profile_icon_change_button).setOnClickListener(this);

        // 自己紹介
        mEditTextRequestProfile = (EditText)findViewById(R.id.set_profile_edit);
        mProfileNowLength = (TextView)findViewById(R.id.length_now_profile);
        // Same counting as the nickname watcher, applied to the self-introduction field.
        final TextWatcher profileTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s != null) {
                    int length = s.toString().length();
                    mProfileNowLength.setText(String.valueOf(length));
                }
            }
        };
        mEditTextRequestProfile.addTextChangedListener(profileTextWatcher);

        // プロフィール公開
        mProfilePrivateFlgSwitch = (Switch)findViewById(R.id.set_profile_private_flg);
        final CompoundButton.OnCheckedChangeListener profilePrivateCheckedChangeListener = new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means public, so the stored flag is the negation; display code calling
                // setChecked also passes through here.
                mProfilePrivateFlg = !isChecked;
            }
        };
        mProfilePrivateFlgSwitch.setOnCheckedChangeListener(profilePrivateCheckedChangeListener);

        //cpi対応
        if (Preference.getPrefCpi()) {
            // CPI mode hides the gender, birthday and prefecture rows and shows the
            // personal-information row, whose click saves and then continues to the CPI flow;
            // hidden fields are still read and sent when saving.
            findViewById(R.id.set_profile_sex_layout).setVisibility(View.GONE);
            findViewById(R.id.set_profile_birthday_layout).setVisibility(View.GONE);
            findViewById(R.id.set_profile_prefectures_layout).setVisibility(View.GONE);
            findViewById(R.id.set_profile_nickname_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.set_profile_icon_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.set_profile_inroduction_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.set_profile_release_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.set_profile_personal_infomation_layout).setVisibility(View.VISIBLE);

            // Only CPI mode wires this row; outside CPI mode it stays hidden and has no listener.
            findViewById(R.id.common_personal_infomation_edit_layout).setOnClickListener(this);
        } else {
            // Non-CPI mode shows every profile row and hides the personal-information row.
            findViewById(R.id.set_profile_sex_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.set_profile_birthday_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.set_profile_prefectures_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.set_profile_nickname_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.set_profile_icon_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.set_profile_inroduction_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.set_profile_release_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.set_profile_personal_infomation_layout).setVisibility(View.GONE);
        }

        // Intentにユーザ情報が渡された場合はそれを表示する
        if(intent != null) {
            // A missing extra or bytes that fail to deserialize give null, which falls through to
            // the server fetch below.
            final GetSFSUserInfoV2ResponseBean.DataAttr reqUserAttr = (GetSFSUserInfoV2ResponseBean.DataAttr)RenewalUtil.deSerialize(intent.getByteArrayExtra(PARAM_MEMBER_INFO));
            if(reqUserAttr != null) {
                // Fills the form from the passed data the same way SFSUserInfoOnResponse fills it
                // from the server response.
                displayUserInfo(reqUserAttr);
                // The analytics screen name is sent once on either path, because this branch
                // returns before the later call.
                sendAnalytics("マイページ/プロフィールの変更");

                //(１)受け取り Intentからユーザ設定画面への案内メッセージの取得を試みる
                if (intent != null) {
                    // The guidance message is read only on this path, so it stays null when the
                    // data is fetched from the server.
                    viewInfoMsg = intent.getStringExtra(PARAM_VIEW_INFO_MSG);
                    if (viewInfoMsg != null && 0 < viewInfoMsg.length()) {
                        //(２)案内メッセージが得られた場合の処理
                        final Toast toast = Toast.makeText(this, viewInfoMsg, Toast.LENGTH_LONG);
                        // A non-empty message is shown as a long toast on entry.
                        toast.show();
                    }
                }
                // Skips the server fetch because the form is already filled.
                return;
            }
        }

        // 設定の編集画面を起動表示する場合には、現在のユーザ設定を取得する
        final SFSUserInfoRequestBean reqSFSUserInfo = new SFSUserInfoRequestBean();
        // Fetches the current settings with an empty request; the progress dialog is hidden by
        // whichever SFSUserInfo callback runs.
        final SFSUserInfoTask sfsUserInfoTask = new SFSUserInfoTask();
        sfsUserInfoTask.setListener(this);
        sfsUserInfoTask.execute(reqSFSUserInfo);
        this.showProgressDialog(getString(R.string.search_result_server_progress));

        sendAnalytics("マイページ/プロフィールの変更");
    }

    @Override
    public void onClick(final View v) {

        switch( v.getId() ) {

            case R.id.mypage_profile_icon_change_button: {

                // Current icon id, URL and path go to the picker so it can mark the current
                // choice; it returns the same three keys to onActivityResult.
                final Intent intent = new Intent(this, SelectUserIconActivity.class);
                intent.putExtra("MembershipId", membershipId);
                intent.putExtra("SelectIconId", mCurrentIconId);
                intent.putExtra("SelectIconUrl", mCurrentIconUrl);
                intent.putExtra("SelectIconFilePath", mCurrentIconFilePath);
                startActivityForResult(intent, RESULT_ICON_ACTIVITY);
                break;
            }
            case R.id.common_personal_infomation_edit_layout: {
                // The flag has to be set before saving so registSFSUserInfoOnResponse chooses the
                // CPI branch; validation failures inside registSFSUserInfo clear it again.
                cpiEditFlag = true;
                registSFSUserInfo();
                break;
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Empty title, because the custom action view supplies the visible button.
        final MenuItem saveItem = menu.add(Menu.NONE, MENU_ID_SAVE, Menu.NONE, "");
        saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        saveItem.setActionView(R.layout.view_module_mypage_profile_menu_button_save);
        // Clicks land on the action view, so the save is started here and not in
        // onOptionsItemSelected.
        saveItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                registSFSUserInfo();
            }
        });

        return true;
    }

    /**
     * Checks the nickname, then the birthday, sending nothing if either fails; it then reads each
     * field into the request and runs the register task under a progress dialog.
     */
    private void registSFSUserInfo() {

        // 表示名は必須
        final String nickname = mEditTextRequestNickName.getText().toString();
        // An empty nickname stops the save with the hint text as a toast and clears the CPI flag
        // so a later save is ordinary.
        if ((nickname == null) || nickname.isEmpty()) {
            final Toast toast = Toast.makeText(this, getResources().getString(R.string.mypage_rename_editText_hint), Toast.LENGTH_LONG);
            toast.show();
            cpiEditFlag = false;
            return ;
        }

        // 年月日チェック
        if( inputCheckForBirthday() != true ) {
            // A partial or impossible date stops the save the same way.
            final Toast toast = Toast.makeText(this, getResources().getString(R.string.mypage_profile_birthday_error), Toast.LENGTH_LONG);
            toast.show();
            cpiEditFlag = false;
            return;
        }

        // 性別
        Integer sex = null;
        // Position 0 leaves sex null; for example, position 2 is sent as 1, the inverse of the +1
        // used when displaying.
        final int genderPosition = mGenderSpinner.getSelectedItemPosition();
        if(0 < genderPosition) {
            //0番目はヒント項目なので、1番目からしか解除しない.
            sex = genderPosition-1 ;
        }

        // 生年月日
        Integer birthday = null;
        // After validation, year, month and day are either all empty or all set and valid, so
        // checking only the year is enough.
        final String year   = mEditTextRequestYear.getText().toString();
        final String month  = mEditTextRequestMonth.getText().toString();
        final String day    = mEditTextRequestDay.getText().toString();
        // For example, year "1990", month "4" and day "7" are formatted to "19900407" and sent as
        // the integer 19900407.
        if ((year != null) && (!year.isEmpty())) {
            // '0' 0埋め、4桁で年をprint
            birthday = Integer.parseInt(String.format("%04d%02d%02d",
                    Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day)));
        }

        // 都道府県
        String ext_city = null;
        final LanguageManager languageManager = new LanguageManager(this);
        // The city is taken from the spinner in Japanese and from the text field otherwise,
        // matching the layout chosen in initialize.
        if (languageManager.isJapanese()) {
            //日本語
            ext_city = (String)mCitySpinner.getSelectedItem();
        }else{
            //日本国外
            ext_city = mEditTextRequestCity.getText().toString();
        }
        // Both the spinner's blank entry and an empty text field become null.
        if ((ext_city == null) || ext_city.isEmpty()) {
            ext_city = null;//空文字はnullとして送る
        }

        mRequestName = nickname;
        // Strips the platform line separator so the saved nickname is a single line; replaceAll
        // reads the separator as a regex, which for "\n" matches a plain newline.
        mRequestName = mRequestName.replaceAll(System.getProperty("line.separator"), "");
        // The self-introduction keeps its line breaks and is sent as typed, even when empty.
        mRequestProfile = mEditTextRequestProfile.getText().toString();

        // IME閉じる（ニックネーム）
        mEditTextRequestNickName.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // IME閉じる（自己紹介）
        mEditTextRequestProfile.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // IME閉じる（生年月日　年）
        mEditTextRequestYear.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // IME閉じる（生年月日　月）
        mEditTextRequestMonth.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // IME閉じる（生年月日　日）
        mEditTextRequestDay.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // IME閉じる（都道府県）
        mEditTextRequestCity.onEditorAction(EditorInfo.IME_ACTION_DONE);


        final RegistSFSUserInfoRequestBean reqRegistSFSUserInfo = new RegistSFSUserInfoRequestBean();
        reqRegistSFSUserInfo.setExt_sex(sex);
        reqRegistSFSUserInfo.setExt_birthday(birthday);
        reqRegistSFSUserInfo.setExt_city(ext_city);

        // Uses the cleaned nickname; the field shown on screen is not changed.
        reqRegistSFSUserInfo.setUsername(mRequestName);

        //変更がなくても登録
        if (mCurrentIconId != null && 0 <= mCurrentIconId) {
            // An icon id of 0 or more takes precedence, and it is sent even when unchanged.
            reqRegistSFSUserInfo.setIcon_id(mCurrentIconId);

        } else if (mCurrentIconFilePath != null) {
            // With no usable id, the picked local file is uploaded under its own file name; with
            // neither, no icon is sent.
            File possibleImageFile = new File(mCurrentIconFilePath);
            // createMultiPartByte returns null when the file cannot be loaded, and that null is
            // passed to setImage.
            reqRegistSFSUserInfo.setImage(createMultiPartByte(possibleImageFile.getName(), mCurrentIconFilePath));
        }

        reqRegistSFSUserInfo.setProfile(mRequestProfile);
        if(mProfilePrivateFlg){
            // The server flag is 1 for private and 0 for public, the reverse of the switch's
            // checked state.
            reqRegistSFSUserInfo.setProfile_private_flg(1);//1:private
        }else{
            reqRegistSFSUserInfo.setProfile_private_flg(0);//0:public
        }

        final RegistSFSUserInfoTask registSFSUserInfoTask = new RegistSFSUserInfoTask();
        // The result comes back through registSFSUserInfoOnResponse, OnException or OnMentenance,
        // each of which hides the dialog.
        registSFSUserInfoTask.setListener(this);
        registSFSUserInfoTask.execute(reqRegistSFSUserInfo);
        this.showProgressDialog(getString(R.string.search_result_server_progress));

    }

    /**
     * All three fields empty passes; all three filled passes only if the date exists; any partial
     * entry fails.
     */
    private boolean inputCheckForBirthday() {

        final String year   = mEditTextRequestYear.getText().toString();
        final String month  = mEditTextRequestMonth.getText().toString();
        final String day    = mEditTextRequestDay.getText().toString();

        boolean inputY = false;
        if (year != null && !year.isEmpty()) {
            inputY = true;
        }
        boolean inputM = false;
        if (month != null && !month.isEmpty()) {
            inputM = true;
        }
        boolean inputD = false;
        if (day != null && !day.isEmpty()) {
            inputD = true;
        }

        boolean hasError = false;

        if (inputY == false && inputM == false && inputD == false) {
            // 未入力OK、スルー
        } else if (inputY == true && inputM == true && inputD == true) {
            // 年月日が入力されている場合のみ、実存日付チェック
            final String birthdayStr = String.format("%04d%02d%02d", Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
            // The numbers are zero-padded to yyyyMMdd before parsing, so "2024","2","9" becomes
            // "20240209".
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            try {
                // Strict parsing rejects impossible dates; for example, "20230230" throws instead
                // of rolling over to 2 March.
                sdf.setLenient(false);
                sdf.parse(birthdayStr);
            } catch (ParseException e) {
                hasError = true;
            }
        } else {
            // One or two filled fields, such as year and month without a day, count as an error.
            hasError = true;
        }

        if (hasError) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * マルチパートリクエストボディを生成する
     *
     * @param name 送るファイル名
     * @param filePath 送るファイルのパス
     * @return マルチパートリクエストのボディリスト
     */
    private BaseMultipartRequestBean.MultipartByte createMultiPartByte(final String name, final String filePath) {
        // Loads the file's bytes and labels them with a MIME type taken from the path's extension.
        final FileManager fileManager = new FileManager(this);

        byte[] bytes = fileManager.loadFile(filePath);
        if (bytes == null) {
            // An unreadable file gives null, so the request carries no image body.
            return null;
        }
        // For example, "/x/icon.png" gives "png" and then "image/png"; an extension MimeTypeMap
        // does not know gives a null MIME type.
        final String extension = getFileExtension(filePath);
        final String mimeType = getFileMimeType(extension);

        // RequestのMultipartのデータ生成（name, filename, content-type）
        return new BaseMultipartRequestBean.MultipartByte(bytes, name, mimeType);
    }

    /**
     * マルチパートリクエストボディを生成する
     *
     * @param filename 送る画像ファイル名
     * @param bytes 画像のバイナリ
     * @return マルチパートリクエストのボディリスト
     */
    private BaseMultipartRequestBean.MultipartByte createMultiPartByte(final String filename, final byte[] bytes) {
        // Variant that takes bytes already in memory; the MIME type comes from the given file
        // name's extension.
        final FileManager fileManager = new FileManager(this);

        // A null or empty name or null bytes give null instead of a part with no label.
        if (filename != null && !filename.isEmpty() && bytes != null) {
            final String extension = getFileExtension(filename);
            final String mimeType = getFileMimeType(extension);

            // RequestのMultipartのデータ生成（name, filename, content-type）
            return new BaseMultipartRequestBean.MultipartByte(bytes, filename, mimeType);
        }
        return null;
    }

    /**
     * 拡張子を元にファイルのMimeType文字列を取得する
     *
     * @param extension 拡張子
     * @return ファイルのMimeType文字列
     */
    private String getFileMimeType(@NonNull String extension) {
        // MimeTypeMap maps a lower-case extension without the dot to a type, and returns null when
        // it has no entry.
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getMimeTypeFromExtension(extension);
    }

    private String getFileExtension(String filePath) {
        // getFileExtensionFromUrl treats the path like a URL and returns an empty string when it
        // finds no extension.
        return MimeTypeMap.getFileExtensionFromUrl(filePath);
    }

    @Override
    public void registSFSUserInfoOnResponse(RegistSFSUserInfoResponseBean responseBean) {
        // Called when the register request returns a parsed response; the exception and
        // maintenance cases arrive through the two methods below.
        Log.d(TAG, "registSFSUserInfoOnResponse");

        if( responseBean != null ) {

            // check the head for an error
            final BaseResponseBean.HeadAttr head = responseBean.getHead();
            // A non-null head is treated as success, and any message in it is only logged; a null
            // response or head just closes the dialog.
            if(head != null ) {
                //  no error
                final String msg = head.getMessage();
                if (msg != null && !msg.isEmpty()) {
                    Log.d(TAG, "msg:" + msg);

                }
                if(cpiEditFlag) {
                    // In CPI mode the screen stays open and the member-status lookup decides
                    // whether to move on to the personal-information page.
                    getCpiMemberStatus();
                    cpiEditFlag = false;
                } else {
                    // The sent values become the current ones only now that the server has
                    // accepted them.
                    mCurrentNickName    = mRequestName;
                    mCurrentProfile     = mRequestProfile;

                    // When the screen was opened with a guidance message and the nickname is still
                    // the unset_nickname text, it closes quietly with RESULT_OK and no completion
                    // toast.
                    if ((viewInfoMsg != null) && (0 < viewInfoMsg.length())
                            && mCurrentNickName.equals(this.getString(R.string.unset_nickname))) {
                        setResult(RESULT_OK);

                        //ユーザ設定画面を終了する
                        finish();
                        return;
                    }

                    // The normal path confirms with a completion toast before returning RESULT_OK.
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.mypage_profile_settings_complete), Toast.LENGTH_LONG);
                    toast.show();

                    //完了結果のStatus.OKを返す
                    setResult(RESULT_OK);

                    //ユーザ設定画面を終了する
                    finish();
                }

            }

        }

        // ダイアログクローズ
        this.cpiEditFlag = false;
        // The flag is cleared on every path, including the CPI branch above, and the dialog closes
        // even though the CPI lookup is still running.
        this.hideProgressDialog();
    }

    @Override
    public void registSFSUserInfoOnException(final Exception e) {
        // A failed register request shows the error, keeps the screen open and clears the CPI flag
        // so the next save is ordinary.
        Log.d(TAG, "registSFSUserInfoOnException");
        this.hideProgressDialog();
        this.showError(e);
        this.cpiEditFlag = false;
    }

    @Override
    public void registSFSUserInfoOnMentenance(final BaseResponseBean responseBean) {
        // Maintenance responses also keep the screen open after the maintenance message is shown.
        Log.d(TAG, "registSFSUserInfoOnMentenance");
        this.hideProgressDialog();
        this.showMaintain(responseBean);
        this.cpiEditFlag = false;
    }

    /**
     * Fills the form from the V2 data passed in the intent; the same steps appear in
     * SFSUserInfoOnResponse, except that this one reads the nickname from getNickname.
     */
    private void displayUserInfo(GetSFSUserInfoV2ResponseBean.DataAttr data) {
        Log.d(TAG, "Display gain User Datas.");
        if(data != null ) {

            // 性別
            final Integer sex = data.getExt_sex();
            if(sex != null) {
                // A stored gender is shown at sex+1 and locked, so the member cannot change it
                // once it is set.
                mGenderSpinner.setSelection(sex+1);
                mGenderSpinner.setEnabled(false);
                mGenderOpenImage.setVisibility(View.GONE);
            }

            // 生年月日
            final Integer dateInt = data.getExt_birthday();
            if(dateInt != null) {
                final String dateStr = String.valueOf(dateInt);
                // Only 8-digit values are split; for example, 19900407 gives "1990", "04" and
                // "07", and those fields are locked; other lengths leave the fields empty and
                // editable.
                if(dateStr.length() == 8) {
                    final String year = dateStr.substring(0, 4);
                    final String month = dateStr.substring(4, 6);
                    final String day = dateStr.substring(6, 8);
                    mEditTextRequestYear.setText(year);
                    mEditTextRequestMonth.setText(month);
                    mEditTextRequestDay.setText(day);
                    mEditTextRequestYear.setEnabled(false);
                    mEditTextRequestMonth.setEnabled(false);
                    mEditTextRequestDay.setEnabled(false);
                }
            }

            // 都道府県
            final String city = data.getExt_city();
            final LanguageManager languageManager = new LanguageManager(this);
            if(city != null) {
                if(languageManager.isJapanese()) {
                    // A prefecture missing from the list is inserted at position 1, after the
                    // blank entry, and selected; for example, an unknown name becomes item 1.
                    int position = mCityArrayAdapter.getPosition(city);
                    // 存在しない都道府県の場合
                    if (position == -1) {
                        mCityArrayAdapter.insert(city, 1);
                        position = 1;
                    }
                    mCitySpinner.setSelection(position);
                }else{
                    // Outside Japanese the stored city is shown as editable text.
                    mEditTextRequestCity.setText(city);
                }
            }

            // ニックネーム
            final String nickname = data.getNickname();
            mEditTextRequestNickName.setText(nickname);
            // Kept so a later save can tell whether the nickname is still the unset default.
            mCurrentNickName = nickname;
            // アイコン
            final String nowIconUrl = data.getIcon();
            if (nowIconUrl != null) {
                // A null URL leaves the current image as it is, but the stored URL and id are
                // still replaced below.
                mIconImageView.setImageUrl(nowIconUrl, mImageLoader);
            }
            mCurrentIconUrl = nowIconUrl;
            // mCurrentIconFilePath is not touched, so a path picked earlier can still be uploaded
            // when the id is null or negative.
            mCurrentIconId = data.getIcon_id();
            // 自己紹介
            final String profile = data.getProfile();
            mEditTextRequestProfile.setText(profile);
            mCurrentProfile = profile;

            // プロフィール公開
            if (data.getProfile_private_flg() == 1) {
                mProfilePrivateFlgSwitch.setChecked(false);
                mProfilePrivateFlg = true;
            } else {
                mProfilePrivateFlgSwitch.setChecked(true);
                mProfilePrivateFlg = false;
            }

        }
    }

    // ユーザ情報取得
    @Override
    public void SFSUserInfoOnResponse(final SFSUserInfoResponseBean response){
        // Fills the form from the server response of the fetch started in initialize, then hides
        // the progress dialog whatever the response held.
        Log.d(TAG, "SFSUserInfoOnResponse");

        if( response != null ) {

            // check the head for an error
            final BaseResponseBean.HeadAttr head = response.getHead();
            if(head != null ) {
                //  no error
                final String msg = head.getMessage();
                if (msg != null && !msg.isEmpty()) {
                    Log.d(TAG, "msg:" + msg);
                }

                SFSUserInfoResponseBean.DataAttr data = response.getData();
                if(data != null ) {

                    // 性別
                    final Integer sex = data.getExt_sex();
                    if(sex != null) {
                        // Same locking of a stored gender as in displayUserInfo.
                        mGenderSpinner.setSelection(sex+1);
                        mGenderSpinner.setEnabled(false);
                        mGenderOpenImage.setVisibility(View.GONE);
                    }

                    // 生年月日
                    final Integer dateInt = data.getExt_birthday();
                    if(dateInt != null) {
                        final String dateStr = String.valueOf(dateInt);
                        // Same 8-digit split and locking as in displayUserInfo; other lengths are
                        // ignored.
                        if(dateStr.length() == 8) {
                            final String year = dateStr.substring(0, 4);
                            final String month = dateStr.substring(4, 6);
                            final String day = dateStr.substring(6, 8);
                            mEditTextRequestYear.setText(year);
                            mEditTextRequestMonth.setText(month);
                            mEditTextRequestDay.setText(day);
                            mEditTextRequestYear.setEnabled(false);
                            mEditTextRequestMonth.setEnabled(false);
                            mEditTextRequestDay.setEnabled(false);
                        }
                    }

                    // 都道府県
                    final String city = data.getExt_city();
                    final LanguageManager languageManager = new LanguageManager(this);
                    if(city != null) {
                        if(languageManager.isJapanese()) {
                            // Same insertion of an unknown prefecture at position 1 as in
                            // displayUserInfo.
                            int position = mCityArrayAdapter.getPosition(city);
                            // 存在しない都道府県の場合
                            if (position == -1) {
                                mCityArrayAdapter.insert(city, 1);
                                position = 1;
                            }
                            mCitySpinner.setSelection(position);
                        }else{
                            mEditTextRequestCity.setText(city);
                        }
                    }

                    // ニックネーム
                    final String nickname = data.getUsername();
                    // This response names the nickname username, unlike the V2 data.
                    mEditTextRequestNickName.setText(nickname);
                    mCurrentNickName = nickname;
                    // アイコン
                    final String nowIconUrl = data.getIcon();
                    if (nowIconUrl != null) {
                        mIconImageView.setImageUrl(nowIconUrl, mImageLoader);
                    }
                    mCurrentIconUrl = nowIconUrl;
                    mCurrentIconId = data.getIcon_id();
                    // 自己紹介
                    final String profile = data.getProfile();
                    mEditTextRequestProfile.setText(profile);
                    mCurrentProfile = profile;

                    // プロフィール公開
                    mProfilePrivateFlg = data.getProfile_private_flg() == 1;
                    // The switch shows the public state, so it is the negation of the private
                    // flag; its listener derives the same flag again.
                    mProfilePrivateFlgSwitch.setChecked(!mProfilePrivateFlg);
                }
            }
        }

        // Runs on a null response, a null head or null data as well, so the dialog never stays
        // open.
        this.hideProgressDialog();
    }

    @Override
    public void SFSUserInfoOnException(Exception e) {
        Log.d(TAG, "SFSUserInfoOnException");
        this.hideProgressDialog();
        // A failed fetch leaves the form with its empty initial state after showing the error.
        this.showError(e);
    }

    @Override
    public void SFSUserInfoOnMentenance(BaseResponseBean responseBean) {
        Log.d(TAG, "SFSUserInfoOnMentenance");
        this.hideProgressDialog();
        // The maintenance message is shown and the form is left as initialized.
        this.showMaintain(responseBean);
    }

    /**
     * Maintenance and exception results are shown as messages, and this screen stays open. The
     * next screen opens only when the response has a register status.
     */
    private void getCpiMemberStatus() {
        GetCpiMemberStatusRequestBean cpiMemberStatusRequestBean = new GetCpiMemberStatusRequestBean();
        final GetCpiMemberStatusTask cpiMemberStatusTask = new GetCpiMemberStatusTask();
        // This lookup shows no progress dialog of its own; the register response has already
        // closed the previous one.
        cpiMemberStatusTask.set_listener(new GetCpiMemberStatusTaskListener() {
            @Override
            public void GetCpiMemberStatusResponse(GetCpiMemberStatusResponseBean response) {
                // Each level of the response is checked for null, and a missing register status
                // does nothing, leaving the screen open.
                if (response != null && response.getData() != null && response.getData().getCpi_register_status() != null) {
                    showPersonalInfo(response.getData().getCpi_personal_code(), response.getData().getCpi_register_status());
                }
            }

            @Override
            public void GetCpiMemberStatusMaintenance(BaseResponseBean responseBean) {
                showMaintain(responseBean);
            }

            @Override
            public void GetCpiMemberStatusException(Exception e) {
                showError(e);
            }
        });
        // Runs with an empty request bean.
        cpiMemberStatusTask.execute(cpiMemberStatusRequestBean);
    }

    /**
     * Chooses the CPI page by status, then replaces this screen with PersonalinfoActivity loading
     * that page with the personal code appended.
     */
    private void showPersonalInfo(String cpiPersonalCode, int registerStatus) {
        String cpiUrl;

        // Status 1 uses the email-validation URL; any other status uses the general CPI URL.
        if (registerStatus == 1) {
            cpiUrl = Preference.getPrefCpiUrlEmailValidation();
        } else {
            cpiUrl = Preference.getPrefCpiUrl();
        }

        // An empty configured URL leaves the screen open and opens nothing.
        if (cpiUrl.length() > 0) {
            // This screen is finished before the web page starts, so going back does not return to
            // it.
            finish();
            Intent cpiWebActivityIntent = new Intent(this, PersonalinfoActivity.class);
            // For example, base URL U and code "ABC" give "U?p=ABC".
            final String personalInfoUrl = cpiUrl + "?p=" + cpiPersonalCode;
            // PersonalinfoActivity reads the page address from the "scheme_query" extra.
            cpiWebActivityIntent.putExtra("scheme_query", personalInfoUrl);
            startActivity(cpiWebActivityIntent);
        }
    }

}
