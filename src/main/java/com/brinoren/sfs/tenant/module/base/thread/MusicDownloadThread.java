/*
 * Downloads one music track for a content id. execute() first asks the API for a download URL and
 * number. It then takes the file name from that URL and writes a meta.json describing it into the
 * track's temp folder. Next it streams the audio into that same temp folder and renames the folder
 * to its final location. The steps hand data on through fields: downloadUrl from the first feeds
 * the second, and musicFileName from the second gates and names the third, so they must run in
 * this order.
 */
package com.brinoren.sfs.tenant.module.base.thread;

import android.content.Context;
import android.os.Handler;

import com.brinoren.sfs.libapi.bean.request.DownloadURLRequestBean;
import com.brinoren.sfs.libapi.bean.response.DownloadURLResponseBean;
import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.tenant.module.base.bean.MusicDownloadListBean;
import com.brinoren.sfs.tenant.module.base.bean.MusicMetaBean;
import com.brinoren.sfs.tenant.module.base.exception.DownloadException;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.base.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import net.arnx.jsonic.JSON;

public class MusicDownloadThread extends BaseDownloadThread {

    private String akamaiFQDN;
    private String S3FQDN;
    private String musicFileName = null;
    private String metaJson;
    private int downloadNo;
    private String tenantId;

    /**
     * Copies the ids and key out of the list bean; key is later passed to setProgress as the tag
     * on every progress message.
     */
    public MusicDownloadThread(Context context, MusicDownloadListBean musicDownloadListBean, Handler mHandler )  {

        super(mHandler);

        this.context = context;
        this.contentsId =  musicDownloadListBean.getContentsId();
        this.albumContentsId = musicDownloadListBean.getAlbumContentsId();
        this.key = musicDownloadListBean.getKey();

    }

    @Override
    public void execute() throws DownloadException {
        // A failure in any step lands in the catch below, which wraps it in a DownloadException
        // with cause -1.
        try {
            getNpfUrl();
            getMetaInfoForNPF();
            // musicFileName stays null unless getMetaInfoForNPF reached its assignment, so null
            // means the meta step did not complete.
            if (musicFileName != null) {
                getFile();
                if (!super.getCanceled()) {
                    // Progress jumps to PROGRES_MAX only when no cancel was requested during the
                    // transfer.
                    setProgress(PROGRES_MAX, this.key);
                }
            } else {
                // Thrown inside the try, so the catch below rewraps it with cause -1 before it
                // leaves execute.
                throw new DownloadException(null, -1, null);
            }
        } catch (Exception e) {
            // main流で発生した例外
            throw new DownloadException(e.getMessage(), -1, e);
        } finally {
            // Runs after success and failure alike, so the finish flag is true whenever execute
            // returns or throws.
            super.setFinish(true);
        }
    }

    /**
     * Sends progress 1 before the transfer starts, so the handler hears about the download before
     * any bytes arrive.
     */
    private void getFile() throws DownloadException {
        try {
            setProgress(1, this.key);
            getMusicFile();
        } catch (Exception e) {
            e.printStackTrace();
            throw new DownloadException(e.getMessage(), -1, e);
        }

    }

    /**
     * Fetches fileUrl with GET and holds the whole body in memory. It then hands the bytes to
     * FileManager.saveTmpFile under the music temp area for this album and contents id. Any
     * non-200 status or I/O failure becomes a DownloadException with cause -1.
     */
    private void getThumbnailFile(String fileUrl, String fileName) throws DownloadException {
        ByteArrayOutputStream bas = null;
        InputStream inputStream = null;
        HttpURLConnection urlConn = null;
        try {
            long fileSize = 0;

            // ダウンロードダミー
            setProgress(1, this.key);

            URL url = new URL(fileUrl);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("GET");
            urlConn.setInstanceFollowRedirects(true);
            urlConn.setRequestProperty("http.useragent", Property.getUserAgent());
            urlConn.setConnectTimeout(com.brinoren.sfs.common.core.Property.getHttpTimeOut());
            urlConn.setReadTimeout(Property.getHttpSoTimeOut());
            urlConn.connect();

            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Map<String, List<String>> headers = urlConn.getHeaderFields();
                List<String> contentLength = headers.get("Content-Length");
                if (contentLength != null && !contentLength.isEmpty()) {
                    // fileSize starts at 0, so this equals the Content-Length value; it is only
                    // compared with 0 in the read loop.
                    fileSize = fileSize + Long.parseLong(contentLength.get(0));
                }
                byte[] buf = new byte[256 * 1024];
                long time1 = System.currentTimeMillis();

                inputStream = urlConn.getInputStream();
                int len = 0;
                long currentBuf = System.currentTimeMillis();
                bas = new ByteArrayOutputStream();
                // Stops when read returns -1 at end of stream. While Content-Length was positive,
                // currentBuf moves forward each time more than 100 ms has passed since it last
                // changed.
                while ((len = inputStream.read(buf)) > 0) {
                    if (fileSize > 0) {
                        long localLongTime = System.currentTimeMillis();
                        if (localLongTime - currentBuf > 100) {
                            currentBuf = localLongTime;
                        }
                    }
                    bas.write(buf, 0, len);
                }
                byte[] fileByte = bas.toByteArray();
                FileManager fileManager = new FileManager(this.context);
                fileManager.saveTmpFile(FileManager.TYPE_MUSIC, albumContentsId, contentsId, fileByte, fileName);

            } else {
                // エラー
                throw new DownloadException("error", -1, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new DownloadException(e.getMessage(), -1, e);
        } finally {
            com.brinoren.sfs.tenant.module.base.util.IOUtils.close(bas);
            com.brinoren.sfs.tenant.module.base.util.IOUtils.close(inputStream);
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }

    }

    /**
     * Streams downloadUrl straight to disk as tmpPath/musicFileName, in the temp folder that
     * already holds meta.json. It then renames that folder to the final path, so both files move
     * together.
     */
    private void getMusicFile() throws DownloadException {
        HttpURLConnection urlConn = null;
        InputStream inputStream = null;
        OutputStream os = null;

        try {

            long fileSize = 0;

            URL url = new URL(downloadUrl);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("GET");
            urlConn.setInstanceFollowRedirects(true);
            urlConn.setRequestProperty("http.useragent", Property.getUserAgent());
            urlConn.setConnectTimeout(com.brinoren.sfs.common.core.Property.getHttpTimeOut());
            urlConn.setReadTimeout(Property.getHttpSoTimeOut());
            urlConn.connect();

            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Map<String, List<String>> headers = urlConn.getHeaderFields();
                List<String> contentLength = headers.get("Content-Length");
                if (contentLength != null && !contentLength.isEmpty()) {
                    fileSize = Long.parseLong(contentLength.get(0));
                }
                byte[] buf = new byte[256 * 1024];

                inputStream = urlConn.getInputStream();
                int len = 0;
                long currentBuf = System.currentTimeMillis();
                FileUtil fileUtil = new FileUtil(this.context);
                // フォルダ作成しファイル出力先を選択
                FileManager fileManager = new FileManager(this.context);
                String tmpPath = fileManager.getTmpPath(FileManager.TYPE_MUSIC, this.albumContentsId, this.contentsId);
                File f1 = new File(tmpPath);
                // Creates the temp folder tree if it is missing, before the FileOutputStream is
                // opened inside it.
                if (!f1.exists()){
                    f1.mkdirs();
                }
                File file = new File(f1, musicFileName);
                os = new FileOutputStream(file);

                while ((len = inputStream.read(buf)) > 0) {
                    if (fileSize > 0) {
                        long localLongTime = System.currentTimeMillis();
                        if (localLongTime - currentBuf > 100) {
                            currentBuf = localLongTime;
                        }
                    }
                    os.write(buf, 0, len);
                }
                // Closed before the rename so every byte is flushed to the file. Setting it to
                // null keeps the close calls in finally from acting on it a second time.
                os.close();
                os = null;

                // ファイル移動
                f1 = new File(fileManager.getPath(FileManager.TYPE_MUSIC,albumContentsId));
                // Creates the album-level folder so the rename target's parent exists.
                if (!f1.exists()){
                    f1.mkdirs();
                }

                // Moves the temp contents folder to its final album/contents location.
                fileUtil.renameFolder(fileManager.getTmpPath(FileManager.TYPE_MUSIC,albumContentsId,contentsId), fileManager.getPath(FileManager.TYPE_MUSIC,albumContentsId,contentsId));
            } else {
                // エラー
                throw new DownloadException("error", -1, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new DownloadException(e.getMessage(), -1, e);
        } finally {
            com.brinoren.sfs.tenant.module.base.util.IOUtils.close(os);
            com.brinoren.sfs.tenant.module.base.util.IOUtils.close(inputStream);

            if (urlConn != null) {
                urlConn.disconnect();
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Leaves downloadUrl and downloadNo untouched when the response or its data is null. A null
     * downloadUrl then makes the URL parsing in getMetaInfoForNPF fail.
     */
    private void getNpfUrl() throws Exception {

        //Bean設定
        DownloadURLRequestBean downloadURLRequestBean = new DownloadURLRequestBean();
        downloadURLRequestBean.setContents_id(contentsId);

        //ﾘｸｴｽﾄ実行
        DownloadURLResponseBean downloadURLResponseBean = APIRequestHelper.fetchDownloadURL(downloadURLRequestBean);
        if(downloadURLResponseBean != null && downloadURLResponseBean.getData() != null) {
            downloadUrl = downloadURLResponseBean.getData().getUrl();
            downloadNo = downloadURLResponseBean.getData().GetDownload_no();
        }
    }

    /**
     * Builds the nested bean data.music.contents, holding the file name and contents id, and
     * encodes it as JSON. musicFileName is assigned only after the encoding succeeds, and the JSON
     * is then written as meta.json into the temp folder.
     */
    private void getMetaInfoForNPF() throws Exception {
       String fileName = getFileFromUrl(downloadUrl);
        MusicMetaBean musicMetaBean = new MusicMetaBean();
        MusicMetaBean.MusicMetaDataMusicDataBean music = musicMetaBean.new MusicMetaDataMusicDataBean();
        MusicMetaBean.MusicMetaDataBean metaData = musicMetaBean.new MusicMetaDataBean();
        MusicMetaBean.MusicMetaDataContentsBean contents = musicMetaBean.new MusicMetaDataContentsBean();
        contents.setMusic_filename(fileName);
        contents.setContents_id(contentsId);
        music.setContents(contents);
        metaData.setMusic(music);
        musicMetaBean.setData(metaData);
        // jsonをエンコード
        String jsonize = JSON.encode(musicMetaBean);
        musicFileName = fileName;
        FileManager fileManager = new FileManager(this.context);
        String fileFolder = fileManager.getTmpPath(FileManager.TYPE_MUSIC, this.albumContentsId, this.contentsId);
        String jsonFileName ="meta.json";
        FileUtil fileUtil = new FileUtil(this.context);
        fileUtil.privateTextFileOutput(fileFolder, jsonFileName, jsonize);
    }


    /**
     * Decodes text back into a MusicMetaBean, the reverse of the encode step above.
     */
    private MusicMetaBean parseJSON(String json) {
        return JSON.decode(json, MusicMetaBean.class);
    }

    /**
     * URL.getFile keeps the query, so for a path /a/b/track.m4a with query sig=x it returns
     * /a/b/track.m4a?sig=x. The last segment is track.m4a?sig=x, which cuts to track.m4a. A path
     * ending in a slash, such as /a/b/, yields b, since split drops trailing empty pieces.
     */
    private String getFileFromUrl(String url) throws Exception{
        URL u = new URL(url);
        String fileName = u.getFile();
        String[] tmp = fileName.split("/");
        fileName = tmp[tmp.length - 1];
        if(-1 < fileName.indexOf("?")){
            fileName = fileName.substring(0,fileName.indexOf("?"));
        }
        return fileName;
    }

}
