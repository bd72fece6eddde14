/*
 * Defines a binder protocol for a music download service: a caller gets an
 * IMusicDownloadBinderService from asInterface, and each call either runs directly on a
 * same-process Stub or goes through Proxy. Proxy packs the call into a Parcel and sends it with
 * transact under a numeric code, and Stub.onTransact unpacks it, calls the concrete implementation
 * and writes the reply. Proxy writes arguments and Stub reads them in exactly the same order and
 * encoding, so both halves of a method, the transaction codes and DESCRIPTOR must change together.
 * Every reply starts with an exception header that Proxy checks with readException before reading
 * any return value. Listeners travel as binders and are rebuilt on the receiving side through
 * their own Stub.asInterface.
 */
package jp.co.alrovik.TokusatsuFanClub.module.base.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brinoren.sfs.tenant.module.base.bean.MusicDownloadListBean;

import java.util.List;

public interface IMusicDownloadBinderService extends IInterface {

	/**
	 * Base class for the implementing side: a subclass supplies the interface methods, and
	 * onTransact routes incoming calls to them.
	 */
	abstract class Stub extends Binder implements IMusicDownloadBinderService {

		/**
		 * Codes name each method on the wire: Stub switches on them and Proxy sends them. A value
		 * must never be reused or renumbered on one side only; both sides read these same
		 * constants, which keeps them in step.
		 */
		static final int TRANSACTION_addListener = 1;
		static final int TRANSACTION_removeListener = 2;
		static final int TRANSACTION_enQueue = 3;
		static final int TRANSACTION_getFile = 4;
		static final int TRANSACTION_getProgress = 5;
		static final int TRANSACTION_getAlbumProgress = 6;
		static final int TRANSACTION_isDownloading = 7;
		static final int TRANSACTION_getStatus = 8;
		static final int TRANSACTION_getDownloadDate = 9;
		static final int TRANSACTION_removeCompleteList = 10;
		static final int TRANSACTION_removeList = 11;
		static final int TRANSACTION_stopDownload = 12;
		static final int TRANSACTION_stopAlbumDownload = 13;
		static final int TRANSACTION_getDownloadList = 14;

		/**
		 * Interface token written first into every request and checked by enforceInterface; it is
		 * also the key for the local-interface lookup in asInterface.
		 */
		private static final String DESCRIPTOR = "jp.co.alrovik.TokusatsuFanClub.module.base.service.IMusicDownloadBinderService";

		public Stub () {
			// Registering the descriptor lets queryLocalInterface on this binder return this
			// object, so same-process callers skip parceling entirely.
			this.attachInterface (this, DESCRIPTOR);
		}

		/**
		 * A null binder yields null. If the binder belongs to a Stub in this process, that object
		 * comes back and calls run directly; otherwise a Proxy wraps the binder and every call
		 * becomes a transaction.
		 */
		public static IMusicDownloadBinderService asInterface (IBinder obj) {
			if (obj == null) {
				return null;
			} else {
				IInterface iIn = obj.queryLocalInterface (DESCRIPTOR);
				if ((iIn != null) && (iIn instanceof IMusicDownloadBinderService)) {
					return (IMusicDownloadBinderService)iIn;
				} else {
					return new Proxy (obj);
				}
			}
		}

		@Override
		public IBinder asBinder () {
			return this;
		}

		@Override
		public boolean onTransact (int code, Parcel parIn, Parcel parOut, int flag)
				throws RemoteException {
			// Each case checks the interface token and reads arguments in the order Proxy wrote
			// them. It then calls the implementation, writes a no-exception header and any return
			// value, and returns true to mark the call as handled.
			switch (code) {
				case TRANSACTION_addListener: {
					parIn.enforceInterface (DESCRIPTOR);
					com.brinoren.sfs.tenant.module.base.service.IMusicDownloadCallbackListener listener = com.brinoren.sfs.tenant.module.base.service.IMusicDownloadCallbackListener.Stub.asInterface (parIn.readStrongBinder ());
					this.addListener (listener);
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_removeListener: {
					parIn.enforceInterface (DESCRIPTOR);
					com.brinoren.sfs.tenant.module.base.service.IMusicDownloadCallbackListener listener = com.brinoren.sfs.tenant.module.base.service.IMusicDownloadCallbackListener.Stub.asInterface (parIn.readStrongBinder ());
					this.removeListener (listener);
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_enQueue: {
					parIn.enforceInterface (DESCRIPTOR);
					MusicDownloadListBean bean;
					// A leading int tells whether a bean follows: 0 means null was sent, and any
					// other value means the bean's fields follow in the parcel.
					if (parIn.readInt () != 0) {
						bean = MusicDownloadListBean.CREATOR.createFromParcel (parIn);
					} else {
						bean = null;
					}
					this.enQueue (bean);
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_getFile: {
					parIn.enforceInterface (DESCRIPTOR);
					// Booleans travel as ints, and any non-zero value reads as true.
					boolean flg = parIn.readInt () != 0;
					this.getFile (flg);
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_getProgress: {
					parIn.enforceInterface (DESCRIPTOR);
					// The string must be read before the int because Proxy.getProgress writes them
					// in that order.
					String mSeq = parIn.readString ();
					int type = parIn.readInt ();
					long res = this.getProgress (mSeq, type);
					parOut.writeNoException ();
					parOut.writeLong (res);
					return true;
				}
				case TRANSACTION_getAlbumProgress: {
					parIn.enforceInterface (DESCRIPTOR);
					long res = this.getAlbumProgress (parIn.createStringArrayList ());
					parOut.writeNoException ();
					parOut.writeLong (res);
					return true;
				}
				case TRANSACTION_isDownloading: {
					parIn.enforceInterface (DESCRIPTOR);
					boolean res = this.isDownloading (parIn.createStringArrayList ());
					parOut.writeNoException ();
					parOut.writeInt (res ? 1 : 0);
					return true;
				}
				case TRANSACTION_getStatus: {
					parIn.enforceInterface (DESCRIPTOR);
					int res = this.getStatus (parIn.readString ());
					parOut.writeNoException ();
					parOut.writeInt (res);
					return true;
				}
				case TRANSACTION_getDownloadDate: {
					parIn.enforceInterface (DESCRIPTOR);
					String res = this.getDownloadDate (parIn.readString ());
					parOut.writeNoException ();
					parOut.writeString (res);
					return true;
				}
				case TRANSACTION_removeCompleteList: {
					parIn.enforceInterface (DESCRIPTOR);
					this.removeCompleteList ();
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_removeList: {
					parIn.enforceInterface (DESCRIPTOR);
					this.removeList (parIn.createStringArrayList ());
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_stopDownload: {
					parIn.enforceInterface (DESCRIPTOR);
					this.stopDownload (parIn.readString ());
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_stopAlbumDownload: {
					parIn.enforceInterface (DESCRIPTOR);
					this.stopAlbumDownload (parIn.createStringArrayList ());
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_getDownloadList: {
					parIn.enforceInterface (DESCRIPTOR);
					List<MusicDownloadListBean> list = this.getDownloadList ();
					parOut.writeNoException ();
					// Paired with createTypedArrayList in Proxy.getDownloadList, which rebuilds
					// each element through the bean's CREATOR.
					parOut.writeTypedList (list);
					return true;
				}
				// Answers the framework's descriptor query with the interface name, without
				// checking a token first.
				case INTERFACE_TRANSACTION: {
					parOut.writeString (DESCRIPTOR);
					return true;
				}
			}
			// Codes not listed above, including unknown ones, fall to Binder's default handling.
			return super.onTransact (code, parIn, parOut, flag);
		}

		private static class Proxy implements IMusicDownloadBinderService {

			private IBinder mRemote;

			Proxy (IBinder obj) {
				mRemote = obj;
			}

			@Override
			public IBinder asBinder () {
				return mRemote;
			}

			public String getInterfaceDescriptor () {
				return DESCRIPTOR;
			}

			@Override
			public void addListener (com.brinoren.sfs.tenant.module.base.service.IMusicDownloadCallbackListener listener)
					throws RemoteException {
				// Parcels come from a shared pool and are handed back in finally, so they are
				// recycled even when transact or readException throws.
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					// A null listener is sent as a null binder; otherwise the listener's binder is
					// written so the receiver can rebuild it with asInterface.
					parIn.writeStrongBinder ((listener != null)? listener.asBinder (): null);
					// Flag 0 makes this a two-way call: the caller waits for the reply parcel
					// before going on.
					mRemote.transact (Stub.TRANSACTION_addListener, parIn, parOut, 0);
					// Rethrows on this side any exception the remote implementation reported in
					// its reply header.
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void removeListener (com.brinoren.sfs.tenant.module.base.service.IMusicDownloadCallbackListener listener)
					throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					parIn.writeStrongBinder ((listener != null)? listener.asBinder (): null);
					mRemote.transact (Stub.TRANSACTION_removeListener, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void enQueue (MusicDownloadListBean bean) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					// Mirrors the 1/0 presence flag read in onTransact; without it the receiver
					// could not tell a null bean from a present one.
					if (bean != null) {
						parIn.writeInt (1);
						bean.writeToParcel (parIn, 0);
					} else {
						parIn.writeInt (0);
					}
					mRemote.transact (Stub.TRANSACTION_enQueue, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void getFile (boolean flg) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					// true becomes 1 and false 0, matching the non-zero test on the Stub side.
					parIn.writeInt (flg? 1: 0);
					mRemote.transact (Stub.TRANSACTION_getFile, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public long getProgress (String mSeq, int type) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					parIn.writeString (mSeq);
					parIn.writeInt (type);
					mRemote.transact (Stub.TRANSACTION_getProgress, parIn, parOut, 0);
					parOut.readException ();
					// The return value follows the exception header in the reply, so it can only
					// be read after readException has passed.
					return parOut.readLong ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public long getAlbumProgress (List<String> list) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					parIn.writeStringList (list);
					mRemote.transact (Stub.TRANSACTION_getAlbumProgress, parIn, parOut, 0);
					parOut.readException ();
					return parOut.readLong ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public boolean isDownloading (List<String> list) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					parIn.writeStringList (list);
					mRemote.transact (Stub.TRANSACTION_isDownloading, parIn, parOut, 0);
					parOut.readException ();
					// Stub writes 1 for true and 0 for false, and this turns the int back into a
					// boolean.
					return parOut.readInt () != 0;
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public int getStatus (String music_id) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					parIn.writeString (music_id);
					mRemote.transact (Stub.TRANSACTION_getStatus, parIn, parOut, 0);
					parOut.readException ();
					return parOut.readInt ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public String getDownloadDate (String music_id) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					parIn.writeString (music_id);
					mRemote.transact (Stub.TRANSACTION_getDownloadDate, parIn, parOut, 0);
					parOut.readException ();
					return parOut.readString ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void removeCompleteList () throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					mRemote.transact (Stub.TRANSACTION_removeCompleteList, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void removeList (List<String> list) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					parIn.writeStringList (list);
					mRemote.transact (Stub.TRANSACTION_removeList, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void stopDownload (String music_id) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					parIn.writeString (music_id);
					mRemote.transact (Stub.TRANSACTION_stopDownload, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void stopAlbumDownload (List<String> list) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					parIn.writeStringList (list);
					mRemote.transact (Stub.TRANSACTION_stopAlbumDownload, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public List<MusicDownloadListBean> getDownloadList () throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					mRemote.transact (Stub.TRANSACTION_getDownloadList, parIn, parOut, 0);
					parOut.readException ();
					// Rebuilds the list written by writeTypedList, creating each element through
					// MusicDownloadListBean.CREATOR.
					return parOut.createTypedArrayList (MusicDownloadListBean.CREATOR);
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

		}

	}

	/**
	 * These signatures are what a Stub subclass implements and what Proxy forwards; each maps to
	 * the TRANSACTION_ code of the same name.
	 */
	void addListener (com.brinoren.sfs.tenant.module.base.service.IMusicDownloadCallbackListener listener) throws RemoteException;

	void removeListener (com.brinoren.sfs.tenant.module.base.service.IMusicDownloadCallbackListener listener) throws RemoteException;

	void enQueue (MusicDownloadListBean bean) throws RemoteException;

	void getFile (boolean flg) throws RemoteException;

	long getProgress (String mSeq, int type) throws RemoteException;

	long getAlbumProgress (List<String> list) throws RemoteException;

	boolean isDownloading (List<String> list) throws RemoteException;

	int getStatus (String music_id) throws RemoteException;

	String getDownloadDate (String music_id) throws RemoteException;

	void removeCompleteList () throws RemoteException;

	void removeList (List<String> list) throws RemoteException;

	void stopDownload (String music_id) throws RemoteException;

	void stopAlbumDownload (List<String> list) throws RemoteException;

	List<MusicDownloadListBean> getDownloadList () throws RemoteException;

}
