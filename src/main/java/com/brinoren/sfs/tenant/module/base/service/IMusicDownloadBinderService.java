/*
 * Gives this package its own names for the download service binder and its Proxy, while all binder
 * traffic goes through the base interface it extends. asInterface asks the base Stub for an object
 * and returns it directly when it already has this type. Otherwise it wraps the object in a Proxy
 * whose every method forwards to it.
 */
package com.brinoren.sfs.tenant.module.base.service;

import android.os.IBinder;
import android.os.RemoteException;

import com.brinoren.sfs.tenant.module.base.bean.MusicDownloadListBean;

import java.util.List;

/**
 * The download service's binder as this app names it: the same binder contract (methods, codes, descriptor) as
 * jp.co.alrovik.TokusatsuFanClub.module.base.service.IMusicDownloadBinderService, which it extends.
 */
public interface IMusicDownloadBinderService extends jp.co.alrovik.TokusatsuFanClub.module.base.service.IMusicDownloadBinderService {

	/**
	 * A service-side implementation subclasses this, so its local object is both a base Stub and
	 * this interface, and asInterface can return it with no wrapper.
	 */
	abstract class Stub extends jp.co.alrovik.TokusatsuFanClub.module.base.service.IMusicDownloadBinderService.Stub implements IMusicDownloadBinderService {

		/**
		 * Null gives null. The base Stub does the binder work: a local object comes back as it is,
		 * a remote one is wrapped in a Proxy of this type.
		 */
		public static IMusicDownloadBinderService asInterface (IBinder obj) {
			jp.co.alrovik.TokusatsuFanClub.module.base.service.IMusicDownloadBinderService base = jp.co.alrovik.TokusatsuFanClub.module.base.service.IMusicDownloadBinderService.Stub.asInterface (obj);
			// A null result stays null through the cast; a local object made from this Stub passes
			// the instanceof test and is used as is.
			if (base == null || base instanceof IMusicDownloadBinderService) {
				return (IMusicDownloadBinderService)base;
			}
			// Any other result, such as the base Proxy for a remote binder, implements only the
			// base interface, so it is wrapped to give callers this type.
			return new Proxy (base);
		}

		/**
		 * Adds no parceling of its own: each method makes one call on base and passes its result
		 * or exception back unchanged.
		 */
		private static class Proxy implements IMusicDownloadBinderService {

			private final jp.co.alrovik.TokusatsuFanClub.module.base.service.IMusicDownloadBinderService base;

			Proxy (jp.co.alrovik.TokusatsuFanClub.module.base.service.IMusicDownloadBinderService base) {
				this.base = base;
			}

			@Override
			public IBinder asBinder () {
				// Returns the base object's binder, so the wrapper and the base object stand for
				// the same binder.
				return base.asBinder ();
			}

			@Override
			public void addListener (IMusicDownloadCallbackListener listener) throws RemoteException {
				// Takes this package's listener type, a subtype of the base listener, so it passes
				// straight through.
				base.addListener (listener);
			}

			@Override
			public void removeListener (IMusicDownloadCallbackListener listener) throws RemoteException {
				base.removeListener (listener);
			}

			@Override
			public void enQueue (MusicDownloadListBean bean) throws RemoteException {
				base.enQueue (bean);
			}

			@Override
			public void getFile (boolean flg) throws RemoteException {
				base.getFile (flg);
			}

			@Override
			public long getProgress (String mSeq, int type) throws RemoteException {
				return base.getProgress (mSeq, type);
			}

			@Override
			public long getAlbumProgress (List<String> list) throws RemoteException {
				return base.getAlbumProgress (list);
			}

			@Override
			public boolean isDownloading (List<String> list) throws RemoteException {
				return base.isDownloading (list);
			}

			@Override
			public int getStatus (String music_id) throws RemoteException {
				return base.getStatus (music_id);
			}

			@Override
			public String getDownloadDate (String music_id) throws RemoteException {
				return base.getDownloadDate (music_id);
			}

			@Override
			public void removeCompleteList () throws RemoteException {
				base.removeCompleteList ();
			}

			@Override
			public void removeList (List<String> list) throws RemoteException {
				base.removeList (list);
			}

			@Override
			public void stopDownload (String music_id) throws RemoteException {
				base.stopDownload (music_id);
			}

			@Override
			public void stopAlbumDownload (List<String> list) throws RemoteException {
				base.stopAlbumDownload (list);
			}

			@Override
			public List<MusicDownloadListBean> getDownloadList () throws RemoteException {
				return base.getDownloadList ();
			}
		}
	}
}
