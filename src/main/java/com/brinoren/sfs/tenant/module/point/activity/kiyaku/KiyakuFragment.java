/*
 * Shows the terms screen. It adds a KiyakuView with the terms images and a tappable link, then a
 * year/month/day entry box and OK/back buttons, to a LinearLayout in the inflated layout. OK
 * checks the three fields. All empty pops back, an invalid or future date shows an alert, and a
 * valid date opens a confirmation dialog. Confirming stores Base64 of the yyyy-MM-dd text under
 * the preference key PointPurchaseActivity reads at start, then pops back to the purchase
 * fragment. KiyakuView reports taps through KiyakuTapRowNum, which opens the agreement link
 * string.
 */
package com.brinoren.sfs.tenant.module.point.activity.kiyaku;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class KiyakuFragment extends BaseV4Fragment implements KiyakuView.IPointKiyaku {

    /**
     * Kept so the keyboard can be hidden through its window token before the error alert.
     */
    private View rootView;
    /**
     * These three are assigned only when both scrollView and linear_layout exist in the layout.
     */
    private EditText m_yearEdit;
    private EditText m_monthEdit;
    private EditText m_dayEdit;

    public KiyakuFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kiyaku, container, false );
        rootView = view;

        ScrollView scrollView = (ScrollView)view.findViewById(R.id.scrollView);
        if (scrollView != null) {
            LinearLayout llout = (LinearLayout) view.findViewById(R.id.linear_layout);
            if (llout != null) {
                Point pt = getDisplaySize();
                // Passing the screen size lets KiyakuView lay out its images in its constructor,
                // so getViewHeight already has a value for the LayoutParams below.
                final KiyakuView kiyaku = new KiyakuView(getContext(), pt.x, pt.y);
                kiyaku.setOnPointKiyaku(this);
                LinearLayout.LayoutParams lpKiyaku = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, kiyaku.getViewHeight(), 1f);
                kiyaku.setLayoutParams(lpKiyaku);
                kiyaku.setBackgroundColor(Color.BLACK);
                llout.addView(kiyaku);

                // LinearLayoutがあればそこにイメージを張り付けます
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                Bitmap outlineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kiyaku_outline);
                // Sets margins so the birthday box spans the same 90% of screen width as the
                // outline image in KiyakuView. For example, with pt.x 1080, iniw is 108 and the
                // scaled width w*r is 972, so left is (1080-972)/2 = 54, which is 5% of the width
                // whatever the bitmap size.
                float iniw =  (float)pt.x * 0.1f;
                float w = outlineBitmap.getWidth();
                float h = outlineBitmap.getHeight();
                float r = (pt.x - iniw) / w;
                int left = (int)(pt.x - w * r) / 2;
                // 15dp matches the gap KiyakuView leaves between its stacked images.
                int top = dpToPx(15);
                lp.setMargins(left, top, left, 0);

                View birthday = View.inflate(getContext(),R.layout.point_kiyaku_birthday_layout, null);
                birthday.setLayoutParams(lp);

                //入力フィルター設定
                InputFilter digitsFilter = new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String blockCharcter = source.toString();
                        if (blockCharcter.matches("^[0-9]+$")) {
                            return source;
                        }
                        return "";
                    }
                };
                // Year allows at most 4 digits; the 2-digit filter is reused for both month and
                // day.
                InputFilter.LengthFilter yearFilter = new InputFilter.LengthFilter(4);
                InputFilter.LengthFilter monthFilter = new InputFilter.LengthFilter(2);

                m_yearEdit = birthday.findViewById(R.id.set_birthday_year_edit);
                m_yearEdit.setFilters(new InputFilter[]{digitsFilter, yearFilter});

                m_monthEdit = birthday.findViewById(R.id.set_birthday_month_edit);
                m_monthEdit.setFilters(new InputFilter[]{digitsFilter, monthFilter});

                m_dayEdit = birthday.findViewById(R.id.set_birthday_day_edit);
                m_dayEdit.setFilters(new InputFilter[]{digitsFilter, monthFilter});

                //枠線と角丸付与
                GradientDrawable d = new GradientDrawable();
                // The corner radius is 32 raw pixels, while the stroke width is converted from
                // 2dp.
                d.setCornerRadius(32);
                d.setColor(Color.BLACK);
                d.setStroke(dpToPx(2),Color.WHITE);

                // setBackground needs API 16, so older devices use the deprecated setter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    birthday.setBackground(d);
                } else {
                    birthday.setBackgroundDrawable(d);
                }

                llout.addView(birthday);

                View actionBtnView = View.inflate(getContext(),R.layout.point_kiyaku_action_btn, null);
                LinearLayout.LayoutParams actionBtnlp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Uses the same side margins as the birthday box, with 15dp above and below.
                actionBtnlp.setMargins(left, top, left, top);
                actionBtnView.setLayoutParams(actionBtnlp);

                llout.addView(actionBtnView);

                ImageView mBtnOk = (ImageView) actionBtnView.findViewById(R.id.kiyaku_button_ok);
                mBtnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KiyakuOkBtnTap();
                    }
                });

                ImageView mBtnBack = (ImageView) actionBtnView.findViewById(R.id.kiyaku_button_back);
                mBtnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // Pops the terms back stack entry and returns to the purchase fragment
                            // placed beneath it.
                            getActivity().onBackPressed();
                    }
                });
            }
        }
        return  view;
    }

    /**
     * Needs the fragment to be attached, because it reads the activity's default display size in
     * pixels.
     */
    public Point getDisplaySize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example, 15dp at density 2.625 gives 39.375 + 0.5,
        // which truncates to 39.
        return (int)((dp * density) + 0.5f);
    }

    public void KiyakuTapRowNum(int rowNum){
        // KiyakuView passes the index of the image that owns the button, and only index 2 is acted
        // on.
        if (rowNum == KiyakuView.KIYAKU_BTN_LINK) {
            Log.d("MyDebug", "KIYAKU_BTN_LINK");
            String link = getString(R.string.point_purchase_agreement_game);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The open transition uses the default animation. Only the exiting fragment of a close
        // transition, such as a back stack pop, slides out to the right.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
        }
        else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    /*
    誕生日入力データの整合性もチェック
    Return null での場合は規約同意のみの状態なのでDialogを表示しない
     */
    private void KiyakuOkBtnTap(){

        // Three-state result: null when all fields are empty, true for a valid past or current
        // date, false otherwise.
        Boolean checkResult = inputCheckForBirthday();

        if (checkResult != null && checkResult) {
            DialogOpen(getBirthDate());
        }
        else if (checkResult == null){
            // Nothing was entered, so the screen only pops back and saves no birthday.
            getActivity().onBackPressed();
        }
        else {
            // Hides the soft keyboard before the alert is shown.
            InputMethodManager inputManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            String alertText = getString(R.string.point_purchase_birtyday_not_correct);
            showAlert(alertText);
        }
    }

    /*
    誕生日のチェック
     return Boolean : 本日以前の日付の場合True / 未来の日付場合False
        return null   : 何も入力なし
     */
    private Boolean inputCheckForBirthday(){

        String birthDate;
        boolean isError = false;
        boolean isInputError = false;

        String year = m_yearEdit.getText().toString();
        String month = m_monthEdit.getText().toString();
        String day = m_dayEdit.getText().toString();

        // isInputError ends up true if any of the three fields is empty.
        if (year != null && !year.isEmpty()) {
            isInputError = false;
        } else {
            isInputError = true;
        }

        if (month == null || month.isEmpty()) {
            isInputError = true;
        }

        if (day == null || day.isEmpty()) {
            isInputError = true;
        }


        // One or more fields are empty. Only all three empty gives null; a partial entry gives
        // false.
        if (isInputError){
            //未入力のものがある
            if ((year == null || year.isEmpty())
                    && (month == null || month.isEmpty())
                    && (day == null || day.isEmpty())) {
                //OKだけを押したと判断
                return null;
            }
            return false;
        }


        //数字にコンバート
        int iYear = Integer.parseInt(year);
        int iMonth = Integer.parseInt(month);
        int iDay = Integer.parseInt(day);


        //日付型にして入力日をチェック　return true : データ正常 / false : 入力時間オーバー
        birthDate = String.format("%04d%02d%02d", iYear, iMonth, iDay);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try{
            // Non-lenient parsing turns month 13, or day 31 in a 30-day month, into a
            // ParseException and so into false.
            sdf.setLenient(false);
            sdf.parse(birthDate);

            // Eight-digit yyyyMMdd values compare in date order as integers, so any later day
            // fails while today passes.
            Integer iInputDate = Integer.parseInt(birthDate);
            String today = sdf.format(new Date());
            Integer iToday = Integer.parseInt(today);
            if (iInputDate > iToday){
                isError = true;
            }
        } catch(ParseException e){
            isError = true;
        }

        return !isError;
    }

    /**
     * Re-reads the fields and formats them with dashes; it is called only after
     * inputCheckForBirthday returned true, so all three fields hold digits.
     */
    private String getBirthDate() {
        String birthDate;

        String year = m_yearEdit.getText().toString();
        String month = m_monthEdit.getText().toString();
        String day = m_dayEdit.getText().toString();

        int iYear = Integer.parseInt(year);
        int iMonth = Integer.parseInt(month);
        int iDay = Integer.parseInt(day);

        birthDate = String.format("%04d-%02d-%02d", iYear, iMonth, iDay);
        return birthDate;
    }

    /**
     * The neutral button only dismisses the dialog, so the fields stay editable; the positive
     * button saves and leaves.
     */
    void DialogOpen(final String birthday) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext(), R.style.PointPurchaseAlertDialogStyle);
        alertDialog.setMessage(getString(R.string.point_purchase_birtyday_input_data_check));
        alertDialog.setNeutralButton(getString(R.string.point_purchase_birtyday_re_input),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        //OKで誕生日保存を選択した場合
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // Encoded with the platform default charset; PointPurchaseActivity.onCreate
                // decodes it on its next start.
                String encode = Base64.encodeToString(birthday.getBytes(), Base64.DEFAULT );

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // commit writes synchronously, so the value is stored before the screen pops back.
                pref.edit().putString("birthday_of_SFSGundamGame", encode).commit();

                Timber.d("encode = %s", encode);

                //誕生日を保存して1つ戻る
                getActivity().onBackPressed();
            }
        });
        // The message view exists only after show(). The builder's plain message is then replaced
        // with HTML that adds the date and a confirmation line in red.
        AlertDialog d = alertDialog.show();

        String messageText = "<p>" +
                getString(R.string.point_purchase_birtyday_input_data_check) +
                "</p>" +
                "<p><font color=\"red\">"+
                birthday +
                "</font></>" +
                "<p><font color=\"red\">" +
                getString(R.string.point_purchase_birtyday_confirmation2) +
                "</font></p>";

        Spanned span;
        // fromHtml(String) is deprecated from API 24, so newer devices use the explicit legacy
        // mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
             span = Html.fromHtml(messageText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            span = Html.fromHtml(messageText);
        }

        TextView messageTV = d.findViewById(android.R.id.message);
        messageTV.setTextSize(14);
        if (messageTV != null) {
            messageTV.setText(span);
        }

    }
}
