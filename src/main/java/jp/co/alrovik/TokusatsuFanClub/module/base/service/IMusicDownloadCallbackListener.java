/*
 * Defines the binder protocol through which download events are pushed to a listener: the sender
 * holds an IMusicDownloadCallbackListener from asInterface. Each event is either called directly
 * on a same-process Stub or packed by Proxy, sent with transact and unpacked in Stub.onTransact.
 * The five events carry no data (two of them), one string (two) or a byte array (one), and
 * argument order and encoding must match between Proxy and onTransact. Every call waits for a
 * reply and rethrows any exception the listener reported.
 */
package jp.co.alrovik.TokusatsuFanClub.module.base.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMusicDownloadCallbackListener extends IInterface {

	abstract class Stub extends Binder implements IMusicDownloadCallbackListener {

		/**
		 * Wire codes for the five callbacks; each must match between Proxy and onTransact and must
		 * not be renumbered on one side only.
		 */
		static final int TRANSACTION_listUpdate = 1;
		static final int TRANSACTION_endThread = 2;
		static final int TRANSACTION_doException = 3;
		static final int TRANSACTION_deleted = 4;
		static final int TRANSACTION_progressUpdate = 5;

		/**
		 * Checked by enforceInterface at the start of every incoming call, and used as the key for
		 * the local lookup in asInterface.
		 */
		private static final String DESCRIPTOR = "jp.co.alrovik.TokusatsuFanClub.module.base.service.IMusicDownloadCallbackListener";

		public Stub () {
			this.attachInterface (this, DESCRIPTOR);
		}

		/**
		 * Null gives null; a Stub from this process is returned as it is, and any other binder is
		 * wrapped in a Proxy.
		 */
		public static IMusicDownloadCallbackListener asInterface (IBinder obj) {
			if (obj == null) {
				return null;
			} else {
				IInterface iIn = obj.queryLocalInterface (DESCRIPTOR);
				if ((iIn != null) && (iIn instanceof IMusicDownloadCallbackListener)) {
					return (IMusicDownloadCallbackListener)iIn;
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
			switch (code) {
				case TRANSACTION_listUpdate: {
					// Each case checks the token, reads at most one argument, calls the listener
					// method and writes a no-exception reply header.
					parIn.enforceInterface (DESCRIPTOR);
					this.listUpdate ();
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_endThread: {
					parIn.enforceInterface (DESCRIPTOR);
					this.endThread (parIn.readString ());
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_doException: {
					parIn.enforceInterface (DESCRIPTOR);
					// Reads the length-prefixed array that writeByteArray produced in
					// Proxy.doException.
					this.doException (parIn.createByteArray ());
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_deleted: {
					parIn.enforceInterface (DESCRIPTOR);
					this.deleted ();
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_progressUpdate: {
					parIn.enforceInterface (DESCRIPTOR);
					this.progressUpdate (parIn.readString ());
					parOut.writeNoException ();
					return true;
				}
				// Replies to the framework's descriptor query with the interface name.
				case INTERFACE_TRANSACTION: {
					parOut.writeString (DESCRIPTOR);
					return true;
				}
			}
			// Unknown codes go to Binder's default handling.
			return super.onTransact (code, parIn, parOut, flag);
		}

		private static class Proxy implements IMusicDownloadCallbackListener {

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
			public void listUpdate () throws RemoteException {
				// Pooled parcels are handed back in finally, even if the remote call fails.
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					// Flag 0 makes this a two-way call, so the sender blocks until the listener's
					// onTransact has returned.
					mRemote.transact (Stub.TRANSACTION_listUpdate, parIn, parOut, 0);
					// Rethrows any exception the listener wrote into its reply, so a failing
					// listener surfaces at the sender.
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void endThread (String error) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					parIn.writeString (error);
					mRemote.transact (Stub.TRANSACTION_endThread, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void doException (byte[] parameterData) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					parIn.writeByteArray (parameterData);
					mRemote.transact (Stub.TRANSACTION_doException, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void deleted () throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					mRemote.transact (Stub.TRANSACTION_deleted, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void progressUpdate (String mSeq) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					parIn.writeString (mSeq);
					mRemote.transact (Stub.TRANSACTION_progressUpdate, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

		}

	}

	void listUpdate () throws RemoteException;

	void endThread (String error) throws RemoteException;

	void doException (byte[] parameterData) throws RemoteException;

	void deleted () throws RemoteException;

	void progressUpdate (String mSeq) throws RemoteException;

}
