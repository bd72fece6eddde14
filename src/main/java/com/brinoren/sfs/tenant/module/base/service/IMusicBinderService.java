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

	abstract class Stub extends Binder implements IMusicBinderService {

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

		private static final String DESCRIPTOR = "com.brinoren.sfs.tenant.module.base.service.IMusicBinderService";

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
			// Each case reads its arguments in the order the matching Proxy method wrote them.
			switch (code) {
				case TRANSACTION_addListener: {
					parIn.enforceInterface (DESCRIPTOR);
					IMusicCallbackListener listener = IMusicCallbackListener.Stub.asInterface (parIn.readStrongBinder ());
					this.addListener (listener);
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_removeListener: {
					parIn.enforceInterface (DESCRIPTOR);
					IMusicCallbackListener listener = IMusicCallbackListener.Stub.asInterface (parIn.readStrongBinder ());
					this.removeListener (listener);
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_sendTrackListDataAndRequestPlay: {
					parIn.enforceInterface (DESCRIPTOR);
					List<ParcelableSFSMusicMetaDataBean> list = parIn.createTypedArrayList (ParcelableSFSMusicMetaDataBean.CREATOR);
					int playingIndex = parIn.readInt ();
					int playlistId = parIn.readInt ();
					this.sendTrackListDataAndRequestPlay (list, playingIndex, playlistId);
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_playIndexOf: {
					parIn.enforceInterface (DESCRIPTOR);
					int index = parIn.readInt ();
					this.playIndexOf (index);
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_playNext: {
					parIn.enforceInterface (DESCRIPTOR);
					this.playNext ();
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_playPrev: {
					parIn.enforceInterface (DESCRIPTOR);
					this.playPrev ();
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_pauseOrResume: {
					parIn.enforceInterface (DESCRIPTOR);
					this.pauseOrResume ();
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_seek: {
					parIn.enforceInterface (DESCRIPTOR);
					int milliSecound = parIn.readInt ();
					this.seek (milliSecound);
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_finishMediaPlayer: {
					parIn.enforceInterface (DESCRIPTOR);
					this.finishMediaPlayer ();
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_changeRepeatState: {
					parIn.enforceInterface (DESCRIPTOR);
					int res = this.changeRepeatState ();
					parOut.writeNoException ();
					parOut.writeInt (res);
					return true;
				}
				case TRANSACTION_changeShuffleState: {
					parIn.enforceInterface (DESCRIPTOR);
					int res = this.changeShuffleState ();
					parOut.writeNoException ();
					parOut.writeInt (res);
					return true;
				}
				case TRANSACTION_playShuffle: {
					parIn.enforceInterface (DESCRIPTOR);
					List<ParcelableSFSMusicMetaDataBean> list = parIn.createTypedArrayList (ParcelableSFSMusicMetaDataBean.CREATOR);
					int playingIndex = parIn.readInt ();
					int playlistId = parIn.readInt ();
					this.playShuffle (list, playingIndex, playlistId);
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_isPlaying: {
					parIn.enforceInterface (DESCRIPTOR);
					int res = this.isPlaying ();
					parOut.writeNoException ();
					parOut.writeInt (res);
					return true;
				}
				case TRANSACTION_getRepeatState: {
					parIn.enforceInterface (DESCRIPTOR);
					int res = this.getRepeatState ();
					parOut.writeNoException ();
					parOut.writeInt (res);
					return true;
				}
				case TRANSACTION_getShuffleState: {
					parIn.enforceInterface (DESCRIPTOR);
					int res = this.getShuffleState ();
					parOut.writeNoException ();
					parOut.writeInt (res);
					return true;
				}
				case TRANSACTION_downloadAllTrack: {
					parIn.enforceInterface (DESCRIPTOR);
					this.downloadAllTrack ();
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_downloadSelectedTrack: {
					parIn.enforceInterface (DESCRIPTOR);
					this.downloadSelectedTrack ();
					parOut.writeNoException ();
					return true;
				}
				case TRANSACTION_getCurrentPlayData: {
					parIn.enforceInterface (DESCRIPTOR);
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
				case INTERFACE_TRANSACTION: {
					parOut.writeString (DESCRIPTOR);
					return true;
				}
			}
			return super.onTransact (code, parIn, parOut, flag);
		}

		private static class Proxy implements IMusicBinderService {

			private IBinder mRemote;

			Proxy (IBinder obj) {
				mRemote = obj;
			}

			@Override
			public IBinder asBinder () {
				return mRemote;
			}

			@Override
			public void addListener (IMusicCallbackListener listener) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					parIn.writeStrongBinder ((listener != null) ? listener.asBinder () : null);
					mRemote.transact (Stub.TRANSACTION_addListener, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void removeListener (IMusicCallbackListener listener) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					parIn.writeStrongBinder ((listener != null) ? listener.asBinder () : null);
					mRemote.transact (Stub.TRANSACTION_removeListener, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void sendTrackListDataAndRequestPlay (List<ParcelableSFSMusicMetaDataBean> list, int playingIndex, int playlistId) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					parIn.writeTypedList (list);
					parIn.writeInt (playingIndex);
					parIn.writeInt (playlistId);
					mRemote.transact (Stub.TRANSACTION_sendTrackListDataAndRequestPlay, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void playIndexOf (int index) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					parIn.writeInt (index);
					mRemote.transact (Stub.TRANSACTION_playIndexOf, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void playNext () throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					mRemote.transact (Stub.TRANSACTION_playNext, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void playPrev () throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					mRemote.transact (Stub.TRANSACTION_playPrev, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void pauseOrResume () throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					mRemote.transact (Stub.TRANSACTION_pauseOrResume, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void seek (int milliSecound) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					parIn.writeInt (milliSecound);
					mRemote.transact (Stub.TRANSACTION_seek, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void finishMediaPlayer () throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					mRemote.transact (Stub.TRANSACTION_finishMediaPlayer, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public int changeRepeatState () throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					mRemote.transact (Stub.TRANSACTION_changeRepeatState, parIn, parOut, 0);
					parOut.readException ();
					return parOut.readInt ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public int changeShuffleState () throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					mRemote.transact (Stub.TRANSACTION_changeShuffleState, parIn, parOut, 0);
					parOut.readException ();
					return parOut.readInt ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void playShuffle (List<ParcelableSFSMusicMetaDataBean> list, int playingIndex, int playlistId) throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					parIn.writeTypedList (list);
					parIn.writeInt (playingIndex);
					parIn.writeInt (playlistId);
					mRemote.transact (Stub.TRANSACTION_playShuffle, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public int isPlaying () throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					mRemote.transact (Stub.TRANSACTION_isPlaying, parIn, parOut, 0);
					parOut.readException ();
					return parOut.readInt ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public int getRepeatState () throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					mRemote.transact (Stub.TRANSACTION_getRepeatState, parIn, parOut, 0);
					parOut.readException ();
					return parOut.readInt ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public int getShuffleState () throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					mRemote.transact (Stub.TRANSACTION_getShuffleState, parIn, parOut, 0);
					parOut.readException ();
					return parOut.readInt ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void downloadAllTrack () throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					mRemote.transact (Stub.TRANSACTION_downloadAllTrack, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public void downloadSelectedTrack () throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					mRemote.transact (Stub.TRANSACTION_downloadSelectedTrack, parIn, parOut, 0);
					parOut.readException ();
				} finally {
					parOut.recycle ();
					parIn.recycle ();
				}
			}

			@Override
			public ParcelableSFSMusicMetaDataBean getCurrentPlayData () throws RemoteException {
				Parcel parIn = Parcel.obtain ();
				Parcel parOut = Parcel.obtain ();
				try {
					parIn.writeInterfaceToken (DESCRIPTOR);
					mRemote.transact (Stub.TRANSACTION_getCurrentPlayData, parIn, parOut, 0);
					parOut.readException ();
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
