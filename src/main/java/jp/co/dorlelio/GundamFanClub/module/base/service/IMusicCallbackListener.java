/*
 * Binder plumbing for seven one-way notifications, each carrying one optional track bean. On the
 * sending side, Proxy writes the interface token, a presence int and the bean into a parcel, then
 * makes a synchronous transact. On the receiving side, Stub.onTransact checks the token, rebuilds
 * the bean and calls the matching abstract method. Both sides depend on the same descriptor string
 * and the same consecutive transaction codes.
 */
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

		/**
		 * The codes run consecutively from FIRST_CALL_TRANSACTION, and onTransact's range test
		 * from musicPrepare to maintenance depends on that. A new code placed after maintenance
		 * would also need that upper bound moved.
		 */
		static final int TRANSACTION_musicPrepare = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_musicPlayEnd = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_musicPause = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_musicResume = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_musicNotifyProgress = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_exceptionOccurd = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_maintenance = IBinder.FIRST_CALL_TRANSACTION + 6;

		/**
		 * The Proxy writes this as the interface token and enforceInterface checks it, so both
		 * processes must use the identical string.
		 */
		private static final String DESCRIPTOR = "jp.co.dorlelio.GundamFanClub.module.base.service.IMusicCallbackListener";

		public Stub () {
			// Registering the descriptor is what lets queryLocalInterface in asInterface return
			// this object directly within the same process.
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
			// This is Binder's built-in query for the interface name; it is answered with the
			// descriptor and no further data.
			if (code == INTERFACE_TRANSACTION) {
				parOut.writeString (DESCRIPTOR);
				return true;
			}
			// Codes outside the seven defined ones are passed to Binder's default handling instead
			// of being parsed as a track.
			if (code < TRANSACTION_musicPrepare || code > TRANSACTION_maintenance) {
				return super.onTransact (code, parIn, parOut, flag);
			}
			// Every callback carries one track, read in the order Proxy.send wrote it.
			parIn.enforceInterface (DESCRIPTOR);
			// A leading 0 means the sender passed null. Any other value means a bean follows,
			// rebuilt through its CREATOR.
			ParcelableSFSMusicMetaDataBean data = (parIn.readInt () != 0) ? ParcelableSFSMusicMetaDataBean.CREATOR.createFromParcel (parIn) : null;
			switch (code) {
				case TRANSACTION_musicPrepare:
					this.musicPrepare (data);
					break;
				case TRANSACTION_musicPlayEnd:
					this.musicPlayEnd (data);
					break;
				case TRANSACTION_musicPause:
					this.musicPause (data);
					break;
				case TRANSACTION_musicResume:
					this.musicResume (data);
					break;
				case TRANSACTION_musicNotifyProgress:
					this.musicNotifyProgress (data);
					break;
				case TRANSACTION_exceptionOccurd:
					this.exceptionOccurd (data);
					break;
				case TRANSACTION_maintenance:
					this.maintenance (data);
					break;
			}
			// The no-exception marker is what the Proxy's readException expects to find in the
			// reply.
			parOut.writeNoException ();
			return true;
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

			/**
			 * Both parcels are recycled in finally, so they return to the pool even when transact
			 * or readException throws.
			 */
			private void send (int code, ParcelableSFSMusicMetaDataBean data) throws RemoteException {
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
					// Flag 0 makes this a two-way call: the sender waits until the receiver's
					// onTransact has returned.
					mRemote.transact (code, parIn, parOut, 0);
					// This rethrows on the calling side an exception the receiver wrote into the
					// reply.
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			/**
			 * Each Proxy method only chooses its transaction code; the parcel layout lives in send
			 * alone.
			 */
			@Override
			public void musicPrepare (ParcelableSFSMusicMetaDataBean data) throws RemoteException {
				send (Stub.TRANSACTION_musicPrepare, data);
			}

			@Override
			public void musicPlayEnd (ParcelableSFSMusicMetaDataBean data) throws RemoteException {
				send (Stub.TRANSACTION_musicPlayEnd, data);
			}

			@Override
			public void musicPause (ParcelableSFSMusicMetaDataBean data) throws RemoteException {
				send (Stub.TRANSACTION_musicPause, data);
			}

			@Override
			public void musicResume (ParcelableSFSMusicMetaDataBean data) throws RemoteException {
				send (Stub.TRANSACTION_musicResume, data);
			}

			@Override
			public void musicNotifyProgress (ParcelableSFSMusicMetaDataBean data) throws RemoteException {
				send (Stub.TRANSACTION_musicNotifyProgress, data);
			}

			@Override
			public void exceptionOccurd (ParcelableSFSMusicMetaDataBean data) throws RemoteException {
				send (Stub.TRANSACTION_exceptionOccurd, data);
			}

			@Override
			public void maintenance (ParcelableSFSMusicMetaDataBean data) throws RemoteException {
				send (Stub.TRANSACTION_maintenance, data);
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
