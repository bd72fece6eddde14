/*
 * Requests the member certificate through MemberCertTask and passes the outcome to a
 * LiveTaskInterface callback. It also keeps the last successful response so callers can read it,
 * and its membership ID, later. executeGetMemberCert starts the task with this object as its
 * listener, and the task then calls one of the three listener methods. On an exception the
 * callback receives null, while a maintenance reply only shows a toast and does not call the
 * callback.
 */
package com.brinoren.sfs.tenant.module.live.listener;

import android.content.Context;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.request.MemberCertRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MemberCertResponseBean;
import com.brinoren.sfs.libapi.exception.InvalidResponseBeanException;
import com.brinoren.sfs.libapi.task.MemberCertTask;
import com.brinoren.sfs.libapi.task.listener.MemberCertTaskListener;
import com.brinoren.sfs.tenant.R;

public class LiveRequestListener implements MemberCertTaskListener {
	
	private Context context;
	private LiveTaskInterface liveTaskInterface;
	
	/**
	 * Holds the most recent response passed to memberCertOnResponse; it stays null until then and
	 * is not cleared by a later exception.
	 */
	private MemberCertResponseBean memberCertResponseBean;

	
	public LiveRequestListener(Context context, LiveTaskInterface liveTaskInterface) {
		this.context = context;
		this.liveTaskInterface = liveTaskInterface;
	}
	
	public void executeGetMemberCert() {
		MemberCertRequestBean bean = new MemberCertRequestBean();
	    	
		MemberCertTask task = new MemberCertTask();
		task.setListener(this);
		task.execute(bean);
	}
	
	/**
	 * Shows the header message carried by an InvalidResponseBeanException, or the generic error
	 * string for any other exception.
	 */
	private void showError(Exception e) {
		
		if (e instanceof InvalidResponseBeanException) {
			Toast.makeText(context, ((InvalidResponseBeanException)e).getHeadMessage(), Toast.LENGTH_SHORT).show();
		}
		else {
    		Toast.makeText(context, context.getResources().getString(R.string.dialog_error_message), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showMaintenance(BaseResponseBean bean) {

		Toast.makeText(context, bean.getHead().getMessage(), Toast.LENGTH_SHORT).show();
	}

	
	@Override
	public void memberCertOnResponse(MemberCertResponseBean bean) {

		memberCertResponseBean = bean;
		if (liveTaskInterface != null) {
			liveTaskInterface.memberCertOnResponseListener(bean);
		}
	}

	@Override
	public void memberCertOnException(Exception e) {

		if (liveTaskInterface != null) {
			liveTaskInterface.memberCertOnResponseListener(null);
		}
	}

	@Override
	public void memberCertOnMentenance(BaseResponseBean bean) {

		showMaintenance(bean);
	}
	
	public MemberCertResponseBean getMemberCertTaskResponseBean() {
		return memberCertResponseBean;
	}
	
	/**
	 * Returns null unless a response with a non-null data block has been received.
	 */
	public Integer getMembershipId() {
		Integer id = null;
		if (memberCertResponseBean != null && memberCertResponseBean.getData() != null) {
			id = memberCertResponseBean.getData().getMembership_id();
		}
		return id;
	}

}
