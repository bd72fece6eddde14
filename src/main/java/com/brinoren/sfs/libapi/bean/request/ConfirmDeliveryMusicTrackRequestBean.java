/*
 * Request data for the confirmDeliveryMusicTrack call, sent by GET, carrying an array of contents
 * IDs.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.ConfirmDeliveryMusicTrackRequest]
 * の為のリクエストデータです。
 */
public class ConfirmDeliveryMusicTrackRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 3679338830419405211L;
	/**
	 * The setter stores the caller's array itself and the getter returns that same array, so later
	 * edits to it change this request.
	 */
	private Integer[] contents_ids;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/confirmDeliveryMusicTrack"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
				);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return  RequestMethod.HTTP_GET;
	}

	public Integer[] getContents_ids() {
		return contents_ids;
	}

	public void setContents_ids(Integer[] contents_ids) {
		this.contents_ids = contents_ids;
	}
}
