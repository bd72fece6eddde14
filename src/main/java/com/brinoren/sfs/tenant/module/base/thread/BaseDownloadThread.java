/*
 * Runs one download on a worker thread and reports back through the Handler given to the
 * constructor. Subclasses put the work in execute(), and run() calls it. run() turns a thrown
 * exception into the errored flag and, for DownloadException, also keeps its error cause. Every
 * run ends by posting message 102 with this thread as obj, so the receiver can read the flags and
 * getResult(). Progress, cancel, finish and error state are plain fields, exposed through getters.
 */
package com.brinoren.sfs.tenant.module.base.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brinoren.sfs.tenant.module.base.exception.DownloadException;

public abstract class BaseDownloadThread extends Thread {


	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_ERROR = 1;
	/**
	 * Upper end of the progress scale; subclasses pass it to setProgress to mark a completed
	 * transfer.
	 */
	public static final long PROGRES_MAX = 1000;

	protected Context context;
	private long progress = 0;
	private Boolean canceled = false;
	private Boolean finish = false;
	private Boolean errored = false;


	protected int albumContentsId;
	protected int contentsId;
	protected int price;
	protected String key;
	protected String caption;
	protected String title;
	protected String downloadUrl;
	protected String fileName;
	protected final Handler handler;

	private int errorCause;

	protected BaseDownloadThread(Handler handler) {
		super();
		this.handler = handler;

	}


	public void run() {
		try {
			this.execute();
		} catch (DownloadException e) {
			errorCause = e.getErrorCause();
			errored = true;
		} catch (Exception e) {
			e.printStackTrace();
			errored = true;
		} finally {
			// Sent from finally, so the handler gets it on success, on DownloadException and on
			// any other exception alike.
			handler.sendMessage(handler.obtainMessage(102, this));
		}
	}

	protected abstract void execute() throws DownloadException;

	public long getProgress() {
		return progress;
	}

	/**
	 * Posts message 104 with the caller's tag as obj before the new value is stored.
	 */
	public void setProgress(long progress, String type) {

		Message msg = new Message();
		msg.what = 104;
		msg.obj = type;
		handler.sendMessage(msg);

		this.progress = progress;
	}

	public String getDownloadKey() {
		return key;
	}

	public Boolean getCanceled() {
		return canceled;
	}

	public void setCanceled(Boolean canceled) {
		this.canceled = canceled;
	}

	public Boolean getFinish() {
		return finish;
	}

	public void setFinish(Boolean finish) {
		this.finish = finish;
	}

	public Boolean getErrored() {
		return errored;
	}

	/**
	 * Chooses the result only from the finish flag; the errored flag is not consulted here.
	 */
	public int getResult() {
		int ret;
		if(getFinish()) {
			ret = RESULT_SUCCESS;
		}
		else {
			ret = RESULT_ERROR;
		}
		return ret;
	}

}
