package jp.co.dorlelio.GundamFanClub.module.base.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;

/**
 * Callbacks from the music player service to a registered screen: each reports the track it is
 * about (prepared, ended, paused, resumed, progress, error, maintenance).
 */
public interface IMusicCallbackListener extends IInterface {

	abstract class Stub extends Binder implements IMusicCallbackListener {

		static final int TRANSACTION_musicPrepare = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_musicPlayEnd = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_musicPause = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_musicResume = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_musicNotifyProgress = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_exceptionOccurd = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_maintenance = IBinder.FIRST_CALL_TRANSACTION + 6;

		private static final String DESCRIPTOR = "jp.co.dorlelio.GundamFanClub.module.base.service.IMusicCallbackListener";

		public Stub () {
			this.attachInterface (this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null; in the same process the object itself comes back, otherwise a Proxy.
		 */
		public static IMusicCallbackListener asInterface (IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iIn = obj.queryLocalInterface (DESCRIPTOR);
			if ((iIn != null) && (iIn instanceof IMusicCallbackListener)) {
				return (IMusicCallbackListener)iIn;
			}
			return new Proxy (obj);
		}

		@Override
		public IBinder asBinder () {
			return this;
		}

		@Override
		public boolean onTransact (int code, Parcel parIn, Parcel parOut, int flag)
				throws RemoteException {
			// Each case reads its arguments in the order the matching Proxy method wrote them.
			switch (code) {
				case TRANSACTION_musicPrepare: {
					parIn.enforceInterface (DESCRIPTOR);
					ParcelableSFSMusicMetaDataBean data = (parIn.readInt () != 0) ? ParcelableSFSMusicMetaDataBean.CREATOR.createFromParcel (parIn) : null;
					this.musicPrepare (data);
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_musicPlayEnd: {
					parIn.enforceInterface (DESCRIPTOR);
					ParcelableSFSMusicMetaDataBean data = (parIn.readInt () != 0) ? ParcelableSFSMusicMetaDataBean.CREATOR.createFromParcel (parIn) : null;
					this.musicPlayEnd (data);
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_musicPause: {
					parIn.enforceInterface (DESCRIPTOR);
					ParcelableSFSMusicMetaDataBean data = (parIn.readInt () != 0) ? ParcelableSFSMusicMetaDataBean.CREATOR.createFromParcel (parIn) : null;
					this.musicPause (data);
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_musicResume: {
					parIn.enforceInterface (DESCRIPTOR);
					ParcelableSFSMusicMetaDataBean data = (parIn.readInt () != 0) ? ParcelableSFSMusicMetaDataBean.CREATOR.createFromParcel (parIn) : null;
					this.musicResume (data);
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_musicNotifyProgress: {
					parIn.enforceInterface (DESCRIPTOR);
					ParcelableSFSMusicMetaDataBean data = (parIn.readInt () != 0) ? ParcelableSFSMusicMetaDataBean.CREATOR.createFromParcel (parIn) : null;
					this.musicNotifyProgress (data);
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_exceptionOccurd: {
					parIn.enforceInterface (DESCRIPTOR);
					ParcelableSFSMusicMetaDataBean data = (parIn.readInt () != 0) ? ParcelableSFSMusicMetaDataBean.CREATOR.createFromParcel (parIn) : null;
					this.exceptionOccurd (data);
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_maintenance: {
					parIn.enforceInterface (DESCRIPTOR);
					ParcelableSFSMusicMetaDataBean data = (parIn.readInt () != 0) ? ParcelableSFSMusicMetaDataBean.CREATOR.createFromParcel (parIn) : null;
					this.maintenance (data);
					parOut.writeNoException ();
					return true;
				}
				case INTERFACE_TRANSACTION: {
					parOut.writeString (DESCRIPTOR);
					return true;
				}
			}
			return super.onTransact (code, parIn, parOut, flag);
		}

		private static class Proxy implements IMusicCallbackListener {

			private IBinder mRemote;

			Proxy (IBinder obj) {
				mRemote = obj;
			}

			@Override
			public IBinder asBinder () {
				return mRemote;
			}

			@Override
			public void musicPrepare (ParcelableSFSMusicMetaDataBean data) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					if (data != null) {
						parIn.writeInt (1);
						data.writeToParcel (parIn, 0);
					} else {
						parIn.writeInt (0);
					}
					mRemote.transact (Stub.TRANSACTION_musicPrepare, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void musicPlayEnd (ParcelableSFSMusicMetaDataBean data) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					if (data != null) {
						parIn.writeInt (1);
						data.writeToParcel (parIn, 0);
					} else {
						parIn.writeInt (0);
					}
					mRemote.transact (Stub.TRANSACTION_musicPlayEnd, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void musicPause (ParcelableSFSMusicMetaDataBean data) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					if (data != null) {
						parIn.writeInt (1);
						data.writeToParcel (parIn, 0);
					} else {
						parIn.writeInt (0);
					}
					mRemote.transact (Stub.TRANSACTION_musicPause, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void musicResume (ParcelableSFSMusicMetaDataBean data) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					if (data != null) {
						parIn.writeInt (1);
						data.writeToParcel (parIn, 0);
					} else {
						parIn.writeInt (0);
					}
					mRemote.transact (Stub.TRANSACTION_musicResume, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void musicNotifyProgress (ParcelableSFSMusicMetaDataBean data) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					if (data != null) {
						parIn.writeInt (1);
						data.writeToParcel (parIn, 0);
					} else {
						parIn.writeInt (0);
					}
					mRemote.transact (Stub.TRANSACTION_musicNotifyProgress, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void exceptionOccurd (ParcelableSFSMusicMetaDataBean data) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					if (data != null) {
						parIn.writeInt (1);
						data.writeToParcel (parIn, 0);
					} else {
						parIn.writeInt (0);
					}
					mRemote.transact (Stub.TRANSACTION_exceptionOccurd, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void maintenance (ParcelableSFSMusicMetaDataBean data) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					if (data != null) {
						parIn.writeInt (1);
						data.writeToParcel (parIn, 0);
					} else {
						parIn.writeInt (0);
					}
					mRemote.transact (Stub.TRANSACTION_maintenance, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

		}
	}

	void musicPrepare (ParcelableSFSMusicMetaDataBean data) throws RemoteException;

	void musicPlayEnd (ParcelableSFSMusicMetaDataBean data) throws RemoteException;

	void musicPause (ParcelableSFSMusicMetaDataBean data) throws RemoteException;

	void musicResume (ParcelableSFSMusicMetaDataBean data) throws RemoteException;

	void musicNotifyProgress (ParcelableSFSMusicMetaDataBean data) throws RemoteException;

	void exceptionOccurd (ParcelableSFSMusicMetaDataBean data) throws RemoteException;

	void maintenance (ParcelableSFSMusicMetaDataBean data) throws RemoteException;

}
