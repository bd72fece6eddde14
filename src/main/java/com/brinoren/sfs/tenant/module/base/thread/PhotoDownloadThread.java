/*
 * Downloads one photo and its thumbnail into local storage, then writes info files for the photo
 * and for its album. The constructor fills the fields from a DownloadListBean. execute then runs
 * getMetaInfo, getUrl and getFile in that order. getMetaInfo reads meta.json and may replace the
 * title, caption, file name and thumbnail URL. getUrl asks the API for the download URL. getFile
 * fetches both images, reports progress through setProgress and saves everything through
 * FileManager. Any failure reaches the caller as a DownloadException.
 */
package com.brinoren.sfs.tenant.module.base.thread;

import android.content.Context;
import android.os.Handler;

import com.brinoren.sfs.libapi.bean.request.DownloadURLRequestBean;
import com.brinoren.sfs.libapi.bean.response.DownloadURLResponseBean;
import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.tenant.module.base.bean.DownloadListBean;
import com.brinoren.sfs.tenant.module.base.exception.DownloadException;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.base.util.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import net.arnx.jsonic.JSON;

public class PhotoDownloadThread extends BaseDownloadThread {
	
	/**
	 * Host part of the secure photo URL; it is set from Property in getUrl just before that URL is
	 * built.
	 */
	private String akamaiFQDN;
	/**
	 * Host that meta.json is fetched from; it is set in getMetaInfo.
	 */
	private String S3FQDN;
	private String tenantId;
	/**
	 * Raw meta.json text, with every line ended by a newline; it is kept after parsing.
	 */
	private String metaJson;
	/**
	 * Number returned by the download URL API together with the URL.
	 */
	private int downloadNo;
	/**
	 * Comes from the bean, and meta.json may replace it. getFile opens a second connection from
	 * this URL, so the thumbnail is required for the download to succeed.
	 */
	private String downloadThumbUrl = null;
	private String fileName;
	
	/**
	 * Album values pass unchanged from the bean into the PhotoAlbumInfo written at the end of
	 * getFile.
	 */
	private String albumImageUrl;
	private String albumTitle;
	private int albumPrice;
	private boolean albumIsFree;
	private String albumStartDate;
	private int albumCondition;
	
	/**
	 * Slide number from the bean, stored in the photo's ContentsInfo.
	 */
	private int slide_no;

	/**
	 * The order matters. getMetaInfo is the only place tenantId is set, and it may change
	 * fileName, and getUrl formats both into the photo URL. getFile needs the downloadUrl that
	 * getUrl stores.
	 */
	@Override
	public void execute() throws DownloadException
	{
		try {
			getMetaInfo();
			getUrl();
			// downloadUrl stays null when the API returns no response or no data, so execute fails
			// here before any network read of the image.
			if( this.downloadUrl == null ) throw new DownloadException(null, -1, null);
			getFile( );
			// A canceled download is not pushed to full progress, although getFile has already
			// finished.
			if( !super.getCanceled() ) {
				setProgress(PROGRES_MAX, key);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// A DownloadException is rethrown as it is, so its message and code survive. Any other
			// exception is wrapped with code -1.
			if( e instanceof DownloadException ) throw (DownloadException)e;
			throw new DownloadException(e.getMessage(), -1, e);
		} finally {
			// Runs on success, on failure and on cancel, so the finish flag is always raised.
			super.setFinish(true);
		}
	}

	/**
	 * Both connections are opened and checked before either body is read. This lets the
	 * Content-Length values of the large image and the thumbnail add up to one progress total that
	 * covers both reads.
	 */
	private void getFile() throws DownloadException {

		HttpURLConnection connL = null;
		HttpURLConnection connS = null;
		InputStream isL = null;
		ByteArrayOutputStream baosL = null;
		InputStream isS = null;
		ByteArrayOutputStream baosS = null;

		try {
		    String cname = "Content-Length";  
			String cvalue = "";
			final int READ_AND_WRITE_BUFFER = 256*1024;
			long inputlength = 0;
			
			// Progress 1 signals that the transfer has started before any byte arrives.
			setProgress(1, key);
			URL url = new URL(downloadUrl);
			connL = (HttpURLConnection)url.openConnection();

			connL.setRequestMethod("GET");
			connL.setInstanceFollowRedirects(true);
			connL.setRequestProperty("http.useragent", Property.getUserAgent());
			connL.setConnectTimeout(com.brinoren.sfs.common.core.Property.getHttpTimeOut());
			connL.setReadTimeout(Property.getHttpSoTimeOut());
			connL.connect();

			// A non-200 reply fails the whole download before anything is written to storage.
			if( connL.getResponseCode() != HttpURLConnection.HTTP_OK ) {
				throw new DownloadException("error", -1, null);
			}
			
	        Map<String, List<String>> headerMap = connL.getHeaderFields();  
			// When there is no Content-Length header, inputlength stays 0 and the read loops skip
			// intermediate progress. A non-numeric value makes parseLong throw, and the catch
			// below wraps that.
			if( headerMap.size() > 0 ) {
		        List<String> valueList = headerMap.get(cname);  
				if( valueList != null && !valueList.isEmpty() ) {
					cvalue = valueList.get(0);
					inputlength = Long.parseLong(cvalue);
				}
			}
			
			URL urlS = new URL(downloadThumbUrl);
			connS = (HttpURLConnection)urlS.openConnection();
			connS.setRequestMethod("GET");
			connS.setInstanceFollowRedirects(true);
			connS.setRequestProperty("http.useragent", Property.getUserAgent());
			connS.setConnectTimeout(com.brinoren.sfs.common.core.Property.getHttpTimeOut());
			connS.setReadTimeout(Property.getHttpSoTimeOut());
			connS.connect();

			if( connS.getResponseCode() != HttpURLConnection.HTTP_OK ) {
				throw new DownloadException("error", -1, null);
			}
			
	        Map<String, List<String>> headerMapS = connS.getHeaderFields();  
			if( headerMapS.size() > 0 ) {
		        List<String> valueList = headerMapS.get(cname);  
				if( valueList != null && !valueList.isEmpty() ) {
					cvalue = valueList.get(0);
					// Example: 3,000,000 bytes for the large image plus 100,000 for the thumbnail
					// gives an inputlength of 3,100,000.
					inputlength += Long.parseLong(cvalue);
				}
			}
			
			
			byte[] bufferL = new byte[READ_AND_WRITE_BUFFER];
			byte[] bufferS = new byte[READ_AND_WRITE_BUFFER];
			
			
			isL = connL.getInputStream();
			int lengthL = 0;
			long dur = 0;
			long nowTime = 0;
			long readTotal = 0;
			long preTime = System.currentTimeMillis();
			baosL = new ByteArrayOutputStream();
			// Each read adds to readTotal, and progress is pushed at most about once per 100 ms.
			// Example: after 1,550,000 of 3,100,000 bytes the value is half of PROGRES_MAX. The
			// product is computed as a long before it is cast to int.
			while( ( lengthL = isL.read(bufferL) ) > 0 )
			{
				readTotal += lengthL;
				if( inputlength > 0 ){
					nowTime = System.currentTimeMillis();
					dur = nowTime - preTime;
					if ( dur > 100L ) {
						preTime = nowTime;
						setProgress((int)(readTotal * PROGRES_MAX / inputlength), key);
					}
				}
				baosL.write(bufferL, 0, lengthL);
			}
			// The whole image is held in memory before it is saved.
			byte[] dataL = baosL.toByteArray();

			FileManager manager = new FileManager(context);
			// The large image is saved before the thumbnail stream is read, so a later failure can
			// leave it stored without its thumbnail or info files.
			manager.saveJpegFile(2, albumContentsId, contentsId, dataL, false);
			
			isS = connS.getInputStream();
			int lengthS = 0;
			// Only the timer restarts. readTotal carries over, so thumbnail progress continues
			// from where the large image ended.
			preTime = System.currentTimeMillis();
			baosS = new ByteArrayOutputStream();
			while( ( lengthS = isS.read(bufferS) ) > 0 )
			{
				readTotal += lengthS;
				if( inputlength > 0 ){
					nowTime = System.currentTimeMillis();
					dur = nowTime - preTime;
					if ( dur > 100L ) {
						preTime = nowTime;
						setProgress((int)(readTotal * PROGRES_MAX / inputlength), key);
					}
				}
				baosS.write(bufferS, 0, lengthS);
			}
			byte[] dataS = baosS.toByteArray();
			
			// The thumbnail goes through saveFile with true, while the large image used
			// saveJpegFile with false. All four saves here pass 2 and the album contents id.
			manager.saveFile(2, albumContentsId, contentsId, dataS, true);
			
			// ContentsInfo is an inner class of FileManager, so it needs a FileManager instance to
			// be created.
			FileManager.ContentsInfo contentsInfo = new FileManager(context).new ContentsInfo();
			boolean bFree = false;
			// A price of exactly 0 marks the photo free. Any other value, including a negative
			// one, leaves it not free.
			if( this.price == 0 ) bFree = true;
			contentsInfo.setIsFree( bFree );
	        contentsInfo.setCaption( caption );
	        contentsInfo.setTitle( title );
    		contentsInfo.setSlideNo( slide_no );
	        
			manager.saveInfoFile(2, albumContentsId, contentsId, contentsInfo);

			//アルバム情報を保存
			FileManager.PhotoAlbumInfo albumInfo = new FileManager(context).new PhotoAlbumInfo();
			// These values come straight from the constructor and are not touched by meta.json.
			albumInfo.setImageUrl(albumImageUrl);
	        albumInfo.setTitle(albumTitle);
	        albumInfo.setPrice(albumPrice);
	        albumInfo.setIsFree(albumIsFree);
	        albumInfo.setStartDate(albumStartDate);
	        albumInfo.setCondition(albumCondition);
	        manager.saveAlbumInfoFile(2, albumContentsId, albumInfo);

		} catch(Exception e) {
			e.printStackTrace();
			throw new DownloadException(e.getMessage(), -1, e);
		} finally {
			// Every stream is closed and each opened connection is disconnected, whether the
			// method succeeded or failed.
			IOUtils.close(baosL);
			IOUtils.close(baosS);
			IOUtils.close(isL);
			IOUtils.close(isS);
			if (connL != null) connL.disconnect();
			if (connS != null) connS.disconnect();
		}

	}
	
	
	private void getUrl() throws Exception {
		
		akamaiFQDN = Property.getAkamaiDomain();
	  String photoUrl = String.format("http://%s/secure/%s/photo/%d/%s", akamaiFQDN, tenantId, contentsId, fileName);		
		DownloadURLRequestBean request = new DownloadURLRequestBean();
		request.setContents_id(contentsId);
		request.setUrl(photoUrl);
		DownloadURLResponseBean response = APIRequestHelper.fetchDownloadURL(request);
		if( response != null && response.getData() != null ) {
			super.downloadUrl = response.getData().getUrl();
			downloadNo = response.getData().GetDownload_no();
		}

	}
	
	private void getMetaInfo() throws Exception {
		
		HttpURLConnection conn = null;
		InputStream in  = null;
		BufferedReader reader = null;
		StringBuffer response = new StringBuffer();
		String temp = null;
		
		try {
			//photo用のFQDNはS3
			S3FQDN = Property.getS3Domain();
			tenantId = com.brinoren.sfs.libtenant.Property.getTenantId();
			
			String metaUrl = String.format("http://%s/contents/%s/photo/%d/meta.json", S3FQDN, tenantId, contentsId);		
		    
			URL url = new URL(metaUrl);
			conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod( "GET" );
			conn.setInstanceFollowRedirects( true );
			conn.setRequestProperty("http.useragent", Property.getUserAgent());
			conn.setConnectTimeout(com.brinoren.sfs.common.core.Property.getHttpTimeOut());
			conn.setReadTimeout(Property.getHttpSoTimeOut());
			conn.connect();
			if( conn.getResponseCode() != HttpURLConnection.HTTP_OK ) {
				throw new DownloadException("error", -1, null);
			}
			
			in = conn.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in));
			while ((temp = reader.readLine()) != null) {
				response.append(temp + "\n");
			}
			
			metaJson = response.toString();

			Body body = parseJSON(metaJson);

			if (body != null && body.getData() != null
					&& body.getData().getPhoto() != null) {
                    // If contents_id is missing while contents is present, the equals call throws
                    // a NullPointerException, and the catch wraps it like any other error.
                    Contents contents = body.getData().getPhoto().getContents();
                    // only take over the metadata when it belongs to this content
                    if( contents != null && contents.getContents_id().equals(String.valueOf(contentsId)) )
                    {
				// Values are copied even when null, so a key missing from a matching meta.json
				// clears the value the bean supplied.
				title = contents.getPhoto_title();
                caption = contents.getCaption();
                fileName = contents.getFilename();
                	downloadThumbUrl = contents.getImage_small_url();
                    }
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			throw new DownloadException(e.getMessage(), -1, e);
		} finally {
			IOUtils.close(reader);
			IOUtils.close(in);
			if (conn != null) conn.disconnect();
		}

	}
	
	/**
	 * JSONIC maps the keys of the JSON object onto Body and its nested classes through their
	 * setters and fields.
	 */
	private Body parseJSON(String json) {
		Body entityBody = JSON.decode(json, Body.class);
		return entityBody;
	}
    
	/**
	 * Shape of data.photo.contents in meta.json. Only the id, the title, the caption, the file
	 * name and the small image URL are read in this class.
	 */
	private class Contents {
		public void setFilename(String value) {this.filename = value;}
		public String getFilename() {return this.filename;}
		private String filename = null;
		public void setContents_id(String value) {
			this.contents_id = value;
		}
		public String getContents_id() {
			return contents_id;
		}
		private String contents_id = null;
		
		public void setPhoto_title(String value) {
            this.photo_title = value;
        }
        public String getPhoto_title() {
            return photo_title;
        }
        private String photo_title = null;
        
        public void setCaption(String value) {
            this.caption = value;
        }
        public String getCaption() {
            return caption;
        }
        private String caption = null;
        
        public void setImage_big_url(String value) {this.image_big_url = value;}
        public String getImage_big_url() {return image_big_url;}
        private String image_big_url = null;
        
        public void setImage_mid_url(String value) {this.image_mid_url = value;}
        public String getImage_mid_url() {return image_mid_url;}
        private String image_mid_url = null;
        
        public void setImage_small_url(String value) {this.image_small_url = value;}
        public String getImage_small_url() {return image_small_url;}
        private String image_small_url = null;
	}
	
   private class Contents_lang {
        public void setLang_code(String value) {this.lang_code = value;}
        public String getLang_code() {return lang_code;}
        String lang_code;
        
        public void setPhoto_title(String value) {this.photo_title = value;}
        public String getPhoto_title() {return photo_title;}
        String photo_title;
        
        public void setPhoto_title_kn(String value) {this.photo_title_kn = value;}
        public String getPhoto_title_kn() {return photo_title_kn;}
        String photo_title_kn;
        
        public void setPhoto_genre_nm(String value) {this.photo_genre_nm = value;}
        public String getPhoto_genre_nm() {return photo_genre_nm;}
        String photo_genre_nm;
        
        public void setCaption(String value) {this.caption = value;}
        public String getCaption() {return caption;}
        String caption;
        
        public void setCopyright_text(String value) {this.copyright_text = value;}
        public String getCopyright_text() {return copyright_text;}
        String copyright_text;
        
    }

   private class Album_lang {
        public void setLang_code(String value) {this.lang_code = value;}
        public String getLang_code() {return lang_code;}
        String lang_code;
        
        public void setP_album_title(String value) {this.p_album_title = value;}
        public String getP_album_title() {return p_album_title;}
        String p_album_title;
        
        public void setP_album_title_kn(String value) {this.p_album_title_kn = value;}
        public String getP_album_title_kn() {return p_album_title_kn;}
        String p_album_title_kn;
        
        public void setPhoto_genre_nm(String value) {this.photo_genre_nm = value;}
        public String getPhoto_genre_nm() {return photo_genre_nm;}
        String photo_genre_nm;
        
        public void setCaption(String value) {this.caption = value;}
        public String getCaption() {return caption;}
        String caption;
        
        public void setCopyright_text(String value) {this.copyright_text = value;}
        public String getCopyright_text() {return copyright_text;}
        String copyright_text;
        
        
    }
   
   /**
    * Holds the contents object found under data.photo.
    */
   private class Photo{
       
       public void setContents(Contents value) {this.contents = value;}
       public Contents getContents() {return contents;}
       private Contents contents = null;
       
   }

   
   /**
    * Top level of meta.json, with a head section and a data section.
    */
   private class Body {
       private HeadAttr head;
       private DataAttr data;
       public void setHead(HeadAttr value) {this.head = value;}
       public HeadAttr getHead() {return head;}
       
       public void setData(DataAttr value) {this.data = value;}
       public DataAttr getData() {return data;}

       
   }
   
   private class DataAttr{
       
       private Photo photo;
       
       public void setPhoto(Photo value){this.photo= value;}
       public Photo getPhoto(){ return photo;}
       
      
   }
   

   /**
    * Head section of meta.json; updateDate is not read in this class.
    */
   private class HeadAttr{
       private String updateDate;
       
       public void setUpdateDate(String value){this.updateDate=value;}
       public String getUpdateDate(){ return updateDate;}
       
   }
   
   /**
    * The fields are filled from the bean so that every value exists even when meta.json does not
    * match this content. context, contentsId, albumContentsId, key, price, caption and title are
    * inherited fields.
    */
   public PhotoDownloadThread(Context context, DownloadListBean bean, Handler handler) {
       super(handler);
       this.context = context;
       contentsId = bean.getContentsId();
       albumContentsId = bean.getAlbumContentsId();
       key = bean.getKey();
       downloadThumbUrl = bean.getDownloadThumbUrl();
       fileName = bean.getFileName();
       albumImageUrl = bean.getAlbumImageUrl();
       albumTitle = bean.getAlbumTitle();
       albumPrice = bean.getAlbumPrice();
       albumIsFree = bean.getAlbumIsFree();
       albumStartDate = bean.getAlbumStartDate();
       albumCondition = bean.getAlbumCondition();
       price = bean.getPrice();
       caption = bean.getCaption();
       title = bean.getName();
       slide_no = bean.getSlide_no();
       
       
   }

}
