package com.brinoren.sfs.tenant.module.base.service;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * The download service's callbacks as this app names them: the same binder contract (methods, codes, descriptor) as
 * jp.co.alrovik.TokusatsuFanClub.module.base.service.IMusicDownloadCallbackListener, which it extends.
 */
public interface IMusicDownloadCallbackListener extends jp.co.alrovik.TokusatsuFanClub.module.base.service.IMusicDownloadCallbackListener {

	abstract class Stub extends jp.co.alrovik.TokusatsuFanClub.module.base.service.IMusicDownloadCallbackListener.Stub implements IMusicDownloadCallbackListener {

		/**
		 * Null gives null. The base Stub does the binder work: a local object comes back as it is,
		 * a remote one is wrapped in a Proxy of this type.
		 */
		public static IMusicDownloadCallbackListener asInterface (IBinder obj) {
			jp.co.alrovik.TokusatsuFanClub.module.base.service.IMusicDownloadCallbackListener base = jp.co.alrovik.TokusatsuFanClub.module.base.service.IMusicDownloadCallbackListener.Stub.asInterface (obj);
			if (base == null || base instanceof IMusicDownloadCallbackListener) {
				return (IMusicDownloadCallbackListener)base;
			}
			return new Proxy (base);
		}

		private static class Proxy implements IMusicDownloadCallbackListener {

			private final jp.co.alrovik.TokusatsuFanClub.module.base.service.IMusicDownloadCallbackListener base;

			Proxy (jp.co.alrovik.TokusatsuFanClub.module.base.service.IMusicDownloadCallbackListener base) {
				this.base = base;
			}

			@Override
			public IBinder asBinder () {
				return base.asBinder ();
			}

			@Override
			public void listUpdate () throws RemoteException {
				base.listUpdate ();
			}

			@Override
			public void endThread (String error) throws RemoteException {
				base.endThread (error);
			}

			@Override
			public void doException (byte[] parameterData) throws RemoteException {
				base.doException (parameterData);
			}

			@Override
			public void deleted () throws RemoteException {
				base.deleted ();
			}

			@Override
			public void progressUpdate (String mSeq) throws RemoteException {
				base.progressUpdate (mSeq);
			}
		}
	}
}
