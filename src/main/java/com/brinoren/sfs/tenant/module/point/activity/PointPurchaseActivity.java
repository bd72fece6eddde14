/*
 * Hosts the point-purchase flow in one container and picks its first screen from a Base64 birthday
 * string stored in default shared preferences. With a stored value, onCreate decodes it and shows
 * only a PurchaseFragment built with it. Without one, it shows a PurchaseFragment with an empty
 * birthday and then pushes KiyakuFragment onto the back stack above it, so popping the terms
 * screen reveals the purchase screen. Activity results go to the PurchaseFragment when it fills
 * the container. The purchase-check callback reports its value to the caller through a result
 * intent.
 */
package com.brinoren.sfs.tenant.module.point.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.View;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.gfcgame.activity.SdGundamSumouActivity;
import com.brinoren.sfs.tenant.module.inappbilling.lib.IabWrapper2;
import com.brinoren.sfs.tenant.module.point.activity.kiyaku.KiyakuFragment;
import com.brinoren.sfs.tenant.module.point.activity.purchase.PurchaseFragment;

import timber.log.Timber;

public class PointPurchaseActivity extends ModuleBaseCompatActivity implements IabWrapper2.CheckPurchaseCheckResultListener {

    /**
     * Intent extra key for the int id read in onCreate; a missing extra gives 0.
     */
    public static final String INTENT_GAME_USER_ID = PointPurchaseActivity.class.getSimpleName()
            + ".game_user_id";

    /**
     * Extra key under which checkResult puts its int value in the result intent.
     */
    public static final String IS_PURCHASEABLE = PointPurchaseActivity.class.getSimpleName()
            + ".is_purchaseable";

    private int game_user_id;

    /**
     * Lets the anonymous listener pass the activity as the Context for createIntent.
     */
    private PointPurchaseActivity me;
    public int memberStatusLevel = 0;

    public static Intent createIntent(final Context context) {
        return new Intent(context, PointPurchaseActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_point_purchase);

            me = this;

            Intent intent = getIntent();
            game_user_id = intent.getIntExtra(INTENT_GAME_USER_ID, 0);

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            // The empty default means nothing is saved yet; KiyakuFragment's confirmation dialog
            // writes this same key.
            String birthday = pref.getString("birthday_of_SFSGundamGame", "");

            PurchaseFragment purchaseFragment;

            //誕生日保存がある場合は購入画面へ遷移
            if (birthday != null && birthday.length() != 0){

                // The stored value is Base64 of the yyyy-MM-dd text written by KiyakuFragment, so
                // decoding gives back that dashed date text.
                byte[] decode = Base64.decode(birthday, Base64.DEFAULT);
                birthday = new String(decode);
                Timber.d("decode = %s", birthday);
                purchaseFragment = PurchaseFragment.createInstance(birthday, game_user_id);
                replaceFragment(purchaseFragment, false);

            //誕生日保存がない場合は利用規約説明画面（誕生日入力あり）へ遷移
            } else {
                // The first replace adds no back stack entry, and the second one adds one, so Back
                // on the terms screen pops back to this empty-birthday purchase fragment.
                purchaseFragment = PurchaseFragment.createInstance("", game_user_id);
                replaceFragment(purchaseFragment, false);

                KiyakuFragment kiyakuFragment = new KiyakuFragment();
                replaceFragment(kiyakuFragment,true);
            }

            sendAnalytics("");

        }catch(Exception e){
            // A setup failure is only printed, and the activity stays open.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy()
    {
        try{
            Timber.d("on destroy!!");
            super.onDestroy();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs the same path as the back listener, which never reads its View argument.
     */
    public void finishActivity(){
        textBackClickListener.onClick(null);
    }

    private View.OnClickListener textBackClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            try
            {
                // Sets RESULT_OK with an intent from SdGundamSumouActivity.createIntent, then
                // closes this activity.
                Intent intent = SdGundamSumouActivity.createIntent(me);
                setResult(RESULT_OK, intent);
                finish();
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
            }
        }
    };

    void putJsonMessage(String achievement) {
    }

    /**
     * Always replaces R.id.main_contents. With romForward true it adds the open transition and a
     * back stack entry, so Back pops it. With false it replaces with no history.
     */
    public void replaceFragment(Fragment fragment, boolean romForward) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (romForward) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
        }
        transaction.replace(R.id.main_contents, fragment);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass on the activity result to the helper for handling
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_contents);
        // Results are forwarded only while a PurchaseFragment fills the container. While the terms
        // fragment is on top, this method does nothing more after the first super call.
        if (fragment instanceof PurchaseFragment) {
            if (!((PurchaseFragment)fragment).handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            }
            else {
                Timber.d("PointPurchaseActivity: onActivityResult handled by IABUtil.");
            }
        }
    }

    /**
     * 購入可否のチェック結果を受け取る
     * @param isPurchaseable
     */
    @Override
    public void checkResult(int isPurchaseable) {
        // Result code 1003 is set on every call. The activity finishes only when the value is 0;
        // otherwise the result waits until a later finish, and the back listener's RESULT_OK
        // replaces it.
        Intent intent = SdGundamSumouActivity.createIntent(me);
        intent.putExtra(IS_PURCHASEABLE, isPurchaseable);
        setResult(1003, intent);

        if (isPurchaseable == 0) {
            finish();
        }
    }
}
