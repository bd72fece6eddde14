/*
 * Sends the music requests and routes their results back to one owner. Each execute method fills a
 * request bean with its arguments, creates a new task, registers this object as that task's
 * listener and executes it. The task callbacks implemented here mostly pass the response straight
 * to the MusicTopTaskListener given to the constructor. Exceptions and maintenance results from
 * every task go to the same two callback methods, so those calls alone do not say which request
 * failed. The member certification result is not passed on: it is kept in a field and read later
 * through getMemberCertTaskResponseBean and getMembershipId.
 */
package com.brinoren.sfs.tenant.module.music.listener;

import android.content.Context;

import com.brinoren.sfs.libapi.bean.request.DeleteMyPlaylistRequestBean;
import com.brinoren.sfs.libapi.bean.request.MemberCertRequestBean;
import com.brinoren.sfs.libapi.bean.request.MusicAlbumListRequestBean;
import com.brinoren.sfs.libapi.bean.request.MusicFavoritePlaylistListRequestBean;
import com.brinoren.sfs.libapi.bean.request.MusicGenreListRequestBean;
import com.brinoren.sfs.libapi.bean.request.MusicMyPlaylistListRequestBean;
import com.brinoren.sfs.libapi.bean.request.MusicPlaylistDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.RemovePlaylistFromFavoriteRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.DeleteMyPlaylistResponseBean;
import com.brinoren.sfs.libapi.bean.response.MemberCertResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicAlbumListResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicFavoritePlaylistListResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicGenreListResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicMyPlaylistListResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.RemovePlaylistFromFavoriteResponseBean;
import com.brinoren.sfs.libapi.task.DeleteMyPlaylistTask;
import com.brinoren.sfs.libapi.task.MemberCertTask;
import com.brinoren.sfs.libapi.task.MusicAlbumListTask;
import com.brinoren.sfs.libapi.task.MusicFavoritePlaylistListTask;
import com.brinoren.sfs.libapi.task.MusicGenreListTask;
import com.brinoren.sfs.libapi.task.MusicMyPlaylistListTask;
import com.brinoren.sfs.libapi.task.MusicPlaylistDetailTask;
import com.brinoren.sfs.libapi.task.RemovePlaylistFromFavoriteTask;
import com.brinoren.sfs.libapi.task.listener.DeleteMyPlaylistTaskListener;
import com.brinoren.sfs.libapi.task.listener.MemberCertTaskListener;
import com.brinoren.sfs.libapi.task.listener.MusicAlbumDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.MusicAlbumListTaskListener;
import com.brinoren.sfs.libapi.task.listener.MusicFavoritePlaylistListTaskListener;
import com.brinoren.sfs.libapi.task.listener.MusicGenreListTaskListener;
import com.brinoren.sfs.libapi.task.listener.MusicMyPlaylistListTaskListener;
import com.brinoren.sfs.libapi.task.listener.MusicPlaylistDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.RemovePlaylistFromFavoriteTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;

/**
 * One instance acts as the listener for all nine task types, so a single object receives the
 * callbacks of every request it started.
 */
public class MusicTopRequestListener implements MemberCertTaskListener,
        MusicGenreListTaskListener,
        MusicAlbumListTaskListener,
        MusicAlbumDetailTaskListener,
        MusicMyPlaylistListTaskListener,
        MusicFavoritePlaylistListTaskListener,
        MusicPlaylistDetailTaskListener,
        RemovePlaylistFromFavoriteTaskListener,
        DeleteMyPlaylistTaskListener {


    /**
     * Implemented by the owner to receive results. Each kind of success has its own method, while
     * failures of any request share requestResultOnException and requestResultOnMaintenance.
     */
    public interface MusicTopTaskListener {

        void requestResultOnException(Exception exception);

        void requestResultOnMaintenance(BaseResponseBean responseBean);

        void getMusicAlbumListOnResponse(MusicAlbumListResponseBean responseBean);

        void getMusicMyPlaylistListOnResponse(MusicMyPlaylistListResponseBean responseBean);

        void getMusicFavoritePlaylistListOnResponse(MusicFavoritePlaylistListResponseBean responseBean);

        void getMemberCertOnResponse(MemberCertResponseBean responseBean);

        void deleteMyPlaylistOnResponse(DeleteMyPlaylistResponseBean responseBean);

        void removePlaylistFromFavoriteOnResponse(RemovePlaylistFromFavoriteResponseBean responseBean);

        void confirmDeliveredMusicTrackOnResponse();
    }

    /**
     * Receiver of the passed-on results. Every forwarding callback uses it without a null check,
     * so the constructor must be given a non-null listener.
     */
    private MusicTopTaskListener musicTopTaskInterface;
    private Context context;
    /**
     * Holds the latest member certification response. It is null until memberCertOnResponse runs,
     * and each later response replaces it.
     */
    private MemberCertResponseBean memberCertResponseBean;
    private MusicGenreListResponseBean genreListResponseBean;


    public MusicTopRequestListener(android.content.Context context,
            MusicTopTaskListener listener) {
        super();
        this.context = context;
        musicTopTaskInterface = listener;
    }


    /**
     * The request bean is sent exactly as created, with no fields set. The result is not
     * forwarded; memberCertOnResponse stores it, and callers read it back through getMembershipId
     * once the response has arrived.
     */
    public void executeGetMemberCert() {
        MemberCertRequestBean bean = new MemberCertRequestBean();
        MemberCertTask task = new MemberCertTask();
        task.setListener(this);
        task.execute(bean);
    }

    /**
     * start_no and count are copied into the bean without any range check, so a zero or negative
     * value is sent as given.
     */
    public void executeGetMusicGenreList(int start_no, int count) {
        MusicGenreListRequestBean bean = new MusicGenreListRequestBean();
        bean.setStart_no(start_no);
        bean.setCount(count);
        MusicGenreListTask task = new MusicGenreListTask();
        task.setListener(this);
        task.execute(bean);
    }

    /**
     * Asks for albums in the given genre ids, paged by start_no and count. The response goes
     * through the logging in musicAlbumListOnResponse before it reaches
     * getMusicAlbumListOnResponse.
     */
    public void executeGetMusicAlbumList(String[] genre_id, int start_no, int count) {
        MusicAlbumListRequestBean bean = new MusicAlbumListRequestBean();
        bean.setGenre_id(genre_id);
        bean.setStart_no(start_no);
        bean.setCount(count);
        MusicAlbumListTask task = new MusicAlbumListTask();
        task.setListener(this);
        task.execute(bean);
    }

    /**
     * The response is passed on unchanged through getMusicMyPlaylistListOnResponse, without the
     * checks and logging done on the album list path.
     */
    public void executeGetMusicMyPlaylistList(int start_no, int count) {
        MusicMyPlaylistListRequestBean bean = new MusicMyPlaylistListRequestBean();
        bean.setCount(count);
        bean.setStart_no(start_no);
        MusicMyPlaylistListTask task = new MusicMyPlaylistListTask();
        task.setListener(this);
        task.execute(bean);

    }

    /**
     * Uses the same paging pair as the other list requests, and its response is forwarded
     * unchanged through getMusicFavoritePlaylistListOnResponse.
     */
    public void executeGetMusicFavoritePlaylistList(int start_no, int count) {
        MusicFavoritePlaylistListRequestBean bean = new MusicFavoritePlaylistListRequestBean();
        bean.setStart_no(start_no);
        bean.setCount(count);
        MusicFavoritePlaylistListTask task = new MusicFavoritePlaylistListTask();
        task.setListener(this);
        task.execute(bean);

    }

    /**
     * Errors from this request still reach the shared exception and maintenance callbacks like
     * every other task.
     */
    public void executeGetMusicPlaylistDetail(int playlist_id) {
        MusicPlaylistDetailRequestBean bean = new MusicPlaylistDetailRequestBean();
        bean.setPlaylist_id(playlist_id);
        MusicPlaylistDetailTask task = new MusicPlaylistDetailTask();
        task.setListener(this);
        task.execute(bean);
    }

    public void executeRegistMyPlaylist() {

    }

    public void executeUpdateMyPlaylist() {

    }

    /**
     * Deletes one playlist by id. The result comes back through deleteMyPlaylistOnResponse and is
     * handed to the callback method of the same name.
     */
    public void executeDeleteMyPlaylist(int playlist_id) {
        DeleteMyPlaylistRequestBean bean = new DeleteMyPlaylistRequestBean();
        bean.setPlaylist_id(playlist_id);
        DeleteMyPlaylistTask task = new DeleteMyPlaylistTask();
        task.setListener(this);
        task.execute(bean);
    }

    public void executeAddPlaylistToFavorite() {

    }

    /**
     * Removes one playlist from favorites by id. The result is forwarded through
     * removePlaylistFromFavoriteOnResponse.
     */
    public void executeRemovePlaylistFromFavorite(int playlist_id) {
        RemovePlaylistFromFavoriteRequestBean bean = new RemovePlaylistFromFavoriteRequestBean();
        bean.setPlaylist_id(playlist_id);
        RemovePlaylistFromFavoriteTask task = new RemovePlaylistFromFavoriteTask();

        task.setListener(this);
        task.execute(bean);
    }


    public void executeConfirmPlayMusicTrack() {
    }



    public MusicGenreListResponseBean getMusicTracklist() {
        return null;
    }


    @Override
    public void musicAlbumListOnResponse(MusicAlbumListResponseBean responseBean) {
        // These checks only log. Every response is still forwarded below, including a null one,
        // one with an error result code and one with missing data, so the receiver must handle
        // those cases itself.
        if (responseBean != null) {
            if (responseBean.getHead() != null) {
                if ( responseBean.getHead().getResultCode() != null ) {
                    // Result codes beginning with E are logged as errors. Any other code, or a
                    // missing head or code, passes without a log line.
                    if( responseBean.getHead().getResultCode().startsWith("E")) {
                        BLog.e( "musicAlbumListOnResponse resultCode : %s", responseBean.getHead().getResultCode());
                    }
                }
            }
            // Missing data is logged separately from the result code, so a response can produce
            // both log lines.
            if( responseBean.getData() == null ) {
                BLog.e( "musicAlbumListOnResponse dataAttr is null");
            }
        }
        musicTopTaskInterface.getMusicAlbumListOnResponse(responseBean);
    }

    @Override
    public void musicAlbumDetailOnResponse(MusicAlbumDetailResponseBean responseBean) {

    }

    @Override
    public void musicGenreListOnResponse(MusicGenreListResponseBean responseBean) {
    }

    @Override
    public void musicMyPlaylistListOnResponse(MusicMyPlaylistListResponseBean responseBean) {
        musicTopTaskInterface.getMusicMyPlaylistListOnResponse(responseBean);
    }

    @Override
    public void musicFavoritePlaylistListOnResponse(MusicFavoritePlaylistListResponseBean responseBean) {
        musicTopTaskInterface.getMusicFavoritePlaylistListOnResponse(responseBean);
    }

    @Override
    public void musicPlaylistDetailOnResponse(MusicPlaylistDetailResponseBean response) {

    }

    /**
     * Genre list failures use the same shared callback as every other request, so the exception
     * itself is the only clue to which call failed.
     */
    @Override
    public void musicGenreListOnException(Exception exception) {
        musicTopTaskInterface.requestResultOnException(exception);
    }

    /**
     * Each Mentenance callback passes its BaseResponseBean on unchanged to
     * requestResultOnMaintenance.
     */
    @Override
    public void musicGenreListOnMentenance(BaseResponseBean baseResponseBean) {
        musicTopTaskInterface.requestResultOnMaintenance(baseResponseBean);
    }

    @Override
    public void musicAlbumListOnException(Exception exception) {
        musicTopTaskInterface.requestResultOnException(exception);
    }

    @Override
    public void musicAlbumListOnMentenance(BaseResponseBean baseResponseBean) {
        musicTopTaskInterface.requestResultOnMaintenance(baseResponseBean);
    }

    @Override
    public void musicAlbumDetailOnException(Exception exception) {
        musicTopTaskInterface.requestResultOnException(exception);
    }

    @Override
    public void musicAlbumDetailOnMentenance(BaseResponseBean baseResponseBean) {
        musicTopTaskInterface.requestResultOnMaintenance(baseResponseBean);
    }

    @Override
    public void musicFavoritePlaylistListOnException(Exception exception) {
        musicTopTaskInterface.requestResultOnException(exception);
    }

    @Override
    public void musicFavoritePlaylistListOnMentenance(BaseResponseBean baseResponseBean) {
        musicTopTaskInterface.requestResultOnMaintenance(baseResponseBean);
    }

    @Override
    public void musicMyPlaylistListOnException(Exception exception) {
        musicTopTaskInterface.requestResultOnException(exception);
    }

    @Override
    public void musicMyPlaylistListOnMentenance(BaseResponseBean baseResponseBean) {
        musicTopTaskInterface.requestResultOnMaintenance(baseResponseBean);
    }

    @Override
    public void musicPlaylistDetailOnException(Exception exception) {
        musicTopTaskInterface.requestResultOnException(exception);
    }

    @Override
    public void musicPlaylistDetailOnMentenance(BaseResponseBean baseResponseBean) {
        musicTopTaskInterface.requestResultOnMaintenance(baseResponseBean);
    }


    /**
     * The delete result is forwarded whatever it contains. Failures arrive through the two
     * callbacks that follow instead of this one.
     */
    @Override
    public void deleteMyPlaylistOnResponse(DeleteMyPlaylistResponseBean responseBean) {
        musicTopTaskInterface.deleteMyPlaylistOnResponse(responseBean);
    }


    @Override
    public void deleteMyPlaylistOnException(Exception exception) {
        musicTopTaskInterface.requestResultOnException(exception);
    }

    @Override
    public void deleteMyPlaylistOnMentenance(BaseResponseBean baseResponseBean) {
        musicTopTaskInterface.requestResultOnMaintenance(baseResponseBean);
    }

    @Override
    public void removePlaylistFromFavoriteOnResponse(RemovePlaylistFromFavoriteResponseBean responseBean) {
        musicTopTaskInterface.removePlaylistFromFavoriteOnResponse(responseBean);
    }

    @Override
    public void removePlaylistFromFavoriteOnException(Exception exception) {
        musicTopTaskInterface.requestResultOnException(exception);
    }

    @Override
    public void removePlaylistFromFavoriteOnMentenance(BaseResponseBean baseResponseBean) {
        musicTopTaskInterface.requestResultOnMaintenance(baseResponseBean);
    }


    /**
     * This success callback does not call the listener. It keeps the response so that the getters
     * below can read it.
     */
    @Override
    public void memberCertOnResponse(MemberCertResponseBean responseBean) {
        this.memberCertResponseBean = responseBean;
    }

    /**
     * Returns null until a certification response has been stored.
     */
    public MemberCertResponseBean getMemberCertTaskResponseBean() {
        return this.memberCertResponseBean;

    }

    @Override
    public void memberCertOnException(Exception exception) {
        musicTopTaskInterface.requestResultOnException(exception);
    }

    @Override
    public void memberCertOnMentenance(BaseResponseBean baseResponseBean) {
        musicTopTaskInterface.requestResultOnMaintenance(baseResponseBean);
    }


    /**
     * Checks the stored response, then its data, and returns null if either is missing. For
     * example, before the executeGetMemberCert result arrives, or when that response has no data,
     * the caller gets null rather than an exception. Using Integer as the return type is what lets
     * null mean "not known".
     */
    public Integer getMembershipId() {
        if( memberCertResponseBean != null ) {
            if( memberCertResponseBean.getData() != null ) {
                return memberCertResponseBean.getData().getMembership_id();
            }
        }
        return null;
    }



}
