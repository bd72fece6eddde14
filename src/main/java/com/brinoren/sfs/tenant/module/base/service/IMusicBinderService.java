/*
 * Sends music playback commands and state queries through Android Binder transactions. A Proxy
 * call writes the interface token and its arguments into a pooled Parcel and runs a blocking
 * transact with the method's code. It then reads back an exception mark followed by nothing, an
 * int, or a presence flag plus a track bean. onTransact in the Stub does the mirror steps and
 * invokes the abstract method that a subclass implements. The codes, the descriptor and the
 * argument order together make up the wire format, so both sides must agree on every one of them.
 */
package com.brinoren.sfs.tenant.module.base.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import java.util.List;
import jp.co.dorlelio.GundamFanClub.module.base.service.IMusicCallbackListener;

/**
 * Binder contract between the music player service (SFSMusicPlayerService) and the screens that
 * control it. The Stub runs in the service and unpacks calls; the Proxy runs in the caller and packs
 * them, writing and reading every argument in the same order.
 */
public interface IMusicBinderService extends IInterface {

	/**
	 * Subclass this on the service side and implement the abstract methods; handing out an
	 * instance as the IBinder lets onTransact dispatch incoming calls to it.
	 */
	abstract class Stub extends Binder implements IMusicBinderService {

		/**
		 * Codes count up from FIRST_CALL_TRANSACTION (1) in a fixed order; for example seek is 1 +
		 * 7 = 8. The Proxy sends them and onTransact matches them, so renumbering one side alone
		 * routes calls to the wrong method. The range check in onTransact also assumes addListener
		 * is lowest and getCurrentPlayData highest.
		 */
		static final int TRANSACTION_addListener = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_removeListener = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_sendTrackListDataAndRequestPlay = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_playIndexOf = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_playNext = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_playPrev = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_pauseOrResume = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_seek = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_finishMediaPlayer = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_changeRepeatState = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_changeShuffleState = IBinder.FIRST_CALL_TRANSACTION + 10;
		static final int TRANSACTION_playShuffle = IBinder.FIRST_CALL_TRANSACTION + 11;
		static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 12;
		static final int TRANSACTION_getRepeatState = IBinder.FIRST_CALL_TRANSACTION + 13;
		static final int TRANSACTION_getShuffleState = IBinder.FIRST_CALL_TRANSACTION + 14;
		static final int TRANSACTION_downloadAllTrack = IBinder.FIRST_CALL_TRANSACTION + 15;
		static final int TRANSACTION_downloadSelectedTrack = IBinder.FIRST_CALL_TRANSACTION + 16;
		static final int TRANSACTION_getCurrentPlayData = IBinder.FIRST_CALL_TRANSACTION + 17;

		/**
		 * Written as the interface token by every Proxy call and checked by enforceInterface; it
		 * is also the key queryLocalInterface looks up, so both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.brinoren.sfs.tenant.module.base.service.IMusicBinderService";

		/**
		 * attachInterface registers this object under DESCRIPTOR, which is what lets asInterface
		 * in the same process get it back from queryLocalInterface instead of building a Proxy.
		 */
		public Stub () {
			this.attachInterface (this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null; in the same process the object itself comes back, otherwise a Proxy.
		 */
		public static IMusicBinderService asInterface (IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iIn = obj.queryLocalInterface (DESCRIPTOR);
			// Only an object that really implements this interface is cast and called directly,
			// skipping all parceling.
			if ((iIn != null) && (iIn instanceof IMusicBinderService)) {
				return (IMusicBinderService)iIn;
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
			// INTERFACE_TRANSACTION is the framework's request for the binder's descriptor; it
			// carries no interface token, so it is answered before enforceInterface.
			if (code == INTERFACE_TRANSACTION) {
				parOut.writeString (DESCRIPTOR);
				return true;
			}
			// Codes outside the range go to Binder.onTransact; all 18 codes inside have a case
			// below, so no code reaches the switch without a match.
			if (code < TRANSACTION_addListener || code > TRANSACTION_getCurrentPlayData) {
				return super.onTransact (code, parIn, parOut, flag);
			}
			// Each case reads its arguments in the order the matching Proxy method wrote them. A call
			// with a result writes it after the no-exception mark and returns at once.
			parIn.enforceInterface (DESCRIPTOR);
			// enforceInterface just above throws SecurityException when the token differs from
			// DESCRIPTOR, so no method runs for a parcel built for another interface.
			switch (code) {
				case TRANSACTION_addListener:
					// The listener arrives as a binder and is turned back into an
					// IMusicCallbackListener, through which the service can call into the caller's
					// process.
					this.addListener (IMusicCallbackListener.Stub.asInterface (parIn.readStrongBinder ()));
					break;
				case TRANSACTION_removeListener:
					this.removeListener (IMusicCallbackListener.Stub.asInterface (parIn.readStrongBinder ()));
					break;
				case TRANSACTION_sendTrackListDataAndRequestPlay:
					// Reads the list, then playingIndex, then playlistId, matching trackArgs;
					// swapping the two int reads would silently exchange the values since both are
					// plain ints.
					this.sendTrackListDataAndRequestPlay (parIn.createTypedArrayList (ParcelableSFSMusicMetaDataBean.CREATOR), parIn.readInt (), parIn.readInt ());
					break;
				case TRANSACTION_playShuffle:
					this.playShuffle (parIn.createTypedArrayList (ParcelableSFSMusicMetaDataBean.CREATOR), parIn.readInt (), parIn.readInt ());
					break;
				case TRANSACTION_playIndexOf:
					this.playIndexOf (parIn.readInt ());
					break;
				case TRANSACTION_seek:
					this.seek (parIn.readInt ());
					break;
				case TRANSACTION_playNext:
					this.playNext ();
					break;
				case TRANSACTION_playPrev:
					this.playPrev ();
					break;
				case TRANSACTION_pauseOrResume:
					this.pauseOrResume ();
					break;
				case TRANSACTION_finishMediaPlayer:
					this.finishMediaPlayer ();
					break;
				case TRANSACTION_downloadAllTrack:
					this.downloadAllTrack ();
					break;
				case TRANSACTION_downloadSelectedTrack:
					this.downloadSelectedTrack ();
					break;
				case TRANSACTION_changeRepeatState:
					// The five int-returning calls share replyInt, so each reply is the
					// no-exception mark then one int; isPlaying also answers with an int, which
					// the Proxy returns unchanged.
					return replyInt (parOut, this.changeRepeatState ());
				case TRANSACTION_changeShuffleState:
					return replyInt (parOut, this.changeShuffleState ());
				case TRANSACTION_isPlaying:
					return replyInt (parOut, this.isPlaying ());
				case TRANSACTION_getRepeatState:
					return replyInt (parOut, this.getRepeatState ());
				case TRANSACTION_getShuffleState:
					return replyInt (parOut, this.getShuffleState ());
				// The reply carries a 1 before a non-null bean and a lone 0 for null, because
				// writeToParcel alone cannot express null; the Proxy reads this flag before using
				// CREATOR.
				case TRANSACTION_getCurrentPlayData: {
					ParcelableSFSMusicMetaDataBean res = this.getCurrentPlayData ();
					parOut.writeNoException ();
					if (res != null) {
						parOut.writeInt (1);
						res.writeToParcel (parOut, 0);
					} else {
						parOut.writeInt (0);
					}
					return true;
				}
			}
			// Void calls reach here after break and still write the no-exception mark, because
			// every Proxy call runs readException on the reply.
			parOut.writeNoException ();
			return true;
		}

		/**
		 * The exception mark must come before the value, since the Proxy reads them in that order.
		 */
		private static boolean replyInt (Parcel parOut, int res) {
			parOut.writeNoException ();
			parOut.writeInt (res);
			return true;
		}

		/**
		 * Holds only the remote binder and keeps no call state, so each method builds and recycles
		 * its own Parcels.
		 */
		private static class Proxy implements IMusicBinderService {

			private IBinder mRemote;

			Proxy (IBinder obj) {
				mRemote = obj;
			}

			@Override
			public IBinder asBinder () {
				return mRemote;
			}

			/** A new call parcel with the interface token written; the arguments follow. */
			private static Parcel args () {
				Parcel parIn = Parcel.obtain ();
				parIn.writeInterfaceToken (DESCRIPTOR);
				return parIn;
			}

			private static Parcel trackArgs (List<ParcelableSFSMusicMetaDataBean> list, int playingIndex, int playlistId) {
				Parcel parIn = args ();
				// writeTypedList writes the size and then each bean through its writeToParcel;
				// createTypedArrayList on the Stub side reverses this.
				parIn.writeTypedList (list);
				parIn.writeInt (playingIndex);
				parIn.writeInt (playlistId);
				return parIn;
			}

			private static Parcel intArg (int value) {
				Parcel parIn = args ();
				parIn.writeInt (value);
				return parIn;
			}

			/** Sends parIn, rethrows the service's exception, and returns the reply's int when readsInt (else 0). */
			private int call (int code, Parcel parIn, boolean readsInt) throws RemoteException {
				Parcel parOut = Parcel.obtain ();
				try {
					// Flag 0 makes the transaction two-way, so this blocks until the service's
					// onTransact returns and parOut holds the reply.
					mRemote.transact (code, parIn, parOut, 0);
					// On success this only consumes the no-exception mark, which leaves the int,
					// if any, as the next value to read.
					parOut.readException ();
					return readsInt ? parOut.readInt () : 0;
				} finally {
					// Both Parcels go back to the pool even when transact or readException throws,
					// so callers must not touch parIn after call.
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void addListener (IMusicCallbackListener listener) throws RemoteException {
				Parcel parIn = args ();
				// A null listener is sent as a null binder; otherwise only its binder object
				// travels.
				parIn.writeStrongBinder ((listener != null) ? listener.asBinder () : null);
				call (Stub.TRANSACTION_addListener, parIn, false);
			}

			@Override
			public void removeListener (IMusicCallbackListener listener) throws RemoteException {
				Parcel parIn = args ();
				parIn.writeStrongBinder ((listener != null) ? listener.asBinder () : null);
				call (Stub.TRANSACTION_removeListener, parIn, false);
			}

			@Override
			public void sendTrackListDataAndRequestPlay (List<ParcelableSFSMusicMetaDataBean> list, int playingIndex, int playlistId) throws RemoteException {
				call (Stub.TRANSACTION_sendTrackListDataAndRequestPlay, trackArgs (list, playingIndex, playlistId), false);
			}

			@Override
			public void playShuffle (List<ParcelableSFSMusicMetaDataBean> list, int playingIndex, int playlistId) throws RemoteException {
				call (Stub.TRANSACTION_playShuffle, trackArgs (list, playingIndex, playlistId), false);
			}

			@Override
			public void playIndexOf (int index) throws RemoteException {
				call (Stub.TRANSACTION_playIndexOf, intArg (index), false);
			}

			@Override
			public void seek (int milliSecound) throws RemoteException {
				// Example: seek(1500) sends the token and the int 1500 with code 8; the Stub reads
				// 1500 and calls seek(1500) on the service object.
				call (Stub.TRANSACTION_seek, intArg (milliSecound), false);
			}

			@Override
			public void playNext () throws RemoteException {
				call (Stub.TRANSACTION_playNext, args (), false);
			}

			@Override
			public void playPrev () throws RemoteException {
				call (Stub.TRANSACTION_playPrev, args (), false);
			}

			@Override
			public void pauseOrResume () throws RemoteException {
				call (Stub.TRANSACTION_pauseOrResume, args (), false);
			}

			@Override
			public void finishMediaPlayer () throws RemoteException {
				call (Stub.TRANSACTION_finishMediaPlayer, args (), false);
			}

			@Override
			public void downloadAllTrack () throws RemoteException {
				call (Stub.TRANSACTION_downloadAllTrack, args (), false);
			}

			@Override
			public void downloadSelectedTrack () throws RemoteException {
				call (Stub.TRANSACTION_downloadSelectedTrack, args (), false);
			}

			@Override
			public int changeRepeatState () throws RemoteException {
				return call (Stub.TRANSACTION_changeRepeatState, args (), true);
			}

			@Override
			public int changeShuffleState () throws RemoteException {
				return call (Stub.TRANSACTION_changeShuffleState, args (), true);
			}

			@Override
			public int isPlaying () throws RemoteException {
				return call (Stub.TRANSACTION_isPlaying, args (), true);
			}

			@Override
			public int getRepeatState () throws RemoteException {
				return call (Stub.TRANSACTION_getRepeatState, args (), true);
			}

			@Override
			public int getShuffleState () throws RemoteException {
				return call (Stub.TRANSACTION_getShuffleState, args (), true);
			}

			@Override
			public ParcelableSFSMusicMetaDataBean getCurrentPlayData () throws RemoteException {
				Parcel parIn = args ();
				Parcel parOut = Parcel.obtain ();
				try {
					mRemote.transact (Stub.TRANSACTION_getCurrentPlayData, parIn, parOut, 0);
					parOut.readException ();
					// Reads the presence flag written in onTransact: 0 gives null, any other value
					// means a bean follows and is rebuilt with CREATOR.
					return (parOut.readInt () != 0) ? ParcelableSFSMusicMetaDataBean.CREATOR.createFromParcel (parOut) : null;
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}
		}
	}

	void addListener (IMusicCallbackListener listener) throws RemoteException;

	void removeListener (IMusicCallbackListener listener) throws RemoteException;

	/**
	 * The list and both ints travel in one transaction, so the service receives them together;
	 * playShuffle uses the same layout.
	 */
	void sendTrackListDataAndRequestPlay (List<ParcelableSFSMusicMetaDataBean> list, int playingIndex, int playlistId) throws RemoteException;

	void playIndexOf (int index) throws RemoteException;

	void playNext () throws RemoteException;

	void playPrev () throws RemoteException;

	void pauseOrResume () throws RemoteException;

	void seek (int milliSecound) throws RemoteException;

	void finishMediaPlayer () throws RemoteException;

	int changeRepeatState () throws RemoteException;

	int changeShuffleState () throws RemoteException;

	void playShuffle (List<ParcelableSFSMusicMetaDataBean> list, int playingIndex, int playlistId) throws RemoteException;

	int isPlaying () throws RemoteException;

	int getRepeatState () throws RemoteException;

	int getShuffleState () throws RemoteException;

	void downloadAllTrack () throws RemoteException;

	void downloadSelectedTrack () throws RemoteException;

	ParcelableSFSMusicMetaDataBean getCurrentPlayData () throws RemoteException;

}
