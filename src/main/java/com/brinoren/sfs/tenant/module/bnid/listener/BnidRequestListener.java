/*
 * Wraps three API calls (subscription status, member certificate and BNID unbind), receives their
 * callbacks, keeps the last accepted response of each and forwards it to a MemberTaskInterface. A
 * caller starts a call with an execute method and later reads stored values through the getters,
 * which return null until a valid response has arrived. Responses rejected by
 * checkResponseHeadData are dropped silently. Exceptions and maintenance notices become Toasts,
 * except unbind exceptions, which are passed to the interface instead.
 */
package com.brinoren.sfs.tenant.module.bnid.listener;

import android.content.Context;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.request.MemberCertRequestBean;
import com.brinoren.sfs.libapi.bean.request.SFSUnbindBNIDRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MemberCertResponseBean;
import com.brinoren.sfs.libapi.bean.response.SFSUnbindBNIDResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.exception.InvalidResponseBeanException;
import com.brinoren.sfs.libapi.task.MemberCertTask;
import com.brinoren.sfs.libapi.task.SFSUnbindBNIDTask;
import com.brinoren.sfs.libapi.task.listener.MemberCertTaskListener;
import com.brinoren.sfs.libapi.task.listener.SFSUnbindBNIDTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;

/**
 * BNIDに関するListenerクラス
 *
 */
public class BnidRequestListener
        implements SubscriptionStatusInAppTaskListener, MemberCertTaskListener, SFSUnbindBNIDTaskListener {

    /**
     * Used to show the Toasts and passed to RequestHelper for the subscription call.
     */
    private Context context;

    /**
     * Last accepted responses; each is replaced only when a new response passes the checks, so a
     * later rejected response leaves the previous value in place.
     */
    private SubscriptionStatusInAppResponseBean subscriptionStatusInAppResponseBean;
    private MemberCertResponseBean memberCertResponseBean;
    private SFSUnbindBNIDResponseBean  sfsUnbindBNIDResponseBean;

    /**
     * May be null; every forward checks it first, so a null interface still lets responses be
     * stored.
     */
    private MemberTaskInterface memberTaskInterface;

    public BnidRequestListener(
            final Context context,
            final MemberTaskInterface memberTaskInterface) {
        this.context = context;
        this.memberTaskInterface = memberTaskInterface;
    }

    public void executeGetSubscriptionStatusInApp() {
        // Delegates building and sending the request to RequestHelper, with this object as the
        // listener for the subscription callbacks.
        RequestHelper.checkSubscriptionStatusInAppRequestBean(context, this, null);
    }

    public void executeGetMemberCert() {

        // create request bean
        MemberCertRequestBean requestBean = new MemberCertRequestBean();
        // call API for get Cert Data
        MemberCertTask getCertTask = new MemberCertTask();
        getCertTask.setListener(this);
        getCertTask.execute(requestBean);
    }

    public void executeSFSUnbindBNID() {

        // create request bean
        SFSUnbindBNIDRequestBean requestBean = new SFSUnbindBNIDRequestBean();
        // call API for unbind BNID
        SFSUnbindBNIDTask  getDataTask = new SFSUnbindBNIDTask ();
        getDataTask.setListener(this);
        getDataTask.execute(requestBean);
    }

    /**
     * An InvalidResponseBeanException shows the message from its response head; any other
     * exception shows the generic error string.
     */
    private void showError(Exception exception) {

        // エラー発生時
        if (exception instanceof InvalidResponseBeanException) {
            // extract from Header message
            InvalidResponseBeanException e = (InvalidResponseBeanException) exception;
            Toast.makeText(context, e.getHeadMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(context, context.getResources().getString(R.string.dialog_error_message), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the head message without null checks, so the maintenance bean and its head must be
     * present.
     */
    private void showMaintenance(BaseResponseBean baseResponseBean) {

        // 保守時
        Toast.makeText(context, baseResponseBean.getHead().getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * [subscriptionStatus/inApp]API のレスポンスを保持し通知する
     */
    @Override
    public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean responseBean) {
        if (checkResponseHeadData(responseBean)) {
            return;
        }

        // 購読状態確認
        if (responseBean.getData() == null) {
            // 不正なデータ
            return;
        }

        // Stored and forwarded only after the head checks pass and the data is present.
        this.subscriptionStatusInAppResponseBean = responseBean;

        if (memberTaskInterface != null) {
            this.memberTaskInterface.subscriptionStatusInAppOnResponseListener(responseBean);
        }
    }

    @Override
    public void subscriptionStatusInAppOnException(Exception exception) {

        // エラー発生時
        showError(exception);
    }

    @Override
    public void subscriptionStatusInAppOnMentenance(BaseResponseBean baseResponseBean) {

        // 保守時
        showMaintenance(baseResponseBean);
    }

    @Override
    public void memberCertOnResponse(MemberCertResponseBean responseBean){
        if (checkResponseHeadData(responseBean)) {
            return;
        }

        // 会員情報確認
        if (responseBean.getData() == null || responseBean.getData().getMembership_id() == null) {
            // 不正なデータ
            return;
        }

        // Accepted only when the data carries a membership ID, so getMembershipId never returns a
        // null read from an accepted bean's data.
        this.memberCertResponseBean = responseBean;

        if (memberTaskInterface != null) {
            this.memberTaskInterface.memberCertOnResponseListener(responseBean);
        }
    }

    @Override
    public void memberCertOnException(Exception exception) {

        // エラー発生時
        showError(exception);
    }

    @Override
    public void memberCertOnMentenance(BaseResponseBean baseResponseBean) {

        // 保守時
        showMaintenance(baseResponseBean);
    }

    public MemberCertResponseBean getMemberCertTaskResponseBean(){
        return this.memberCertResponseBean;
    }


    /**
     * Returns true (reject) for a null bean, head, message or result code, or a code beginning
     * with E; a head with a non-error code but a null message is rejected too.
     */
    private boolean checkResponseHeadData(final BaseResponseBean responseBean) {
        if (responseBean == null
                || responseBean.getHead() == null
                || responseBean.getHead().getMessage() == null
                || responseBean.getHead().getResultCode() == null
                || responseBean.getHead().getResultCode().startsWith("E")) {
            return true;
        }

        return false;
    }

    public SubscriptionStatusInAppResponseBean getSubscriptionStatusInAppResponseBean(){
        return this.subscriptionStatusInAppResponseBean;
    }

    /**
     * Null until a subscription response with data has been accepted; after that, this is whatever
     * value that data holds.
     */
    public Integer getMbtc(){
        if(this.subscriptionStatusInAppResponseBean != null && this.subscriptionStatusInAppResponseBean.getData() != null){
            return this.subscriptionStatusInAppResponseBean.getData().getMbtc();
        }
        return null;
    }

    /**
     * Null until a member certificate response has been accepted.
     */
    public Integer getMembershipId(){
        if(this.memberCertResponseBean != null && this.memberCertResponseBean.getData() != null){
            return this.memberCertResponseBean.getData().getMembership_id();
        }
        return null;
    }

    @Override
    public void SFSUnbindBNIDOnResponse(SFSUnbindBNIDResponseBean responseBean) {

        // The unbind response needs only a valid head; unlike the other two calls, its data is not
        // checked.
        if (checkResponseHeadData(responseBean)) {
            return;
        }

        this.sfsUnbindBNIDResponseBean = responseBean;

        if (memberTaskInterface != null) {
            this.memberTaskInterface.SFSUnbindBNIDResponseListener(responseBean);
        }
    }

    @Override
    public void SFSUnbindBNIDOnException(Exception exception) {

        // エラー発生時
        if (memberTaskInterface != null) {
            // No Toast is shown here; reporting the error is left to the interface.
            this.memberTaskInterface.SFSUnbindBNIDExceptionListener(exception);
        }
    }

    @Override
    public void SFSUnbindBNIDOnMentenance(BaseResponseBean baseResponseBean) {

        // 保守時
        showMaintenance(baseResponseBean);

        if (memberTaskInterface != null) {
            // After the Toast, forwards null through the response listener, so the interface must
            // treat a null bean as the maintenance case.
            this.memberTaskInterface.SFSUnbindBNIDResponseListener(null);
        }
    }

}
